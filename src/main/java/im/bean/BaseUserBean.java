/*
 * Mutable holder for a user's id, nickname and avatar URL, with plain getters and setters. It
 * applies no validation and has no defaults beyond Java's 0 and null.
 */
package im.bean;

/**
 * 用户基本信息(本地userinfo表)
 */
public class BaseUserBean {

    private int userid;
    private String userNickName;
    private String userHeadurl;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadurl() {
        return userHeadurl;
    }

    public void setUserHeadurl(String userHeadurl) {
        this.userHeadurl = userHeadurl;
    }
}
