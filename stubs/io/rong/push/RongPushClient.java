package io.rong.push;

/**
 * Stand-in for the cloud IM SDK's push client: the kinds of conversation a push notification
 * belongs to (PUSH_SERVICE: a notice from the push service itself, not from a chat).
 */
public class RongPushClient {

    public enum ConversationType {
        PRIVATE,
        GROUP,
        PUSH_SERVICE
    }
}
