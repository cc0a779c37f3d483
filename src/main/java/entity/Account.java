/*
 * Holds a parsed place-list reply: a result code and, for each place, its id, name and picture,
 * exposed only through getters.
 */
package entity;

import java.util.List;

/**
 * 场所列表
 */
public class Account {

    private int code;
    private List<AreaInfoBean> areaInfo;

    public int getCode() {
        return code;
    }

    public List<AreaInfoBean> getAreaInfo() {
        return areaInfo;
    }

    public static class AreaInfoBean {
        private int areaid;
        private String areaName;
        private String areaPic;

        public int getAreaid() {
            return areaid;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreaPic() {
            return areaPic;
        }
    }
}
