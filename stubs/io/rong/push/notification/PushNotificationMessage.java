package io.rong.push.notification;

import io.rong.push.RongPushClient;

/**
 * Stand-in for the cloud IM SDK: a push notification as PushMessageReceiver hands it on.
 */
public class PushNotificationMessage {

    private final RongPushClient.ConversationType mConversationType;

    public PushNotificationMessage(RongPushClient.ConversationType conversationType) {
        mConversationType = conversationType;
    }

    public RongPushClient.ConversationType getConversationType() {
        return mConversationType;
    }
}
