// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had; the sign-in service is not
// rebuilt. WeChat's answer, handed to IWXAPIEventHandler.onResp; errCode 0 means success.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
