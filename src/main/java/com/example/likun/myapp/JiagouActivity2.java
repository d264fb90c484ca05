/*
 * Shows the departments the server lists under one parent id, lets the user tick one, and sends a
 * request to join the company in that department. onCreate builds the list through initView and
 * then starts getFromServer, whose reply goes through Analysis into list2 and on to the adapter
 * with every check box cleared. Tapping a row opens this same screen for that row's id and
 * companyId, so the user can step down through nested departments. The confirm button checks that
 * a box is ticked, shows a notice, and only posts the join through getFromServer1 when that notice
 * is accepted; a reply with code 200 opens the login screen.
 */
package com.example.likun.myapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JiagouActivity2 extends AppCompatActivity {

	private TextView text_fanhui, queding;
	private ListViewForScrollView explistview1;
	private SortAdapter1 adapter1;
	private int id11;
	/**
	 * Holds the rows of the latest reply in the server's order, the same order as the adapter's
	 * rows, so a list position indexes both.
	 */
	private List<JSONObject> list2 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiagou2);

		text_fanhui = (TextView) findViewById(R.id.text_fanhui);
		text_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
				finish();
			}

		});
		initView();
		getFromServer();
	}

	/**
	 * Rebuilds list2 from the reply's "orgInfo" array and hands it to the adapter. Each element
	 * needs a string "name" and an int "id", or getString/getInt throws partway through and
	 * setItem is never reached, leaving the list as it was.
	 */
	public List<JSONObject> Analysis(String jsonStr) throws JSONException {
		list2 = new ArrayList<>();
		JSONObject jsonObject1 = new JSONObject(jsonStr);
		JSONArray orgs = jsonObject1.getJSONArray("orgInfo");
		for (int i = 0; i < orgs.length(); i++) {
			JSONObject name = orgs.getJSONObject(i);
			String name1 = name.getString("name");
			id11 = name.getInt("id");
			list2.add(name);
		}
		adapter1.setItem(list2);
		return list2;
	}

	/**
	 * Asks for the child departments of the "id" extra, within the company stored in the "config"
	 * preferences; companyId falls back to 0 when none is stored.
	 */
	public void getFromServer() {
		JSONObject js_request = new JSONObject();
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		int companyId = sharedPreferences.getInt("companyId", 0);
		String  ids= getIntent().getStringExtra("id");
		// The launching intent must carry "id" as a decimal string; Integer.valueOf throws on a
		// missing or non-numeric value.
		int id=Integer.valueOf(ids);
		try {
			js_request.put("companyId",companyId);
			js_request.put("id",id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou + "org/deptInfo");
		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("responseInfo", responseInfo.toString());
				try {
					// Parse failures are only printed, so a malformed reply leaves the list
					// unchanged.
					Analysis(responseInfo);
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
	 * Posts the join request: the client id comes from preferences, the company from the
	 * "companyId" extra, and orgId from the first ticked row. The confirm handler calls this only
	 * after getSelects found a ticked row, so orgId is a real id rather than the fallback 0.
	 */
	public void getFromServer1() {
		JSONObject jsonobj = new JSONObject();
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		int id=sharedPreferences.getInt("id", 0);
		String ids=getIntent().getStringExtra("companyId");
		// Like the "id" extra, "companyId" must be a decimal string; the row click below supplies
		// both.
		int companyId=Integer.valueOf(ids);
		try {
			jsonobj.put("clientId",id);
			jsonobj.put("companyId", companyId);
			jsonobj.put("orgId",  adapter1.getSelects1());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou+"company/join");
		params.setAsJsonContent(true);
		params.setBodyContent(jsonobj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				Log.i("chenggong", s.toString());
				try {
					JSONObject jsonObject=new JSONObject(s);
					int code=jsonObject.getInt("code");
				// Any other code, or a reply without "code", keeps the user on this screen with no
				// message.
				if (code == 200) {
					Intent intent = new Intent(JiagouActivity2.this, com.example.likun.myapp.LoginActivity.class);

					startActivity(intent);
					finish();
				}} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Log.i("shibai", throwable.toString());
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
	/**
	 * Backs the department list with JSON rows and keeps a separate check state per row position
	 * in orearMenus.
	 */
	private class SortAdapter1 extends BaseAdapter {

		private List<JSONObject> arrayList = new ArrayList<>();

		private LayoutInflater inflater;

		private Context context;

		public SortAdapter1(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.arrayList.size();
		}

		@Override
		public Object getItem(int id) {
			return this.arrayList.get(id);
		}

		@Override
		public long getItemId(int location) {
			return location;
		}

		public void addItem(List<JSONObject> q) {
			// 传给Adapter刷新界面
			if (q != null) {
				initSelects(q, false);
				// arrayList receives a copy of the elements, so later changes to the passed list
				// do not reach the adapter.
				this.arrayList.addAll(q);
				notifyDataSetChanged();
			}
		}

		/**
		 * Clears the rows and adds the new ones; addItem's initSelects then sets positions 0 to
		 * q.size()-1 to unchecked.
		 */
		public void setItem(List<JSONObject> q) {
			arrayList.clear();
			addItem(q);
		}

		/**
		 * Maps a row position to whether its box is ticked; more than one row can be true at once.
		 */
		private Map<Integer, Boolean> orearMenus = new HashMap<>();

		public void initSelects(List<JSONObject> q, boolean defval) {
			for (int i = 0; i < q.size(); i++) {
				this.orearMenus.put(i, defval);
			}
		}

		/**
		 * Returns the "name" of the first ticked row met while walking the map's keys, or null
		 * when none is ticked; the confirm button uses null to mean nothing chosen.
		 */
		public String getSelects() {
			String qids = null;
			// 通过.Set遍历HashMap
			for (Integer key : this.orearMenus.keySet()) {
				if (orearMenus.get(key) == true) {// 如果模型对应的value值为true
					try {
						qids = this.arrayList.get(key).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			return qids;
		}
		/**
		 * Same walk as getSelects, but returns that row's int "id", or 0 when no row is ticked.
		 */
		public int getSelects1() {
			int qids = 0;
			// 通过.Set遍历HashMap
			for (Integer key : this.orearMenus.keySet()) {
				if (orearMenus.get(key) == true) {// 如果模型对应的value值为true
					try {
						qids = this.arrayList.get(key).getInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			return qids;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			viewholder = new ViewHolder();
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.list_item2, null);
				viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
				viewholder.mei = (RelativeLayout) convertView.findViewById(R.id.mei);
				viewholder.mei1 = (CheckBox) convertView.findViewById(R.id.mei1);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder finalViewholder = viewholder;
			// Every position below getCount has a map entry once setItem has run, so unboxing the
			// Boolean here finds a value.
			viewholder.mei1.setChecked(orearMenus.get(position));
			// The listener is set again on each bind so it toggles the position this view
			// currently shows, not the one it showed before being recycled.
			viewholder.mei1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips only this row's flag; other ticked rows stay ticked.
					orearMenus.put(position, !orearMenus.get(position));// 取反
					finalViewholder.mei1.setChecked(orearMenus.get(position));
					SortAdapter1.this.notifyDataSetChanged();

				}
			});
			try {
				viewholder.tv_name.setText(arrayList.get(position).getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {

			TextView tv_name;

			RelativeLayout mei;

			CheckBox mei1;
		}

	}
	private void initView() {
		explistview1 = (ListViewForScrollView)findViewById(R.id.explistview1);
		adapter1 = new SortAdapter1(this);
		explistview1.setAdapter(adapter1);
		// Passes the tapped row's id and companyId on as strings, because the new screen reads
		// both back with getStringExtra and Integer.valueOf.
		explistview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(JiagouActivity2.this, JiagouActivity2.class);
				try {
					intent.putExtra("id", String.valueOf(list2.get(i).getInt("id")));
					intent.putExtra("companyId",String.valueOf(list2.get(i).getInt("companyId")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		queding = (TextView) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getSelects returns null only when no row is ticked, which triggers the warning
				// instead of a request.
				if (adapter1.getSelects()==null) {
					new AlertDialog.Builder(JiagouActivity2.this).setTitle("温馨提示").setMessage("请选择一个部门！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}).show();
				} else {
					new AlertDialog.Builder(JiagouActivity2.this).setTitle("温馨提示").setMessage("请求已发送，请等待批准！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// The join request goes out only after the user presses OK on
									// this notice.
									getFromServer1();
									dialogInterface.dismiss();

								}
							}).show();
				}

			}
		});

	}
}
