/*
 * Gson target for the generic reply. ImParseResponseDatas.parseMsgBean reads only its code; path,
 * friend_name and groupname stay null when a reply does not carry them.
 */
package im.server.response;

/**
 * IM服务器的一般应答 {code, msg}；上传图片带path，查看个人资料带friend_name、groupname
 */
public class MsgBean {

    private int code;
    private String msg;
    private String path;
    private String friend_name;
    private String groupname;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPath() {
        return path;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public String getGroupname() {
        return groupname;
    }
}
