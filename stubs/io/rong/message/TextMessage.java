package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the cloud IM SDK: a plain text message, the kind the chat stand-in sends.
 */
public class TextMessage extends MessageContent {

    private final String mContent;

    public TextMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
