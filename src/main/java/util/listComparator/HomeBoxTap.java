/*
 * Orders the home top-right drop-down beans by their order value, smallest first, for use when
 * sorting a list.
 */
package util.listComparator;

import entity.Home;

import java.util.Comparator;

/**
 * 首页右上角下拉列表按order从小到大排列
 */
public class HomeBoxTap implements Comparator<Home.ComboBoxTapBarBean> {

    @Override
    public int compare(Home.ComboBoxTapBarBean lhs, Home.ComboBoxTapBarBean rhs) {
        // Equal orders give 0, so those beans keep their relative order under a stable sort.
        return lhs.getOrder() - rhs.getOrder();
    }
}
