/*
 * Ties the Rong IM SDK callbacks to the app's own storage and notifications. A single instance,
 * bound to the first Context it receives, registers itself through AltairIM as the receive,
 * connection-status, conversation-behaviour, send and user-info listener. Both incoming and sent
 * messages flow into updateDBAndConversationList, which builds a conversation record, asks the UI
 * to refresh, posts group entries to the server and writes the record to the local database.
 * Friend requests instead set a preference flag and notify through AltairIM. initListener runs
 * first, and initConnectedListener runs only once a connection exists.
 */
package im.events.listerner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.example.administrator.text.R;

import im.bean.AltairIMConversation;
import im.data.db.AltairIMDBManager;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIM;
import im.model.AltairIMClient;
import im.provider.ContactNotificationMessageProvider;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.UserInfoListBean;
import im.utils.AltairIMLogUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.RealTimeLocationMessageProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  <p>
 *      消息收到事件;
 *      连接状态事件;
 *      消息发送前事件;
 *      用户信息提供者;
 *  </p>
 *  <p>
 *      1, RongIMClient.ConnectionStatusListener  连接状态
 *      2, RongIMClient.OnReceiveMessageListener  接收消息后的监听
 *      3, RongIM.ConversationBehaviorListener  头像监听操作
 *      4, RongIM.OnSendMessageListener  消息发送后的监听
 *      5, RongIM.UserInfoProvider  用户信息的提供者
 *  </p>
 */

public class RongImListener implements RongIMClient.OnReceiveMessageListener
        , RongIM.UserInfoProvider, RongIM.ConversationBehaviorListener
        , RongIM.OnSendMessageListener, RongIMClient.ConnectionStatusListener{

    private AltairIMLogUtil mAltairIMLogUtil = new AltairIMLogUtil(RongImListener.class);
    private Context mContext = null;
    private static RongImListener mRongImListener = null;

    private RongImListener (Context context){
        mContext = context;
    }
    /**
     * Not synchronized, and the Context from the first call is kept for every later call; contexts
     * passed afterwards are ignored.
     */
    public static RongImListener getInstance(Context context){
        if (mRongImListener == null){
            mRongImListener = new RongImListener(context);
        }
        return mRongImListener;
    }

    /**
     * 初始化si聊天的Listener
     */
    public void initListener() {

        AltairIM.setConversationBehaviorListener(this);

        /**
         * <p>获取内存中的用户信息缓存，不存在时会通过 {@link io.rong.imkit.RongIM.UserInfoProvider} 异步请求用户信息，并缓存</p>
         * <p>Gets user information from the cache in memory. If information is not available, {@link io.rong.imkit.RongIM.UserInfoProvider}
         * will be used, and the user information will be cached.</p>
         *
         * @param userInfoProvider
         *            用户信息提供者。<br>
         *            User information provider.
         * @param isCacheUserInfo
         *            是否缓存用户信息。<br>
         *            Determines whether to cache user information.
         */
        AltairIM.setUserInfoProvider(this, true);
        AltairIM.setOnReceiveMessageListener(this);
        AltairIM.setConnectionStatusListener(this);

        setInputProvider();
    }

    /**
     * 注册自定义的消息模板
     */
    private void setInputProvider() {
        // A failure is only printed, so initListener still completes. If the first registration
        // throws, the second one is skipped.
        try {
            AltairIM.registerMessageTemplate(new ContactNotificationMessageProvider());
            AltairIM.registerMessageTemplate(new RealTimeLocationMessageProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化连接后的聊天Listener，只可以在连接后使用
     */
    public void initConnectedListener() {
        AltairIM.setSendMessageListener(this);
    }

    @Override
    public UserInfo getUserInfo(final String userId) {
        // 网络请求获取用户信息;
        List<String> userIds = new ArrayList<String>();
        userIds.add(userId);
        // Returns null at once and supplies the data later: the SDK gets nothing from this call,
        // and the display updates only when the request succeeds and refreshUserInfoCache pushes
        // the data. For userId "42", the request carries the list ["42"], and the first parsed
        // bean's integer id becomes "42" again for the cache key.
        AltairIMRequest.getInstance().requestUserInfo(userIds
                , new AltairIMRequest.ImRequestCallBack() {
            @Override
            public void onSucceed(Object object) {
                List<UserInfoListBean.UserinfoBean> userinfoBeanList = ImParseResponseDatas.getInstance()
                        .parseUserInfoListBean(object);
                if (userinfoBeanList != null && !userinfoBeanList.isEmpty()){
                    UserInfoListBean.UserinfoBean userinfoBean = userinfoBeanList.get(0);
                    int userid = userinfoBean.getUserid();
                    String nickname = userinfoBean.getNickname();
                    String headurl = userinfoBean.getHeadurl();
                    // 用户头像数据变化通知
                    AltairIM.getInstance().refreshUserInfoCache(""+userid
                            , nickname, headurl);
                }
            }

            @Override
            public void onFailure(String result) {

            }
        });

        return null;
    }

    @Override
    public boolean onUserPortraitClick(Context context
            , Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Each of the five behaviour callbacks does nothing and returns false.
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context
            , Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public Message onSend(Message message) {
        // Every outgoing message passes through unchanged.
        return message;
    }

    /**
     * Runs for each sent message regardless of sentMessageErrorCode, so a send that reports an
     * error still sets the chatted flag and is still written to the conversation list and
     * database.
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // 存储已聊天的标记
        ImSPDatasUtil.getInstance().setLocalChattedStatue(mContext, true);

        // 更新对话列表和数据库并刷新对话列表
        updateDBAndConversationList(message);
        return false;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // 根据不同的状态做相应的操作
        switch(connectionStatus){
            // Only this status is handled; every other connection status passes through the switch
            // with no effect. The dialog is built on the Context held since getInstance.
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                // 别处登录,提示用户
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getResources().getString(R.string.im_other_place_login));
                builder.setPositiveButton(mContext.getResources().getString(R.string.im_positive)
                        , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
        }
    }

    @Override
    public boolean onReceived(Message message, int left) {

        // 接收到消息
        String tid = message.getTargetId();
        MessageContent messageContent = message.getContent();

        mAltairIMLogUtil.logInfo("onReceived", AltairIMLogUtil.PassagewayType.IN
                , new String[]{"message", "messagecontent", "tid"}
                , new Object[]{message, messageContent, tid});

        if (messageContent instanceof GroupNotificationMessage) {
            // 接收到群通知消息
            GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) messageContent;

            String msg = groupNotificationMessage.getMessage();
            String op = groupNotificationMessage.getOperation();
            String data = groupNotificationMessage.getData();
            String ex = groupNotificationMessage.getExtra();

            mAltairIMLogUtil.logInfo("onReceived", AltairIMLogUtil.PassagewayType.IN
                    , new String[]{"msg", "op", "data", "ex"}
                    , new Object[]{msg, op, data, ex});

            updateDBAndConversationList(message);
        }else if (messageContent instanceof ContactNotificationMessage){
            // 好友请求操作
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;
            String op = contactNotificationMessage.getOperation();
            // The operation is compared case-sensitively. A contact notification with any
            // operation other than "Request" or "Agree" is neither stored nor flagged, and the
            // method returns false.
            if ("Request".equals(op)){

                // 对方添加自己为好友
                // 在本地存储需要提示用户有新的好友请求
                ImSPDatasUtil.getInstance().setLocalNewFriendStatue(mContext, true);
                // 操作新的好友消息状态
                AltairIM.getInstance().notifyNewFriendStatue(mContext);
            }else if ("Agree".equals(op)){

                // 对方接受自己的好友请求
                // 需要刷新好友列表
                AltairIM.getInstance().notifyFriendlistAdd(mContext);
                updateDBAndConversationList(message);
                // This "Agree" path is the only one in onReceived that returns true.
                return true;
            }
        }else {
            // 更新数据库并刷新对话列表
            updateDBAndConversationList(message);
        }
        return false;
    }

    /**
     * 更新数据库并刷新对话列表
     * @param message
     */
    private void updateDBAndConversationList(Message message){
        // Builds one AltairIMConversation from the message and sends it out three ways: a refresh
        // notice to the UI, a server post for group-related messages, and a local database row
        // under the current user id read from preferences.
        mAltairIMLogUtil.logInfo("updateDBAndConversationList", AltairIMLogUtil.PassagewayType.IN
                , new String[]{"message"}, new Object[]{message});
        String tid = message.getTargetId();
        long receivedTime = message.getReceivedTime();
        long sentTime = message.getSentTime();
        String uid = ImSPDatasUtil.getInstance().getLocalUserid(mContext);
        // 聊天编号存入数据库
        AltairIMConversation bean = new AltairIMConversation();
        // The target id must be numeric, because Integer.parseInt otherwise throws
        // NumberFormatException and nothing below runs. For group conversations, the group id is
        // what ends up in the user-id field.
        bean.setUserid(Integer.parseInt(tid));
        long lastmsgtime = 0;
        // Takes the later of the two timestamps. Received 5000 and sent 4000 give 5000; received 0
        // and sent 4000 give 4000.
        if (receivedTime > sentTime){
            lastmsgtime = receivedTime;
        }else {
            lastmsgtime = sentTime;
        }
        bean.setLastmsgtime(lastmsgtime);
        bean.setChatted(1);
        // For private and group chats, type stays the SDK's numeric conversation type and is what
        // notifyConversationlistRefresh receives. The two notification branches replace it with
        // AltairIMConversation's own enum value.
        int type = message.getConversationType().getValue();
        if (type == Conversation.ConversationType.PRIVATE.getValue()){
            bean.setType(AltairIMConversation.ConversationType.PRIVATE);
        }else if (type == Conversation.ConversationType.GROUP.getValue()){
            bean.setType(AltairIMConversation.ConversationType.GROUP);

            // 群聊
            Map<String ,Object> map = new HashMap<String, Object>();
            map.put("userid",uid);
            map.put("groupid", tid);
            // Sends groupid here, while the GROUPNOTIFY branch sends chatid to the same endpoint.
            // Both callbacks are empty, so the local update below neither waits for nor depends on
            // the server.
            AltairIMRequest.getInstance()
                    .doPostIm(RongImListener.class, AltairIMRequest.URL_ADD_CONVERSATIONLIST, map, new AltairIMClient.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
        }else if (message.getContent() instanceof GroupNotificationMessage){
            type = AltairIMConversation.ConversationType.GROUPNOTIFY.getValue();
            bean.setType(AltairIMConversation.ConversationType.GROUPNOTIFY);
            // 群聊已有对话列表的添加群聊操作
            Map<String ,Object> map = new HashMap<String, Object>();
            map.put("userid",uid);
            map.put("chatid",tid);
            AltairIMRequest.getInstance()
                    .doPostIm(RongImListener.class, AltairIMRequest.URL_ADD_CONVERSATIONLIST, map, new AltairIMClient.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
        }else if (message.getContent() instanceof ContactNotificationMessage){
            // 好友同意后的单聊会话
            type = AltairIMConversation.ConversationType.PRIVATE.getValue();
            bean.setType(AltairIMConversation.ConversationType.PRIVATE);
        }


        // A conversation of any other type with ordinary content reaches this point with the
        // bean's type never set. The UI refresh is sent before the database write.
        AltairIM.getInstance().notifyConversationlistRefresh(mContext, tid, lastmsgtime
                , type);
        // 存储到数据库
        AltairIMDBManager altairIMDBManager = new AltairIMDBManager(mContext
                ,uid);
        ArrayList<AltairIMConversation> conversations = new ArrayList<AltairIMConversation>();
        conversations.add(bean);
        // A new manager is opened for each message under the local user id and closed right after
        // the one-item list is written, so no database handle is kept between messages.
        altairIMDBManager.addConversationToDb(uid, conversations);
        altairIMDBManager.closeDB();
    }
}
