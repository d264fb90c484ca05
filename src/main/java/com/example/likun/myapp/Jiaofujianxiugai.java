/*
 * Edits a task's deliverable text and saves it to the server before returning it. The screen's
 * title and the current text come from the "text" and "name1" extras. Saving posts the text
 * together with the task id from the "id" extra and the user details stored in the "config"
 * preferences. Only a reply with code 200 returns the text to the caller under "jiaofu" and closes
 * the screen; any other code shows the server's message and keeps the screen open.
 */
package com.example.likun.myapp;

import android.app.Activity;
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

public class Jiaofujianxiugai extends AppCompatActivity {
	private TextView text_fanhui,baocun,text;

	private EditText edtext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaiziliao);
		text_fanhui = (TextView) findViewById(R.id.text_fanhui);
		text_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		edtext=(EditText)findViewById(R.id.edtext);
		text=(TextView)findViewById(R.id.text);
		Intent intent=getIntent();
		String name=intent.getStringExtra("name1");
		String biaoti=intent.getStringExtra("text");
		text.setText(biaoti);
		edtext.setText(name);

		baocun = (TextView) findViewById(R.id.baocun);
		baocun.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// An empty field is refused on the device, so the server never receives an empty
				// deliverable.
				if (edtext.getText().toString().length() == 0) {
					Toast.makeText(Jiaofujianxiugai.this,"交付件不能为空",Toast.LENGTH_LONG).show();
				} else {
					// The post is asynchronous. The result is returned and the screen finished once
					// the server has saved it.
					getFromServer();}
			}

		});

	}
	public void getFromServer() {
		JSONObject jsonobj = new JSONObject();
		String ids=getIntent().getStringExtra("id");
		// The launching intent must carry "id" as a decimal string; Integer.valueOf throws on a
		// missing or non-numeric value.
		int id=Integer.valueOf(ids);
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Each preference value falls back to 0 or an empty name when it has never been stored.
		int id1 = sharedPreferences.getInt("id", 0);
		String realName=sharedPreferences.getString("realName","");
		int companyId = sharedPreferences.getInt("companyId", 0);
		try {
			jsonobj.put("companyId",companyId);
			jsonobj.put("taskId", id);
			jsonobj.put("opEmpName",  realName);
			jsonobj.put("clientId",  id1);
			jsonobj.put("deliver",  edtext.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/update");
		params.setAsJsonContent(true);
		params.setBodyContent(jsonobj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				Log.i("chenggong",s.toString());
				try {
					JSONObject jsonObject=new JSONObject(s);
					int code=jsonObject.getInt("code");
					// optString yields an empty string when the reply has no "msg", so the failure
					// toast can be blank.
					String msg = jsonObject.optString("msg");
					if (code==200){
						Toast.makeText(Jiaofujianxiugai.this,"修改成功",Toast.LENGTH_LONG).show();
						Bundle bundle = new Bundle();
						bundle.putString("jiaofu", edtext.getText().toString());

						// The returned text is read from the field again here, after the server's
						// reply arrives.
						setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
						finish();
					}else
					{
						Toast.makeText(Jiaofujianxiugai.this,msg,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// Shows the failure text using the application context from x.app(), not this
				// screen's context.
				Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
				Log.i("shibai",throwable.toString());
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
}
