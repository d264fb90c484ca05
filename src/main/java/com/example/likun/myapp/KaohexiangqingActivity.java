/*
 * Shows the assessment records for a client id passed as the "id" string extra of the launching
 * Intent. onCreate binds the views, attaches MyAdapter and then calls getFromServer, which posts
 * {"clientId": id} as JSON to monthAss/assessDetails. Analysis builds a new list from the
 * "empAssessInfo" array, shows yincang only when that array is empty, and hands the list to
 * MyAdapter.setdata. Fields are read with optString/optInt, so a missing key becomes "" or 0
 * rather than stopping the parse or the row binding.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class KaohexiangqingActivity extends AppCompatActivity {
	private MyAdapter adapter;
	private ListViewForScrollView list ;
	 private ScrollView scrollView;
	private TextView text_fanhui,yincang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaohexiangqing);
		yincang=(TextView)findViewById(R.id.yincang);
		text_fanhui=(TextView)findViewById(R.id.text_fanhui);
		text_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The back label runs the normal back handling and then finishes this activity
				// explicitly.
				onBackPressed();

				KaohexiangqingActivity.this.finish();
			}
		});
		 scrollView = ((ScrollView)findViewById(R.id.scrollView));
		 // Puts the scroll container back at its top-left position as the screen is built.
		 scrollView.smoothScrollTo(0,0);

		list = ((ListViewForScrollView)findViewById(R.id.list));
		adapter = new MyAdapter(KaohexiangqingActivity.this);
		list.setAdapter(adapter);

		// The request is sent only after the adapter exists, since Analysis calls adapter.setdata.
		getFromServer();
	}

	/**
	 * Stays null until the first response; each Analysis call assigns a fresh list, so a later
	 * response replaces the rows instead of adding to them.
	 */
	private List<JSONObject> list2 = null;
	public List<JSONObject> Analysis(String answer) throws JSONException {


list2 = new ArrayList<>();
		// 解析json数据，获取字段值
		JSONObject json = new JSONObject(answer);
		JSONArray jsonArray = json.getJSONArray("empAssessInfo");
		JSONArray name = json.getJSONArray("empAssessInfo");

		// For example {"empAssessInfo":[]} shows yincang and leaves the list with zero rows.
		if(name.length()==0){

			yincang.setVisibility(View.VISIBLE);
		}else{

			yincang.setVisibility(View.GONE);

		}


		// The opt calls return "" or 0 for missing keys, so only an element that is not an object
		// makes getJSONObject throw and stop the loop before setdata.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			 String giveEmpName = jsonObject.optString("giveEmpName");
			 String receiveEmpName = jsonObject.optString("receiveEmpName");
			int evaluate = jsonObject.optInt("evaluate");
			 String createTime = jsonObject.optString("createTime");
			String content = jsonObject.optString("content");
			String year= jsonObject.optString("year");
			String month = jsonObject.optString("month");

			list2.add(jsonObject);
		}

		adapter.setdata(list2);
		return list2;

	}

	public void getFromServer() {

		JSONObject js_request = new JSONObject();
		// The extra arrives as a string and is parsed, e.g. "15" becomes clientId 15.
		Intent intent=this.getIntent();
		String orgType= intent.getStringExtra("id");
		int id=Integer.valueOf(orgType);

		try {
			js_request.put("clientId",id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou + "monthAss/assessDetails");
		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());

		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {


			@Override
			public void onSuccess(String result) {
				Log.i("chenggong", result.toString());
				try {
					// A JSONException from parsing is only logged, and the adapter keeps its
					// previous rows.
					Analysis(result);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}




			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On a failure, the exception message is shown as a long toast using the library's
				// application context.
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
	 * Turns each record JSONObject into one item_kaohe row, using the list it was last given
	 * through setdata.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List< JSONObject> arrayList = new ArrayList<>();


		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setdata(  List< JSONObject> arrayList1){
			// Keeps a reference to the caller's list rather than copying it, then triggers a
			// redraw.
			arrayList =  arrayList1;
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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Children are looked up once per inflated row; recycled rows take the holder from the
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_kaohe, null);
				holder.textView51 = ((TextView)convertView.findViewById(R.id.textView51));
				holder.nian = ((TextView)convertView.findViewById(R.id.nian));
				holder.yue = ((TextView)convertView.findViewById(R.id.yue));
				holder.nian1 = ((TextView)convertView.findViewById(R.id.nian1));
				holder.yue1 = ((TextView)convertView.findViewById(R.id.yue1));
				holder.kaohe = ((TextView)convertView.findViewById(R.id.kaohe));
				holder.kaohe3 = ((TextView)convertView.findViewById(R.id.kaohe3));
				holder.textView50 = ((TextView)convertView.findViewById(R.id.textView50));
				holder.pingyu1 = ((TextView)convertView.findViewById(R.id.pingyu1));
				holder.lishi = ((LinearLayout)convertView.findViewById(R.id.lishi));
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder)convertView.getTag();

			}

			holder.nian.setText(arrayList.get(position).optString("year"));
			holder.yue.setText(arrayList.get(position).optString("month"));
			holder.kaohe.setText(arrayList.get(position).optString("giveEmpName"));
			holder.kaohe3.setText(arrayList.get(position).optString("receiveEmpName"));
			holder.textView50.setText(arrayList.get(position).optString("createTime"));
			String pingyu=arrayList.get(position).optString("content");
			// Missing content reads as "", which clears the comment field.
			if(pingyu.equals("")){
				holder.pingyu1.setText("");

			}else{

				holder.pingyu1.setText(pingyu);
			}

			// optInt gives 0 when evaluate is absent; 1 to 4 map to A to D with matching colors,
			// while 0 or any other value leaves textView51 unchanged.
			final int Image = arrayList.get(position).optInt("evaluate");
			if (Image == 1) {
				holder.textView51.setText("A");
				holder.textView51.setTextColor(getResources().getColor(R.color.A));
			} else if (Image == 2) {
				holder.textView51.setText("B");
				holder.textView51.setTextColor(getResources().getColor(R.color.B));
			} else if (Image == 3) {
				holder.textView51.setText("C");
				holder.textView51.setTextColor(getResources().getColor(R.color.C));

			} else if (Image == 4) {

				holder.textView51.setText("D");
				holder.textView51.setTextColor(getResources().getColor(R.color.D));

			}
			// Position 0 paints the year/month labels lan and shows lishi; other positions only
			// hide lishi.
			if (position==0){
				holder.nian.setTextColor(getResources().getColor(R.color.lan));
				holder.nian1.setTextColor(getResources().getColor(R.color.lan));
				holder.yue.setTextColor(getResources().getColor(R.color.lan));
				holder.yue1.setTextColor(getResources().getColor(R.color.lan));
				holder.lishi.setVisibility(View.VISIBLE);


			}




			else{
				holder.lishi.setVisibility(View.GONE);


			}


			return convertView;
		}
	}

	
	/**
	 * Caches one row's child views so getView can skip the lookups on recycled rows.
	 */
	public final class ViewHolder {

		public TextView kaohe;
		public TextView kaohe3;
		public TextView textView50;
		public TextView textView51;
		public TextView nian;
		public TextView yue;
		public TextView nian1;
		public TextView yue1;
		public TextView pingyu1;
		private LinearLayout lishi;

	}

}
