/*
 * Task search screen: it shows the user's search history, then a pull-to-refresh list of matching
 * tasks. Data is fetched by POSTing JSON to App.jiekou endpoints with xUtils. Each request takes
 * clientId and, for task searches, companyId from the "config" SharedPreferences; an absent key is
 * sent as 0. Responses go through the Analysis parsers into list1 (tasks) or list3 (history),
 * which are handed by reference to MyAdapter and MyAdapter1. The fields out and mCurrentIndex
 * carry paging state: a search that returns rows resets them, and each load-more pull advances
 * them.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnPullListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RenwuActivity extends Activity {
	private TextView text_fanhui;
	private ListViewForScrollView list;
	private ListViewForScrollView list2;
	private MyAdapter adapter;
	private MyAdapter1 adapter1;
	/**
	 * Task rows bound to MyAdapter. Analysis replaces this list and Analysis11 appends to it, so
	 * Analysis must have run before a load-more response arrives.
	 */
	private List<JSONObject> list1 = null;
	/**
	 * History rows bound to MyAdapter1; the history click handler reads them by position.
	 */
	private List<JSONObject> list3 = null;
	private TextView qingkong;
	private TextView lishi;
	private EditText ed;
	/**
	 * Request body for a search started from a history entry. The history click handler fills it
	 * and getFromServer11 sends it.
	 */
	private JSONObject js_request = new JSONObject();
	/**
	 * Request body for load-more. Its keys persist between pulls, so when out is negative the
	 * pageNum from an earlier pull is sent again.
	 */
	private JSONObject js_request0 = new JSONObject();
	/**
	 * Next page number for load-more. It starts at 0 and Analysis sets it to 2 whenever a search
	 * returns at least one row.
	 */
	private int out;
	boolean hasMoreData = true;

	private static final int oneLoadCount = 5;
	/**
	 * Row index reached by the load-more bookkeeping in Analysis11; Analysis resets it to 4.
	 */
	private int mCurrentIndex;
	private MyReceiver mMyReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu);

		// Requests the search history; the rows reach adapter1 through Analysis1 when the response
		// arrives.
		getFromServer1();//得到历史记录
			
		final PullToRefreshLayout pop = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pop.setOnPullListener(new OnPullListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// Runs the refresh after a 300 ms delay. refreshFinish(0) is called right after
				// the request is started, not when its response arrives.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						getFromServer();
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 300);
			}
			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Builds the load-more body. A negative out only moves toward zero and
						// leaves pageNum as it was; otherwise the current value is sent and then
						// advanced. Example: after a search with results out is 2, so the first
						// pull asks for pageNum 2 and leaves out at 3.
						SharedPreferences preferences = getSharedPreferences("config", RenwuActivity.MODE_PRIVATE);
								int id = preferences.getInt("id", 0);
								int companyId = preferences.getInt("companyId", 0);
									try {
										if(out<0){
											out++;
										}else{
											js_request0.put("pageNum", out);
											out++;
										}
										js_request0.put("clientId", id);
										js_request0.put("companyId", companyId);
										// Uses the query text as it is at pull time, which may
										// differ from the text of the search being paged.
										js_request0.put("name", ed.getText().toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
					
					// The response is appended to list1 by Analysis11 rather than replacing it.
					getFromServer3();
						pullToRefreshLayout.loadmoreFinish(0);
					}
					
				}.sendEmptyMessageDelayed(0, 200);
			}
		});
		

		text_fanhui = (TextView)findViewById(R.id.text_fanhui);
		text_fanhui.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishes the screen after the back handling so the activity closes either way.
				onBackPressed();
				finish();
			}});

		qingkong=(TextView)findViewById(R.id.qingkong);
		lishi=(TextView)findViewById(R.id.lishi);

		qingkong.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Asks the server to delete the history; getFromServer2 reloads it afterward.
				getFromServer2();

			}});

		list=(ListViewForScrollView) findViewById(R.id.list);
		adapter=new MyAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent =new Intent(RenwuActivity.this,Renwuxiangqing.class);
				SharedPreferences preferences = getSharedPreferences("config", RenwuActivity.MODE_PRIVATE);
				int id1 = preferences.getInt("id", 0);
				try {
					// Marks the detail screen with tag "1" when the logged-in user is the task's
					// auditor, otherwise "0". A row without auditor or id skips to the catch and
					// starts the screen without those extras.
					if(id1==list1.get(position).getInt("auditor")){
						intent.putExtra("tag", String.valueOf(1));

					}else{
						intent.putExtra("tag", String.valueOf(0));
					}

					intent.putExtra("id", String.valueOf(list1.get(position).getInt("id")));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// pos is always "0" from this screen.
				intent.putExtra("pos", String.valueOf(0));
				startActivity(intent); 

			}

		});

		list2=(ListViewForScrollView) findViewById(R.id.list1);
		adapter1=new MyAdapter1(this);
		list2.setAdapter(adapter1);
		list2.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SharedPreferences preferences = getSharedPreferences("config", RenwuActivity.MODE_PRIVATE);
				int id1 = preferences.getInt("id", 0);
				int companyId = preferences.getInt("companyId", 0);
				try {
					js_request.put("clientId", id1);
					js_request.put("companyId", companyId);
					// Setting the text below fires onTextChanged with a non-empty value, so the
					// history reload there does not run.
					js_request.put("name", list3.get(position).getString("content"));
					ed.setText(list3.get(position).getString("content"));

					// Replaces list1 with the results for the chosen history entry, then shows the
					// result views and hides the history views.
					getFromServer11();

					pop.setVisibility(View.VISIBLE);
					list.setVisibility(View.VISIBLE);
					list2.setVisibility(View.GONE);
					qingkong.setVisibility(View.GONE);
					lishi.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});

		ed=(EditText)findViewById(R.id.ed);

		ed.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only an emptied field reacts. It reloads history and swaps the result views for
				// the history views; typing alone never starts a search.
				if(s.length() == 0){
					getFromServer1();

					pop.setVisibility(View.GONE);
					list.setVisibility(View.GONE);
					list2.setVisibility(View.VISIBLE);
					qingkong.setVisibility(View.VISIBLE);
					lishi.setVisibility(View.VISIBLE);
				}	
			}

			@Override
			public void afterTextChanged(Editable s) {

			}});
		ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {   
			@Override   
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {         	

				// Only the keyboard search action runs a query. Returning false leaves the event
				// to the default handling as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {   
					InputMethodManager inputMethodManager = (InputMethodManager) ed.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					pop.setVisibility(View.VISIBLE);
					list.setVisibility(View.VISIBLE);
					list2.setVisibility(View.GONE);
					qingkong.setVisibility(View.GONE);
					lishi.setVisibility(View.GONE);

					getFromServer();

				}    
				return false;   
			} 	   

		});
		registerMyReceiver();
	}
	public void registerMyReceiver(){

		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 places this receiver early among ordered-broadcast receivers for
		// "account0".
		filter.setPriority(1000);
		filter.addAction("account0");		

		registerReceiver(mMyReceiver,filter);

	}
	public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("account0".equals(intent.getAction())){
				// Reruns the current search off the main thread; getFromServer only reads
				// preferences and the text field before handing the request to xUtils.
				new Thread(new Runnable(){
					@Override
					public void run() {
						getFromServer();
					}
				}).start();

			}			
		}


	}

	@Override
	public void onDestroy(){
		// Pairs with registerMyReceiver in onCreate; each created activity registers exactly one
		// receiver.
		unregisterReceiver(mMyReceiver);
		super.onDestroy();		
	}
	/**
	 * Task list adapter; each row is a JSONObject from the search response.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<JSONObject> arrayList = new ArrayList<JSONObject>();

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		/**
		 * Keeps the caller's list itself, not a copy, and refreshes the list view.
		 */
		public void setdata(List<JSONObject> list1){
			arrayList=list1;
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
			// Reuses the row's ViewHolder when the view is recycled, so every field set below must
			// be set on each call or it keeps the previous row's value.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_quanbu_item,
						null);
				holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
				holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
				holder.renwu=(ImageView) convertView.findViewById(R.id.renwu);
				holder.text_shijian=(TextView) convertView.findViewById(R.id.text_shijian);
				holder.textView2=(TextView)convertView.findViewById(R.id.textView2);
				holder.jiangli=(TextView) convertView.findViewById(R.id.jiangli);
				holder.quanzhong = (TextView) convertView.findViewById(R.id.quanzhong);
				holder.mubiao=(TextView) convertView.findViewById(R.id.mubiao);
				holder.text_xiangqing =(TextView) convertView.findViewById(R.id.text_xiangqing);
				holder.shenhe=(TextView)convertView.findViewById(R.id.shenhe);
				holder.tianshu=(TextView)convertView.findViewById(R.id.tianshu);
				holder.shijian=(TextView)convertView.findViewById(R.id.shijian);
				holder.imageButton2=(ImageView)convertView.findViewById(R.id.imageButton2);
				holder.shenhetu=(ImageView)convertView.findViewById(R.id.shenhetu);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				String photo = arrayList.get(position).optString("photo");
				// An empty photo string shows the default avatar; otherwise xUtils loads the URL
				// into a circular, non-GIF image.
				if(photo.equals("")){
					holder.imageButton2.setImageResource(R.drawable.moren80);
				}else{
					ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true)
							.build();
					x.image().bind(holder.imageButton2, photo,imageOptions);
				}
				holder.jiangli.setText("奖励： "+arrayList.get(position).optString("rewardScore"));
				holder.textView2.setText("达标值： "+arrayList.get(position).optString("relValue"));
				if(arrayList.get(position).optString("targetName").equals("")){
					holder.mubiao.setText("暂无关联目标");
					holder.mubiao.setTextColor(getResources().getColor(R.color.divider));
				}else{
					holder.mubiao.setTextColor(getResources().getColor(R.color.mubiao));
					holder.mubiao.setText(arrayList.get(position).optString("targetName"));	
				}
				// Drops the decimals only when the last character is "0". Example: "8.0" shows 8
				// and "10" shows 10, while "8.5" is shown as it is.
				String out = arrayList.get(position).optString("hours");
				String intNumber = out.indexOf(".") < 0 ? out : out.substring(0, out.indexOf("."));
				String suffix = out.length() == 0 ? "" : out.substring(out.length()-1, out.length());
				if (suffix.equals("0")) {
					holder.quanzhong.setText("工时(h): "+intNumber);
				}else{
					holder.quanzhong.setText("工时(h): "+arrayList.get(position).optString("hours"));
				}

				holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
				holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
				holder.text_name.setText(arrayList.get(position).optString("realName"));
				holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
				// status and laveDay use getInt, and beginTime and endTime use getString; if any
				// is missing, control jumps to the catch and the rest of the row keeps its
				// recycled values.
				int status =arrayList.get(position).getInt("status");

				// The task-action icon is always hidden here, even though each status branch below
				// picks an image for it.
				holder.renwu.setVisibility(View.INVISIBLE);
				// Status codes 0–6 map to a badge icon, a label and a color: 0 awaiting
				// acceptance, 1 awaiting review, 2 in progress, 3 awaiting rating, 4 rejected, 5
				// completed, 6 cancelled.
				if(status==0){
					holder.shenhetu.setImageResource(R.drawable.weijieshou1);
					holder.shenhe.setText("待接受");
					holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
					holder.renwu.setImageResource(R.drawable.jieshourenwu);
				}else if(status==1){
					holder.shenhetu.setImageResource(R.drawable.cheng1);
					holder.shenhe.setText("待审核");
					holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
					holder.renwu.setImageResource(R.drawable.shenherenwu);
				}else if(status==2){
					holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
					holder.shenhe.setText("进行中");
					holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
					holder.renwu.setImageResource(R.drawable.wanchengrenwu);	
				}else if(status==3){
					holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
					holder.shenhe.setText("待评价");
					holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
					holder.renwu.setImageResource(R.drawable.pingjiarenwu);		    
				}else if(status==4){
					holder.shenhetu.setImageResource(R.drawable.yanchi1);
					holder.shenhe.setText("驳回");
					holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
				}else if(status==5){
					holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
					holder.shenhe.setText("已完成");
					holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
				}else if(status==6){
					holder.shenhetu.setImageResource(R.drawable.quxiao1);
					holder.shenhe.setText("取消");
					holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
				}

				// The remaining-days or delay text is shown only for in progress (2), awaiting
				// rating (3) and completed (5).
				if(status== 2||status== 3||status== 5){
					holder.shijian.setVisibility(View.VISIBLE);
					holder.tianshu.setVisibility(View.VISIBLE);
				}else{
					holder.shijian.setVisibility(View.INVISIBLE);
					holder.tianshu.setVisibility(View.INVISIBLE);

				}
				// A non-negative laveDay is days remaining. A negative value is a delay:
				// substring(1) strips the minus sign, and below -3 it is marked severe. Example:
				// -5 shows "延迟 5天(严重延误)", and -2 shows "延迟 2天".
				int i = arrayList.get(position).getInt("laveDay");
				if(i>=0){
					holder.shijian.setText("剩余");
					holder.tianshu.setText(String.valueOf(i)+"天");
				}else if(i<-3){
					holder.shijian.setText("延迟");
					holder.tianshu.setText(String.valueOf(i).substring(1)+"天(严重延误)");

				}else{
					holder.shijian.setText("延迟");
					holder.tianshu.setText(String.valueOf(i).substring(1)+"天");

				}

				// Completed tasks override the laveDay text above. With delayDay > 0 they show the
				// delay icon and "N天完成"; otherwise they show the completed icon and hide the day
				// views. This block must stay after the laveDay block.
				int delayDay =arrayList.get(position).optInt("delayDay");
				if (status==5){
					holder.shenhetu.setImageResource(R.drawable.yanchi1);
					holder.shenhe.setText("已完成");
					holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
					if (delayDay>0) {
						holder.shijian.setText("延迟");
						holder.tianshu.setText(String.valueOf(delayDay)+"天完成");
					}else{
						holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
						holder.shenhe.setText("已完成");
						holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
						holder.shijian.setVisibility(View.INVISIBLE);
						holder.tianshu.setVisibility(View.INVISIBLE);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;

		}
	}
	/**
	 * Caches the row's child views in the row's tag so getView avoids repeated findViewById calls.
	 */
	public class ViewHolder {
		public TextView text_name;
		public TextView text_riqi;
		public TextView text_shijian;
		public TextView quanzhong;
		public TextView text_xiangqing;
		public TextView mubiao;
		public TextView jiangli;
		public TextView textView2;
		public TextView shenhe;
		public TextView shijian;
		public TextView tianshu;
		public ImageView shenhetu;
		public ImageView renwu;
		public ImageView imageButton2;
	}

	/**
	 * Parses a task/search response into a new list1 and binds it to the task adapter. A missing
	 * "list" array throws before list1 is replaced on the adapter.
	 */
	public List<JSONObject> Analysis(String jsonStr) throws JSONException
	{
		list1 = new ArrayList<JSONObject>();
		JSONObject json = new JSONObject(jsonStr);
		JSONArray orgInfo = json.getJSONArray("list");
		for (int i = 0; i < orgInfo.length(); i++) {
			JSONObject name = orgInfo.getJSONObject(i);
			// a missing required field aborts parsing
			int status = name.getInt("status");
			int laveDay = name.getInt("laveDay");	
			int id = name.getInt("id");
			int auditor= name.getInt("auditor");
			int companyId = name.getInt("companyId");
			int responsible = name.getInt("responsible");
			String responsible2 = name.optString("realName");
			String use = name.optString("beginTime");
			String reward = name.optString("rewardScore");
			String description = name.optString("description");
			String endTime = name.optString("endTime");
			String photo = name.optString("photo");
			String weight = name.optString("hours");				
			// Resets paging for each parsed row, so an empty result leaves out and mCurrentIndex
			// as they were.
			mCurrentIndex =4;
			out=2;

			list1.add(name);
		}


		adapter.setdata(list1);//设置
		return list1;
	}

	/**
	 * Parses a load-more response and appends its rows to the existing list1.
	 */
	public List<JSONObject> Analysis11(String jsonStr) throws JSONException
	{

		JSONObject json = new JSONObject(jsonStr);
		JSONArray orgInfo = json.getJSONArray("list");


		for (int i = 0; i < orgInfo.length(); i++) {
			JSONObject name = orgInfo.getJSONObject(i);
			// a missing required field aborts parsing
			int status = name.getInt("status");
			int laveDay = name.getInt("laveDay");	
			int id = name.getInt("id");
			int companyId = name.getInt("companyId");
			int responsible = name.getInt("responsible");
			String responsible2 = name.optString("realName");
			String use = name.optString("beginTime");
			String reward = name.optString("rewardScore");
			String description = name.optString("description");
			String endTime = name.optString("endTime");
			String photo = name.optString("photo");
			String weight = name.optString("weight");			

			// Load-more bookkeeping: end is clamped to the list size and marks that no more data
			// remains. Example: after a 5-row search, mCurrentIndex is 4, so end 9 is clamped to 5
			// and the row is added, making the size 6.
			int start = mCurrentIndex;
			int end = mCurrentIndex + oneLoadCount;
			if(end>=list1.size()){
				end = list1.size();
				hasMoreData = false;
			}
			list1.add(name);

			mCurrentIndex = end;
		}


		// Rebinding the same list object triggers notifyDataSetChanged for the appended rows.
		adapter.setdata(list1);//设置
		return list1;
	}

	/**
	 * Starts a fresh task search for the current query text and replaces list1 through Analysis.
	 * It uses a local body, not the js_request field. Errors are only logged.
	 */
	public void getFromServer() {
		JSONObject js_request = new JSONObject();
		SharedPreferences preferences = getSharedPreferences("config", RenwuActivity.MODE_PRIVATE);
		int id = preferences.getInt("id", 0);
		int companyId = preferences.getInt("companyId", 0);
		try {
			js_request.put("clientId", id);
			js_request.put("companyId", companyId);
			js_request.put("name", ed.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams(App.jiekou+"task/search");
		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.i("chenggong", result.toString());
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

	/**
	 * Sends the load-more body prepared in onLoadMore; its rows are appended through Analysis11.
	 */
	public void getFromServer3() {
		RequestParams params = new RequestParams(App.jiekou+"task/search");
		params.setAsJsonContent(true);
		params.setBodyContent(js_request0.toString());

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.i("chenggong", result.toString());
				try {
					Analysis11(result);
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
	 * Sends the body filled by the history click handler; its rows replace list1 through Analysis.
	 */
	public void getFromServer11() {

		RequestParams params = new RequestParams(App.jiekou+"task/search");
		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.i("chenggong", result.toString());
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


	/**
	 * Parses the "searchHistory" array into a new list3 and binds it to MyAdapter1. Each entry is
	 * kept whole, and its "content" is read when the row is drawn or clicked.
	 */
	public List<JSONObject> Analysis1(String jsonStr) throws JSONException
	{

		list3 = new ArrayList<JSONObject>();
		JSONObject json = new JSONObject(jsonStr);
		JSONArray orgInfo = json.getJSONArray("searchHistory");
		for (int i = 0; i < orgInfo.length(); i++) {
			JSONObject name = orgInfo.getJSONObject(i);
			String name1 = name.optString("content");
			list3.add(name);

		}

		adapter1.setdata(list3);//设置
		return list3;
	}

	/**
	 * Requests the history for the stored clientId; the response goes through Analysis1.
	 */
	public void getFromServer1() {
		JSONObject js_request2 = new JSONObject();
		SharedPreferences preferences = getSharedPreferences("config", RenwuActivity.MODE_PRIVATE);

		int id = preferences.getInt("id", 0);
		try {
			js_request2.put("clientId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams(App.jiekou+"task/searchHistory");
		params.setAsJsonContent(true);
		params.setBodyContent(js_request2.toString());

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.i("chenggong", result.toString());
				try {
					Analysis1(result);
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
	 * Deletes the stored history for this clientId on the server.
	 */
	public void getFromServer2() {
		JSONObject js_request2 = new JSONObject();
		SharedPreferences preferences = getSharedPreferences("config", RenwuActivity.MODE_PRIVATE);
		int id = preferences.getInt("id", 0);
		try {
			js_request2.put("clientId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams(App.jiekou+"task/removeSearch");
		params.setAsJsonContent(true);
		params.setBodyContent(js_request2.toString());

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.i("chenggong", result.toString());
				adapter1.notifyDataSetChanged();
				// Reloads the history so the list shows what the server kept, because list3 itself
				// is not cleared here.
				getFromServer1();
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
	 * History list adapter; each row shows one entry's "content".
	 */
	private class MyAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<JSONObject> arrayList = new ArrayList<JSONObject>();

		public MyAdapter1(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		public void setdata(List<JSONObject> list3){
			arrayList=list3;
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
			ViewHolder1 holder = null;
			if (convertView == null) {
				holder = new ViewHolder1();
				convertView = mInflater.inflate(R.layout.arrayadapter_sousuo,
						null);
				holder.jilu = (TextView) convertView.findViewById(R.id.jilu);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			try {
				// An entry without "content" skips to the catch and leaves the recycled row's text
				// in place.
				holder.jilu.setText(arrayList.get(position).getString("content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;

		}
	}

	/**
	 * Caches the single text view of a history row in the row's tag.
	 */
	public class ViewHolder1 {
		public TextView jilu;
	}

}
