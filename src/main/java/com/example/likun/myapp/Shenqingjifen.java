/*
 * Form for requesting points. It checks that the points field is not empty, builds a JSON body
 * from the stored user id, the parsed point count and the reason, and posts it to
 * employee/applyIntegral. Code 200 shows a confirmation and closes the form; other codes show the
 * server's msg. Network errors are only logged, so the form stays open with no message.
 */
package com.example.likun.myapp;

import android.content.Context;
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

/**
 * 申请积分：填写积分数和理由，提交后等待管理员在积分审批里批准，批准后计入可分配积分。
 */
public class Shenqingjifen extends AppCompatActivity {
    private TextView text_fanhui;//返回
    private EditText ed_jifen;//申请积分数
    private EditText ed_liyou;//申请理由
    private Button btn_tijiao;//提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenqingjifen);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_jifen = (EditText) findViewById(R.id.ed_jifen);
        ed_liyou = (EditText) findViewById(R.id.ed_liyou);
        btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
        btn_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected here; non-numeric text gets through and is caught as
                // NumberFormatException in getFromServer.
                if (ed_jifen.getText().toString().equals("")) {
                    Toast.makeText(Shenqingjifen.this, "请输入申请积分", Toast.LENGTH_SHORT).show();
                } else {
                    getFromServer();
                }
            }
        });
    }

    /*
     * 提交申请
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // id is 0 when no user id is stored.
        int id = sharedPreferences.getInt("id", 0);
        try {
            js_request.put("clientId", id);
            // Integer.valueOf throws NumberFormatException for text like "12a" or for values
            // beyond int range such as "3000000000"; negative numbers such as "-5" parse without
            // error.
            js_request.put("integral", Integer.valueOf(ed_jifen.getText().toString()));
            js_request.put("reason", ed_liyou.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            Toast.makeText(Shenqingjifen.this, "请输入申请积分", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(App.jiekou + "employee/applyIntegral");
        // The body goes out as a JSON string instead of form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    if (jsonObject.getInt("code") == 200) {
                        Toast.makeText(Shenqingjifen.this, "申请已提交，请等待审批", Toast.LENGTH_SHORT).show();
                        // The form closes only on success, so after a server error the user can
                        // edit and send again.
                        finish();
                    } else {
                        Toast.makeText(Shenqingjifen.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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
}
