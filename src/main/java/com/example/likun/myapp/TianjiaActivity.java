/*
 * Collects a new employee's real name and phone, checks them, asks for confirmation in a popup
 * over a dimmed window, and posts the record as JSON to the org/addEmployee endpoint under
 * App.jiekou. Tapping the bumen row opens Xuanzebumen for a result. onActivityResult keeps the
 * returned name and numeric id in empName and id2, and getFromServer later uses them to choose
 * between an organisation body and a company body. Confirming shows a progress dialog that the
 * request callbacks close. A reply code of 200 finishes the screen, and any other code shows the
 * server's msg.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import it.sauronsoftware.base64.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TianjiaActivity extends AppCompatActivity{
    private TextView text_fanhui,tianjia,bumen1;
    private EditText xingming,shouji;
    private boolean temp = false;
    private PopupWindow popWin;
    private RelativeLayout bumen;
    private String empName;
    /**
     * Organisation id returned by Xuanzebumen. It stays 0 until a pick arrives, and getFromServer
     * treats 0 as no organisation chosen and sends the stored company name instead.
     */
    private int id2;
    /**
     * Created just before getFromServer runs, so the request callbacks have a dialog to dismiss.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tianjia);

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        xingming=(EditText)findViewById(R.id.xingming);
        shouji=(EditText)findViewById(R.id.shouji);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TianjiaActivity.this.onBackPressed();
                TianjiaActivity.this.finish();
            }
        });

        tianjia=(TextView)findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in a fixed order and stops at the first failure with a toast:
                // empty name, all-digit name, empty phone, then the phone pattern. Only input that
                // passes all four opens the confirmation popup.
                String txt = xingming.getText().toString();
                // "[0-9]*" with matches() accepts only strings made entirely of digits, so "123"
                // is rejected while "张三" or "a1" pass. The empty string also matches, but the
                // empty check catches it first.
                Pattern p = Pattern.compile("[0-9]*");
                Matcher m = p.matcher(txt);
                //判断是否为空
                if (txt.equals("")) {
                    Toast.makeText(TianjiaActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (m.matches()) {
                        Toast.makeText(TianjiaActivity.this, "请输入中文", Toast.LENGTH_SHORT).show();
                        temp = true;
                    } else {
                        //判断是否符合手机号码
                        String phoneNumber = shouji.getText().toString();
                        if (shouji.getText().toString().equals("")) {
                            Toast.makeText(TianjiaActivity.this, "号码不能为空 ", Toast.LENGTH_SHORT).show();
                        } else {
                            // See isPhoneNumberValid: exactly 11 characters with a 13 to 19
                            // prefix.
                            if(!isPhoneNumberValid(phoneNumber))
                            {
                                Toast.makeText(TianjiaActivity.this, "手机号格式不正确 ", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // The popup is rebuilt on every tap, so each confirmation gets
                                // fresh listeners and dims the window again.
                                initPopuptWindow();
                                //popWindow在屏幕正中心显示
                                popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                            }
                        }
                    }
                }
            }
        });



        //设置部门
        bumen1=(TextView)findViewById(R.id.bumen1);
        bumen = (RelativeLayout) findViewById(R.id.bumen);
        bumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TianjiaActivity.this,Xuanzebumen.class);
                // The tag "0" is passed as a string, and request code 0 is the one
                // onActivityResult handles.
                intent.putExtra("tag",String.valueOf(0));
                startActivityForResult(intent, 0);

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data is accepted whatever its resultCode. A return without data
        // leaves empName and id2 unchanged.
        if (data!=null){
            switch (requestCode) {
                case 0:
                    Bundle MarsBuddle = data.getExtras();
                    empName=MarsBuddle.getString("name");
                    String empName1=MarsBuddle.getString("id");
                    // Integer.valueOf throws NumberFormatException if the returned "id" extra is
                    // null or not a decimal integer.
                    id2= Integer.valueOf(empName1);
                    // The picked name shown in bumen1 is the text getFromServer later sends as
                    // posName.
                    bumen1.setText(empName);

                    break;
                default:
                    break;
            }

        }
    }

    //设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha){
        // Alpha applies to the whole activity window: 0.6 while the popup is open and 1 after it
        // is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Builds the confirm popup from pop_queding, and the final true in the constructor makes it
     * focusable. The window is dimmed here and restored by poponDismissListener, so every way of
     * dismissing undoes the dimming.
     */
    protected void initPopuptWindow() {

        // 获取自定义布局文件pop_queding.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);

        // 创建PopupWindow实例,MATCH_PARENT和WRAP_CONTENT分别是宽度和高度
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //设置弹出窗体的显示和消失动画
        popWin.setAnimationStyle(R.style.PopupAnimation);
        //刷新构建PopupWindow
        popWin.update();
        //让背景弹出来层
        backgroundAlpha((float) 0.6);
        //pop关闭后层次还原
        popWin.setOnDismissListener(new poponDismissListener());

        // Cancel only dismisses the popup, and the dismiss listener then restores full opacity.
        Button quxiao=(Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();//关闭界面
            }
        });
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(TianjiaActivity.this, "",
                        "正在加载中...");
                getFromServer();


            }
        });

    }

    /**
     * Builds the addEmployee body from the form, the stored session values and the picked
     * organisation, then posts it asynchronously. The outcome arrives in the xUtils callback, not
     * as a return value.
     */
    public void getFromServer()
    {
        JSONObject js_request=new JSONObject();
        String xing = xingming.getText().toString();
        String phone = shouji.getText().toString();
        String str = "PLACEHOLDER_DEFAULT_PASSWORD";
        // The password sent is always the Base64 encoding of this fixed string, never anything the
        // user types.
        String password = Base64.encode(str);

        SharedPreferences sharedPreferences= getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // Missing preferences fall back to 0 for the ids and "" for the name, and these defaults
        // are sent as they are.
        int companyId = sharedPreferences.getInt("companyId", 0);
        int id=sharedPreferences.getInt("id",0);
        String name=sharedPreferences.getString("name","");
        try {
            js_request.put("clientId",id);
            js_request.put("realName",xing);
            js_request.put("phone",phone);
            js_request.put("password",password);
            js_request.put("companyId",companyId);
            // With no pick, id2 is 0 and the body gets companyName from preferences. After a pick
            // it gets orgId and orgName instead, never both.
            if(id2==0)
            {
                js_request.put("companyName",name);
            }
            else
            {
                js_request.put("orgId",id2);
                js_request.put("orgName",empName);
            }

        // posName is whatever bumen1 currently shows: the picked name, or the view's existing text
        // when nothing was picked.
        js_request.put("posName",bumen1.getText().toString());



        } catch (JSONException e) {
            e.printStackTrace();
        }
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(App.jiekou+"org/addEmployee");
        // setAsJsonContent together with setBodyContent sends the JSON string as the raw request
        // body rather than as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP failures are only logged, and the user sees no message.
                // onFinished still closes the progress dialog.
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so this is the one place that
                // always closes the dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo.toString());
                try {
                    JSONObject json=new JSONObject(responseInfo);
                    // getInt throws if "code" is absent, which is caught below and leaves the
                    // screen open. optString gives "" when msg is missing.
                    int code=json.getInt("code");
                    String name=json.optString("msg");
                    // Example: {"code":200} closes this screen, while {"code":300,"msg":"..."}
                    // keeps it open and toasts the msg text.
                    if(code==200)
                    {
                        progressDialog.dismiss();
                        TianjiaActivity.this.finish();
                    }
                    else
                    {
                        progressDialog.dismiss();
                        Toast.makeText(TianjiaActivity.this, name, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * 判断手机格式是否正确
     *
     * @param phoneNumber 手机号
     * @return 正确返回true
     */

    public boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // Length is checked first, so only strings of exactly 11 characters reach the pattern.
        if (phoneNumber.length() != 11) {
            isValid = false;
        } else {
            try {

                // The prefix must be 13 to 19, and 15 must be followed by a digit other than 4,
                // then exactly 8 more digits. "13812345678" and "15912345678" pass, while
                // "15412345678" and "12012345678" fail.
                Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
                Matcher m = p.matcher(phoneNumber);
                isValid = m.matches();
            } catch (Exception e) {
                isValid = false;
            }
        }
        return isValid;
    }
    //相应poponDismiss关闭事件，背景层次回复
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores the 0.6 opacity set in initPopuptWindow back to full.
            backgroundAlpha(1f);
        }

    }

}
