package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK: the app's handle on WeChat (see WXAPIFactory for what the
 * stand-in does).
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands a request to WeChat; false when it can't be sent. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent that started the entry activity; false if none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
