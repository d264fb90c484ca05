/*
 * Shows one point application and lets an admin approve it. onCreate hides the approve button and
 * fetches the details. Analysis fills the views and shows the button only for a pending
 * application when the stored isAdmin is 1 or 2. Both requests send the body built by request():
 * the stored user id plus the application id from the "id" extra. After any approve response the
 * details are fetched again, so the status and the button follow what the server returns.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 申请详情：extra "id"为申请id。管理员可批准还没批准的申请（employee/agreeApply）。
 */
public class Shenqingxiangqing extends AppCompatActivity {
    private TextView text_fanhui, text_name, text_bumen, text_jifen, text_liyou, text_shijian, text_zhuangtai;
    private ImageView imageView3;
    private Button btn_pizhun;//批准

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenqingxiangqing);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        text_name = (TextView) findViewById(R.id.text_name);
        text_bumen = (TextView) findViewById(R.id.text_bumen);
        text_jifen = (TextView) findViewById(R.id.text_jifen);
        text_liyou = (TextView) findViewById(R.id.text_liyou);
        text_shijian = (TextView) findViewById(R.id.text_shijian);
        text_zhuangtai = (TextView) findViewById(R.id.text_zhuangtai);
        btn_pizhun = (Button) findViewById(R.id.btn_pizhun);
        // Kept hidden until the details arrive, so it cannot be tapped before the application's
        // state is known.
        btn_pizhun.setVisibility(View.GONE);
        btn_pizhun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromServer1();
            }
        });
        getFromServer();
    }

    public void Analysis(String jsonStr) throws JSONException {
        JSONObject apply = new JSONObject(jsonStr).getJSONObject("apply");
        String photo = apply.optString("photo");
        // optString gives "" when photo is missing, and the default image is shown in that case.
        if (photo.equals("")) {
            imageView3.setImageResource(R.drawable.moren60);
        } else {
            // The avatar is cropped to a circle, and GIF animation is ignored.
            ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(imageView3, photo, imageOptions);
        }
        text_name.setText(apply.optString("realName"));
        text_bumen.setText(apply.optString("orgName"));
        text_jifen.setText(apply.optString("integral") + "分");
        text_liyou.setText(apply.optString("reason"));
        text_shijian.setText(apply.optString("createDate"));
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int isAdmin = sharedPreferences.getInt("isAdmin", 0);
        // isAgree 1 means approved: the status adds the approver's name and date, and the button
        // is always hidden.
        if (apply.optInt("isAgree") == 1) {
            text_zhuangtai.setText("已批准（" + apply.optString("agreeName") + " " + apply.optString("agreeDate") + "）");
            btn_pizhun.setVisibility(View.GONE);
        } else {
            text_zhuangtai.setText("待审批");
            //只有管理员能批准
            btn_pizhun.setVisibility(isAdmin == 1 || isAdmin == 2 ? View.VISIBLE : View.GONE);
        }
    }

    private JSONObject request() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        try {
            js_request.put("clientId", sharedPreferences.getInt("id", 0));
            // The id extra arrives as a decimal String and is sent to the server as a number.
            js_request.put("id", Integer.valueOf(getIntent().getStringExtra("id")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call builds a new object, so both requests send the same current values.
        return js_request;
    }

    /*
     * 申请详情
     */
    public void getFromServer() {
        RequestParams params = new RequestParams(App.jiekou + "employee/applyDetails");
        params.setAsJsonContent(true);
        params.setBodyContent(request().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    Analysis(result);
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

    /*
     * 批准申请
     */
    public void getFromServer1() {
        // Sends the same body as the details request; the server identifies the application by id.
        RequestParams params = new RequestParams(App.jiekou + "employee/agreeApply");
        params.setAsJsonContent(true);
        params.setBodyContent(request().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        Toast.makeText(Shenqingxiangqing.this, "已批准", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Shenqingxiangqing.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // The details reload in both branches, so after a successful approval Analysis
                    // shows the approved status and hides the button.
                    getFromServer();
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
