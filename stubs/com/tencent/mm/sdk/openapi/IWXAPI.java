// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had; the sign-in service is not
// rebuilt. The app's handle on WeChat, made by WXAPIFactory.createWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
