// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had; the sign-in service is not
// rebuilt. A request sent to WeChat through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
