/*
 * Gson target for the registration reply; a missing chatToken stays null.
 */
package im.server.response;

/**
 * 注册IM用户的应答 {chatToken}
 */
public class RegistRongIMBean {

    private String chatToken;

    public String getChatToken() {
        return chatToken;
    }
}
