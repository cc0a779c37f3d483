/*
 * Turns JSON text from the IM and user-info servers into response beans through one shared Gson
 * instance. Every parse method first goes through parseObject, which turns a malformed document
 * into null. Each method then applies its own success rule: code 1 for plain replies, user lists
 * and friend lists, and a present chatToken for registration. Callers therefore only check the
 * result for null (or false). The class is a lazily created singleton.
 */
package im.server.parse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import im.server.response.MsgBean;
import im.server.response.RegistRongIMBean;
import im.server.response.UserInfoListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析IM服务器与用户信息服务器返回的JSON(Gson)
 */
public class ImParseResponseDatas {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ImParseResponseDatas mImParseResponseDatas;

    private Gson mGson = new Gson();

    private ImParseResponseDatas() {
    }

    /**
     * synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized ImParseResponseDatas getInstance() {
        if (mImParseResponseDatas == null) {
            mImParseResponseDatas = new ImParseResponseDatas();
        }
        return mImParseResponseDatas;
    }

    /**
     * JSON转为clazz对象，不是合法JSON时返回null
     */
    public <T> T parseObject(String json, Class<T> clazz) {
        try {
            return mGson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * code为1(成功)时返回true
     */
    public boolean parseMsgBean(Object response) {
        // String.valueOf lets callers pass either a String or any object whose toString yields the
        // JSON text.
        MsgBean bean = parseObject(String.valueOf(response), MsgBean.class);
        return bean != null && bean.getCode() == 1;
    }

    /**
     * 批量用户信息：code为1时返回列表(没有请求id时为空列表)，否则返回null
     */
    public List<UserInfoListBean.UserinfoBean> parseUserInfoListBean(Object response) {
        UserInfoListBean bean = parseObject(String.valueOf(response), UserInfoListBean.class);
        // A userinfo array that is present but empty passes this check and comes back as an empty
        // list, not null.
        if (bean == null || bean.getCode() != 1 || bean.getUserinfo() == null) {
            return null;
        }
        return bean.getUserinfo();
    }

    /**
     * 注册IM用户：返回带chatToken的对象，没有token时返回null
     */
    public RegistRongIMBean parseRegistRongIMBean(String response) {
        RegistRongIMBean bean = parseObject(response, RegistRongIMBean.class);
        if (bean == null || bean.getChatToken() == null) {
            return null;
        }
        return bean;
    }

    /**
     * 好友列表 {code, list:[好友id]}：code为1且有好友时返回好友id列表，否则返回null
     */
    public List<String> parseFriendsListBean(String response) {
        JsonObject object = parseObject(response, JsonObject.class);
        // getAsInt accepts a number or numeric text such as "1"; any other kind of code value
        // makes it throw out of this method.
        if (object == null || !object.has("code") || object.get("code").getAsInt() != 1
                || !object.has("list") || !object.get("list").isJsonArray()) {
            return null;
        }
        JsonArray array = object.getAsJsonArray("list");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : array) {
            // Each element is read as text, so a numeric id 12 becomes "12"; an element that is an
            // object or array throws.
            ids.add(e.getAsString());
        }
        // An empty friend array is reported the same way as a failed reply, as null.
        return ids.size() == 0 ? null : ids;
    }
}
