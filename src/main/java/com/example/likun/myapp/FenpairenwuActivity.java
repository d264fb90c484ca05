/*
 * Shows the employees of one department in a single expanded group and lets the user pick one,
 * returning that pick to the caller as the result extras "empName" and "empId". onCreate builds
 * the views, then the adapter, then posts clientId (from the "config" preferences) and the
 * optional department "id" extra to the task/findOrgEmp endpoint. Analysis loads the returned
 * "orgEmps" objects into the adapter. Tapping a row makes it the only selection in the adapter's
 * position map and shows it in a horizontal strip; the confirm button reads that selection back
 * out. A second route opens QiyejiagouActivity and passes its result on as this activity's own
 * result.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FenpairenwuActivity extends AppCompatActivity {
    private TextView text_fanhui;
    private PinnedHeaderExpandableListView explistview;
    /**
     * Titles of the list's groups; one slot, filled with a single department heading in initData
     * and shared with the adapter by reference.
     */
    private String[] groupData = new String[1];
    /**
     * Position of the group the click listener treats as open, or -1 after it has collapsed it;
     * starts at 1, so the first tap on group 0 takes the "other group" branch.
     */
    private int expandFlag = 1;// 控制列表的展开
    private PinnedHeaderExpandableAdapter adapter;

    private RelativeLayout qiyechengyuan;
    private ScrollView scrollView;
    private TextView text;

    //确认分配
    private HorizontalScrollView renyuan;
    private GridView gridView;
    private TextView baocun;
    /**
     * Employee objects from the last parsed response; replaced on every Analysis call and handed
     * to the adapter.
     */
    private List<JSONObject> list2 = null;
    /**
     * Employees shown in the horizontal strip; null until a row is first tapped, and rebuilt
     * around the tapped employee when a row becomes selected.
     */
    List<CityItem> cityList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Keeps the page at the top when it opens.
        scrollView.smoothScrollTo(0, 0);

        // Order matters: initView looks up the list view that initData attaches the adapter to,
        // and the adapter must exist before getFromServer's response reaches Analysis, which calls
        // adapter.setItem.
        initView();

        initData();

        getFromServer();
    }


    /**
     * Parses the response body, takes each element of its "orgEmps" array whole and replaces the
     * adapter's rows with them, so every row starts unchecked.
     */
    public List<JSONObject> Analysis(String str) throws JSONException {

        list2 = new ArrayList<JSONObject>();

        JSONObject jsonobject = new JSONObject(str);
        // getJSONArray throws if the key is missing or not an array, and getString below throws if
        // an element lacks "empName" or "empId"; either way the exception leaves before setItem,
        // so the adapter keeps its previous rows.
        JSONArray jsonarray = jsonobject.getJSONArray("orgEmps");
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject json = jsonarray.getJSONObject(i);
            String name = json.getString("empName");
            String id = json.getString("empId");
            list2.add(json);
        }
        adapter.setItem(list2);
        return list2;
    }

    /**
     * Builds the JSON body {clientId} or {clientId, id} and posts it; the response is parsed in
     * the success callback.
     */
    public void getFromServer() {

        JSONObject js_request = new JSONObject();
        // The caller must pass "id" as a numeric string, because a missing or non-numeric extra
        // makes Integer.valueOf throw here. An id of 0 means no department id is sent, so the
        // request carries only clientId.
        String name1 = getIntent().getStringExtra("id");
        int id = Integer.valueOf(name1);
        SharedPreferences prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        // clientId falls back to 0 when no "id" is stored in the "config" preferences.
        int id1 = prefs.getInt("id", 0);
        try {
            if (id == 0) {
                js_request.put("clientId", id1);
            } else {
                js_request.put("clientId", id1);
                js_request.put("id", id);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // App.jiekou supplies the base URL; the body below is sent as raw JSON rather than form
        // fields.
        RequestParams params = new RequestParams(App.jiekou + "task/findOrgEmp");

        // 设置这次请求是POST一个json
        params.setAsJsonContent(true);
        // 设置POST的内容(json)
        params.setBodyContent(js_request.toString());


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the list stays as it was.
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

    private void initView() {
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        // Opens the organisation picker with request code 0; onActivityResult matches that code to
        // pass the picker's answer on.
        qiyechengyuan = (RelativeLayout) findViewById(R.id.qiyechengyuan);
        qiyechengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dataIntent = new Intent(FenpairenwuActivity.this, QiyejiagouActivity.class);
                dataIntent.putExtra("tag", String.valueOf(3));
                dataIntent.putExtra("out", String.valueOf(2));
                startActivityForResult(dataIntent, 0);
            }
        });

        text = (TextView) findViewById(R.id.text);
        String te = getIntent().getStringExtra("text");
        text.setText(te);

        renyuan = (HorizontalScrollView) findViewById(R.id.renyuan);
        gridView = (GridView) findViewById(R.id.grid);
        baocun = (TextView) findViewById(R.id.baocun);
        // Confirm returns the selected employee, or an empty name and id "0" when nothing is
        // selected. The extras are added to the launching intent, so the result also carries
        // whatever extras the caller passed in.
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (adapter.getSelects() == null) {
                    bundle.putString("empName", String.valueOf(""));
                    bundle.putString("empId", String.valueOf(0));
                } else {
                    // getSelects and getSelects1 scan the same position map and stop at the first
                    // true entry; changeState keeps at most one entry true, so both read the same
                    // row.
                    bundle.putString("empName", String.valueOf(adapter.getSelects()));
                    bundle.putString("empId", String.valueOf(adapter.getSelects1()));
                }
                FenpairenwuActivity.this.setResult(RESULT_OK, FenpairenwuActivity.this.getIntent().putExtras(bundle));
                finish();

            }

        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {

                case 0:
                    Bundle bundle1 = data.getExtras();
                    String empName1 = bundle1.getString("empName");
                    String empId2 = bundle1.getString("empId");
                    // empId is parsed before the null check on empName, so the picker must send a
                    // numeric "empId" string or this throws. Example: "17" becomes 17 and is
                    // written back as "17".
                    int empId3 = Integer.valueOf(empId2);
                    Bundle bundle = new Bundle();
                    if (empName1 == null) {
                        bundle.putString("empName", String.valueOf(""));
                        bundle.putString("empId", String.valueOf(0));
                    } else {
                        bundle.putString("empName", String.valueOf(empName1));
                        bundle.putString("empId", String.valueOf(empId3));
                    }
                    FenpairenwuActivity.this.setResult(RESULT_OK, FenpairenwuActivity.this.getIntent().putExtras(bundle));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Sizes the grid so it lays out as one row that scrolls inside the HorizontalScrollView: one
     * column per item and 104 pixels of width per item (100 plus 4). Example: two chips give a
     * 208-pixel-wide, two-column grid. Each call sets a new adapter over cityList.
     */
    private void setGridView() {
        int size = cityList.size();
        int length = 100;
        int gridviewWidth = size * (length + 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setNumColumns(size); // 设置列数量=列表集合数
        GridViewAdapter adapter = new GridViewAdapter(this.getApplicationContext(), cityList);
        gridView.setAdapter(adapter);
    }

    /**
     * One employee chip in the selection strip: display name, photo URL and empId, filled from the
     * tapped row's JSON.
     */
    public class CityItem {

        private String cityName;//城市名称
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

    //GridView 适配器
    public class GridViewAdapter extends BaseAdapter {

        List<CityItem> list = new ArrayList<CityItem>();
        Context context;

        public GridViewAdapter(Context _context,
                               List<CityItem> _list) {
            list = _list;
            context = _context;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new cell on each call and binds name and photo; the photo is loaded by
         * xUtils, cropped to a circle with GIF animation ignored.
         */
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.gridview, null);

            TextView tvCity = (TextView) view.findViewById(R.id.name);
            ImageView im = (ImageView) view.findViewById(R.id.photo);

            CityItem city = list.get(position);
            tvCity.setText(city.getCityName());
            String photo = city.getPhoto();
            ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(im, photo, options);

            return view;
        }

    }


    /**
     * Adapter for the employee list: one group per groupData entry, and every group shows all
     * employees in arrayList as its children. Check state is kept per child position in
     * orearMenus, apart from the JSON rows. The pinned-header callbacks at the end let
     * PinnedHeaderExpandableListView draw and track the floating group header.
     */
    public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();


        private String[] groupData;


        private PinnedHeaderExpandableListView listView;

        /**
         * Child position to checked flag; set to false for each position by initSelects and
         * rewritten by changeState. The getters look rows up in arrayList by these keys.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();//选择框状态
        /**
         * Per-group click status stored by the pinned-header list view.
         */
        private SparseIntArray groupStatusMap = new SparseIntArray();


        public PinnedHeaderExpandableAdapter(String[] groupData, Context context) {
            this.groupData = groupData;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Replaces the list reference without touching the check map.
         */
        public void setdata(List<JSONObject> list2) {
            this.arrayList = list2;
            PinnedHeaderExpandableAdapter.this.notifyDataSetChanged();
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
         * Check flags are written at keys 0..n-1 of the incoming list, so they match arrayList
         * positions only when arrayList was empty before the append, as setItem ensures.
         */
        public void addItem(List<JSONObject> list2) {
            if (list2 != null) {
                initSelects(list2, false);
                arrayList.addAll(list2);
                PinnedHeaderExpandableAdapter.this.notifyDataSetChanged();
            }
        }

        public void setItem(List<JSONObject> list2) {
            // Clearing first makes the positions of list2 equal the positions that initSelects
            // marks.
            arrayList.clear();
            addItem(list2);
        }

        //全选
        public void initSelects(List<JSONObject> list2, boolean select) {
            // Marks positions 0 through size-1 with the given flag.
            for (int i = 0; i < list2.size(); i++) {
                orearMenus.put(i, select);
            }
        }

        //得到单个被选中的条目名字
        public String getSelects() {
            // Returns the empName of the first checked position the HashMap yields, or null when
            // none is checked. If getString throws, the loop still breaks and null is returned.
            String str = null;
            for (Integer entry : orearMenus.keySet()) {
                if (orearMenus.get(entry)) {
                    try {
                        str = arrayList.get(entry).getString("empName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return str;
        }

        //得到多个被选中的条目名字
        public List<String> getSelects11() {
            // Collects the empName of every checked position; a row lacking the name is skipped
            // after its stack trace is printed.
            List<String> list = new ArrayList<String>();
            for (Integer entry : orearMenus.keySet()) {
                if (orearMenus.get(entry)) {
                    try {
                        list.add(arrayList.get(entry).getString("empName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        }


        //得到单个被选中的条目Id
        public String getSelects1() {
            // Like getSelects but for empId, returned as a string; null when nothing is checked.
            // If the checked row has no int "empId", the result is "0" because str1 keeps its
            // initial value.
            String str = null;
            int str1 = 0;
            for (Integer entry : orearMenus.keySet()) {
                if (orearMenus.get(entry)) {
                    try {
                        str1 = arrayList.get(entry).getInt("empId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    str = String.valueOf(str1);
                    break;
                }
            }
            return str;
        }


        //得到多个被选中的条目Id
        public List<Integer> getSelects22() {
            // Same scan as getSelects11, gathering empId values as integers.
            List<Integer> list = new ArrayList<Integer>();
            for (Integer entry : orearMenus.keySet()) {
                if (orearMenus.get(entry)) {
                    try {
                        list.add(arrayList.get(entry).getInt("empId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses the row view and its cached lookups through the view tag; new rows are
            // inflated from R.layout.child.
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.child, null);
                viewHolder = new ViewHolder();

                viewHolder.imageView28 = (ImageView) convertView.findViewById(R.id.imageView28);
                viewHolder.text = (TextView) convertView.findViewById(R.id.childto);
                viewHolder.zhuli = (RelativeLayout) convertView.findViewById(R.id.zhuli);
                viewHolder.selected = (CheckBox) convertView.findViewById(R.id.groupIcon);
                viewHolder.selected1 = (CheckBox) convertView.findViewById(R.id.groupIcon1);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Tapping a row makes it the only selection, reveals the strip and updates cityList;
            // the button count then follows cityList's size.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    changeState(childPosition);

                    renyuan.setVisibility(View.VISIBLE);

                    CityItem item = new CityItem();
                    // changeState has just stored true for this position, so this branch recreates
                    // the chip list around this employee; the other branch removes chips whose
                    // empId matches the tapped row.
                    if (orearMenus.get(childPosition).equals(true)) {
                        cityList = new ArrayList<CityItem>();
                        item.setCityName(arrayList.get(childPosition).optString("empName"));

                        item.setPhoto(arrayList.get(childPosition).optString("photo"));

                        item.setEmpId(arrayList.get(childPosition).optInt("empId"));
                        cityList.add(item);
                        setGridView();
                    } else {
                        for (int i = 0; i < cityList.size(); i++) {
                            if (arrayList.get(childPosition).optInt("empId") == cityList.get(i).getEmpId()) {
                                cityList.remove(i);
                            }
                        }
                        setGridView();
                    }
                    // The button label becomes "确定(n)"; with the chip list rebuilt as one item it
                    // reads "确定(1)".
                    baocun.setText("确定" + "(" + cityList.size() + ")");

                }
            });


            // The checkbox follows the check map rather than the view's own state, so recycled
            // rows show the right tick.
            viewHolder.selected.setChecked(orearMenus.get(childPosition));


            try {
                // An employee with selectStatus 2 shows the second checkbox instead of the first
                // and cannot be tapped; any other value shows the normal checkbox. getInt throws
                // when the key is missing, which skips the photo and name binding below.
                int out = arrayList.get(childPosition).getInt("selectStatus");
                if (out == 2) {
                    viewHolder.selected.setVisibility(View.INVISIBLE);
                    viewHolder.selected1.setVisibility(View.VISIBLE);
                    viewHolder.selected.setClickable(false);
                    // This must run after setOnClickListener above, which makes the view clickable
                    // again on every bind; setting it earlier would leave the row tappable.
                    convertView.setClickable(false);
                } else {
                    viewHolder.selected.setVisibility(View.VISIBLE);
                    viewHolder.selected1.setVisibility(View.INVISIBLE);
                }

                String photo = arrayList.get(childPosition).optString("photo");
                // optString gives "" when "photo" is absent, so such rows get the default avatar.
                if (photo.equals("")) {
                    viewHolder.imageView28.setImageResource(R.drawable.moren80);
                } else {
                    ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(viewHolder.imageView28, photo, options);
                }
                viewHolder.text.setText(arrayList.get(childPosition).getString("empName"));


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Cached child views of one row, stored as the row's tag.
         */
        class ViewHolder {
            public ImageView imageView28;
            public TextView text;
            public RelativeLayout zhuli;
            public CheckBox selected, selected1;
        }


        // 只保留一个选中项
        void changeState(int position) {
            // Writes a flag for every position in arrayList, true for the given one and false for
            // all others, then redraws so each visible checkbox follows.
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == position) {
                    orearMenus.put(i, true);
                } else {
                    orearMenus.put(i, false);
                }

            }
            notifyDataSetChanged();

        }


        /**
         * Every group reports the same count, since each shows the whole employee list.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses a recycled group view when one is offered; the arrow image follows the
            // expanded state.
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = createGroupView();
            }
            ImageView iv = (ImageView) view.findViewById(R.id.groupIcon);
            if (isExpanded) {
                iv.setImageResource(R.drawable.sanjiaoxia1);
            } else {
                iv.setImageResource(R.drawable.sanjiaoyou2);
            }
            TextView text = (TextView) view.findViewById(R.id.groupto);
            text.setText(groupData[groupPosition]);

            return view;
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
            return inflater.inflate(R.layout.child, null);
        }

        private View createGroupView() {
            return inflater.inflate(R.layout.group, null);
        }

        /*
        * ExpandListView
        * 的确保顺利滚动
        * */
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            // Tells the pinned-header list how to draw the floating header: 2 (pushed up) on the
            // group's last child, 0 (hidden) on the row of a collapsed group, else 1 (visible).
            // Example: with 5 employees, childPosition 4 gives 2 and childPosition 2 gives 1.
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2; // 被推上
            } else if (childPosition == -1 && !explistview.isGroupExpanded(groupPosition)) {
                return 0; // 隐藏
            } else {
                return 1; // 可见
            }
        }

        @Override
        public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
            // Only the title is updated; the header view passed in must contain a groupto
            // TextView.
            String groupData = this.groupData[groupPosition];
            ((TextView) header.findViewById(R.id.groupto)).setText(groupData);
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            // A group with no stored status reports 0.
            if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }


    }


    /**
     * Fills the single group title, attaches the adapter with the application context and expands
     * every group so employee rows show before any tap.
     */
    private void initData() {
        // 组元素绑定数据

        for (int i = 0; i < 1; i++) {
            groupData[i] = "我的部门";
        }

        adapter = new PinnedHeaderExpandableAdapter(groupData, this.getApplicationContext());
        explistview.setAdapter(adapter);

        // 展开所有group
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            explistview.expandGroup(i);
        }
        // Group taps go through GroupClickListener, which returns true, so the list's own toggle
        // does not run.
        explistview.setOnGroupClickListener(new GroupClickListener());
    }

    // ExpandableListView的group点击监听类
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        /**
         * Toggles groups by hand, keeping at most the group in expandFlag open. Trace with the one
         * group: expandFlag starts at 1, so the first tap calls collapseGroup(1), expands group 0
         * (already open) and sets the flag to 0. The second tap collapses it and sets -1; the
         * third expands it and scrolls it to the top again.
         */
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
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
            return true;
        }
    }


}
