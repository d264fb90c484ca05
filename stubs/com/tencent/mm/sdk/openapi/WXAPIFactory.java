// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had; the sign-in service is not
// rebuilt. It answers a sign-in request the way WeChat does once the user agrees: it starts the
// app's <package>.wxapi.WXEntryActivity with a fresh auth code, and handleIntent turns that intent
// into a SendAuth.Resp (errCode 0, code) for the handler. It stands for the one WeChat user signed
// in on this device: an id kept for the install, which every code carries before its dot.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    /** intent extra carrying the auth code to WXEntryActivity */
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_code";

    /**
     * appId and checkSignature are ignored here, and this handle never contacts the WeChat app.
     * The SDK's handle sends its requests to that app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only a sign-in request is answered. Any other request returns false at once instead
            // of being passed on to WeChat.
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
            SharedPreferences user = context.getSharedPreferences("_wxapi_user", Context.MODE_PRIVATE);
            if (!user.contains("id")) {
                user.edit().putString("id", random()).commit();
            }
            intent.putExtra(EXTRA_CODE, user.getString("id", "") + "." + random());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String code = intent == null ? null : intent.getStringExtra(EXTRA_CODE);
            if (code == null) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = code;
            handler.onResp(resp);
            return true;
        }

        private static String random() {
            return UUID.randomUUID().toString().replace("-", "");
        }
    }
}
