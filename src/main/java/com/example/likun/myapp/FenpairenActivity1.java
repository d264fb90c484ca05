/*
 * Shows one pinned-header group of employees fetched from the server, lets the user pick one, and
 * returns the pick to the caller as empName and empId string extras. onCreate finds the views,
 * builds the adapter with a single group, then posts a findOrgEmp request. That request's success
 * callback parses orgEmps and replaces the adapter's rows. Tapping a row marks only that row
 * selected, rebuilds cityList with that employee and redraws the horizontal grid, while the
 * confirm button reads the selection back from the adapter. The org-structure button instead hands
 * the pick to QiyejiagouActivity and forwards what it returns.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FenpairenActivity1 extends AppCompatActivity {

	/**
	 * Created in initData and shared by the server callback, which fills it through setItem, and
	 * the confirm button, which reads getSelects; it must exist before a response arrives.
	 */
	private PinnedHeaderExpandableAdapter adapter;
	private PinnedHeaderExpandableListView explistview;
	private GridView gridView ;
	private TextView baocun;
	private String[] groupData = new String[1];
	/**
	 * Index of the group GroupClickListener treats as open, or -1 when it treats none as open; it
	 * starts at 1, which no group has because groupData holds one entry.
	 */
	private int expandFlag = 1;
	private TextView text_fanhui;
	private TextView text;
	private RelativeLayout qiyechengyuan;
	private HorizontalScrollView renyuan;
	/**
	 * Replaced with a new list on every Analysis call.
	 */
	private List<JSONObject> list2 = null;
	/**
	 * Null until the first row tap; after a tap it holds the employees shown in the grid.
	 */
	List<CityItem> cityList = null;
	private ScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenpairen);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0,0);

		// Order matters: initView finds explistview, which initData needs, and initData creates
		// the adapter that the server response fills.
		initView();
		initData();
		getFromServer();

	}

	/**
	 * Parses the response's orgEmps array into JSONObjects and swaps them into the adapter as its
	 * rows, all unselected.
	 */
	public List<JSONObject> Analysis(String jsonStr) throws JSONException {
		list2 = new ArrayList<JSONObject>();
		final JSONObject jsonObject = new JSONObject(jsonStr);
		final JSONArray jsonArray = jsonObject.getJSONArray("orgEmps");

		for (int i = 0; i < jsonArray.length(); i++) {      //转换成list<jsonobject>
			final JSONObject empName = jsonArray.getJSONObject(i);
			// getString throws when an entry lacks empName or empId, which ends the loop before
			// setItem, so the adapter keeps its old rows.
			String bselected = empName.getString("empName");
			String bselected1 = empName.getString("empId");
			list2.add(empName);
		}
		adapter.setItem(list2);
		return list2;

	}

	public void  getFromServer(){
		final JSONObject js_request=new JSONObject();
		// The id extra must be a numeric string, or Integer.valueOf throws NumberFormatException,
		// null included.
		String name = getIntent().getStringExtra("id");
		final int id = Integer.valueOf(name);
		// clientId comes from the config preferences and defaults to 0 when never stored.
		final int id1 = getSharedPreferences("config", MODE_PRIVATE).getInt("id", 0);
		try {
			// An id of 0 sends only clientId, while any other value sends both clientId and id.
			if (id == 0) {
				js_request.put("clientId", id1);
			}else{
				js_request.put("clientId", id1);
				js_request.put("id", id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(App.jiekou + "task/findOrgEmp");
		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){

			@Override
			public void onSuccess(String responseInfo) {
				Log.i("responseInfo", responseInfo.toString());
				try {
					// A parse failure is only logged, and the list on screen stays as it was.
					Analysis(responseInfo);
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

	private void initView(){
		explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
		text_fanhui = (TextView) findViewById(R.id.text_fanhui);
		text_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FenpairenActivity1.this.onBackPressed();
				finish();
			}
		});
		qiyechengyuan = (RelativeLayout) findViewById(R.id.qiyechengyuan);
		qiyechengyuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FenpairenActivity1.this,QiyejiagouActivity.class);
				intent.putExtra("tag",String.valueOf(3));
				intent.putExtra("out",String.valueOf(2));
				// Request code 0 is the only case onActivityResult handles.
				startActivityForResult(intent,0);//就开始了activity

			}
		});
		text = (TextView) findViewById(R.id.text);
		String te = getIntent().getStringExtra("text");
		text.setText(te);
		renyuan = (HorizontalScrollView) findViewById(R.id.renyuan);
		gridView = (GridView) findViewById(R.id.grid);
		 baocun = (TextView) findViewById(R.id.baocun);
		baocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();

				// getSelects is null when no row is selected, so the caller then gets an empty
				// name and an id of "0".
				if (adapter.getSelects()==null){
					bundle.putString("empName", String.valueOf(""));
					bundle.putString("empId", String.valueOf(0));
				}else{
					bundle.putString("empName", String.valueOf(adapter.getSelects()));
					bundle.putString("empId", String.valueOf(adapter.getSelects1()));
				}
				// The extras are added to the intent that started this activity, so the result
				// also carries its incoming extras such as id and text.
				setResult(RESULT_OK,getIntent().putExtras(bundle));
				finish();
			}
		});

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; only a null data intent leaves this activity open.
		if (data != null) {
			switch (requestCode) {
				case 0:
					Bundle bundle1 = data.getExtras();
					String  empName1= bundle1.getString("empName");
					String  empId2 = bundle1.getString("empId");

					// empId must be a numeric string; for example "12" becomes 12 and goes back
					// out as "12".
					final int  empId3 = Integer.valueOf(empId2);
					Bundle bundle = new Bundle();
					if (empName1==null ){
						bundle.putString("empName", String.valueOf(""));
						bundle.putString("empId", String.valueOf(0));
					}else{
						bundle.putString("empName", String.valueOf(empName1));
						bundle.putString("empId", String.valueOf(empId3));
					}
					setResult(RESULT_OK,getIntent().putExtras(bundle));
					finish();

					break;


			}

		}
	}
	/**
	 * Sizes the grid as one row with a column per entry, so the HorizontalScrollView scrolls
	 * across it.
	 */
	private void setGridView() {
		final int size = cityList.size();

		// Width in pixels at 104 per item: three items give 312 wide and three columns.
		final int gridviewWidth = size * 104;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,ViewGroup.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(size);
		// A new adapter is built on each call over the current cityList.
		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),cityList);
		gridView.setAdapter(adapter);

	}

	/**
	 * 初始化
	 */
	private void initData(){
		for (int i = 0; i < 1; i++) {
			groupData[i] = "我的部门";
		}

		adapter = new PinnedHeaderExpandableAdapter(groupData, getApplicationContext());
		// 设置adapter
		explistview.setAdapter(adapter);
		// Expands every group, here the single "我的部门" group.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			explistview.expandGroup(i);
		}
		explistview.setOnGroupClickListener(new GroupClickListener());
	}

	/**
	 * ExpandableListView对象的setOnGroupClickListener事件监听器
	 *
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
									int groupPosition, long id) {
			// With one group and the flag starting at 1, the first click takes the last branch and
			// sets the flag to 0, the second collapses group 0 and sets -1, and the third expands
			// it again.
			if (expandFlag == -1) {
				// 展开被选的group
				explistview.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			} else if (expandFlag == groupPosition) {
				explistview.collapseGroup(expandFlag);
				expandFlag = -1;
			} else {
				explistview.collapseGroup(expandFlag);
				// 展开被选的group
				explistview.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			}
			// Returning true marks the click as handled, so the list's own expand/collapse toggle
			// does not also run.
			return true;
		}
	}

	/**
	 * Supplies the group header and employee rows and keeps the selection state; the pinned-header
	 * methods report header state and per-group click status.
	 */
	public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

		private List<JSONObject> arrayList = new ArrayList<JSONObject>();
		private LayoutInflater inflater;
		private String[] groupData;
		private Context context;
		/**
		 * Row index to selected flag, filled with false by initSelects and set by changeState so
		 * that only one index is true.
		 */
		private Map<Integer,Boolean> orearMenus = new HashMap<>();
		/**
		 * Group position to the status stored by setGroupClickStatus.
		 */
		private SparseIntArray groupStatusMap = new SparseIntArray();
		private PinnedHeaderExpandableListView listView;


		public void setdata(List<JSONObject> list2){
			arrayList = list2;
			notifyDataSetChanged();
		}

		public PinnedHeaderExpandableAdapter(String[] groupData, Context context) {
			this.groupData = groupData;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return arrayList.size();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		/**
		 * A null list is ignored; initSelects numbers keys from 0, which lines up with row indices
		 * when arrayList starts empty, as setItem ensures.
		 */
		public void addItem(List<JSONObject> arrayList) {
			if (arrayList == null){
				return;
			}
			initSelects(arrayList,false);
			this.arrayList.addAll(arrayList);
			notifyDataSetChanged();
		}


		public void setItem(List<JSONObject>arrayList){
			this.arrayList.clear();
			addItem(arrayList);
		}

		/**
		 * Sets keys 0 to size-1 to flag.
		 */
		public void initSelects(List<JSONObject> arrayList,boolean flag){
			for (int i = 0 ; i<arrayList.size();i++){
				orearMenus.put(i,flag);
			}

		}
		/**
		 * Returns the empName of the first index flagged true in HashMap key order, or null when
		 * none is true or the name is missing.
		 */
		public String getSelects() {
			String empName =null;
			for (Integer index:orearMenus.keySet()){
				if (orearMenus.get(index)){
					try {
						empName=arrayList.get(index).getString("empName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return empName;
				}

			}
			return empName;
		}
		/**
		 * Collects the empName of every flagged row, skipping rows whose name is missing.
		 */
		public List<String> getSelects11() {
			List<String> empName = new ArrayList<>();
			for (Integer index:orearMenus.keySet()){
				if (orearMenus.get(index)){
					try {
						empName.add(arrayList.get(index).getString("empName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
			return empName;
		}
		/**
		 * Like getSelects but returns empId as a string, using "0" when the selected row has no
		 * int empId.
		 */
		public String getSelects1() {
			String  empId = null;
			for (Integer index:orearMenus.keySet()){
				if (orearMenus.get(index)){
					int id = 0;
					try {
						id = arrayList.get(index).getInt("empId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					empId = String.valueOf(id);
					return empId;
				}

			}
			return empId;
		}

		/**
		 * Collects the empId of every flagged row.
		 */
		public List<Integer> getSelects22() {
			List<Integer> empId = new ArrayList<>();
			for (Integer index:orearMenus.keySet()){
				if (orearMenus.get(index)){
					try {
						empId.add(arrayList.get(index).getInt("empId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
			return empId;
		}


		@Override
		public View getChildView(final int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// A fresh row inflates once and caches its views in a ViewHolder tag, and a recycled
			// row reuses them.
			if (convertView==null){
				convertView = inflater.inflate(R.layout.child,null);
				viewHolder = new ViewHolder();
				viewHolder.imageView28 =(ImageView) convertView.findViewById(R.id.imageView28);
				viewHolder.text = (TextView) convertView.findViewById(R.id.childto);
				viewHolder.zhuli = (RelativeLayout) convertView.findViewById(R.id.zhuli);
				viewHolder.selected =(CheckBox) convertView.findViewById(R.id.groupIcon);
				viewHolder.selected1 =(CheckBox) convertView.findViewById(R.id.groupIcon1);
				convertView.setTag(viewHolder);
			}else{
				viewHolder =(ViewHolder) convertView.getTag();
			}
			// Set again on each bind because the listener captures this bind's childPosition.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// changeState runs first, so the tapped index is already true when checked
					// below and the grid is rebuilt with just that employee.
					changeState(childPosition);
					renyuan.setVisibility(View.VISIBLE);

					CityItem item=new CityItem();
					if (orearMenus.get(childPosition).equals(true)) {
						cityList = new ArrayList<CityItem>();
						item.setCityName(arrayList.get(childPosition).optString("empName"));
						item.setPhoto(arrayList.get(childPosition).optString("photo"));
						item.setEmpId(arrayList.get(childPosition).optInt("empId"));
						cityList.add(item);
						setGridView();
					}else{
						for ( int i = 0; i < cityList.size(); i++) {
							if (arrayList.get(childPosition).optInt("empId") == cityList.get(i).getEmpId()) {
								cityList.remove(i);
							}
						}
						setGridView();
					}

					// The confirm button label shows how many employees the grid holds.
					baocun.setText("确定("+cityList.size()+")");



				}
			});
			// Unboxes the flag, so every row index needs a key in orearMenus, which setItem
			// provides.
			viewHolder.selected.setChecked(orearMenus.get(childPosition));
			try {
				// A row without selectStatus throws here, and its photo and name are skipped for
				// that bind.
				int select1 = arrayList.get(childPosition).getInt("selectStatus");
				if (select1 == 2) {
					viewHolder.selected.setVisibility(View.INVISIBLE);
					viewHolder.selected1.setVisibility(View.VISIBLE);
					viewHolder.selected.setClickable(false);
					// This must come after setOnClickListener, which makes the view clickable
					// again, so status-2 rows ignore taps.
					convertView.setClickable(false);
				} else {
					viewHolder.selected.setVisibility(View.VISIBLE);
					viewHolder.selected1.setVisibility(View.INVISIBLE);

				}

				String s = arrayList.get(childPosition).optString("photo");
				// optString gives "" for a missing photo, which shows the default drawable.
				if (s.equals("")){
					viewHolder.imageView28.setImageResource(R.drawable.moren80);
				}else{
					ImageOptions options = new ImageOptions.Builder()
							.setIgnoreGif(true)// 忽略GIF图片
							.setCircular(true)
							.build();
					x.image().bind(viewHolder.imageView28, s , options);
				}


				viewHolder.text.setText(arrayList.get(childPosition).getString("empName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}


		/**
		 * Single selection: with three rows, tapping row 1 gives {0:false, 1:true, 2:false}, and
		 * the rows are then redrawn.
		 */
		void changeState(int position) {
			for (int i = 0 ; i <arrayList.size() ; i++){
				if (i == position){
					orearMenus.put(i,true);
				}else {
					orearMenus.put(i,false);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group reports the same rows, the whole employee list.
			return arrayList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return groupData.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			View groupView = null;

			// Reuses the recycled group view when there is one and inflates the group layout
			// otherwise.
			if (convertView != null) {
				groupView = convertView;
			} else {
				groupView = createGroupView();
			}
			ImageView iv = (ImageView) groupView.findViewById(R.id.groupIcon);
			// 根据分组展开与否改变分组图标
			if (isExpanded) {
				iv.setImageResource(R.drawable.sanjiaoxia1);
			} else {
				iv.setImageResource(R.drawable.sanjiaoyou2);
			}
			// 分组文本
			TextView text = (TextView) groupView.findViewById(R.id.groupto);
			text.setText(groupData[groupPosition]);
			return groupView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private View createChildrenView() {
			// 填充指定布局返回View对象
			return inflater.inflate(R.layout.child, null);
		}

		private View createGroupView() {
			// 填充指定布局返回View对象
			return inflater.inflate(R.layout.group, null);
		}

		@Override
		public int getHeaderState(int groupPosition, int childPosition) {
			// With four children, child 3 returns 2, and -1 on a collapsed group returns 0.
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				// 头部被推上
				return 2;
			} else if (childPosition == -1
					&& !explistview.isGroupExpanded(groupPosition)) {
				// 头部隐藏
				return 0;
			} else {
				// 头部可见
				return 1;
			}
		}

		@Override
		public void configureHeader(View header, int groupPosition,
									int childPosition, int alpha) {
			// Only the group title is copied into the pinned header, and alpha is not used.
			String groupData = this.groupData[groupPosition];
			((TextView) header.findViewById(R.id.groupto)).setText(groupData);
		}

		@Override
		public void setGroupClickStatus(int groupPosition, int status) {
			groupStatusMap.put(groupPosition, status);

		}

		@Override
		public int getGroupClickStatus(int groupPosition) {
			// Groups never given a status report 0.
			if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}

	}

	/**
	 * One employee shown in the grid: cityName holds its empName, along with photo URL and empId,
	 * and the tap handler matches removals by empId.
	 */
	public class CityItem {

		private String cityName;
		private String photo;
		private int empId;

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public int getEmpId() {
			return empId;
		}

		public void setEmpId(int empId) {
			this.empId = empId;
		}
	}

	/**
	 * Renders cityList entries as name-and-photo cells; it holds the list reference it was given.
	 */
	public  class GridViewAdapter extends BaseAdapter {

		List<CityItem> list = new ArrayList<CityItem>();
		Context context;

		public GridViewAdapter(Context _context,List<CityItem> _list) {
			this.list = _list;
			this.context = _context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call and does not reuse convertView.
			View _view = LayoutInflater.from(context).inflate(R.layout.gridview,null);

			TextView tvCity= (TextView) _view.findViewById(R.id.name);
			ImageView im =(ImageView) _view.findViewById(R.id.photo);
			CityItem city=list.get(position);
			tvCity.setText(city.getCityName());
			String  photo=city.getPhoto();

			ImageOptions options = new ImageOptions.Builder()
					.setIgnoreGif(true)// 忽略GIF图片
					.setCircular(true)
					.build();
			// Loads the photo with the same circular, GIF-ignoring options as the employee rows.
			x.image().bind(im, photo, options);
			return _view;


		}

	}
	/**
	 * Holds a child row's checkboxes, avatar, name text and zhuli layout, stored in the row's tag.
	 */
	class ViewHolder {
		public  CheckBox selected;
		public CheckBox selected1;
		public ImageView imageView28;
		public TextView text;
		public RelativeLayout zhuli;
	}

}
