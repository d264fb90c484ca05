/*
 * Lets the user name a new bumen, confirms through the pop_queding popup with its prompt replaced,
 * and posts the record to org/save under App.jiekou. The parent id, parent type and parent name
 * come as string extras on the starting Intent, along with a tag that decides the parentType sent
 * and where to go afterwards. They are parsed only when the request is built. A reply code of 300
 * shows the server's msg. Any other code either opens JiagouAcitivity and finishes (tag 0) or just
 * finishes.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TianjiabumenActivity extends AppCompatActivity{
    private TextView text_fanhui,wancheng;
    private PopupWindow popWin;
    private EditText bumen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tianjiabumen);

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TianjiabumenActivity.this.onBackPressed();
                TianjiabumenActivity.this.finish();
            }
        });

        // The text typed here is sent unchecked as "name", so an empty field is posted as "".
        bumen=(EditText)findViewById(R.id.bumen);
        wancheng=(TextView)findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on wancheng builds a new popup and dims the window to 0.6.
                initPopuptWindow();
                //popWindow在屏幕正中心显示
                popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
    }


    //设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //相应poponDismiss关闭事件，背景层次回复
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Builds the same popup as the employee screen but with its prompt text replaced. Dismissal by
     * any path runs poponDismissListener and restores full opacity.
     */
    protected void initPopuptWindow() {

        // 获取自定义布局文件pop_queding.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null,false);

        // 创建PopupWindow实例,MATCH_PARENT和WRAP_CONTENT分别是宽度和高度
         popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //设置弹出窗体的显示和消失动画
        popWin.setAnimationStyle(R.style.PopupAnimation);
        //刷新构建PopupWindow
        popWin.update();
        //让背景弹出来层
        backgroundAlpha((float)0.6);
        //pop关闭后层次还原
        popWin.setOnDismissListener(new poponDismissListener());

        Button quxiao=(Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();//关闭界面
            }
        });
        TextView yuju=(TextView)popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要添加该部门吗？");

        Button queding=(Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is started and the popup closed at once, without waiting for the
                // reply, which arrives later in the callbacks.
                getFromServer();
                popWin.dismiss();//关闭界面
            }
        });

    }

    public void getFromServer()
    {

        JSONObject js_request=new JSONObject();
        // All four extras are read as strings, and three are parsed with Integer.valueOf, which
        // throws NumberFormatException if an extra is missing or not a decimal integer. The
        // starting activity must therefore supply tag, parented and parentType.
        Intent intent=getIntent();
        String tag=intent.getStringExtra("tag");
        // Declared final so the anonymous callback can read it when choosing where to go after
        // success.
        final int out=Integer.valueOf(tag);

        String tmp1=intent.getStringExtra("parented");
        int parented=Integer.valueOf(tmp1);

        String parentType1=intent.getStringExtra("parentType");
        int parentType=Integer.valueOf(parentType1);

        String parentName=intent.getStringExtra("parentName");

        SharedPreferences sharedPreferences= getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // Defaults of 0 are sent unchanged if the preferences lack these keys.
        int companyId = sharedPreferences.getInt("companyId", 0);
        int id=sharedPreferences.getInt("id",0);
        try {
            js_request.put("companyId",companyId);
            js_request.put("parentId",parented);
            js_request.put("clientId",id);
            js_request.put("parentName",parentName);
            js_request.put("name",bumen.getText().toString());
            // Example: tag "0" sends the parentType extra as given, so 2 is sent as 2. Any other
            // tag sends 0 whatever the extra held.
            if(out==0)
            {
                js_request.put("parentType",parentType);
            }
            else
            {
                js_request.put("parentType",0);
            }
            Log.i("parented",String.valueOf(parented));
            Log.i("parentName",String.valueOf(parentName));
            Log.i("parentType",String.valueOf(parentType));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON string is sent as the raw request body, not as form fields.
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(App.jiekou+"org/save");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged. No message reaches the user and the screen stays open.
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo.toString());
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo);
                    int code=jsonObject.getInt("code");
                    String name=jsonObject.optString("msg");
                    // Only 300 is treated as a failure, so every other code counts as success,
                    // including ones other than 200.
                    if(code==300)
                    {
                        Toast.makeText(TianjiabumenActivity.this, name, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // With tag 0 the user is sent to JiagouAcitivity before this screen
                        // closes. Otherwise the screen just closes and returns to whatever started
                        // it.
                        if(out==0)
                        {
                            Intent intent = new Intent(TianjiabumenActivity.this,JiagouAcitivity.class);
                            startActivity(intent);
                            TianjiabumenActivity.this.finish();
                        }
                        else
                        {
                            TianjiabumenActivity.this.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
