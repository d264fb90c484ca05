/*
 * Lets a user type a new password twice, checks that the entries match and are non-empty, and
 * posts it to employee/updatePwd. getFromServer takes the target id from the "id" extra and falls
 * back to the logged-in id in config. It then puts a fixed prefix in front of the password and
 * Base64-encodes the result. A code-200 reply sends the user to LoginActivity in a fresh task with
 * the back stack cleared.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import it.sauronsoftware.base64.Base64;

/**
 * 修改密码（empStatus 3）：输入两次新密码，保存后回到登录页重新登录。
 * 员工id取extra "id"，没有时取config的id。
 */
public class XiugaimimaActivity extends AppCompatActivity {
    private TextView text_fanhui;
    private EditText ed_mima;
    private EditText ed_mima1;
    private Button btn_queding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaimima);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_mima = (EditText) findViewById(R.id.ed_mima);
        ed_mima1 = (EditText) findViewById(R.id.ed_mima1);
        btn_queding = (Button) findViewById(R.id.btn_queding);
        btn_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mima = ed_mima.getText().toString();
                // Only the first field is tested for emptiness; when it is non-empty, the equality
                // check below also rules out an empty confirmation.
                if (mima.equals("")) {
                    Toast.makeText(XiugaimimaActivity.this, "密码不能为空 ", Toast.LENGTH_SHORT).show();
                } else if (!mima.equals(ed_mima1.getText().toString())) {
                    Toast.makeText(XiugaimimaActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    getFromServer();
                }
            }
        });
    }

    /*
     * 保存新密码
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        // A present "id" extra takes priority and must be numeric; without it the stored id is
        // used, or 0 if none is stored.
        String id1 = getIntent().getStringExtra("id");
        int id;
        if (id1 != null) {
            id = Integer.valueOf(id1);
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
            id = sharedPreferences.getInt("id", 0);
        }
        // The prefix comes before the typed text, so typing "abc" encodes the prefix followed
        // directly by "abc".
        String str = "YOUR_PASSWORD_SALT" + ed_mima.getText().toString();
        try {
            js_request.put("id", id);
            js_request.put("password", Base64.encode(str));    //密码加前缀后Base64编码，与登录相同
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "employee/updatePwd");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    if (jsonObject.getInt("code") == 200) {
                        Toast.makeText(XiugaimimaActivity.this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                        //回到登录页
                        Intent intent = new Intent(XiugaimimaActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so
                        // back cannot return to screens opened under the old password.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // On a non-200 code the user stays here with both fields filled and sees
                        // the server's msg.
                        Toast.makeText(XiugaimimaActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, so the user sees no message.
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
}
