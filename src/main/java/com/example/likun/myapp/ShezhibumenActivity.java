/*
 * Edits a department's name, its head and a hidden-task flag, then posts all three together to
 * org/update. onCreate seeds the fields empId and hiddenTask from string extras. The toggle
 * listener and onActivityResult overwrite those fields, and getFromServer reads them only when
 * save is pressed with a non-empty name. The head is picked in CitySelectorActivity1 under request
 * code 0, and a returned empName replaces both the shown name and empId. The screen closes only
 * when the server answers with code 200.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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

/**
 * 设置部门：extras "name"、"empId"（负责人，"0"为无）、"id"（部门）、"hiddenTask"、"empName"、"tag"。
 * 改名称、选负责人（CitySelectorActivity1 tag 3）、隐藏任务开关，保存到org/update后关闭。
 */
public class ShezhibumenActivity extends AppCompatActivity {
    private TextView text_fanhui, baocun, text_fuzeren;
    private EditText ed_name;
    private RelativeLayout fuzeren;
    private ToggleButton tag2;
    /**
     * Head of the department as sent to the server; it starts from the "empId" extra and changes
     * only when a head is picked.
     */
    private int empId;
    /**
     * 1 when tasks are hidden, 0 otherwise; the toggle listener keeps it in step with the checked
     * state.
     */
    private int hiddenTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhibumen);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_name = (EditText) findViewById(R.id.ed_name);
        text_fuzeren = (TextView) findViewById(R.id.text_fuzeren);
        tag2 = (ToggleButton) findViewById(R.id.tag2);
        Intent intent = getIntent();
        ed_name.setText(intent.getStringExtra("name"));
        text_fuzeren.setText(intent.getStringExtra("empName"));
        // Both extras must be decimal strings, because Integer.valueOf throws on null or
        // non-numeric text.
        empId = Integer.valueOf(intent.getStringExtra("empId"));
        hiddenTask = Integer.valueOf(intent.getStringExtra("hiddenTask"));

        //隐藏任务开关
        tag2.setChecked(hiddenTask == 1);
        // The drawable is chosen here as well as in the listener because setChecked runs before
        // the listener is attached, so it fires no callback to set the image.
        tag2.setButtonDrawable(hiddenTask == 1 ? R.drawable.on : R.drawable.off);
        tag2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hiddenTask = isChecked ? 1 : 0;
                tag2.setButtonDrawable(isChecked ? R.drawable.on : R.drawable.off);
            }
        });

        //选负责人
        fuzeren = (RelativeLayout) findViewById(R.id.fuzeren);
        fuzeren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShezhibumenActivity.this, CitySelectorActivity1.class);
                // Both extras are sent as strings, tag "3" and out "2"; CitySelectorActivity1
                // decides what they mean.
                intent.putExtra("tag", String.valueOf(3));
                intent.putExtra("out", String.valueOf(2));
                startActivityForResult(intent, 0);
            }
        });

        baocun = (TextView) findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name is refused; text made of spaces passes and is sent as is.
                if (ed_name.getText().toString().length() == 0) {
                    Toast.makeText(ShezhibumenActivity.this, "部门名称不能为空", Toast.LENGTH_LONG).show();
                } else {
                    getFromServer();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, as when the picker is left without choosing, leaves the current
        // head unchanged.
        if (data == null) {
            return;
        }
        //选中的负责人（没选时empName为空）
        Bundle bundle = data.getExtras();
        String empName = bundle.getString("empName");
        // Both request code 0 and a non-null empName are required, and the "empId" extra must then
        // be a numeric string.
        if (requestCode == 0 && empName != null) {
            empId = Integer.valueOf(bundle.getString("empId"));
            text_fuzeren.setText(empName);
        }
    }

    /*
     * 保存：{clientId, id, name, empId, hiddenTask}
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        try {
            // clientId is the logged-in user's id from the config preferences, or 0 if none is
            // stored.
            js_request.put("clientId", sharedPreferences.getInt("id", 0));
            // The department id is read again from the launching intent rather than kept in a
            // field.
            js_request.put("id", Integer.valueOf(getIntent().getStringExtra("id")));
            js_request.put("name", ed_name.getText().toString());
            js_request.put("empId", empId);
            js_request.put("hiddenTask", hiddenTask);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON text, e.g.
        // {"clientId":5,"id":12,"name":"Sales","empId":0,"hiddenTask":1}, posted as JSON content.
        RequestParams params = new RequestParams(App.jiekou + "org/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // Only code 200 closes the screen; any other code shows the server's msg and
                    // keeps the edits so the user can try again.
                    if (jsonObject.getInt("code") == 200) {
                        Toast.makeText(ShezhibumenActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ShezhibumenActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the application context from x.app(), so the toast does not depend on this
                // activity.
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
