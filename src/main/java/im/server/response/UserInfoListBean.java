/*
 * Gson target for the batch user-info reply. ImParseResponseDatas.parseUserInfoListBean hands the
 * inner list straight to callers. Unlike the other beans, its entries also have setters, so
 * callers can change them after parsing.
 */
package im.server.response;

import java.util.List;

/**
 * 批量用户信息 {code, userinfo:[{userid, nickname, headurl}]}
 */
public class UserInfoListBean {

    private int code;
    private List<UserinfoBean> userinfo;

    public int getCode() {
        return code;
    }

    public List<UserinfoBean> getUserinfo() {
        return userinfo;
    }

    public static class UserinfoBean {

        /**
         * An int, so user ids must arrive as whole numbers within int range.
         */
        private int userid;
        private String nickname;
        private String headurl;

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }
    }
}
