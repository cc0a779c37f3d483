package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the cloud IM SDK: a group notice (someone joined, left, was invited ...).
 * operation names what happened, data and extra carry its details, message is its readable text.
 */
public class GroupNotificationMessage extends MessageContent {

    private final String mOperation;
    private final String mData;
    private final String mMessage;
    private final String mExtra;

    public GroupNotificationMessage(String operation, String data, String message, String extra) {
        mOperation = operation;
        mData = data;
        mMessage = message;
        mExtra = extra;
    }

    public String getOperation() {
        return mOperation;
    }

    public String getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getExtra() {
        return mExtra;
    }
}
