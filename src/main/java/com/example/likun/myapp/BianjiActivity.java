/*
 * Edits one employee record. It shows the values passed in the launching Intent and lets an admin
 * change the name, position, department and two on/off flags. It can also post edit, delete or
 * password-reset requests as JSON through xUtils HTTP. Each action button builds a confirmation
 * popup into the shared popWin field, and that popup's confirm button opens progressDialog and
 * calls getFromServer, getFromServer1 or getFromServer2, whose callbacks dismiss the dialog. A
 * department picked in Xuanzebumen comes back through onActivityResult into id2, orgType and
 * empName, which the edit request reads. The Intent's "tag" extra decides whether success opens
 * JiagouAcitivity or only closes this screen.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BianjiActivity extends AppCompatActivity {
    private TextView text_fanhui;
    private TextView wancheng;
    private EditText xingming;
    private EditText phone;
    private EditText zhiwei;
    private TextView bumen1;
    private TextView text;
    /**
     * Department name returned by the picker; getFromServer sends it as orgName only when id2 is
     * nonzero.
     */
    private String empName;

    /**
     * Department type returned by the picker; it stays 0 when nothing was picked and is always
     * sent in the edit request.
     */
    private int orgType;
    private RelativeLayout bumen;
    private Button shanchu;
    private Button mima;
    private ToggleButton tag1;
    private ToggleButton tag2;

    /**
     * Department id returned by the picker; 0 means no department was picked, which makes
     * getFromServer fall back to the company or Intent values.
     */
    private int id2;

    /***
     * 弹出框
     */
    private PopupWindow popWin;
    /**
     * Opened by a popup's confirm button and dismissed inside the request callbacks, so only one
     * request should be in flight per dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianji);


        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text = (TextView) findViewById(R.id.text);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        wancheng = (TextView) findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap builds a fresh popup into popWin, so popWin must be assigned before
                // showAtLocation is called on it.
                initPopuptWindow1();
                popWin.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);

            }
        });
        xingming = (EditText) findViewById(R.id.xingming);
        phone = (EditText) findViewById(R.id.phone);
        zhiwei = (EditText) findViewById(R.id.zhiwei);
        bumen1 = (TextView) findViewById(R.id.bumen1);

        tag1 = (ToggleButton) findViewById(R.id.tag1);
        tag2 = (ToggleButton) findViewById(R.id.tag2);

        // The extras are all read as strings, including the two flags, which are parsed to ints
        // below.
        Intent intent = getIntent();
        String name = intent.getStringExtra("text");
        String name1 = intent.getStringExtra("name1");
        String phone1 = intent.getStringExtra("phone");
        String hiddenTask1 = intent.getStringExtra("hiddenTask");
        // hiddenTask and hiddenPhone must be numeric strings: Integer.valueOf("1") gives 1, but
        // null or non-numeric text throws NumberFormatException and onCreate fails.
        int hiddenTask = Integer.valueOf(hiddenTask1);
        String hiddenPhone1 = intent.getStringExtra("hiddenPhone");
        int hiddenPhone = Integer.valueOf(hiddenPhone1);
        String orgName = intent.getStringExtra("orgName");
        xingming.setText(name);
        zhiwei.setText(name1);
        phone.setText(phone1);
        bumen1.setText(orgName);
        // The icon is chosen here because the change listener is attached only after setChecked,
        // so it does not run for the initial state; a value of 1 means on, and any other value
        // means off.
        if (hiddenTask == 1) {
            tag2.setButtonDrawable(R.drawable.on);
        } else {
            tag2.setButtonDrawable(R.drawable.off);
        }
        tag2.setChecked(hiddenTask == 1);
        // The listener stores 1 or 0 as the view's tag, and getFromServer sends that tag as
        // hiddenTask; the tag is set nowhere else.
        tag2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // 如果选中，显示第二个图片
                    tag2.setTag(1);
                    tag2.setButtonDrawable(R.drawable.on);

                } else {
                    tag2.setTag(0);
                    // 如果没选中，显示第一个图片
                    tag2.setButtonDrawable(R.drawable.off);

                }
            }
        });
        if (hiddenPhone == 1) {
            tag1.setButtonDrawable(R.drawable.on);
        } else {
            tag1.setButtonDrawable(R.drawable.off);
        }
        tag1.setChecked(hiddenPhone == 1);
        // Same pattern as tag2: the tag stored here is sent as hiddenPhone in the edit request.
        tag1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // 如果选中，显示第二个图片
                    tag1.setTag(1);
                    tag1.setButtonDrawable(R.drawable.on);

                } else {
                    tag1.setTag(0);
                    // 如果没选中，显示第一个图片
                    tag1.setButtonDrawable(R.drawable.off);

                }
            }
        });
        shanchu = (Button) findViewById(R.id.shanchu);
        // The delete button opens a confirmation popup whose confirm button calls getFromServer1.
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow();
                popWin.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);

            }
        });
        mima = (Button) findViewById(R.id.mima);
        // The password button opens a confirmation popup whose confirm button calls
        // getFromServer2.
        mima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow2();
                popWin.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
            }
        });
        bumen = (RelativeLayout) findViewById(R.id.bumen);
        bumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the department picker with tag "0" and request code 0, which
                // onActivityResult matches to read the chosen department.
                Intent intent = new Intent(BianjiActivity.this, Xuanzebumen.class);
                intent.putExtra("tag", String.valueOf(0));
                startActivityForResult(intent, 0);
            }
        });

        SharedPreferences settings = getSharedPreferences("config", MODE_PRIVATE);
        // A missing key defaults to 0, so the screen is read-only unless isAdmin was stored as
        // nonzero.
        int isAdmin = settings.getInt("isAdmin", 0);

        // Non-admins see the record only: the action buttons and the finish control are hidden,
        // the text fields are disabled, and the department row and both toggles stop reacting to
        // taps.
        if (isAdmin == 0) {
            shanchu.setVisibility(View.GONE);
            mima.setVisibility(View.GONE);
            text.setText("员工信息");
            wancheng.setVisibility(View.GONE);
            xingming.setEnabled(false);
            phone.setEnabled(false);
            zhiwei.setEnabled(false);
            bumen.setClickable(false);
            tag1.setClickable(false);
            tag2.setClickable(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data leaves id2, orgType and empName unchanged; only request
        // code 0 is handled.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    Bundle MarsBuddle = data.getExtras();
                    empName = MarsBuddle.getString("name");
                    String empName1 = MarsBuddle.getString("id");
                    String orgType1 = MarsBuddle.getString("orgType");
                    // The picker returns id and orgType as strings; both must parse as ints, or
                    // Integer.valueOf throws here.
                    id2 = Integer.valueOf(empName1);
                    orgType = Integer.valueOf(orgType1);
                    bumen1.setText(empName);
            }

        }
    }

    /**
     * Dims or restores the whole activity window by setting the alpha in its layout attributes;
     * the popups pass 0.6 and the dismiss listener passes 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the delete confirmation popup from pop_queding; its confirm button calls
     * getFromServer1.
     */
    protected void initPopuptWindow() {
        LayoutInflater inflater = LayoutInflater.from(BianjiActivity.this);
        // 引入窗口配置文件
        View popupWindow_view = inflater.inflate(R.layout.pop_queding, null, false);
        // 创建PopupWindow对象
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is created focusable and asks for input-method support, with the window
        // resized around the soft keyboard.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // The background is dimmed as the popup is built, and poponDismissListener undoes it when
        // the popup closes for any reason.
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the popup, and the alpha is restored through the dismiss
                // listener.
                popWin.dismiss();

            }
        });
        TextView yuju = (TextView) popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要删除该员工吗？");
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        // Confirm does not dismiss the popup; it stays under the progress dialog while the request
        // runs.
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed in the request's onSuccess or onError.
                progressDialog = ProgressDialog.show(BianjiActivity.this, "", "正在加载中...");
                getFromServer1();
            }
        });
    }

    /**
     * Builds the edit confirmation popup from the same layout with different text; its confirm
     * button calls getFromServer.
     */
    protected void initPopuptWindow1() {
        LayoutInflater inflater = LayoutInflater.from(BianjiActivity.this);
        // 引入窗口配置文件
        View popupWindow_view = inflater.inflate(R.layout.pop_queding, null, false);
        // 创建PopupWindow对象
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();

            }
        });
        TextView yuju = (TextView) popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要修改吗？");
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(BianjiActivity.this, "", "正在加载中...");
                getFromServer();
            }
        });
    }

    /**
     * Builds the password-reset confirmation popup; its confirm button calls getFromServer2.
     */
    protected void initPopuptWindow2() {
        LayoutInflater inflater = LayoutInflater.from(BianjiActivity.this);
        // 引入窗口配置文件
        View popupWindow_view = inflater.inflate(R.layout.pop_queding, null, false);
        // 创建PopupWindow对象
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();

            }
        });
        TextView yuju = (TextView) popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("确定重置该员工密码吗？重置密码后新密码为'123456'");
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(BianjiActivity.this, "", "正在加载中...");
                getFromServer2();
            }
        });
    }

    /***
     * 弹出框关闭时恢复背景透明度
     *
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }
    }

    /**
     * Posts the edited record to org/editEmployee. The employee id, the original orgId and
     * orgName, and the tag come from the launching Intent. clientId, companyId and the stored name
     * come from the "config" preferences, and the remaining fields come from the views and the
     * toggle tags.
     */
    public void getFromServer() {

        final JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String name=intent.getStringExtra("id");
        int id=Integer.valueOf(name);
        String orgName = intent.getStringExtra("orgName");
        String orgId1 = intent.getStringExtra("orgId");
        // orgId and tag must be numeric strings in the Intent, or Integer.valueOf throws before
        // any request is sent.
        int orgId=Integer.valueOf(orgId1);
        String out1 = intent.getStringExtra("tag");
        int out = Integer.valueOf(out1);
        SharedPreferences sharedPreferences=getSharedPreferences("config",MODE_PRIVATE);
        int companyId=sharedPreferences.getInt("companyId",0);
        int id1=sharedPreferences.getInt("id",0);
        String name1=sharedPreferences.getString("name","");
        try {
            js_request.put("clientId", id1);
            js_request.put("companyId", companyId);
            js_request.put("id", id);
            // Picks the department to send. With tag 0 and no pick, orgId is companyId and orgName
            // is the stored name. With another tag and no pick, the Intent's orgId and orgName are
            // kept, for example orgId "12" sends 12. After a pick, id2 and empName are sent in
            // both cases.
            if(out==0){
                if(id2==0){
                    js_request.put("orgId", companyId);
                    js_request.put("orgName", name1);
                }else{
                    js_request.put("orgId", id2);
                    js_request.put("orgName", empName);
                }
            }else{
                if(id2==0){
                    js_request.put("orgId", orgId);
                    js_request.put("orgName", orgName);
                }else{
                    js_request.put("orgId", id2);
                    js_request.put("orgName", empName);
                }
            }

            js_request.put("orgType", orgType);
            if (zhiwei.getText().toString().equals("")) {
                js_request.put("posName", "");
            } else {
                js_request.put("posName", zhiwei.getText().toString());
            }
            js_request.put("realName", xingming.getText().toString());
            // Each toggle's tag holds the 1 or 0 written by its change listener.
            js_request.put("hiddenTask", tag2.getTag());
            js_request.put("hiddenPhone", tag1.getTag());




        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // App.jiekou is used as the base prefix, and the endpoint path is appended to it.
        RequestParams params = new RequestParams(App.jiekou + "org/editEmployee");
        // The body is sent as JSON content, with the object serialised by toString.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    // A reply code of 200 counts as success. With tag 0 this opens JiagouAcitivity
                    // and finishes this screen; with any other tag it only finishes. Any other
                    // code just dismisses the dialog and leaves the form open.
                    if(code==200){
                        progressDialog.dismiss();
                        Intent intent=getIntent();
                        String out1 = intent.getStringExtra("tag");
                        int out = Integer.valueOf(out1);
                        if(out==0){
                            Intent intent1=new Intent(BianjiActivity.this,JiagouAcitivity.class);
                            startActivity(intent1);
                            finish();
                        }else{
                            finish();
                        }
                    }else{
                        progressDialog.dismiss();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network or HTTP error the dialog closes and the exception message is shown
                // with the application context from x.app().
                progressDialog.dismiss();
                Toast.makeText(x.app(),ex.getMessage(),Toast.LENGTH_LONG).show();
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
     * Posts to employee/resetPwd with the employee's id sent as empId, not id, together with the
     * clientId and companyId from preferences.
     */
    public void getFromServer2() {

        final JSONObject js_request = new JSONObject();
        String name=getIntent().getStringExtra("id");
        int id=Integer.valueOf(name);
        SharedPreferences sharedPreferences=getSharedPreferences("config",MODE_PRIVATE);
        int companyId=sharedPreferences.getInt("companyId",0);
        int id1=sharedPreferences.getInt("id",0);

        try {
            js_request.put("clientId", id1);
            js_request.put("empId",id);

            js_request.put("companyId",companyId);




        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "employee/resetPwd");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");
                    // On code 200 the reply's msg is shown as a toast. With tag 0 JiagouAcitivity
                    // is started and this screen stays in the back stack; with any other tag this
                    // screen finishes. Other codes only dismiss the dialog.
                    if(code==200){


                        progressDialog.dismiss();

                        Intent intent=getIntent();
                        String out1 = intent.getStringExtra("tag");
                        int out = Integer.valueOf(out1);
                        if(out==0){
                            Intent intent1=new Intent(BianjiActivity.this,JiagouAcitivity.class);
                            startActivity(intent1);
                            Toast.makeText(BianjiActivity.this,msg, Toast.LENGTH_LONG).show();
                        }else{
                            finish();
                            Toast.makeText(BianjiActivity.this,msg, Toast.LENGTH_LONG).show();
                        }

                    }else{
                        progressDialog.dismiss();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                 // The dialog is dismissed and the error text is shown, as in the other two
                 // requests.
                 progressDialog.dismiss();
                 Toast.makeText(x.app(),ex.getMessage(),Toast.LENGTH_LONG).show();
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
     * Posts to org/delEmployee with the employee id from the Intent and the client and company ids
     * from preferences.
     */
    public void getFromServer1() {

        final JSONObject js_request = new JSONObject();
        String name=getIntent().getStringExtra("id");
        int id=Integer.valueOf(name);
        SharedPreferences sharedPreferences=getSharedPreferences("config",MODE_PRIVATE);
        int companyId=sharedPreferences.getInt("companyId",0);
        int id1=sharedPreferences.getInt("id",0);

        try {
            js_request.put("clientId", id1);
            js_request.put("id",id);
            js_request.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
          RequestParams params = new RequestParams(App.jiekou + "org/delEmployee");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());

                // Any code other than 200 dismisses the dialog, shows the reply's message and
                // leaves the screen open.
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    if (jsonObject.getInt("code") != 200) {
                        progressDialog.dismiss();
                        Toast.makeText(BianjiActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that has no int code, closes the dialog
                    // and stops before any navigation.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    return;
                }
                progressDialog.dismiss();

                // After a successful delete, tag 0 starts JiagouAcitivity without finishing this
                // screen; any other tag finishes this screen.
                Intent intent=getIntent();
                String out1 = intent.getStringExtra("tag");
                int out = Integer.valueOf(out1);
                if(out==0){
                    Intent intent1=new Intent(BianjiActivity.this,JiagouAcitivity.class);
                    startActivity(intent1);
                }else{
                    finish();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request closes the dialog and shows the exception message; the popup is
                // left as it was.
                progressDialog.dismiss();
                Toast.makeText(x.app(),ex.getMessage(),Toast.LENGTH_LONG).show();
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
