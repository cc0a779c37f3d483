package io.rong.imlib.model;

/**
 * Stand-in for the cloud IM SDK: one message of a conversation. The chat stand-in creates the
 * messages it sends; a test or the stand-in server's side creates the ones handed to
 * RongIMClient.getInstance().receive(Message).
 */
public class Message {

    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;
    private final MessageContent mContent;
    private String mSenderUserId;
    private long mSentTime;
    private long mReceivedTime;

    public Message(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
        mConversationType = conversationType;
        mTargetId = targetId;
        mContent = content;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public MessageContent getContent() {
        return mContent;
    }

    public String getSenderUserId() {
        return mSenderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        mSenderUserId = senderUserId;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public void setSentTime(long sentTime) {
        mSentTime = sentTime;
    }

    public long getReceivedTime() {
        return mReceivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        mReceivedTime = receivedTime;
    }
}
