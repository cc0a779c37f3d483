package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud IM SDK's UI kit: the facade the app calls. Connection and messages are
 * RongIMClient's (see there for the stand-in's server check and its receive / kick entry points);
 * this keeps the kit's listeners, user-info cache and message templates, opens the app's
 * conversation screen through rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=..,
 * and sends the chat stand-in's messages ({@link #sendMessage(Message)}).
 */
public class RongIM {

    private static RongIM mRongIM;

    private OnSendMessageListener mOnSendMessageListener;

    private ConversationBehaviorListener mConversationBehaviorListener;

    private UserInfoProvider mUserInfoProvider;

    private boolean mCacheUserInfo;

    private final Map<String, UserInfo> mUserInfoCache = new HashMap<String, UserInfo>();

    private final List<IContainerItemProvider.MessageProvider> mMessageTemplates = new ArrayList<IContainerItemProvider.MessageProvider>();

    private RongIM() {
    }

    public static synchronized RongIM getInstance() {
        if (mRongIM == null) {
            mRongIM = new RongIM();
        }
        return mRongIM;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mOnSendMessageListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        getInstance().mConversationBehaviorListener = listener;
    }

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return mConversationBehaviorListener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        getInstance().mUserInfoProvider = provider;
        getInstance().mCacheUserInfo = isCacheUserInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (mUserInfoCache) {
            mUserInfoCache.put(userInfo.getUserId(), userInfo);
        }
        RongIMClient.getInstance().notifyMessageObserver();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    /** The cached user, else what the provider gives (kept when caching is on); null if unknown. */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo;
        synchronized (mUserInfoCache) {
            userInfo = mUserInfoCache.get(userId);
        }
        if (userInfo == null && mUserInfoProvider != null) {
            userInfo = mUserInfoProvider.getUserInfo(userId);
            if (userInfo != null && mCacheUserInfo) {
                refreshUserInfoCache(userInfo);
            }
        }
        return userInfo;
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        getInstance().mMessageTemplates.add(provider);
    }

    /** The last registered template that renders this message's content, or null. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Message message) {
        for (int i = mMessageTemplates.size() - 1; i >= 0; i--) {
            IContainerItemProvider.MessageProvider provider = mMessageTemplates.get(i);
            if (message.getContent() != null && provider.getContentClass() == message.getContent().getClass()) {
                return provider;
            }
        }
        return null;
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    /**
     * Sends a message from the current user: the send listener may replace it or drop it (null)
     * in onSend; it is then stored in its conversation, sent to the server and reported through onSent.
     */
    public void sendMessage(Message message) {
        message.setSenderUserId(getCurrentUserId());
        message.setSentTime(System.currentTimeMillis());
        if (mOnSendMessageListener != null) {
            message = mOnSendMessageListener.onSend(message);
            if (message == null) {
                return;
            }
        }
        RongIMClient.getInstance().insertMessage(message);
        RongIMClient.getInstance().send(message);
        if (mOnSendMessageListener != null) {
            mOnSendMessageListener.onSent(message, null);
        }
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface UserInfoProvider {

        /** The user's info, or null when it will come later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }

    /** Taps in the chat body; returning true means the app handled it. */
    public interface ConversationBehaviorListener {

        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {

        /** Called before sending; returns the message to send, or null to send nothing. */
        Message onSend(Message message);

        /** Called after sending; errorCode is null when the message went out. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /** Why a send failed; the stand-in's sends don't fail, so onSent always gets null. */
    public enum SentMessageErrorCode {
    }
}
