package io.rong.imlib.model;

/**
 * Stand-in for the cloud IM SDK: conversation kinds. The app compares getValue() with 1 (private)
 * and 3 (group); group notices arrive in the system conversation.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE(1, "private"),
        GROUP(3, "group"),
        SYSTEM(6, "system");

        private final int mValue;
        private final String mName;

        ConversationType(int value, String name) {
            mValue = value;
            mName = name;
        }

        public int getValue() {
            return mValue;
        }

        /** The lower-case name used in the conversation URI (rong://pkg/conversation/private). */
        public String getName() {
            return mName;
        }
    }
}
