/*
 * Edits one field of an employee's profile and posts it to employee/empInfoUpdate; the "tag" extra
 * chooses the field as an index into ziduan. onCreate shapes the form by tag. Tags 1, 8 and 9 swap
 * the text box for a two-choice RadioGroup, tags 4, 13 and 14 turn the box into a date field
 * filled by a DatePickerDialog, and all other tags keep plain text. getFromServer turns the choice
 * or text into the value the server expects and closes on code 200. getEmpId is the hook a
 * subclass overrides to edit someone other than the logged-in user.
 */
package com.example.likun.myapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改自己的一项资料：extras "name1"（当前值）、"text"（标题）、"tag"（0..14，哪一项），
 * 保存到employee/empInfoUpdate后关闭，调用页在onResume里重新加载。
 * 性别、婚姻、子女用两个选项，日期用日期选择。
 */
public class XiugaiziliaoActivity extends AppCompatActivity {
    //每个tag对应的empInfo字段
    private static final String[] ziduan = {"realName", "sex", "email", "address", "birthday", "native",
            "nation", "idcard", "maritalStatus", "children", "homeAddress", "emergencyName",
            "emergencyPhone", "hiredate", "graduate"};
    private TextView text_fanhui, baocun, text;
    private EditText edtext;
    private RadioGroup xuanze;
    private RadioButton xuanze1, xuanze2;
    /**
     * Index into ziduan; it must be between 0 and 14, or ziduan[tag] throws.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugai_ziliao);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        edtext = (EditText) findViewById(R.id.edtext);
        text = (TextView) findViewById(R.id.text);
        xuanze = (RadioGroup) findViewById(R.id.xuanze);
        xuanze1 = (RadioButton) findViewById(R.id.xuanze1);
        xuanze2 = (RadioButton) findViewById(R.id.xuanze2);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name1");
        final String biaoti = intent.getStringExtra("text");
        // The "tag" extra must be a numeric string.
        tag = Integer.valueOf(intent.getStringExtra("tag"));
        text.setText(biaoti);
        // The current value goes into the box for every tag, even when the box is hidden below.
        edtext.setText(name);

        if (tag == 1 || tag == 8 || tag == 9) {
            //性别、婚姻、子女：两个选项
            edtext.setVisibility(View.GONE);
            xuanze.setVisibility(View.VISIBLE);
            if (tag == 1) {
                xuanze1.setText("男");
                xuanze2.setText("女");
            } else if (tag == 8) {
                xuanze1.setText("未婚");
                xuanze2.setText("已婚");
            } else {
                xuanze1.setText("无");
                xuanze2.setText("有");
            }
            // Pre-selects the option whose label equals the current value, e.g. "已婚" checks
            // xuanze2. A value matching neither label leaves both unchecked, and save then refuses
            // until one is picked.
            if (xuanze1.getText().toString().equals(name)) {
                xuanze1.setChecked(true);
            } else if (xuanze2.getText().toString().equals(name)) {
                xuanze2.setChecked(true);
            }
        } else if (tag == 4 || tag == 13 || tag == 14) {
            //生日、入职日期、毕业日期：日期选择
            edtext.setFocusable(false);
            edtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog always opens at today's date, not at the date already in the box.
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(XiugaiziliaoActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months count from 0, hence +1; monthOfYear 2 and
                            // dayOfMonth 5 become "03" and "05", each zero-padded to two digits
                            // after the year.
                            edtext.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dialog.show();
                }
            });
        }

        baocun = (TextView) findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choice tags need a checked option, and every other tag needs non-empty text; a
                // date field is non-empty only after a pick or when it was prefilled.
                if (tag == 1 || tag == 8 || tag == 9) {
                    if (xuanze.getCheckedRadioButtonId() == -1) {
                        Toast.makeText(XiugaiziliaoActivity.this, "请选择" + biaoti, Toast.LENGTH_LONG).show();
                    } else {
                        getFromServer();
                    }
                } else if (edtext.getText().toString().length() == 0) {
                    Toast.makeText(XiugaiziliaoActivity.this, biaoti + "不能为空", Toast.LENGTH_LONG).show();
                } else {
                    getFromServer();
                }
            }
        });
    }

    //要修改的员工：自己
    protected int getEmpId() {
        // Defaults to the logged-in id from config, or 0 if none is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("id", 0);
    }

    /*
     * 保存这一项：{id, 字段: 值}，性别1男2女，婚姻0未婚1已婚，子女0无1有
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("id", getEmpId());
            if (tag == 1) {
                // Only xuanze1 is tested, so an unchecked xuanze1 means the second option; save
                // has already made sure that one of the two is checked.
                js_request.put(ziduan[tag], xuanze1.isChecked() ? 1 : 2);
            } else if (tag == 8 || tag == 9) {
                js_request.put(ziduan[tag], xuanze1.isChecked() ? 0 : 1);
            } else {
                // Every other tag sends the text as is, with dates in the zero-padded
                // year-month-day form the picker writes.
                js_request.put(ziduan[tag], edtext.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "employee/empInfoUpdate");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // Closes only on code 200; any other code keeps the edit on screen so it can
                    // be saved again.
                    if (jsonObject.getInt("code") == 200) {
                        Toast.makeText(XiugaiziliaoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(XiugaiziliaoActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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
