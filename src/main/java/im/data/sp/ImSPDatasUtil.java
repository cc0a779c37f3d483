/*
 * Reads and writes the chat module's small persisted values through SharedPreferencesUtils: the
 * local user id, the chat token, and two boolean flags, with each getter passing a fallback of the
 * matching type. RongImListener sets the chatted flag after a message is sent and sets the
 * new-friend flag when a friend request arrives.
 */
package im.data.sp;

import android.content.Context;

import data.SharedPreferencesUtils;

public class ImSPDatasUtil {

    // 本地聊天标记
    public static final String IM_SIGN_CHATTED = "sign_chatted";
    // 好友请求提示标记
    public static final String IM_SIGN_NEW_FRIENDS_STATUE = "sign_new_friends_request";

    private ImSPDatasUtil(){}
    private static ImSPDatasUtil mImDatasUtil = null;
    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ImSPDatasUtil getInstance(){
        if (mImDatasUtil == null){
            mImDatasUtil = new ImSPDatasUtil();
        }
        return mImDatasUtil;
    }



    /**
     * 获取本地登录用户的用户编号
     * @param context
     * @return
     */
    public String getLocalUserid (Context context){
        return (String) SharedPreferencesUtils.getParam(context
                , "userid", "");
    }

    /**
     * 获取本地储存的聊天token
     * @param context
     * @return
     */
    public String getLocalChattoken(Context context){
        return (String) SharedPreferencesUtils.getParam(context
                , "chatToken", "");
    }

    /**
     * 写入聊天token到本地数据
     * @param context
     * @param chatToken
     */
    public void setLocalChattoken(Context context, String chatToken) {
        SharedPreferencesUtils.setParam(context, "chatToken", chatToken);
    }

    /**
     * 本地数据获取是否有新的朋友请求
     * @param context
     * @return
     */
    public boolean getLocalNewFriendStatue(Context context){
        // The Boolean cast relies on the key having been stored as a boolean, which
        // setLocalNewFriendStatue does. false is the fallback passed for a key that was never
        // written.
        return (Boolean)SharedPreferencesUtils.getParam(context
                , IM_SIGN_NEW_FRIENDS_STATUE, false);
    }

    /**
     * 写入本地是否有新的朋友请求
     */
    public void setLocalNewFriendStatue(Context context, boolean isHave){
        SharedPreferencesUtils.setParam(context, IM_SIGN_NEW_FRIENDS_STATUE
                , isHave);
    }

    /**
     * 写入本地已聊天的标记
     * @param context
     * @param chatted true 有聊天过； false 未曾聊天
     */
    public void setLocalChattedStatue(Context context, boolean chatted){
        SharedPreferencesUtils.setParam(context, IM_SIGN_CHATTED, chatted);
    }

    /**
     * 获取本地是否已聊天的标记
     * @param context
     * @return true 有聊天过； false 未曾聊天
     */
    public boolean getLocalChattedStatue(Context context){
        return (Boolean) SharedPreferencesUtils.getParam(context
                , IM_SIGN_CHATTED, false);
    }
}
