package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for the cloud IM SDK: a user's id, name and portrait, as the app hands them to the
 * SDK's user-info cache.
 */
public class UserInfo {

    private final String mUserId;
    private final String mName;
    private final Uri mPortraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        mUserId = userId;
        mName = name;
        mPortraitUri = portraitUri;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }
}
