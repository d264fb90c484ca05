/*
 * Collects a phone number and a password typed twice, checks them, and only when every check
 * passes posts them as JSON to the register endpoint under App.jiekou. The click handler built in
 * onCreate calls getFromServer with no arguments. getFromServer reads the same EditText fields
 * again, so they must still hold what was just validated. On a 200 reply the phone is broadcast
 * with the action shouji and the screen closes. The back text closes the screen without sending
 * any request.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import it.sauronsoftware.base64.Base64;

/**
 * 注册：手机号和两次密码，注册成功后把手机号广播给登录页（shouji）并返回。
 */
public class ZhuceActivity extends AppCompatActivity {
    private TextView text_fanhui;
    private EditText ed_phone;
    private EditText ed_mima;
    private EditText ed_mima1;
    private Button btn_zhuce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_mima = (EditText) findViewById(R.id.ed_mima);
        ed_mima1 = (EditText) findViewById(R.id.ed_mima1);
        btn_zhuce = (Button) findViewById(R.id.btn_zhuce);
        btn_zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure, so only one toast
                // shows. An empty phone gets its own message before the format check, and the two
                // passwords are compared only once the first one is non-empty.
                String phone = ed_phone.getText().toString();
                String mima = ed_mima.getText().toString();
                //判断是否为空
                if (phone.equals("")) {
                    Toast.makeText(ZhuceActivity.this, "号码不能为空 ", Toast.LENGTH_SHORT).show();
                } else if (!isPhoneNumberValid(phone)) {
                    Toast.makeText(ZhuceActivity.this, "手机号格式不正确 ", Toast.LENGTH_SHORT).show();
                } else if (mima.equals("")) {
                    Toast.makeText(ZhuceActivity.this, "密码不能为空 ", Toast.LENGTH_SHORT).show();
                } else if (!mima.equals(ed_mima1.getText().toString())) {
                    Toast.makeText(ZhuceActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    getFromServer();
                }
            }
        });
    }

    /*
     * 注册
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        // Declared final so the response callback can put this same number into the broadcast
        // after the request returns.
        final String phone = ed_phone.getText().toString();
        // The prefix and the Base64 encoding must stay the same as at login, or the password sent
        // here will not match the one login sends.
        String str = "YOUR_PASSWORD_SALT" + ed_mima.getText().toString();
        try {
            js_request.put("phone", phone);
            js_request.put("password", Base64.encode(str));    //密码加前缀后Base64编码，与登录相同
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "employee/register");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // xUtils sends the body asynchronously and calls back on the main thread, so the toast and
        // finish() inside the callback run on the UI thread.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    // Only codes 200 and 300 are acted on, and a 300 reply shows the server's msg
                    // text. A body that is not JSON with an int code ends in the catch.
                    if (code == 200) {
                        //把手机号发给登录页
                        Intent intent = new Intent("shouji");
                        intent.putExtra("phone", phone);
                        sendBroadcast(intent);
                        finish();
                    } else if (code == 300) {
                        Toast.makeText(ZhuceActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 判断手机格式是否正确（与WanshanziliaoActivity相同）
     *
     * @param phoneNumber 手机号
     * @return 正确返回true
     */
    public boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // The length test runs first, so anything that is not exactly 11 characters is rejected
        // before the pattern is compiled.
        if (phoneNumber.length() != 11) {
            isValid = false;
        } else {
            try {
                // The number must start with 13, 14, 16, 17, 18 or 19 and any digit, or with 15
                // and any digit except 4, followed by exactly eight more digits. For example,
                // 13812345678 passes, while 15412345678 fails on its third digit.
                Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
                Matcher m = p.matcher(phoneNumber);
                isValid = m.matches();
            } catch (Exception e) {
                isValid = false;
            }
        }
        return isValid;
    }
}
