package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.RongPushClient;

/**
 * Stand-in for the cloud IM SDK's push receiver. No push service exists here: a push is a
 * broadcast with action io.rong.push.intent.MESSAGE_ARRIVED (a notification came) or
 * io.rong.push.intent.MESSAGE_CLICKED (the user tapped it), and String extra "conversationType",
 * a RongPushClient.ConversationType name; a broadcast without a known type is ignored.
 * The stand-in shows no notification and opens nothing itself, whatever the callbacks return.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";

    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    public static final String EXTRA_CONVERSATION_TYPE = "conversationType";

    @Override
    public void onReceive(Context context, Intent intent) {
        RongPushClient.ConversationType type;
        try {
            type = RongPushClient.ConversationType.valueOf(intent.getStringExtra(EXTRA_CONVERSATION_TYPE));
        } catch (RuntimeException e) {
            return;
        }
        PushNotificationMessage message = new PushNotificationMessage(type);
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }

    /** Returns true when the app shows the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** Returns true when the app handles the tap itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
