/*
 * Receives WeChat's result through the SDK's handleIntent, which passes the response to onResp,
 * and then closes itself at once, so the activity never stays on screen.
 */
package com.example.likun.myapp.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信授权的回调：把授权得到的code存到WX_SP，再发广播authlogin通知登录页去换取用户信息。
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        //授权成功
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            // Only an auth response with errCode 0 gets this far. Cancelled or denied logins and
            // other response types leave WX_SP untouched.
            SharedPreferences WxSp = getApplicationContext().getSharedPreferences("WX_SP", MODE_PRIVATE);
            SharedPreferences.Editor editor = WxSp.edit();
            editor.putString("code", ((SendAuth.Resp) resp).code);
            // commit writes synchronously, so the code is already stored by the time the
            // broadcast's receiver reads it.
            editor.commit();
            sendBroadcast(new Intent("authlogin"));
        }
    }
}
