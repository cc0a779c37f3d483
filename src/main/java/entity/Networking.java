/*
 * Holds the parsed reply of a connect request: a result code, a connect value, and hint flags that
 * mark which step is still missing before going online. The first-free hint is a nested object
 * with its flag, the free time as text and a place id. The sample in the field comment shows the
 * JSON shape the getters mirror.
 */
package entity;

/**
 * 联网结果（network_linkedNet 的返回值）
 * 各个 Himt 为 1 表示联网前还缺这一项：绑定账号、套餐、二维码授权、首次免费、会员
 */
public class Networking {

    /**
     * code : 1
     * connect : 0
     * bandingHimt : 1
     * comboHimt : 0
     * erweimaHimt : 1
     * vipHimt : 0
     * firstfreeHimt : {"firstfree":0,"freetime":"30分钟","areaiden":1}
     */
    private int code;
    private int connect;
    private int bandingHimt;
    private int comboHimt;
    private int erweimaHimt;
    private int vipHimt;
    private FirstfreeHimtBean firstfreeHimt;

    public int getCode() {
        return code;
    }

    public int getConnect() {
        return connect;
    }

    public int getBandingHimt() {
        return bandingHimt;
    }

    public int getComboHimt() {
        return comboHimt;
    }

    public int getErweimaHimt() {
        return erweimaHimt;
    }

    public int getVipHimt() {
        return vipHimt;
    }

    public FirstfreeHimtBean getFirstfreeHimt() {
        return firstfreeHimt;
    }

    public static class FirstfreeHimtBean {
        /**
         * firstfree : 首次免费
         * freetime : 免费时长
         * areaiden : 场所标识
         */
        private int firstfree;
        /**
         * Kept as text with its unit, e.g. "30分钟" in the sample, not as a number of minutes.
         */
        private String freetime;
        private int areaiden;

        public int getFirstfree() {
            return firstfree;
        }

        public String getFreetime() {
            return freetime;
        }

        public int getAreaiden() {
            return areaiden;
        }
    }
}
