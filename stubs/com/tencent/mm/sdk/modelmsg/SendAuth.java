// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had; the sign-in service is not
// rebuilt. The sign-in (OAuth) request and its answer, which carries the auth code.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
