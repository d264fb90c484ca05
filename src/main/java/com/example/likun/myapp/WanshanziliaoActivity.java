/*
 * Takes a phone number and a real name typed into ed_mima, checks them, and posts them with the
 * stored client id to employee/comMaterial under App.jiekou. Analysis reads the reply: code 300
 * reports the number as taken. Any other code routes on employee.empStatus to ListViewActivity,
 * this same activity, ChuangjqiyeActivity or XiugaimimaActivity. The parsed reply is also kept in
 * list1 and returned.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WanshanziliaoActivity extends AppCompatActivity {
    private Button btn_denglu;
    private AutoCompleteTextView ed_phone;
    private boolean temp = false;
    private AutoCompleteTextView ed_mima;


    private String phoneNumber;
    /**
     * Replaced with a new one-element list on each Analysis call.
     */
    private List<JSONObject> list1 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanshanziliao);

        ed_phone=(AutoCompleteTextView)findViewById(R.id.ed_phone);
        ed_mima=(AutoCompleteTextView)findViewById(R.id.ed_mima);

        btn_denglu=(Button)findViewById(R.id.btn_denglu);
        btn_denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run phone first, then name, and stop at the first failure with a toast:
                // empty phone, phone pattern, empty name, then an all-digit name. Only input that
                // passes all four sends the request.
                phoneNumber = ed_phone.getText().toString();
                //判断是否为空
                if(ed_phone.getText().toString().equals("")){
                    Toast.makeText(WanshanziliaoActivity.this,"号码不能为空 "  , Toast.LENGTH_SHORT).show();
                }
                else {
                    if(!isPhoneNumberValid(phoneNumber))
                    {
                        Toast.makeText(WanshanziliaoActivity.this,"手机号格式不正确 "  , Toast.LENGTH_SHORT).show();
                    }
                    else{


                    // ed_mima holds the real name here: it is sent as realName, and its checks are
                    // the same name checks used on the employee screen.
                    String txt = ed_mima.getText().toString();
                    // matches() on "[0-9]*" rejects names made only of digits, such as "123",
                    // while "李四" or "a1" pass.
                    Pattern p = Pattern.compile("[0-9]*");
                    Matcher m = p.matcher(txt);
                    //判断是否为空
                    if (txt.equals("")) {
                        Toast.makeText(WanshanziliaoActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    } else if(m.matches()){
                        Toast.makeText(WanshanziliaoActivity.this,"请输入中文"  , Toast.LENGTH_SHORT).show();
                        temp = true;
                    }
                    else {
                      // No progress dialog is shown here. The request runs in the background and
                      // the button stays enabled.
                      getFromServer();

                    }
                  }
                }

            }
        });

    }

    /**
     * Builds the JSON body from the two fields and the stored "id" (0 if absent), posts it
     * asynchronously and hands the reply to Analysis.
     */
    public void getFromServer() {
        JSONObject js_request=new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        int id=sharedPreferences.getInt("id",0);
        try {
            js_request.put("clientId",id);
            js_request.put("realName", ed_mima.getText().toString());
            js_request.put("phone", ed_phone.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(App.jiekou+"employee/comMaterial");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
             // Failures are only logged, and the user gets no feedback.
             Log.i("shibai",ex.toString());
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String responseInfo) {
               Log.i("chenggong",responseInfo.toString());
                try {
                    // A reply that is not JSON, or that lacks "code", "employee", "empStatus" or
                    // "id", throws JSONException here. The exception is logged and the screen is
                    // left as it is.
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });


    }


    public   List<JSONObject > Analysis(String jsonStr) throws JSONException {
        list1 = new ArrayList<JSONObject >();

        JSONObject jsonObject=new JSONObject(jsonStr);

        int code=jsonObject.getInt("code");
        // 300 means the phone number is already in use. Every other code is treated as success and
        // must carry an "employee" object.
        if(code==300)
        {
            Toast.makeText(WanshanziliaoActivity.this, "手机号码已经被占用！", Toast.LENGTH_SHORT).show();
        }
        else {
            JSONObject json = jsonObject.getJSONObject("employee");
            int empStatus = json.getInt("empStatus");
            int id = json.getInt("id");
            // Example: empStatus 2 with id 17 opens ChuangjqiyeActivity with extra "id" = "17",
            // and status 0 opens ListViewActivity with tag "0". Statuses 3, 4 and 5 all open
            // XiugaimimaActivity, and any value outside 0 to 5 starts nothing.
            if (empStatus == 0) {
                Intent intent = new Intent(WanshanziliaoActivity.this, ListViewActivity.class);
                intent.putExtra("tag", String.valueOf(0));
                startActivity(intent);
            } else if (empStatus == 1) {
                // Status 1 starts a fresh copy of this same activity on top of the current one,
                // which stays in place.
                Intent intent = new Intent(WanshanziliaoActivity.this, WanshanziliaoActivity.class);
                startActivity(intent);

            } else if (empStatus == 2) {
                Intent intent = new Intent(WanshanziliaoActivity.this, ChuangjqiyeActivity.class);
                intent.putExtra("id", String.valueOf(id));
                startActivity(intent);

            } else if (empStatus == 3) {

                Intent intent = new Intent(WanshanziliaoActivity.this, XiugaimimaActivity.class);
                startActivity(intent);

            } else if (empStatus == 4) {
                Intent intent = new Intent(WanshanziliaoActivity.this, XiugaimimaActivity.class);
                startActivity(intent);

            } else if (empStatus == 5) {
                Intent intent = new Intent(WanshanziliaoActivity.this, XiugaimimaActivity.class);
                startActivity(intent);
            }
        }

        // The reply is added even for code 300, so the returned list holds exactly one object
        // whenever no exception is thrown.
        list1.add(jsonObject);

        return list1;
    }
    /**
     * 判断手机格式是否正确
     *
     * @param phoneNumber 手机号
     * @return 正确返回true
     */

    public boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // Only strings of exactly 11 characters reach the pattern.
        if (phoneNumber.length() != 11) {
            isValid = false;
        } else {
            try {
                // The prefix must be 13 to 19, with 15 followed by any digit except 4, then
                // exactly 8 more digits. "15012345678" passes, while "15412345678" and
                // "11012345678" fail.
                Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
                Matcher m = p.matcher(phoneNumber);
                isValid = m.matches();
            } catch (Exception e) {
                isValid = false;
            }
        }
        return isValid;
    }

}
