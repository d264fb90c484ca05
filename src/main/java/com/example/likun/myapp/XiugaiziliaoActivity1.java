/*
 * Edits one field of the current company and posts it to company/update with the caller's id and
 * the stored companyId; the "tag" extra chooses the field as an index into ziduan. The value is
 * always plain text. Save refuses an empty value, and the screen closes only when the server
 * replies with code 200.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
 * 修改企业的一项信息：extras "name1"（当前值）、"text"（标题）、"tag"（0..7，哪一项），
 * 保存到company/update后关闭，QiyexinxiActivity在onResume里重新加载。
 */
public class XiugaiziliaoActivity1 extends AppCompatActivity {
    //每个tag对应的company字段
    private static final String[] ziduan = {"name", "businessLicense", "address", "corporate",
            "contactAddress", "tel", "email", "zip"};
    private TextView text_fanhui, baocun, text;
    /**
     * Prefilled from the "name1" extra; its text is what gets saved.
     */
    private EditText edtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugai_qiye);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        edtext = (EditText) findViewById(R.id.edtext);
        text = (TextView) findViewById(R.id.text);
        Intent intent = getIntent();
        final String biaoti = intent.getStringExtra("text");
        text.setText(biaoti);
        edtext.setText(intent.getStringExtra("name1"));

        baocun = (TextView) findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text made only of spaces counts as non-empty and is sent as is.
                if (edtext.getText().toString().length() == 0) {
                    Toast.makeText(XiugaiziliaoActivity1.this, biaoti + "不能为空", Toast.LENGTH_LONG).show();
                } else {
                    getFromServer();
                }
            }
        });
    }

    /*
     * 保存这一项：{clientId, id（公司）, 字段: 值}
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // Both ids come from the config preferences and fall back to 0.
        int id = sharedPreferences.getInt("id", 0);
        int companyId = sharedPreferences.getInt("companyId", 0);
        // tag is parsed again on each save and must be a numeric string from 0 to 7; otherwise the
        // parse or the ziduan lookup throws.
        int tag = Integer.valueOf(getIntent().getStringExtra("tag"));
        try {
            js_request.put("clientId", id);
            js_request.put("id", companyId);
            // Only the one field is sent; e.g. tag 5 adds "tel" with the typed text beside
            // clientId and id.
            js_request.put(ziduan[tag], edtext.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "company/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // Code 200 closes the screen; any other code shows msg and keeps the text.
                    if (jsonObject.getInt("code") == 200) {
                        Toast.makeText(XiugaiziliaoActivity1.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(XiugaiziliaoActivity1.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
