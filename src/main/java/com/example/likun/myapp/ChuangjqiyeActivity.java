/*
 * Lets a user either register a new company under a name or look an existing one up by its ID,
 * each through one JSON POST to the App.jiekou base. The create button checks the name field and
 * calls getFromServer, which stores the returned company id and an isAdmin value of 2 in the
 * "config" preferences and restarts the task at ListViewActivity. The search button checks the ID
 * field and calls getFromServer1, which passes the found company's id, companyId and name to
 * JiagouAcitivity1 and keeps this screen on the back stack. A reply whose code is not 200 shows
 * its msg in a toast, while network failures are only logged.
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

/**
 * 创建或加入企业（empStatus 2），extra "id" 是员工id。
 * 创建：company/create，成功后成为超级管理员，进入主页。
 * 加入：按企业ID查找（company/find），再到JiagouAcitivity1选部门申请加入。
 */
public class ChuangjqiyeActivity extends AppCompatActivity {
    private TextView text_fanhui;
    /**
     * Holds the name sent by getFromServer. Only an exactly empty string is rejected, so a name
     * made only of spaces is still sent.
     */
    private EditText ed_name;
    /**
     * Holds the ID typed for search. It is sent as text without being parsed, so any non-empty
     * input reaches the server.
     */
    private EditText ed_qiyeid;
    private Button btn_chuangjian;
    private Button btn_sousuo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuangjqiye);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without setting a result and returns to whatever screen
                // started it.
                finish();
            }
        });
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_qiyeid = (EditText) findViewById(R.id.ed_qiyeid);
        //创建企业
        btn_chuangjian = (Button) findViewById(R.id.btn_chuangjian);
        btn_chuangjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ed_name.getText().toString().equals("")) {
                    Toast.makeText(ChuangjqiyeActivity.this, "企业名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getFromServer();
                }
            }
        });
        //搜索企业
        btn_sousuo = (Button) findViewById(R.id.btn_sousuo);
        btn_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ed_qiyeid.getText().toString().equals("")) {
                    Toast.makeText(ChuangjqiyeActivity.this, "企业ID不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getFromServer1();
                }
            }
        });
    }

    /*
     * 创建企业
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        // The extra takes priority over preferences. For example, an extra of "37" sends clientId
        // 37, no extra falls back to config's "id", and 0 is sent if that key was never saved.
        String id1 = getIntent().getStringExtra("id");
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int id = id1 != null ? Integer.valueOf(id1) : sharedPreferences.getInt("id", 0);
        try {
            js_request.put("clientId", id);
            js_request.put("name", ed_name.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent as JSON, e.g. {"clientId":37,"name":"..."}.
        RequestParams params = new RequestParams(App.jiekou + "company/create");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // Only code 200 counts as success. Any other code only shows msg, and a reply
                    // without "code" or "company" throws JSONException, which is printed with no
                    // toast.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject company = jsonObject.getJSONObject("company");
                        //创建者是超级管理员
                        SharedPreferences.Editor editor = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                        editor.putInt("companyId", company.getInt("id"));
                        editor.putInt("isAdmin", 2);
                        // commit() writes synchronously, so companyId and isAdmin are saved before
                        // ListViewActivity starts.
                        editor.commit();
                        Intent intent = new Intent(ChuangjqiyeActivity.this, ListViewActivity.class);
                        intent.putExtra("tag", String.valueOf(0));
                        // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so
                        // pressing back on ListViewActivity leaves the task instead of returning
                        // to setup.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // optString returns an empty string when msg is missing, so the toast can
                        // be blank.
                        Toast.makeText(ChuangjqiyeActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures produce no toast, so the user can press the button again to resend.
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

    /*
     * 按企业ID查找企业
     */
    public void getFromServer1() {
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("companyId", ed_qiyeid.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "company/find");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // Unlike creation, this screen is not finished, so pressing back on
                    // JiagouAcitivity1 returns here with the ID still entered.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject company = jsonObject.getJSONObject("company");
                        //选部门申请加入
                        Intent intent = new Intent(ChuangjqiyeActivity.this, JiagouAcitivity1.class);
                        intent.putExtra("id", String.valueOf(company.getInt("id")));
                        // The numeric id is converted to a String, while companyId and name are
                        // read as text. optString gives empty strings when either key is missing.
                        intent.putExtra("companyId", company.optString("companyId"));
                        intent.putExtra("name", company.optString("name"));
                        startActivity(intent);
                    } else {
                        Toast.makeText(ChuangjqiyeActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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
