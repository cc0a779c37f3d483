/*
 * Holds the parsed home-screen configuration: the app name, the bottom tab buttons and the entries
 * of the top-right drop-down list. Each button and entry carries a display order. Fields have only
 * getters, so they are filled by whatever parses the reply.
 */
package entity;

import java.util.List;

/**
 * 首页配置（url_getlinks）：项目名称、底部按钮、右上角下拉列表
 */
public class Home {

    private int code;
    private String appname;
    private List<BottomTabBarBean> bottomTabBar;
    private List<ComboBoxTapBarBean> comboBoxTapBar;

    public int getCode() {
        return code;
    }

    public String getAppname() {
        return appname;
    }

    public List<BottomTabBarBean> getBottomTabBar() {
        return bottomTabBar;
    }

    public List<ComboBoxTapBarBean> getComboBoxTapBar() {
        return comboBoxTapBar;
    }

    /**
     * 底部按钮，type：zhuye、baozhang、gerenzhongxin、huihualiebiao、lianxiren、zhoubian
     */
    public static class BottomTabBarBean {
        private String title;
        private String type;
        private String url;
        private String icon;
        /**
         * The icon for the tab's selected state, kept next to the normal icon.
         */
        private String selectedIcon;
        private int order;          //排列顺序

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }

        public String getSelectedIcon() {
            return selectedIcon;
        }

        public int getOrder() {
            return order;
        }
    }

    /**
     * 下拉列表的条目，type：saoyisao、yuyueshangwang、tianjiahaoyou，其他打开url
     */
    public static class ComboBoxTapBarBean {
        private String title;
        private String type;
        private String url;
        /**
         * The order value is only returned here; this class does not sort the list by it.
         */
        private int order;          //排列顺序

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getOrder() {
            return order;
        }
    }
}
