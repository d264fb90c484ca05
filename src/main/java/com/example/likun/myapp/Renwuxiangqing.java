/*
 * Shows one task's details and lets the user edit them or act on the task. The task is loaded by
 * POSTing the "id" extra and the stored client id to task/details. getFromServer and shuaxin pass
 * the response to Analysis, which fills the views, the record list and list2, and then to
 * Analysis1, which fills the participants and adjusts the bottom button. Most edit and action
 * methods read company and task ids from list2.get(0), so they need one successful load first.
 * Edits reload afterwards, while completed actions send an "account" broadcast chosen by the "pos"
 * extra and close the screen. Every popup is built by an initPopuptWindow method into the shared
 * popWin field.
 */
package com.example.likun.myapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.utils.Ceshi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Renwuxiangqing extends AppCompatActivity {


	private TextView text_fanhui;
	private EditText text_xiangqing;
	private RelativeLayout shenhe;
	private RelativeLayout pinjia;
	private TextView shijian,tianshu;
	private ImageView shenhetu;
	private TextView daishenhe,pinjia1,pinjia2;
	private RelativeLayout fz;
	private TextView textView38;
	private TextView textView39;
	private TextView textView41,textView40;
	private RelativeLayout guanlian;
	private RelativeLayout jifen;
	private RelativeLayout qizhi1;
	private RelativeLayout jiaofujian;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private RelativeLayout canyuren;
	/**
	 * textView holds the task hours and is checked against the day span in out before being sent;
	 * dabiaozhi holds the achieved value, which is sent by getFromServer17 when its editor action
	 * fires.
	 */
	private EditText textView,dabiaozhi;
	private Button anniu;
	private ImageView shanchu;
	private ImageView jiaobiao,jiaobiao1,jiaobiao2,jiaobiao3,jiaobiao4,jiaobiao5,jiaobiao6,jiaobiao7;
	private EditText ed_neirong;
	/**
	 * Shows the task records that Analysis hands to the adapter. Tapping a row opens
	 * initPopuptWindow7 with the same record.
	 */
	private ListViewForScrollView list;
	/**
	 * Records from the taskRecord array. Analysis replaces the list on every load. The adapter
	 * holds the same list, so a position from the list view indexes it directly in
	 * initPopuptWindow7.
	 */
	private List<JSONObject> list1 = null;
	/**
	 * Null until the first Analysis call. After a full parse it holds exactly one element, the
	 * inner taskInfo object, which most request methods read for "id" and "companyId". Analysis
	 * recreates it empty and adds the object only at its end, so a parse that fails earlier leaves
	 * it empty.
	 */
	private List<JSONObject>list2 = null;
	/**
	 * Participants built by Analysis1 from the partics array, one Ceshi per entry with realName
	 * and participateId. It is used to check whether the stored user is a participant.
	 */
	private List<Ceshi> list3 = null;
	/**
	 * Used only by getFromServer1. Because it is a field, each call puts the same keys again and
	 * overwrites the previous values.
	 */
	private JSONObject js_request2 = new JSONObject();
	/**
	 * Filled step by step in the rating popup: each grade icon tap writes ids, assessMark 1 and
	 * degree, and the rate button adds evaluate. getFromServer13 then sends whatever it holds.
	 * Being a field, it keeps a degree from an earlier popup until a new tap overwrites it.
	 */
	private JSONObject js_request1 = new JSONObject();
	/**
	 * Replaced each time an action shows a new loading dialog. The network callbacks dismiss
	 * whichever dialog is current when they run.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Inputs inside the popups, assigned when a popup is built. The request methods read them
	 * later, so each request must follow the popup that sets its field.
	 */
	private EditText edtext,edtext1,edtext2,edtext3,mubiao1,jiaofu,renwu;
	/**
	 * Each initPopuptWindow method overwrites this single field. Dismiss calls in callbacks
	 * therefore act on the most recently built popup.
	 */
	private PopupWindow popWin;
	/**
	 * shijian1 and jiezhi2 are the begin and end date texts of the date popup, read again by
	 * getFromServer2 when it builds its request. textView58 belongs to the seek bar popup.
	 */
	private TextView shijian1,jiezhi2,textView58;
	private SeekBar seek;
	/**
	 * The last date chosen in either picker of the date popup, with mMonth zero-based as Calendar
	 * returns it. Both pickers write the same three fields.
	 */
	private int mYear,mMonth,mDay;
	/**
	 * Whole days between the task's begin and end dates. Analysis sets it, and the date popup sets
	 * it after an accepted change. The hours limit is (out + 1) * 24.
	 */
	private int out;
	/**
	 * Last character of the hours string. If it is "0", the integer part is shown instead of the
	 * full string.
	 */
	private String out1;
	private ImageView imageView33,imageView34,imageView35,imageView36;
	/**
	 * Task status from the last load. Analysis1 reads it to choose the bottom button for
	 * participants.
	 */
	private int status;
	/**
	 * Id of the task's responsible person, passed to the participant screen and compared with the
	 * stored user id for status 1.
	 */
	private int responsible;
	/**
	 * weight is the raw hours string and intNumber its part before the decimal point. Together
	 * with out1 they restore the hours text when a change is refused.
	 */
	private String weight,intNumber;
	/**
	 * Filled by optDouble, so a missing "value" gives NaN. Every value > 0 test is false for NaN,
	 * so a missing value behaves like zero.
	 */
	private Double value;
	private TextView mubiao;
	private MyAdapter adapter;
	/**
	 * empId1, empId, empName, empName1, empId3 and empId4 receive results from the child screens
	 * in onActivityResult.
	 */
	private String empId1;
	private String empName;
	private int empId;
	private String empName1;
	private int empId3;
	private int empId4;
	private MyReceiver mMyReceiver;
	private ScrollView scrollView;
	/**
	 * Comma-joined participant ids, sent to the participant screen as "buf", and the matching
	 * names. Analysis1 recreates both. Before it first runs the buffer is null, and String.valueOf
	 * turns that into the text "null".
	 */
	private StringBuffer idBuffer=null;
	private StringBuffer nameBuffer=null;


	/**
	 * Shows the loading dialog before the layout is set. The dialog stays until a callback of
	 * getFromServer dismisses it. Views and listeners are wired first, then the receiver is
	 * registered, and the load is started last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		progressDialog =  ProgressDialog.show(Renwuxiangqing.this, "","正在加载中...");
		setContentView(R.layout.activity_renwuxiangqing);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		// Starts the page at the top. The list of records is a child of this ScrollView.
		scrollView.smoothScrollTo(0,0);
		// Binds most views and their click handlers. Analysis needs them bound before a response
		// arrives, so this must run before getFromServer.
		intview();

		text_xiangqing = (EditText)findViewById(R.id.text_xiangqing);

		text_xiangqing.setMovementMethod(ScrollingMovementMethod.getInstance());
		// While the name text can scroll, the parent is told not to intercept touches, so a drag
		// scrolls the text instead of the page. On ACTION_UP the parent gets the touches back.
		// Returning false lets the EditText handle the event as usual.
		text_xiangqing.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(v.getId() == R.id.text_xiangqing){

					if (canVerticalScroll(text_xiangqing)) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						if (event.getAction() == MotionEvent.ACTION_UP) {
							v.getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
				}
				return false;
			}
		});
		// An editor action saves the name through xiugai. Empty text only shows a toast and sends
		// nothing. Returning false leaves the event unconsumed.
		text_xiangqing.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(text_xiangqing.getText().toString().length() == 0){
					Toast.makeText(Renwuxiangqing.this,"任务名称不能为空",Toast.LENGTH_SHORT).show();
				}else{
					xiugai();
				}
				return false;
			}
		});
		ed_neirong= (EditText)findViewById(R.id.ed_neirong);
		ed_neirong.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Same scroll handoff as the name field, applied to the description field.
		ed_neirong.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.getId() == R.id.ed_neirong){
					if (canVerticalScroll(ed_neirong)) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						if (event.getAction() == MotionEvent.ACTION_UP) {
							v.getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
				}
				return false;
			}
		});
		// Saves the description through xiugai1 on any editor action. Unlike the name, empty text
		// is sent as well.
		ed_neirong.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				xiugai1();
				return false;
			}
		});
		// The adapter starts with an empty list. Analysis later fills it through setdata.
		adapter = new MyAdapter(this);
		list = (ListViewForScrollView)findViewById(R.id.list);

		list.setAdapter(adapter);
		// Opens a centered popup showing the full content of the tapped record.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				initPopuptWindow7(position);
				popWin.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		});
		// The receiver is registered before the first load, so a "shuaxin" broadcast that arrives
		// while the page is loading still triggers a reload.
		registerMyReceiver();
		getFromServer();
	}

	/**
	 * Tells whether the text can scroll vertically by comparing the content height with the
	 * visible height minus compound padding. For example, 500 px of content in a 300 px view gives
	 * a difference of 200. Then scrollY 0 returns true because 0 < 199, and scrollY 199 returns
	 * true because it is above 0.
	 */
	private boolean canVerticalScroll(EditText editText) {
		//滚动的距离
		int scrollY = editText.getScrollY();
		//控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		//控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
		//控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		// Equal heights leave nothing to scroll.
		if(scrollDifference == 0) {
			return false;
		}

		// True when the text is scrolled at all, or is not yet at the bottom. If the content is
		// shorter than the view, the difference is negative: with scrollY 0, both tests fail and
		// the result is false.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Listens for the action "shuaxin". The priority only affects ordered broadcasts. The receiver
	 * must be unregistered in onDestroy.
	 */
	public void registerMyReceiver() {
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

		filter.addAction("shuaxin");
		registerReceiver(mMyReceiver, filter);
	}
	/**
	 * Any matching broadcast reloads the task through shuaxin, which shows no loading dialog.
	 */
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			shuaxin();
		}
	}
	@Override
	public void onDestroy(){

		// Pairs with registerMyReceiver in onCreate.
		unregisterReceiver(mMyReceiver);
		super.onDestroy();
	}

	/**
	 * Request codes match the startActivityForResult calls in intview: 0 deliverable, 1 auditor, 2
	 * responsible, 3 points, 4 participants, 5 target link. Codes 0 to 4 only update text and
	 * fields from the returned extras. Code 5 reloads the whole task.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A screen closed without setting a result returns null data, and nothing changes.
		if(data == null){
			return;
		}
		switch (requestCode){
			case 0:
				Bundle bundle = data.getExtras();
				empId1 = bundle.getString("jiaofu");
				textView2.setText(empId1);
				break;
			case 1:
				Bundle bundle1 = data.getExtras();
				empName = bundle1.getString("empName");
				String empId11 = bundle1.getString("empId");
				// The child screen returns ids as strings, so they are parsed here. A non-numeric
				// id would throw.
				empId = Integer.valueOf(empId11);

				textView38.setText(empName);
				break;
			case 2:
				Bundle bundle2 = data.getExtras();
				empName1 = bundle2.getString("empName");
				String empId12 = bundle2.getString("empId");
				empId3 = Integer.valueOf(empId12);
				textView39.setText(empName1);
				break;
			case 3:
				Bundle bundle3 = data.getExtras();
				String empId14 = bundle3.getString("jifen");
				empId4 = Integer.valueOf(empId14);

				textView1.setText(empId14);
				break;
			case 4:
				Bundle bundle4 = data.getExtras();
				String empName1 = bundle4.getString("empName");
				textView41.setText(empName1);
				break;
			case 5:
				shuaxin();
				break;
		}
	}
	/**
	 * Saves the task name through task/update. It returns without sending anything when no task
	 * has been loaded, because taskId comes from list2. The company id comes from stored
	 * preferences, not from the task.
	 */
	public void xiugai(){
		if(list2 == null){
			return;
		}
		JSONObject js_request = new JSONObject();
		// The "config" preferences hold the logged-in user's id, realName and companyId. Missing
		// keys give 0 or an empty string.
		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id = sharedPreferences.getInt("id",0);

		String realName = sharedPreferences.getString("realName","");
		int companyId = sharedPreferences.getInt("companyId",0);
		try {
			js_request.put("companyId", companyId);
			js_request.put("taskId", list2.get(0).getInt("id"));
			js_request.put("opEmpName",realName);
			js_request.put("clientId",id);
			js_request.put("name",text_xiangqing.getText().toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/update");

		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("chenggong", responseInfo.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo);
					int code = jsonObject.getInt("code");
					// Only code 200 reloads the page. Other codes are ignored, and the edited name
					// stays on screen.
					if(code == 200){
						getFromServer();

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
	/**
	 * Same request as xiugai, but it sends the description and has no early return for an unloaded
	 * task.
	 */
	public void xiugai1(){
		JSONObject js_request = new JSONObject();
		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id = sharedPreferences.getInt("id", 0);

		String realName = sharedPreferences.getString("realName", "");
		int companyId = sharedPreferences.getInt("companyId", 0);
		try {
			js_request.put("companyId", companyId);
			js_request.put("taskId", list2.get(0).getInt("id"));
			js_request.put("opEmpName", realName);
			js_request.put("clientId", id);
			js_request.put("description", ed_neirong.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou + "task/update");

		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("chenggong", responseInfo.toString());
				try {
					JSONObject jsonobject = new JSONObject(responseInfo);
					int code = jsonobject.getInt("code");
					if (code == 200) {
						getFromServer();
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
	/**
	 * Looks up views and sets up handlers that open the child screens. Each opener reads ids from
	 * list2.get(0) when tapped, so taps only work after a load.
	 */
	private void intview(){

		text_fanhui = (TextView)findViewById(R.id.text_fanhui);
		// Back, then finish, so the screen closes even if onBackPressed does not finish it.
		text_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});

//参与人添加
		canyuren  = (RelativeLayout)findViewById(R.id.canyuren);
		// The participant screen gets the task id, the responsible id, out "1", and the current
		// participant ids joined by commas. Its result comes back as code 4.
		canyuren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Renwuxiangqing.this,Canyurentianjia.class);
				try {
					intent.putExtra("id",String.valueOf(list2.get(0).getInt("id")));
					intent.putExtra("responsible",String.valueOf(responsible));
					intent.putExtra("out",String.valueOf(1));
					intent.putExtra("buf",String.valueOf(idBuffer));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				startActivityForResult(intent,4);
			}
		});

//审核人更换
		shenhe = (RelativeLayout)findViewById(R.id.shenhe);
		// Opens the auditor screen with the current auditor id and tag "0". The chosen name and id
		// come back as code 1.
		shenhe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Renwuxiangqing.this,Shenheren.class);
				try {
					intent.putExtra("auditor",String.valueOf(list2.get(0).getInt("auditor")));
					intent.putExtra("id",String.valueOf(list2.get(0).getInt("id")));
					intent.putExtra("tag",String.valueOf(0));
					intent.putExtra("text","审核人");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				startActivityForResult(intent,1);
			}
		});
//起止时间修改
		qizhi1 = (RelativeLayout)findViewById(R.id.qizhi1);
		// Builds a new date popup and drops it below the tapped row. The popup saves through
		// getFromServer2.
		qizhi1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopuptWindow();
				popWin.showAsDropDown(v);

			}
		});
//积分修改
		jifen = (RelativeLayout)findViewById(R.id.jifen);
		// Passes the current points text so the points screen starts from it. The new points come
		// back as code 3.
		jifen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Renwuxiangqing.this,Jifenxiugai.class);
				try {
					intent.putExtra("text","积分");
					intent.putExtra("name1",textView1.getText().toString());
					intent.putExtra("id",String.valueOf(list2.get(0).getInt("id")));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				startActivityForResult(intent,3);
			}
		});

//交付件修改
		jiaofujian= (RelativeLayout)findViewById(R.id.jiaofujian);
		// Passes the current deliverable text. The new text comes back as code 0.
		jiaofujian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Renwuxiangqing.this,Jiaofujianxiugai.class);
				try {
					intent.putExtra("text","交付件");
					intent.putExtra("name1",textView2.getText().toString());
					intent.putExtra("id",String.valueOf(list2.get(0).getInt("id")));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				startActivityForResult(intent,0);
			}
		});
//负责人修改
		fz = (RelativeLayout)findViewById(R.id.fz);
		// For this screen "id1" carries the task id and "id" carries the current responsible id.
		// The result comes back as code 2.
		fz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Renwuxiangqing.this,FenpairenActivity.class);
				try {
					intent.putExtra("id1",String.valueOf(list2.get(0).getInt("id")));
					intent.putExtra("id",String.valueOf(list2.get(0).getInt("responsible")));
					intent.putExtra("tag",String.valueOf(0));
					intent.putExtra("text","责任人");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				startActivityForResult(intent,2);
			}
		});
//目标关联
		guanlian= (RelativeLayout)findViewById(R.id.guanlian);
		// optInt turns a missing relTargetId into 0 without throwing. Code 5 leads to a full
		// reload in onActivityResult.
		guanlian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Renwuxiangqing.this,GunalianmubiaoActivity.class);
				intent.putExtra("tag",String.valueOf(0));
				intent.putExtra("id",String.valueOf(list2.get(0).optInt("id")));
				intent.putExtra("relTargetId",String.valueOf(list2.get(0).optInt("relTargetId")));
				startActivityForResult(intent,5);
			}
		});
//		评价
		pinjia = (RelativeLayout)findViewById(R.id.pinjia);
//任务状态
		daishenhe = (TextView)findViewById(R.id.daishenhe);
//剩余时间
		shijian = (TextView)findViewById(R.id.shijian);
//天数
		tianshu = (TextView)findViewById(R.id.tianshu);
//任务状态图片
		shenhetu = (ImageView)findViewById(R.id.shenhetu);
//审核人
		textView38 = (TextView)findViewById(R.id.textView38);
//责任人
		textView39 = (TextView)findViewById(R.id.textView39);
//参与人
		textView41 = (TextView)findViewById(R.id.textView41);
//起始日期
		textView40 = (TextView)findViewById(R.id.textView40);
//积分
		textView1 = (TextView)findViewById(R.id.textView1);
//交付件
		textView2 = (TextView)findViewById(R.id.textView2);
//等级
		textView3 = (TextView)findViewById(R.id.textView3);

		pinjia1= (TextView)findViewById(R.id.pingjia1);

		pinjia2 = (TextView)findViewById(R.id.pingjia2);
//目标
		mubiao = (TextView)findViewById(R.id.mubiao);
//工时
		textView = (EditText) findViewById(R.id.textView);
		dabiaozhi = (EditText)findViewById(R.id.dabiaozhi);
		// Sends the achieved value when the editor action fires. getFromServer17 ignores text that
		// is not a number.
		dabiaozhi.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				getFromServer17();
				return false;
			}
		});
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Hours may not exceed the task span in hours, (out + 1) * 24, so out 0 allows 24.
				// On a value over the limit, the dialog's OK button restores the last loaded hours
				// using the same last-character rule as Analysis. Double.valueOf throws
				// NumberFormatException on empty or non-numeric text, and such text is ignored.
				double hours;
				try {
					hours = Double.valueOf(textView.getText().toString());
				} catch (NumberFormatException e) {
					return false;
				}
				// With out 0 the limit is 24 hours, the same as the general formula (0 + 1) * 24.
				if(out == 0){
					if(hours > 24){
						new AlertDialog.Builder(Renwuxiangqing.this).setTitle("温馨提示")
								.setMessage("输入的工时大于起止日期的天数小时，请重新输入！")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if (out1.equals("0")) {
											textView.setText(intNumber);
										} else {
											textView.setText(weight);
										}
									}
								}).show();
					}else{
						// Within the limit, the hours go to task/update, and the page reloads
						// after the response.
						getFromServer16();
					}
				}else {
					// Example: dates three days apart give out 3, so 96 is accepted and 96.5 opens
					// the dialog.
					if(hours > (out+1)*24){
						new AlertDialog.Builder(Renwuxiangqing.this).setTitle("温馨提示")
								.setMessage("输入的工时大于起止日期的天数小时，请重新输入！")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if (out1.equals("0")) {
											textView.setText(intNumber);
										} else {
											textView.setText(weight);
										}
									}
								}).show();
					}else{
						getFromServer16();
					}
				}
				return false;
			}
		});
//		删除按钮
		shanchu = (ImageView)findViewById(R.id.shanchu);
		// These indicator icons are hidden or shown together by Analysis, depending on who may
		// edit.
		jiaobiao = (ImageView)findViewById(R.id.jiaobiao);
		jiaobiao1 = (ImageView)findViewById(R.id.jiaobiao1);
		jiaobiao2 = (ImageView)findViewById(R.id.jiaobiao2);
		jiaobiao3 = (ImageView)findViewById(R.id.jiaobiao3);
		jiaobiao4 = (ImageView)findViewById(R.id.jiaobiao4);
		jiaobiao5 = (ImageView)findViewById(R.id.jiaobiao5);
		jiaobiao6 = (ImageView)findViewById(R.id.jiaobiao6);
		jiaobiao7 = (ImageView)findViewById(R.id.jiaobiao7);

		shanchu = (ImageView)findViewById(R.id.shanchu);
		// Opens the centered popup that asks for a reason and cancels the task.
		shanchu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				initPopuptWindow2();
				popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
//底部按钮
		anniu = (Button)findViewById(R.id.anniu);
	}
	/**
	 * Parses a task/details response. json.taskInfo.taskRecord fills list1, and
	 * json.taskInfo.taskInfo fills the views, the status controls and list2. getInt keys such as
	 * companyId, auditor, responsible, status and laveDay throw JSONException when missing. The
	 * callers catch that, and the screen keeps whatever was already updated.
	 */
	public List<JSONObject> Analysis(String jsonStr)throws JSONException {
		list1 = new ArrayList<>();
		list2 = new ArrayList<>();
		JSONObject json = new JSONObject(jsonStr);
		JSONObject orgInfo = json.getJSONObject("taskInfo");
		JSONArray orgs1 = orgInfo.getJSONArray("taskRecord");
		// Each record is stored whole; the adapter reads content and operTime from it when it
		// draws a row.
		for(int i = 0;orgs1.length()>i;i++) {
			JSONObject name = orgs1.getJSONObject(i);
			String content = name.optString("content");
			String operTime = name.optString("operTime");
			list1.add(name);
		}
		JSONObject orgInfo1 = orgInfo.getJSONObject("taskInfo");
		int id = orgInfo1.optInt("id");
		int companyId = orgInfo1.getInt("companyId");
		int auditor = orgInfo1.getInt("auditor");
		int relTargetId = orgInfo1.optInt("relTargetId");
		responsible = orgInfo1.getInt("responsible");
		String evaluate = orgInfo1.optString("evaluate");
		int degree = orgInfo1.optInt("degree");

		// Only the task's auditor keeps the edit controls at this point. The status branches below
		// may lock more, or unlock some again.
		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id1 = sharedPreferences.getInt("id",0);
		// This block only disables controls. For the auditor it changes nothing, so the layout's
		// own state and the status branches apply.
		if(auditor != id1){
			shenhe.setClickable(false);
			fz.setClickable(false);
			canyuren.setClickable(false);
			qizhi1.setClickable(false);
			textView.setEnabled(false);
			dabiaozhi.setEnabled(false);
			jifen.setClickable(false);
			jiaofujian.setClickable(false);
			text_xiangqing.setEnabled(false);
			ed_neirong.setEnabled(false);
			shanchu.setVisibility(View.GONE);
			jiaobiao.setVisibility(View.GONE);
			jiaobiao1.setVisibility(View.GONE);
			jiaobiao2.setVisibility(View.GONE);
			jiaobiao3.setVisibility(View.GONE);
			jiaobiao4.setVisibility(View.GONE);
			jiaobiao5.setVisibility(View.GONE);
			jiaobiao6.setVisibility(View.GONE);
			jiaobiao7.setVisibility(View.GONE);

		}
		status = orgInfo1.getInt("status");
		// optDouble gives NaN for a missing value, and NaN fails every value > 0 check below and
		// in the popups.
		value = orgInfo1.optDouble("value");
		int laveDay = orgInfo1.getInt("laveDay");

		boolean b1 = (status == 0);
		boolean b2 = (status == 1);
		boolean b3 = (status == 2);
		boolean b4 = (status == 3);

		// Statuses 0 to 3 show the bottom button. Status 4 shows it in its own branch. Status 5,
		// status 6 and unknown statuses hide it.
		boolean b5 = b1 | b2 | b3 | b4;
		if(b5){
			anniu.setVisibility(View.VISIBLE);
		}else{
			anniu.setVisibility(View.GONE);
		}
		// For status 0 this sets the accept button only when the screen was opened with tag 0.
		// With tag 1, Analysis1 decides from participation.
		if(status == 0){
			shijian.setVisibility(View.INVISIBLE);
			tianshu.setVisibility(View.INVISIBLE);
			shenhetu.setImageResource(R.drawable.weijieshou1);
			daishenhe.setText("待接受");
			daishenhe.setTextColor(getResources().getColor(R.color.huangse));
			Intent intent = getIntent();
			String parameter = intent.getStringExtra("tag");
			// This local out is the launch tag from the "tag" extra. It hides the field out, which
			// holds the day span. The same shadowing appears in the other status branches.
			int out = Integer.valueOf(parameter);
			if(out == 0) {
				anniu.setText("接受任务");
				anniu.setBackgroundColor(getResources().getColor(R.color.huangse));
				anniu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initPopuptWindow22();
						popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
					}
				});
			}
		}else if(status == 1){
			// For status 1, only the auditor gets the review button with tag 0 or 1, and everyone
			// else loses it. The responsible person gets the edit controls back, except the
			// achieved value and the last indicator icon. The click handler is set even when the
			// button is hidden.
			shijian.setVisibility(View.INVISIBLE);
			tianshu.setVisibility(View.INVISIBLE);
			shenhetu.setImageResource(R.drawable.cheng1);
			daishenhe.setText("待审核");
			daishenhe.setTextColor(getResources().getColor(R.color.shenhe));

			Intent intent = getIntent();
			String parameter = intent.getStringExtra("tag");
			int out = Integer.valueOf(parameter);
			if(out == 1) {
				if(auditor == id1){
					anniu.setText("审核任务");
					anniu.setBackgroundColor(getResources().getColor(R.color.shenhe));
				}else {
					anniu.setVisibility(View.GONE);
				}
			}else if(out == 0){
				if(auditor == id1){
					anniu.setText("审核任务");
					anniu.setBackgroundColor(getResources().getColor(R.color.shenhe));
				}else {
					anniu.setVisibility(View.GONE);
				}
			}
			if(responsible == id1) {
				shenhe.setClickable(true);
				fz.setClickable(true);
				canyuren.setClickable(true);
				qizhi1.setClickable(true);
				textView.setEnabled(true);
				jifen.setClickable(true);
				jiaofujian.setClickable(true);
				text_xiangqing.setEnabled(true);
				ed_neirong.setEnabled(true);
				shanchu.setVisibility(View.VISIBLE);
				jiaobiao.setVisibility(View.VISIBLE);
				jiaobiao1.setVisibility(View.VISIBLE);
				jiaobiao2.setVisibility(View.VISIBLE);
				jiaobiao3.setVisibility(View.VISIBLE);
				jiaobiao4.setVisibility(View.VISIBLE);
				jiaobiao5.setVisibility(View.VISIBLE);
				jiaobiao6.setVisibility(View.VISIBLE);
			}
			anniu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initPopuptWindow3();
					popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			});
		}else if(status ==2){
			// For status 2, the remaining days are shown. 0 and positive values read as remaining
			// days. Negative values drop the minus sign: -2 shows 2, and -5 shows 5 with the
			// serious-delay suffix, because -5 < -3.
			shijian.setVisibility(View.VISIBLE);
			tianshu.setVisibility(View.VISIBLE);
			if(laveDay == 0){
				shijian.setText("剩余");
				tianshu.setText(String.valueOf(0)+"天");
			}else if(laveDay > 0){
				shijian.setText("剩余");
				tianshu.setText(String.valueOf(laveDay)+"天");
			}else if(laveDay < -3){
				// Below -3 means more than three days late.
				shijian.setText("延迟");
				tianshu.setText((String.valueOf(laveDay)).substring(1)+"天(严重延误)");
			}else {
				shijian.setText("延迟");
				tianshu.setText((String.valueOf(laveDay)).substring(1)+"天");
			}
			shenhetu.setImageResource(R.drawable.jingxingzhong1);
			daishenhe.setText("进行中");
			daishenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
			Intent intent = getIntent();
			String parameter = intent.getStringExtra("tag");
			int out = Integer.valueOf(parameter);
			// Tag 0 gets the finish button here. With tag 1, Analysis1 shows it only to
			// participants.
			if(out == 0) {
				anniu.setText("完成任务");
				anniu.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));
				anniu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initPopuptWindow4();
						popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
					}
				});
			}
		}else if(status == 3){
			// For status 3, the day counter works as in status 2. The auditor gets the evaluate
			// button for tag 0 or 1, and the button opens the rating popup.
			shijian.setVisibility(View.VISIBLE);
			tianshu.setVisibility(View.VISIBLE);
			if(laveDay == 0){
				shijian.setText("剩余");
				tianshu.setText(String.valueOf(0)+"天");
			}else if(laveDay > 0){
				shijian.setText("剩余");
				tianshu.setText(String.valueOf(laveDay)+"天");
			}else if(laveDay < -3){
				shijian.setText("延迟");
				tianshu.setText((String.valueOf(laveDay)).substring(1)+"天(严重延误)");
			}else {
				shijian.setText("延迟");
				tianshu.setText((String.valueOf(laveDay)).substring(1)+"天");
			}
			shenhetu.setImageResource(R.drawable.yiwancheng1);
			daishenhe.setText("待评价");
			daishenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
			Intent intent = getIntent();
			String parameter = intent.getStringExtra("tag");
			int out = Integer.valueOf(parameter);
			if(out == 1) {
				if(auditor == id1){
					anniu.setText("评价任务");
					anniu.setBackgroundColor(getResources().getColor(R.color.yiwancheng));
				}else {
					anniu.setVisibility(View.GONE);
				}
			}else if(out == 0){
				if(auditor == id1){
					anniu.setText("评价任务");
					anniu.setBackgroundColor(getResources().getColor(R.color.yiwancheng));
				}else {
					anniu.setVisibility(View.GONE);
				}
			}
			anniu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initPopuptWindow5();
					popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			});
		}else if(status == 4){
			// For status 4, the button is always shown for republishing, and the edit controls are
			// re-enabled whoever the user is. The indicator icons other than the delete icon keep
			// their earlier visibility.
			shijian.setVisibility(View.INVISIBLE);
			tianshu.setVisibility(View.INVISIBLE);
			anniu.setVisibility(View.VISIBLE);
			anniu.setText("重新发布");
			anniu.setBackgroundColor(getResources().getColor(R.color.yanchi));
			shenhe.setClickable(true);
			fz.setClickable(true);
			canyuren.setClickable(true);
			qizhi1.setClickable(true);
			textView.setEnabled(true);
			jifen.setClickable(true);
			jiaofujian.setClickable(true);
			text_xiangqing.setEnabled(true);
			ed_neirong.setEnabled(true);
			shanchu.setVisibility(View.VISIBLE);
			anniu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initPopuptWindow6();
					popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			});

			shenhetu.setImageResource(R.drawable.yanchi1);
			daishenhe.setText("驳回");
			daishenhe.setTextColor(getResources().getColor(R.color.yanchi));
		}else if(status == 5){
			// For status 5, with tag 0, 1 or 2, editing is locked. The auditor may still change
			// the target link, and may change the achieved value only when value > 0. The
			// evaluation text and grade are shown.
			shijian.setVisibility(View.VISIBLE);
			tianshu.setVisibility(View.VISIBLE);
			Intent intent = getIntent();
			String parameter = intent.getStringExtra("tag");
			int out = Integer.valueOf(parameter);
			// The non-short-circuit | gives the same result as || for these three comparisons.
			if(out == 1|out==0|out==2){
				shenhe.setClickable(false);
				fz.setClickable(false);
				qizhi1.setClickable(false);
				canyuren.setClickable(false);
				textView.setEnabled(false);
				if(auditor == id1){
					guanlian.setClickable(true);
					if(value > 0){
						dabiaozhi.setEnabled(true);
					}else{
						dabiaozhi.setEnabled(false);
					}
				}else{
					guanlian.setClickable(false);
					dabiaozhi.setEnabled(false);
				}
				jifen.setClickable(false);
				jiaofujian.setClickable(false);
				text_xiangqing.setEnabled(false);
				ed_neirong.setEnabled(false);
				shanchu.setVisibility(View.GONE);
				jiaobiao.setVisibility(View.GONE);
				jiaobiao1.setVisibility(View.GONE);
				jiaobiao2.setVisibility(View.GONE);
				jiaobiao3.setVisibility(View.GONE);
				jiaobiao4.setVisibility(View.GONE);
				jiaobiao5.setVisibility(View.GONE);
				jiaobiao6.setVisibility(View.GONE);
				jiaobiao7.setVisibility(View.GONE);
				pinjia.setVisibility(View.VISIBLE);
				pinjia1.setVisibility(View.VISIBLE);
				pinjia2.setVisibility(View.VISIBLE);
				pinjia1.setText(evaluate);
				// Grades 1 to 4 map to fixed labels. Any other degree, including 0 from a missing
				// key, clears the label.
				if(degree==1) {
					textView3.setText("优秀");
				}else if(degree==2) {
					textView3.setText("良好");
				}else if(degree==3) {
					textView3.setText("合格");
				}else if(degree==4) {
					textView3.setText("待改进");
				}else{
					textView3.setText("");
				}
			}
			// optInt gives 0 when delayDay is missing, which takes the on-time branch.
			int delayDay = orgInfo1.optInt("delayDay");

			shenhetu.setImageResource(R.drawable.yanchi1);
			daishenhe.setText("已完成");
			daishenhe.setTextColor(getResources().getColor(R.color.yanchi));
			// A positive delay keeps the delayed icon and shows the delay count. Otherwise the
			// icon, label and color set just above are replaced, and the day counter is hidden.
			if(delayDay>0) {
				shijian.setText("延迟");
				tianshu.setText((String.valueOf(delayDay))+"天完成");
			}else{
				shenhetu.setImageResource(R.drawable.yiwancheng1);
				daishenhe.setText("已完成");
				daishenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
				shijian.setVisibility(View.INVISIBLE);
				tianshu.setVisibility(View.INVISIBLE);

			}
		}else if(status == 6){
			// For status 6, every edit control is locked and the cancelled icon and label are
			// shown.
			shijian.setVisibility(View.INVISIBLE);
			tianshu.setVisibility(View.INVISIBLE);
			shenhe.setClickable(false);
			fz.setClickable(false);
			qizhi1.setClickable(false);
			canyuren.setClickable(false);
			textView.setEnabled(false);
			jifen.setClickable(false);
			jiaofujian.setClickable(false);
			text_xiangqing.setEnabled(false);
			ed_neirong.setEnabled(false);
			shanchu.setVisibility(View.GONE);
			jiaobiao.setVisibility(View.GONE);
			jiaobiao1.setVisibility(View.GONE);
			jiaobiao2.setVisibility(View.GONE);
			jiaobiao3.setVisibility(View.GONE);
			jiaobiao4.setVisibility(View.GONE);
			jiaobiao5.setVisibility(View.GONE);
			jiaobiao6.setVisibility(View.GONE);
			shenhetu.setImageResource(R.drawable.quxiao1);
			daishenhe.setText("取消");
			daishenhe.setTextColor(getResources().getColor(R.color.quxiao));
		}
		String beginTime = orgInfo1.optString("beginTime");
		String endTime = orgInfo1.optString("endTime");
		// Both dates are parsed with yyyy-MM-dd. Dividing by milliseconds per day and truncating
		// gives whole days. An end three days after the begin gives out 3 and an hours limit of (3
		// + 1) * 24 = 96.
		SimpleDateFormat   format=new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		Date d2 = null;
		try {
			d1= format.parse(beginTime);
			d2 = format.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar dd = Calendar.getInstance();
		Calendar dd1 = Calendar.getInstance();
		dd.setTime(d1);
		dd1.setTime(d2);

		out = (int) ((dd1.getTime().getTime() -dd.getTime().getTime()) / (1000 * 60 * 60 * 24));
		// substring(5) drops the first five characters, the year and its dash, so only month and
		// day are shown.
		textView40.setText(beginTime.substring(5)+"～"+endTime.substring(5));
		String name = orgInfo1.optString("name");
		text_xiangqing.setText(name);
		String rewardScore = orgInfo1.optString("rewardScore");
		textView1.setText(rewardScore);
		String audName = orgInfo1.optString("audName");
		textView38.setText(audName);
		String resName = orgInfo1.optString("resName");
		textView39.setText(resName);

		// hours arrives as a decimal string; a value without a '.', or none, is shown whole. Only
		// the last character decides the display: "8.0" shows "8" and "7.5" shows "7.5". weight,
		// intNumber and out1 are kept so a refused hours edit can restore the value shown here.
		weight = orgInfo1.optString("hours");
		int index = weight.indexOf(".");
		intNumber = index < 0 ? weight : weight.substring(0, index);
		out1 = weight.substring(Math.max(0, weight.length() - 1), weight.length());
		if (out1.equals("0")) {
			textView.setText(intNumber);
		} else {
			textView.setText(weight);
		}

		String deliver = orgInfo1.optString("deliver");
		textView2.setText(deliver);
		String description = orgInfo1.optString("description");
		ed_neirong.setText(description);
		// An empty relValue shows 0. Otherwise the part before the decimal point is shown when the
		// last character is 0: "50.0" shows "50", while "12.5" shows "12.5".
		String relValue = orgInfo1.optString("relValue");
		if(relValue.equals("")){
			dabiaozhi.setText("0");
		}else{
			String intNumber1 = relValue.substring(0, relValue.indexOf("."));
			String out1 = relValue.substring((relValue.length() - 1), relValue.length());
			if (out1.equals("0")) {
				dabiaozhi.setText(intNumber1);
			} else {
				dabiaozhi.setText(relValue);
			}
		}
		// With no linked target, a placeholder is shown in the divider color.
		String targetName = orgInfo1.optString("targetName");
		if(targetName.equals("")){
			mubiao.setText("暂无关联目标");
			mubiao.setTextColor(getResources().getColor(R.color.divider));
		}else{
			mubiao.setTextColor(getResources().getColor(R.color.mubiao1));
			mubiao.setText(targetName);
		}


		// Added last, so list2 becomes non-empty only when the whole parse got this far.
		list2.add(orgInfo1);


		// Gives the adapter the new list1, which also redraws the record rows.
		adapter.setdata(list1);
		return list1;
	}
	/**
	 * Reads the participants from the inner taskInfo object and builds the comma lists used by the
	 * participant screen. It then re-decides the bottom button for statuses 0 and 2 when the
	 * screen was opened with tag 1. It must run after Analysis, which sets status.
	 */
	public List<Ceshi> Analysis1(String jsonStr)throws JSONException{
		list3 = new ArrayList<>();
		idBuffer=new StringBuffer();
		nameBuffer=new StringBuffer();
		JSONObject json = new JSONObject(jsonStr);
		JSONObject orgInfo = json.getJSONObject("taskInfo");
		JSONObject orgInfo1 = orgInfo.getJSONObject("taskInfo");

		JSONArray jsonArray1 = orgInfo1.optJSONArray("partics");
		// Each participant becomes one Ceshi. A missing participateId becomes 0 through optInt.
		for(int i=0;i<jsonArray1.length();i++){
			Ceshi cishi = new Ceshi();
			JSONObject nam = jsonArray1.getJSONObject(i);
			String realName = nam.optString("realName");
			cishi.setRealName(realName);
			int participateId = nam.optInt("participateId");
			cishi.setParticipateId(participateId);
			list3.add(cishi);
		}


		// Joins with commas and no trailing comma. Ids 7 and 9 give "7,9", and names join the same
		// way. With no participants the loop never runs, and the participant text keeps its
		// earlier value.
		for (int b=0;b<list3.size();b++){
			if(b==0){
				idBuffer.append(list3.get(b).getParticipateId());
				nameBuffer.append(list3.get(b).getRealName());
			}else{
				idBuffer.append(","+list3.get(b).getParticipateId());
				nameBuffer.append(","+list3.get(b).getRealName());
			}

			textView41.setText(nameBuffer);
		}

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id = sharedPreferences.getInt("id",0);
		Intent intent = getIntent();
		String id1 = intent.getStringExtra("tag");
		int out = Integer.valueOf(id1);
		// For status 0 with tag 1, the accept button appears only when the stored user id matches
		// one participant's participateId. Otherwise it is hidden. Either way, the click opens the
		// accept or refuse popup.
		if(status  == 0)	{
			if(out == 1){
				int truth = 0;
				for(int i=0;i < list3.size();i++){

					int s  = list3.get(i).getParticipateId();
					if(s == id){
						truth = 1;
					}

				}
				if(truth == 1){
					anniu.setText("接受任务");
					anniu.setBackgroundColor(getResources().getColor(R.color.huangse));
				}else{
					anniu.setVisibility(View.GONE);

				}

			}
			anniu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initPopuptWindow22();
					popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			});
		}else if(status ==2){
			// Same participant check for status 2, but for the finish button and its popup.
			if(out == 1){
				int truth = 0;
				for(int i=0;i < list3.size();i++){

					int s  = list3.get(i).getParticipateId();
					if(s == id){
						truth = 1;
					}

				}
				if(truth == 1){
					anniu.setText("完成任务");
					anniu.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));
				}else{
					anniu.setVisibility(View.GONE);

				}

			}
			anniu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initPopuptWindow4();
					popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			});
		}
		return list3;
	}
	/**
	 * Loads the task details for the "id" extra and rebuilds the screen. The loading dialog shown
	 * in onCreate and by the action buttons is dismissed here when a response arrives, or 1.5 s after a
	 * network error.
	 */
	public void getFromServer(){
		// Builds a request from the "id" extra and the stored user id. The activity must be
		// started with a numeric "id" extra, or Integer.valueOf throws.
		JSONObject js_request = new JSONObject();

		Intent intent =  getIntent();
		String id1 = intent.getStringExtra("id");
		int id = Integer.valueOf(id1);

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id",0);
		try {
			js_request.put("clientId", id2);
			js_request.put("id", id);
		}catch (JSONException e) {
			e.printStackTrace();
		}


		RequestParams params = new RequestParams(App.jiekou+"task/details");

		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("chenggong", responseInfo.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo);
					int code = jsonObject.optInt("code");
					// The dialog is dismissed before parsing. Analysis runs before Analysis1
					// because Analysis1 reads the status that Analysis stores.
					if(code == 200){
						progressDialog.dismiss();
						Analysis(responseInfo);
						Analysis1(responseInfo);

					}else{
						progressDialog.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("shibai11", ex.toString());

				// After a network error the dialog is kept for 1.5 s, then dismissed on the main
				// thread by the Handler.
				Runnable runnable=new Runnable(){
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				};
				Handler handler=new Handler();
				handler.postDelayed(runnable, 1500);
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
	 * Same request as getFromServer, but the response code is not checked and the loading dialog
	 * is not touched. A response without taskInfo throws inside Analysis, which is caught and only
	 * logged.
	 */
	public void shuaxin(){
		JSONObject js_request = new JSONObject();

		Intent intent =  getIntent();
		String id1 = intent.getStringExtra("id");
		int id = Integer.valueOf(id1);

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id",0);
		try {
			js_request.put("clientId", id2);
			js_request.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/details");

		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("chenggong", responseInfo.toString());
				try {
					Analysis(responseInfo);
					Analysis1(responseInfo);


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("shibai2", ex.toString());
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
	 * Cancels the task with the reason typed into edtext. On code 200 the reload closes the
	 * loading dialog. On any other code a toast shows msg, the popup is closed, and the page
	 * reloads.
	 */
	public void getFromServer1(){

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id",0);
		String realName = sharedPreferences.getString("realName","");
		try {
			js_request2.put("companyId", list2.get(0).getInt("companyId"));
			js_request2.put("taskId", list2.get(0).getInt("id"));
			js_request2.put("opEmpName",realName);
			js_request2.put("clientId",id2);
			js_request2.put("evaluate",edtext.getText().toString());


		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/cancel");

		params.setAsJsonContent(true);
		params.setBodyContent(js_request2.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("chenggong", responseInfo.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo);
					int code = jsonObject.getInt("code");
					String msg = jsonObject.optString("msg");
					if(code == 200){
						getFromServer();
					}else{
						progressDialog.dismiss();
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						popWin.dismiss();
						getFromServer();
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
	/**
	 * Accepts the task. On code 200 it broadcasts an action chosen by pos, dismisses the dialog
	 * and closes the screen. On another code it shows msg, closes the popup and reloads. A network
	 * error only dismisses the dialog.
	 */
	public void getFromServer8(){
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id",0);
		String realName = sharedPreferences.getString("realName","");
		try {
			js_request.put("companyId", list2.get(0).getInt("companyId"));
			js_request.put("taskId", list2.get(0).getInt("id"));
			js_request.put("opEmpName",realName);
			js_request.put("clientId",id2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/accept");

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
					if(code == 200){
						Intent intent = getIntent();
						String pos = intent.getStringExtra("pos");
						// pos picks the broadcast: 1 sends account1, 2 sends account3, 3 sends
						// account2, and any other number sends account0. The same mapping is
						// repeated in every action method below.
						int out = Integer.valueOf(pos);
						if(out == 1){
							Intent intent1= new Intent("account1");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 2){
							Intent intent1= new Intent("account3");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 3){
							Intent intent1= new Intent("account2");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else{
							Intent intent1= new Intent("account0");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}
						finish();
					}else{
						progressDialog.dismiss();
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						popWin.dismiss();
						getFromServer();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("shibai", ex.toString());
				progressDialog.dismiss();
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
	 * Refuses the task with the reason from edtext3 through task/refuse. Success and failure are
	 * handled as for accepting. A network error shows a toast but leaves the loading dialog open.
	 */
	public void getFromServer9(){
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id",0);
		String realName = sharedPreferences.getString("realName","");
		try {
			js_request.put("companyId", list2.get(0).getInt("companyId"));
			js_request.put("taskId", list2.get(0).getInt("id"));
			js_request.put("opEmpName",realName);
			js_request.put("clientId",id2);
			js_request.put("evaluate",edtext3.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/refuse");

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
					if(code == 200){
						Intent intent = getIntent();
						String pos = intent.getStringExtra("pos");
						int out = Integer.valueOf(pos);
						if(out == 1){
							Intent intent1= new Intent("account1");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 2){
							Intent intent1= new Intent("account3");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 3){
							Intent intent1= new Intent("account2");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else{
							Intent intent1= new Intent("account0");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}
						finish();
					}else{
						progressDialog.dismiss();
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						popWin.dismiss();
						getFromServer();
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
	/**
	 * Passes the review by sending checkMark 1 to task/check. No reason text is included.
	 */
	public void getFromServer10(){
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id",0);
		String realName = sharedPreferences.getString("realName","");
		try {
			js_request.put("companyId", list2.get(0).getInt("companyId"));
			js_request.put("taskId", list2.get(0).getInt("id"));
			js_request.put("opEmpName",realName);
			js_request.put("clientId",id2);
			js_request.put("checkMark",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/check");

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
					if(code == 200){
						Intent intent = getIntent();
						String pos = intent.getStringExtra("pos");
						int out = Integer.valueOf(pos);
						if(out == 1){
							Intent intent1= new Intent("account1");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 2){
							Intent intent1= new Intent("account3");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 3){
							Intent intent1= new Intent("account2");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else{
							Intent intent1= new Intent("account0");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}
						finish();
					}else{
						progressDialog.dismiss();
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						popWin.dismiss();
						getFromServer();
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
	/**
	 * Fails the review by sending checkMark 0 with the reason from edtext1 to task/check.
	 */
	public void getFromServer11(){
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id",0);
		String realName = sharedPreferences.getString("realName","");
		try {
			js_request.put("companyId", list2.get(0).getInt("companyId"));
			js_request.put("taskId", list2.get(0).getInt("id"));
			js_request.put("opEmpName",realName);
			js_request.put("clientId",id2);
			js_request.put("checkMark",0);
			js_request.put("evaluate",edtext1.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/check");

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
					if(code == 200){
						Intent intent = getIntent();
						String pos = intent.getStringExtra("pos");
						int out = Integer.valueOf(pos);
						if(out == 1){
							Intent intent1= new Intent("account1");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 2){
							Intent intent1= new Intent("account3");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 3){
							Intent intent1= new Intent("account2");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else{
							Intent intent1= new Intent("account0");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}
						finish();
					}else{
						progressDialog.dismiss();
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						popWin.dismiss();
						getFromServer();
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
	/**
	 * Finishes the task through task/finish with the evaluation and deliverable texts. The company
	 * id comes from stored preferences. relValue is added only when value > 0, and the finish
	 * popup has already required mubiao1 to be non-empty in that case.
	 */
	public void getFromServer12(){
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id",0);
		String realName = sharedPreferences.getString("realName","");
		int companyId = sharedPreferences.getInt("companyId", 0);
		try {
			js_request.put("companyId", companyId);
			js_request.put("taskId", list2.get(0).getInt("id"));
			js_request.put("opEmpName",realName);
			js_request.put("clientId",id2);
			// When value is 0 or NaN the key is left out of the request entirely.
			if(value > 0 ){
				js_request.put("relValue", Double.valueOf(mubiao1.getText().toString()));
			}
			if(renwu.getText().toString().equals("")){
				js_request.put("evaluate","");
			}else{
				js_request.put("evaluate",renwu.getText().toString());
			}

			if(jiaofu.getText().toString().equals("")){
				js_request.put("deliver","");
			}else{
				js_request.put("deliver",jiaofu.getText().toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/finish");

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
					if(code == 200){
						Intent intent = getIntent();
						String pos = intent.getStringExtra("pos");
						int out = Integer.valueOf(pos);
						if(out == 1){
							Intent intent1= new Intent("account1");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 2){
							Intent intent1= new Intent("account3");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 3){
							Intent intent1= new Intent("account2");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else{
							Intent intent1= new Intent("account0");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}
						finish();
					}else{
						progressDialog.dismiss();
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						popWin.dismiss();
						getFromServer();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("shibai2", ex.toString());
				progressDialog.dismiss();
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
	 * Sends js_request1 exactly as the rating popup left it, with ids, assessMark 1, degree and
	 * evaluate. It adds nothing of its own.
	 */
	public void getFromServer13(){

		RequestParams params = new RequestParams(App.jiekou+"task/assess");

		params.setAsJsonContent(true);
		params.setBodyContent(js_request1.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("chenggong", responseInfo.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo);
					int code = jsonObject.getInt("code");
					String msg = jsonObject.optString("msg");
					if(code == 200){
						Intent intent = getIntent();
						String pos = intent.getStringExtra("pos");
						int out = Integer.valueOf(pos);
						if(out == 1){
							Intent intent1= new Intent("account1");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 2){
							Intent intent1= new Intent("account3");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 3){
							Intent intent1= new Intent("account2");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else{
							Intent intent1= new Intent("account0");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}
						finish();
					}else{
						progressDialog.dismiss();
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						popWin.dismiss();
						getFromServer();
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
	/**
	 * Rejects the evaluation by sending assessMark 0 with the reason from edtext2 to task/assess.
	 */
	public void getFromServer14(){
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id",0);
		String realName = sharedPreferences.getString("realName","");
		try {
			js_request.put("companyId", list2.get(0).getInt("companyId"));
			js_request.put("taskId", list2.get(0).getInt("id"));
			js_request.put("opEmpName",realName);
			js_request.put("clientId",id2);
			js_request.put("assessMark",0);
			js_request.put("evaluate",edtext2.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/assess");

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
					if(code == 200){
						Intent intent = getIntent();
						String pos = intent.getStringExtra("pos");
						int out = Integer.valueOf(pos);
						if(out == 1){
							Intent intent1= new Intent("account1");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 2){
							Intent intent1= new Intent("account3");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 3){
							Intent intent1= new Intent("account2");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else{
							Intent intent1= new Intent("account0");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}
						finish();
					}else{
						progressDialog.dismiss();
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						popWin.dismiss();
						getFromServer();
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
	/**
	 * Sends the hours in textView as a number through task/update, then reloads on any code.
	 */
	public void getFromServer16() {
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id", 0);
		String realName = sharedPreferences.getString("realName", "");
		try {
			js_request.put("companyId", list2.get(0).getInt("companyId"));
			js_request.put("taskId", list2.get(0).getInt("id"));
			js_request.put("opEmpName",realName);
			js_request.put("clientId", id2);
			js_request.put("hours", Double.valueOf(textView.getText().toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou + "task/update");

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
					if(code == 200){
						Toast.makeText(Renwuxiangqing.this,"修改成功",Toast.LENGTH_LONG).show();
						getFromServer();
					}else{
						// On a refused change the hours text goes back to the last loaded value
						// before the reload replaces it anyway.
						if (out1.equals("0")) {
							textView.setText(intNumber);
						} else {
							textView.setText(weight);
						}
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						getFromServer();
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

	/**
	 * Sends the achieved value from dabiaozhi. Empty or non-numeric text sends nothing.
	 */
	public void getFromServer17() {
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id", 0);
		String realName = sharedPreferences.getString("realName", "");
		try {
			js_request.put("companyId", list2.get(0).getInt("companyId"));
			js_request.put("taskId", list2.get(0).getInt("id"));
			js_request.put("opEmpName",realName);
			js_request.put("clientId", id2);
			js_request.put("relValue", Double.valueOf(dabiaozhi.getText().toString()));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			// Empty or non-numeric text stops the method here, before any request is built.
			return;
		}
		RequestParams params = new RequestParams(App.jiekou + "task/update");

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
					if(code == 200){
						Toast.makeText(Renwuxiangqing.this,"修改成功",Toast.LENGTH_LONG).show();
						getFromServer();
					}else{
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						getFromServer();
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
	/**
	 * Builds a popup with a seek bar. Moving the bar writes "N%" into both the hours field and the
	 * popup's label, and the popup's confirm text sends the hours field through getFromServer16.
	 */
	protected void initPopuptWindow1(){
		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.quanhong, null,false);
		// 创建PopupWindow实例
		popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setFocusable(true);
		backgroundAlpha(0.9f);
		popWin.setOnDismissListener(new poponDismissListener());
		final TextView  textView57 = (TextView)popupWindow_view.findViewById(R.id.textView57);
		textView58 = (TextView)popupWindow_view.findViewById(R.id.textView58);


		//设置按钮监听
		textView57.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getFromServer16();
				popWin.dismiss();
			}
		});

		// The bar starts at 0 each time the popup is built.
		seek = (SeekBar)popupWindow_view.findViewById(R.id.mySeekBar);
		seek.setProgress(0);
		seek.setOnSeekBarChangeListener(seekListener); //注册监听器
	}
	/**
	 * Only progress changes are handled. Each step overwrites both texts with the progress and a
	 * percent sign.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener(){


		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
		                              boolean fromUser) {
			textView.setText(progress + "%");
			textView58.setText(progress + "%");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	};
	/**
	 * Cancel popup. Its confirm button is usable only while the trimmed reason is not empty, and
	 * it calls getFromServer1 and closes the popup.
	 */
	protected void initPopuptWindow2(){

		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.shanchu, null,false);
		// 创建PopupWindow实例
		popWin = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setAnimationStyle(R.style.PopupAnimation);
		popWin.update();
		backgroundAlpha(0.6f);
		popWin.setOnDismissListener(new poponDismissListener());

		//按钮事件
		ImageView btn_Cancel = (ImageView)popupWindow_view.findViewById(R.id.chexiao);
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		final Button shanchu = (Button)popupWindow_view.findViewById(R.id.shanchu);
		edtext = (EditText)popupWindow_view.findViewById(R.id.edtext);
		// Re-checks the reason on every change, so clearing the text disables the button again.
		edtext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = edtext.getText().toString().trim();
				if (input != null) {
					shanchu.setBackgroundResource(R.drawable.kedianji);
					shanchu.setClickable(true);
					// The listener is set again on every change. Setting a click listener makes a
					// view clickable, so the disable below must come after this call to take
					// effect.
					shanchu.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getFromServer1();
							popWin.dismiss();
						}
					});
					if(input.equals("")){
						shanchu.setBackgroundResource(R.drawable.bukedianji);
						shanchu.setClickable(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	/**
	 * Accept or refuse popup. Accept is always available. Refuse becomes usable only once a reason
	 * is typed into edtext3, which getFromServer9 sends.
	 */
	protected void initPopuptWindow22(){

		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.pingjia, null,false);
		// 创建PopupWindow实例
		popWin = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setAnimationStyle(R.style.PopupAnimation);
		popWin.update();
		backgroundAlpha(0.6f);
		popWin.setOnDismissListener(new poponDismissListener());

		//按钮事件
		final ImageView btn_Cancel = (ImageView)popupWindow_view.findViewById(R.id.chexiao);
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		edtext3 = (EditText)popupWindow_view.findViewById(R.id.edtext);

		final Button jieshou = (Button)popupWindow_view.findViewById(R.id.jieshou);
		// Shows a fresh loading dialog. getFromServer8 dismisses it when the response or an error
		// arrives.
		jieshou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog =  ProgressDialog.show(Renwuxiangqing.this, "","正在加载中...");
				getFromServer8();
			}
		});

		final Button jujue = (Button)popupWindow_view.findViewById(R.id.jujue);

		// Enables refuse only for non-empty trimmed text, with the same listener-then-disable
		// order as the cancel popup.
		edtext3.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = edtext3.getText().toString().trim();
				if (input != null) {
					jujue.setBackgroundResource(R.drawable.kedianji);
					jujue.setClickable(true);
					jujue.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							progressDialog =  ProgressDialog.show(Renwuxiangqing.this, "","正在加载中...");

							getFromServer9();
						}
					});
					if(input.equals("")){
						jujue.setBackgroundResource(R.drawable.bukedianji);
						jujue.setClickable(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	/**
	 * Review popup. Pass needs no text and calls getFromServer10. Fail needs a reason in edtext1
	 * and calls getFromServer11.
	 */
	protected void initPopuptWindow3(){

		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.pingjia1, null,false);
		// 创建PopupWindow实例
		popWin = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setAnimationStyle(R.style.PopupAnimation);
		popWin.update();
		backgroundAlpha(0.6f);
		popWin.setOnDismissListener(new poponDismissListener());

		//按钮事件
		final ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			                              public void onClick(View v) {
				                              popWin.dismiss();
			                              }
		                              }
		);

		edtext1 = (EditText)popupWindow_view.findViewById(R.id.edtext1);

		final Button tongguo = (Button)popupWindow_view.findViewById(R.id.tongguo);
		// Each tap replaces progressDialog with a new dialog before the request starts.
		tongguo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog =  ProgressDialog.show(Renwuxiangqing.this, "","正在加载中...");

				getFromServer10();
			}
		});
		final Button butongguo = (Button)popupWindow_view.findViewById(R.id.butongguo);

		// Fail follows the same enable and disable rule as the other reason fields.
		edtext1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = edtext1.getText().toString().trim();
				if (input != null) {
					butongguo.setBackgroundResource(R.drawable.kedianji);
					butongguo.setClickable(true);
					butongguo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							progressDialog =  ProgressDialog.show(Renwuxiangqing.this, "","正在加载中...");

							getFromServer11();
						}
					});
					if(input.equals("")){
						butongguo.setBackgroundResource(R.drawable.bukedianji);
						butongguo.setClickable(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	/**
	 * Finish popup. The achieved-value input appears only when value > 0, and renwu and jiaofu
	 * hold the evaluation and deliverable texts for getFromServer12.
	 */
	protected void initPopuptWindow4() {

		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.pingjia2, null, false);
		// 创建PopupWindow实例
		popWin = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setAnimationStyle(R.style.PopupAnimation);
		popWin.update();
		backgroundAlpha(0.6f);
		popWin.setOnDismissListener(new poponDismissListener());

		//按钮事件
		 mubiao1 = (EditText) popupWindow_view.findViewById(R.id.dabiao);
		// NaN from a missing value fails this test, which hides the input.
		if(value > 0) {
			mubiao1.setVisibility(View.VISIBLE);
		}else{
			mubiao1.setVisibility(View.GONE);
		}
		renwu = (EditText)popupWindow_view.findViewById(R.id.edtext);
		jiaofu= (EditText)popupWindow_view.findViewById(R.id.edtext1);
		final ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		final Button wancheng = (Button)popupWindow_view.findViewById(R.id.wancheng);
		// The loading dialog is shown first and dismissed again if the achieved value is missing.
		// On a valid tap the request is sent and the popup closes without waiting for the
		// response.
		wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog =  ProgressDialog.show(Renwuxiangqing.this, "","正在加载中...");
				// This must match the value > 0 check in getFromServer12, which parses mubiao1
				// only in that case.
				if(value > 0) {
					if(mubiao1.getText().toString().equals("")){
						Toast.makeText(Renwuxiangqing.this,"达标值不能为空",Toast.LENGTH_LONG).show();
						progressDialog.dismiss();
					}else{
						getFromServer12();
						popWin.dismiss();
					}
				}else{
					getFromServer12();
					popWin.dismiss();
				}

			}
		});
	}
	/**
	 * Rating popup. Each of the four grade icons tags itself 1 to 4, writes that degree and the
	 * ids into js_request1, and swaps the icons so that one is highlighted. The rate button sends
	 * the result through getFromServer13, while the reject button needs a reason and uses
	 * getFromServer14.
	 */
	protected void initPopuptWindow5() {

		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.pingjia3, null, false);
		// 创建PopupWindow实例
		popWin = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setAnimationStyle(R.style.PopupAnimation);
		popWin.update();
		backgroundAlpha(0.6f);
		popWin.setOnDismissListener(new poponDismissListener());
		//按钮事件
		final ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		edtext2 = (EditText)popupWindow_view.findViewById(R.id.edtext2);
		 imageView33 = (ImageView)popupWindow_view.findViewById(R.id.imageView33);
		 imageView34 = (ImageView)popupWindow_view.findViewById(R.id.imageView34);
		 imageView35 = (ImageView)popupWindow_view.findViewById(R.id.imageView35);
		 imageView36 = (ImageView)popupWindow_view.findViewById(R.id.imageView36);
		// Tags are never cleared inside one popup. Tapping grade 3 and then grade 1 leaves both
		// tags set, and degree is 1 because the last put wins.
		imageView33.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView33.setTag(1);
				SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
				int id2 = sharedPreferences.getInt("id",0);
				String realName = sharedPreferences.getString("realName","");
				try {
					js_request1.put("companyId", list2.get(0).getInt("companyId"));
					js_request1.put("taskId", list2.get(0).getInt("id"));
					js_request1.put("opEmpName",realName);
					js_request1.put("clientId",id2);
					js_request1.put("assessMark",1);
					js_request1.put("degree",imageView33.getTag());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				imageView33.setImageResource(R.drawable.pj11);
				imageView34.setImageResource(R.drawable.pj2);
				imageView35.setImageResource(R.drawable.pj3);
				imageView36.setImageResource(R.drawable.pj4);

			}
		});
		imageView34.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView34.setTag(2);
				SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
				int id2 = sharedPreferences.getInt("id",0);
				String realName = sharedPreferences.getString("realName","");
				try {
					js_request1.put("companyId", list2.get(0).getInt("companyId"));
					js_request1.put("taskId", list2.get(0).getInt("id"));
					js_request1.put("opEmpName",realName);
					js_request1.put("clientId",id2);
					js_request1.put("assessMark",1);
					js_request1.put("degree",imageView34.getTag());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				imageView33.setImageResource(R.drawable.pj1);
				imageView34.setImageResource(R.drawable.pj22);
				imageView35.setImageResource(R.drawable.pj3);
				imageView36.setImageResource(R.drawable.pj4);

			}
		});
		imageView35.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView33.setImageResource(R.drawable.pj1);
				imageView34.setImageResource(R.drawable.pj2);
				imageView35.setImageResource(R.drawable.pj33);
				imageView36.setImageResource(R.drawable.pj4);
				imageView35.setTag(3);
				SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
				int id2 = sharedPreferences.getInt("id",0);
				String realName = sharedPreferences.getString("realName","");
				try {
					js_request1.put("companyId", list2.get(0).getInt("companyId"));
					js_request1.put("taskId", list2.get(0).getInt("id"));
					js_request1.put("opEmpName",realName);
					js_request1.put("clientId",id2);
					js_request1.put("assessMark",1);
					js_request1.put("degree",imageView35.getTag());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		imageView36.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView33.setImageResource(R.drawable.pj1);
				imageView34.setImageResource(R.drawable.pj2);
				imageView35.setImageResource(R.drawable.pj3);
				imageView36.setImageResource(R.drawable.pj44);
				imageView36.setTag(4);
				SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
				int id2 = sharedPreferences.getInt("id",0);
				String realName = sharedPreferences.getString("realName","");
				try {
					js_request1.put("companyId", list2.get(0).getInt("companyId"));
					js_request1.put("taskId", list2.get(0).getInt("id"));
					js_request1.put("opEmpName",realName);
					js_request1.put("clientId",id2);
					js_request1.put("assessMark",1);
					js_request1.put("degree",imageView36.getTag());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		final  Button pingjia = (Button)popupWindow_view.findViewById(R.id.pingjia);
		pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rating is blocked only while no icon has been tapped in this popup, since a
				// rebuilt popup has fresh icons with null tags.
				if(imageView33.getTag() == null&&imageView34.getTag() == null&&imageView35.getTag() == null&&imageView36.getTag() == null) {
					Toast.makeText(Renwuxiangqing.this,"评分不能为空",Toast.LENGTH_LONG).show();
				}else{
					progressDialog =  ProgressDialog.show(Renwuxiangqing.this, "","正在加载中...");


					try {
						// evaluate is added just before sending, so its value is the text at the
						// moment of the tap.
						js_request1.put("evaluate",edtext2.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					getFromServer13();
					popWin.dismiss();
				}
			}
		});

		final Button pingjia1 = (Button)popupWindow_view.findViewById(R.id.pingjia1);

		// Reject uses the same enable and disable rule, and sends assessMark 0 with the text.
		edtext2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = edtext2.getText().toString().trim();
				if (input != null) {
					pingjia1.setBackgroundResource(R.drawable.kedianji);
					pingjia1.setClickable(true);
					pingjia1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							progressDialog =  ProgressDialog.show(Renwuxiangqing.this, "","正在加载中...");

							getFromServer14();

							popWin.dismiss();
						}
					});
					if(input.equals("")){
						pingjia1.setBackgroundResource(R.drawable.bukedianji);
						pingjia1.setClickable(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Date range popup. Both dates start at today, and each picker also opens on today rather than
	 * on the shown date. Confirm validates the range against the current hours, then saves it
	 * through getFromServer2.
	 */
	protected void initPopuptWindow(){

		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.popwin_shijian, null,false);
		// 创建PopupWindow实例
		popWin = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setAnimationStyle(R.style.PopupAnimation);

		popWin.update();
		popWin.setFocusable(true);
		backgroundAlpha(0.7f);
		popWin.setOnDismissListener(new poponDismissListener());

		//按钮事件
		Button quxiao= (Button)popupWindow_view.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		Button queding= (Button)popupWindow_view.findViewById(R.id.queding);
		// A date that fails to parse is only logged, which leaves d1 or d2 null for the Calendar
		// calls that follow.
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String date = shijian1.getText().toString();
				String date1 = jiezhi2.getText().toString();
				SimpleDateFormat   format=new SimpleDateFormat("yyyy-MM-dd");
				Date d1 = null;
				Date d2 = null;
				try {
					d1= format.parse(date);
					d2 = format.parse(date1);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar dd = Calendar.getInstance();
				Calendar dd1 = Calendar.getInstance();
				dd.setTime(d1);
				dd1.setTime(d2);

				int out2 = (int) ((dd1.getTime().getTime() -dd.getTime().getTime()) / (1000 * 60 * 60 * 24));
				String date2 = date.substring(5);
				String date3 = date1.substring(5);
				// Plain string comparison works because both texts are zero-padded yyyy-MM-dd,
				// which sorts the same way as the dates.
				int re = date.compareTo(date1);
				if(re > 0){
					Toast.makeText(Renwuxiangqing.this, "结束时间不能小于开始时间！", Toast.LENGTH_LONG).show();
				}else{
					// The new span must still hold the current hours. Example: out2 3 allows 96
					// hours, so current hours of 100 show a toast and close the popup without
					// saving.
					if(((out2+1)*24) < (Double.valueOf(textView.getText().toString()))){
						Toast.makeText(Renwuxiangqing.this,"输入的起止日期的天数小时小于当前工时，请修改工时！",Toast.LENGTH_LONG).show();
						popWin.dismiss();
					}else{
						// out is updated before the request, so the next hours check already uses
						// the new span.
						out = out2;
						textView40.setText(date2+"～"+date3);
						getFromServer2();
						popWin.dismiss();
					}

				}



			}
		});
		shijian1 = (TextView)popupWindow_view.findViewById(R.id.shijian1);

		// mMonth is zero-based, so it is shifted by one when formatted. Padding turns month index
		// 0 into "01" and day 5 into "05".
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR); // 获取当前年份
		int moth = c.get(Calendar.MONTH);// 获取当前月份
		int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		mYear = year;
		mMonth = moth;
		mDay = day;

		shijian1.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
		RelativeLayout kaishi = (RelativeLayout)popupWindow_view.findViewById(R.id.shijian);
		// The chosen begin date is stored in the shared mYear, mMonth and mDay, then written into
		// shijian1.
		kaishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(
						Renwuxiangqing.this,

						new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker view, int year,
							                      int monthOfYear, int dayOfMonth) {
								mYear=year;
								mMonth=monthOfYear;
								mDay=dayOfMonth;
								shijian1.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
										.append("-").append((mDay < 10) ? "0" + mDay : mDay));
							}
						}

						, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),

						calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		jiezhi2= (TextView)popupWindow_view.findViewById(R.id.jiezhi2);
		jiezhi2.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
		RelativeLayout jiezhi = (RelativeLayout)popupWindow_view.findViewById(R.id.jiezhi);
		// The end picker writes the same shared fields and fills jiezhi2.
		jiezhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(
						Renwuxiangqing.this,

						new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker view, int year,
							                      int monthOfYear, int dayOfMonth) {
								mYear=year;
								mMonth=monthOfYear;
								mDay=dayOfMonth;
								jiezhi2.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
										.append("-").append((mDay < 10) ? "0" + mDay : mDay));

							}
						}

						, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),

						calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});

	}
	/**
	 * Republish confirmation. Confirm shows the loading dialog, calls getFromServer111 and closes
	 * the popup.
	 */
	protected void initPopuptWindow6() {

		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.pop_queding, null, false);
		// 创建PopupWindow实例
		popWin = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setAnimationStyle(R.style.PopupAnimation);
		popWin.update();
		backgroundAlpha(0.6f);
		popWin.setOnDismissListener(new poponDismissListener());

		//按钮事件
		Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		TextView textView = (TextView)popupWindow_view.findViewById(R.id.yuju);
		textView.setText("你确定要重新发布吗？");

		Button queding = (Button)popupWindow_view.findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog =  ProgressDialog.show(Renwuxiangqing.this, "","正在加载中...");

				getFromServer111();
				popWin.dismiss();
			}
		});
	}
	/**
	 * Shows the content of the tapped record in a scrollable text. position indexes list1, which
	 * the adapter shows row for row.
	 */
	protected void initPopuptWindow7(int position){

		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.renwujilu, null,false);
		// 创建PopupWindow实例
		popWin = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setAnimationStyle(R.style.PopupAnimation);
		popWin.update();
		backgroundAlpha(0.6f);
		popWin.setOnDismissListener(new poponDismissListener());

		final TextView textView = (TextView)popupWindow_view.findViewById(R.id.textView);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		textView.setText(list1.get(position).optString("content"));
		//按钮事件
		final ImageView btn_Cancel = (ImageView)popupWindow_view.findViewById(R.id.chexiao);
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		Button wancheng = (Button)popupWindow_view.findViewById(R.id.wancheng);
		wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
	}
	// 设置添加屏幕的背景透明度
	public void backgroundAlpha(float bgAlpha)

	{

		// Changes the alpha of the whole activity window so the screen dims behind a popup. The
		// value runs from 0.0 to 1.0.
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.alpha = bgAlpha; //0.0-1.0

		getWindow().setAttributes(lp);

	}

	// 添加ppWindow关闭时的事件
	class poponDismissListener implements PopupWindow.OnDismissListener {

		/**
		 * Each popup registers this listener, so closing any of them restores full opacity.
		 */
		public void onDismiss()

		{
			backgroundAlpha(1f);

		}

	}
	/**
	 * Republishes the task. "type" carries the launch mode from the "tag" extra. On success the
	 * same broadcast as the other actions is sent, chosen by pos, and the screen closes.
	 */
	public void getFromServer111(){
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		int id2 = sharedPreferences.getInt("id",0);
		String realName = sharedPreferences.getString("realName","");
		Intent intent = getIntent();
		String parameter = intent.getStringExtra("tag");
		// The launch tag is sent as "type". Like every other tag parse, it needs a numeric "tag"
		// extra.
		int out = Integer.valueOf(parameter);

		try {
			js_request.put("id", list2.get(0).getInt("id"));
			js_request.put("realName",realName);
			js_request.put("clientId",id2);
			js_request.put("type",out);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"task/republish");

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
					if (code == 200) {
						Intent intent = getIntent();
						String pos = intent.getStringExtra("pos");
						int out = Integer.valueOf(pos);
						if(out == 1){
							Intent intent1= new Intent("account1");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 2){
							Intent intent1= new Intent("account3");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else if(out == 3){
							Intent intent1= new Intent("account2");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}else{
							Intent intent1= new Intent("account0");
							sendBroadcast(intent1);
							progressDialog.dismiss();
						}
						finish();

					}else{
						progressDialog.dismiss();
						Toast.makeText(Renwuxiangqing.this, msg, Toast.LENGTH_LONG).show();
						popWin.dismiss();
						getFromServer();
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

	/**
	 * Saves the begin and end dates shown in the date popup through task/update. Both outcomes
	 * reload the page, and a refusal also shows msg.
	 */
	public void getFromServer2(){
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		int id = sharedPreferences.getInt("id",0);
		String realName = sharedPreferences.getString("realName","");
		try {
			js_request.put("companyId",list2.get(0).getInt("companyId") );
			js_request.put("taskId",list2.get(0).getInt("id"));
			js_request.put("opEmpName",realName);
			js_request.put("clientId",id);
			js_request.put("beginDate",shijian1.getText().toString());
			js_request.put("endDate",jiezhi2.getText().toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams(App.jiekou+"task/update");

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
					if(code == 200){
						getFromServer();
					}else{
						Toast.makeText(Renwuxiangqing.this,msg,Toast.LENGTH_LONG).show();
						getFromServer();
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
	/**
	 * Adapter over task record objects. Each row shows content and operTime.
	 */
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private List<JSONObject> arrayList =new ArrayList<JSONObject>();

		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		/**
		 * Keeps a reference to the caller's list instead of copying it, then redraws.
		 */
		public void setdata(List<JSONObject> list1) {
			this.arrayList = list1;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated rows cache their two text views in a ViewHolder tag, so recycled rows skip
			// the lookups.
			ViewHolder holder=null;
			if (convertView==null){
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.item_xiaoxi, null);

				holder.textView23 = (TextView)convertView.findViewById(R.id.textView23);
				holder.text_shijian = (TextView)convertView.findViewById(R.id.text_shijian);

				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			holder.textView23.setText(arrayList.get(position).optString("content"));
			// Drops the first five characters of operTime before showing it. The value must
			// therefore be at least five characters long.
			holder.text_shijian.setText(arrayList.get(position).optString("operTime").substring(5));
			return convertView;
		}
	}
	/**
	 * Holds the two text views of one record row for reuse.
	 */
	public class ViewHolder{
		public TextView textView23;
		public TextView text_shijian;
	}


}
