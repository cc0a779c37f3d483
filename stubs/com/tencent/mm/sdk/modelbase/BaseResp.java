package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK: WeChat's answer, handed to IWXAPIEventHandler.onResp.
 * errCode 0 = done, -2 = the user cancelled; getType() names the request answered.
 */
public abstract class BaseResp {

    public int errCode;

    public String errStr;

    public abstract int getType();
}
