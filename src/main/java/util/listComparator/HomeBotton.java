/*
 * Orders home bottom tab beans by their order value, smallest first, for use when sorting a list.
 */
package util.listComparator;

import entity.Home;

import java.util.Comparator;

/**
 * 首页底部按钮按order从小到大排列
 */
public class HomeBotton implements Comparator<Home.BottomTabBarBean> {

    @Override
    public int compare(Home.BottomTabBarBean lhs, Home.BottomTabBarBean rhs) {
        // For example, orders 1 and 3 give -2, so the bean with order 1 sorts first.
        return lhs.getOrder() - rhs.getOrder();
    }
}
