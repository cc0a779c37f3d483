package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the cloud IM SDK: a contact notice from the user its Message comes from.
 * operation is "Request" (asks to be friends) or "Agree" (accepted a request); message is the
 * text the sender wrote.
 */
public class ContactNotificationMessage extends MessageContent {

    private final String mOperation;
    private final String mMessage;

    public ContactNotificationMessage(String operation, String message) {
        mOperation = operation;
        mMessage = message;
    }

    public String getOperation() {
        return mOperation;
    }

    public String getMessage() {
        return mMessage;
    }
}
