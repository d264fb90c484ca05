/*
 * Shows the assessment records for the client id stored in the private "config" preferences.
 * onCreate binds the views, attaches a MyAdapter to the list and then calls getFromServer, which
 * posts {"clientId": id} as JSON to the monthAss/assessDetails endpoint. On success, Analysis
 * reads the "empAssessInfo" array, shows or hides the yincang view for the empty case, and passes
 * the records to MyAdapter.setdata. The adapter draws each JSONObject through a ViewHolder kept in
 * the row's tag, turns the numeric evaluate field into a letter grade and highlights only the
 * first row.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class Kaohexiang1qingActivity extends AppCompatActivity {

	 private MyAdapter adapter;
	 private ListViewForScrollView list ;
	private TextView text_fanhui;
private TextView yincang;
	 private ScrollView scrollView;


	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_kaohexiangqing);
		  text_fanhui=(TextView)findViewById(R.id.text_fanhui);
		  yincang=(TextView)findViewById(R.id.yincang);
		  text_fanhui.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {

					// The back label runs the normal back handling and then finishes this activity
					// explicitly.
					onBackPressed();

					Kaohexiang1qingActivity.this.finish();
			   }
		  });
		 scrollView = ((ScrollView)findViewById(R.id.scrollView));
		 // Puts the scroll container back at its top-left position as the screen is built.
		 scrollView.smoothScrollTo(0,0);

		  list = ((ListViewForScrollView)findViewById(R.id.list));
		  adapter = new MyAdapter(Kaohexiang1qingActivity.this);
		  list.setAdapter(adapter);
		  list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			    }
		  });
		  // The request starts only after the adapter is set, because Analysis calls
		  // adapter.setdata and needs it to be non-null.
		  getFromServer();
	 }

	/**
	 * Created once per activity instance; Analysis appends to it and passes this same list object
	 * to the adapter, so both refer to one list.
	 */
	private List<JSONObject> list2 = new ArrayList<>();
	public List<JSONObject> Analysis(String answer) throws JSONException {



		// 解析json数据，获取字段值
		JSONObject json = new JSONObject(answer);
		// The same array is read twice: name is used only for the empty check and jsonArray for
		// the loop.
		JSONArray jsonArray = json.getJSONArray("empAssessInfo");
		JSONArray name = json.getJSONArray("empAssessInfo");

		// For example {"empAssessInfo":[]} shows yincang and leaves the list with zero rows.
		if(name.length()==0){

			yincang.setVisibility(View.VISIBLE);
		}else{

			yincang.setVisibility(View.GONE);

		}


		// getString and getInt throw JSONException when a key is missing or evaluate is not
		// numeric, which ends Analysis before setdata; onSuccess catches and logs that exception.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			String giveEmpName = jsonObject.getString("giveEmpName");
			String receiveEmpName = jsonObject.getString("receiveEmpName");
			int evaluate = jsonObject.getInt("evaluate");
			String createTime = jsonObject.getString("createTime");
			String year= jsonObject.getString("year");
			String month = jsonObject.getString("month");

			list2.add(jsonObject);
		}

	// setdata swaps in the list and calls notifyDataSetChanged so the visible rows are redrawn.
	adapter.setdata(list2);
	return list2;

	}

	public void getFromServer() {
		JSONObject js_request = new JSONObject();

		// The id defaults to 0 when nothing was stored under "id".
		SharedPreferences sharedPreferences=getSharedPreferences("config",MODE_PRIVATE);
		int id=sharedPreferences.getInt("id",0);
		try {
			js_request.put("clientId",id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou + "monthAss/assessDetails");
		// The body is sent as JSON content, e.g. {"clientId":7}.
		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());

		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {


			@Override
			public void onSuccess(String result) {
				Log.i("chenggong", result.toString());
				try {
					// A parse error is only logged, so the list keeps whatever it already held.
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
	  * Turns each record JSONObject into one item_kaohe row; getItemId returns the position
	  * itself.
	  */
	 public class MyAdapter extends BaseAdapter {

		 private LayoutInflater mInflater;

		 private List< JSONObject> arrayList = new ArrayList<>();


		 public MyAdapter(Context context) {
			  mInflater = LayoutInflater.from(context);
		 }

		 /**
		  * Stores a reference to the caller's list, not a copy, so the adapter reads later changes
		  * to that list.
		  */
		 public void setdata(  List< JSONObject> arrayList1){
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
			  return position;
		 }

		 @Override
		 public View getView(final int position, View convertView, ViewGroup parent) {
			  ViewHolder holder = null;
			  // A new row is inflated and its children are looked up only once; recycled rows get
			  // the holder back from the tag and skip findViewById.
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
					 // These colors are read right after inflation, before any setTextColor call,
					 // so they hold the layout's own colors; rows other than the first use them to
					 // undo the lan highlight on a recycled view.
					 holder.nianColor = holder.nian.getTextColors();
					 holder.nian1Color = holder.nian1.getTextColors();
					 holder.yueColor = holder.yue.getTextColors();
					 holder.yue1Color = holder.yue1.getTextColors();
				   convertView.setTag(holder);

			  } else {
				   holder = (ViewHolder)convertView.getTag();
			  }

			 try {
				 holder.nian.setText(arrayList.get(position).getString("year"));
				 holder.yue.setText(arrayList.get(position).getString("month"));
				 holder.kaohe.setText(arrayList.get(position).getString("giveEmpName"));
				 holder.kaohe3.setText(arrayList.get(position).getString("receiveEmpName"));
				 holder.textView50.setText(arrayList.get(position).getString("createTime"));
				 // optString returns "" for a missing content key instead of throwing, and an
				 // empty value clears the field.
				 String pingyu=arrayList.get(position).optString("content");
				 if(pingyu.equals("")){
					 holder.pingyu1.setText("");

				 }else{

					 holder.pingyu1.setText(pingyu);
				 }

				 // evaluate 1 to 4 maps to A to D with colors R.color.A to R.color.D, e.g. 3 shows
				 // "C"; any other value leaves textView51 as it was.
				 final int Image = arrayList.get(position).getInt("evaluate");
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
				 // Only position 0 gets lan year/month labels and a visible lishi; every other
				 // position restores the saved colors and hides lishi, because its recycled view
				 // may once have been row 0.
				 if (position==0){
					 holder.nian.setTextColor(getResources().getColor(R.color.lan));
					 holder.nian1.setTextColor(getResources().getColor(R.color.lan));
					 holder.yue.setTextColor(getResources().getColor(R.color.lan));
					 holder.yue1.setTextColor(getResources().getColor(R.color.lan));
					 holder.lishi.setVisibility(View.VISIBLE);


				 }




				 else{
					 holder.nian.setTextColor(holder.nianColor);
					 holder.nian1.setTextColor(holder.nian1Color);
					 holder.yue.setTextColor(holder.yueColor);
					 holder.yue1.setTextColor(holder.yue1Color);
					 holder.lishi.setVisibility(View.GONE);


				 }
			 }catch (JSONException e) {
				 e.printStackTrace();
			 }

			  return convertView;
		 }

}


	/**
	 * Holds one row's child views and the four default text color lists that were captured when
	 * the row was inflated.
	 */
	public class ViewHolder {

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
		private ColorStateList nianColor;
		private ColorStateList nian1Color;
		private ColorStateList yueColor;
		private ColorStateList yue1Color;


	}

}
