/*
 * Lets the user pick one employee from a list fetched from the server and hands the choice back to
 * the calling activity as its result. onCreate builds the views, creates the expandable-list
 * adapter, and then posts a request. The response is parsed into JSON rows and pushed into that
 * adapter. Tapping a row marks it as the single selection in the adapter's index-to-flag map and
 * shows it in a horizontal grid; the confirm button reads that selection back out. A second picker
 * can be opened instead, and its result is forwarded to this activity's caller.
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

public class Shenheren2 extends AppCompatActivity {

    /**
     * Created in initData and filled by Analysis once the server replies. The confirm button reads
     * the selection from it, so it must exist before getFromServer's callback runs.
     */
    private PinnedHeaderExpandableAdapter adapter;
    /**
     * One slot, so the list shows a single group, whose label is set in initData.
     */
    private String[] groupData = new String[1];

    private PinnedHeaderExpandableListView explistview;
    /**
     * Index of the group GroupClickListener treats as open, or -1 when none is. It starts at 1,
     * which is not the index of the only group, so the first group click takes the last branch of
     * onGroupClick.
     */
    private int expandFlag = 1;
    private RelativeLayout qiyechengyuan;
    private TextView text_fanhui;
    private TextView text;
    private TextView baocun;
    private ScrollView scrollView;

    /**
     * Rows of the most recent parsed response; replaced on each Analysis call.
     */
    private List<JSONObject> list2 = null;

    private GridView gridView;
    /**
     * Employees shown in the horizontal grid. It stays null until a row is tapped, and setGridView
     * needs it non-null.
     */
    List<CityItem> cityList = null;
    private HorizontalScrollView renyuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        // initView must run first because initData attaches the adapter to the list view found
        // there. initData must run before getFromServer so the response callback has an adapter to
        // fill.
        initView();
        initData();
        getFromServer();
    }

    /**
     * Expects a top-level "orgEmps" array and keeps each element whole as a row. Reading empName
     * and empId as strings acts as a check: an element lacking either throws JSONException and
     * aborts before the adapter is touched.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2 = new ArrayList<>();
        JSONObject js = new JSONObject(jsonStr);
        JSONArray orgs1 = js.getJSONArray("orgEmps");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject jo = orgs1.getJSONObject(i);
            String empName = jo.getString("empName");
            String empId = jo.getString("empId");
            list2.add(jo);
        }
        // setItem clears the adapter's rows and resets the flags for indexes 0..n-1 to false, so a
        // reload drops any earlier pick.
        adapter.setItem(list2);

        return list2;
    }

    /**
     * Builds the request body from the caller's "id" extra and the client id stored under "id" in
     * the "config" preferences, which defaults to 0 when absent.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        Intent i = getIntent();
        String id = i.getStringExtra("id");
        // The extra must be a decimal string. A missing or non-numeric value makes Integer.valueOf
        // throw NumberFormatException here, and onCreate fails.
        int idInt = Integer.valueOf(id);
        SharedPreferences sp1 = getSharedPreferences("config", MODE_PRIVATE);
        int allId = sp1.getInt("id", 0);


        try {
            // An id of 0 sends only clientId; any other value also sends "id". For example, extra
            // "12" gives a body with clientId and id 12.
            if (idInt == 0) {
                js_request.put("clientId", allId);
            } else {

                js_request.put("clientId", allId);
                js_request.put("id", idInt);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "task/findOrgEmp");
        // 设置编码为json
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // The post is asynchronous. onSuccess later feeds the raw body to Analysis, and a parse
        // failure is only printed, leaving the list as it was.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    Analysis(responseInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the list stays empty and the user is not told.
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * * 初始化视图控件*
     */
    private void initView() {
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
//返回
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
//添加外部联系人
        qiyechengyuan = (RelativeLayout) findViewById(R.id.qiyechengyuan);
        qiyechengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Shenheren2.this, QiyejiagouActivity.class);
                intent.putExtra("tag", String.valueOf(3));
                intent.putExtra("out", String.valueOf(2));
                // Request code 0 is the only code onActivityResult handles. The tag and out extras
                // go as the strings "3" and "2".
                startActivityForResult(intent, 0);
            }
        });
        text = (TextView) findViewById(R.id.text);
        Intent intent = getIntent();
        String te = intent.getStringExtra("text");
        // The title comes from the caller's "text" extra.
        text.setText(te);
        renyuan = (HorizontalScrollView) findViewById(R.id.renyuan);
        gridView = (GridView) findViewById(R.id.grid);

//完成按钮
        baocun = (TextView) findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result always carries both keys as strings. With nothing selected, empName
                // is "" and empId is "0"; otherwise they hold the name and id of the single
                // flagged row.
                Bundle bundle = new Bundle();
                if (adapter.getSelects() == null) {
                    bundle.putString("empName", String.valueOf(""));
                    bundle.putString("empId", String.valueOf(0));
                } else {
                    bundle.putString("empName", String.valueOf(adapter.getSelects()));
                    bundle.putString("empId", String.valueOf(adapter.getSelects1()));

                }
                //传值给上一层activity
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        });
    }

    //子界面回传返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, and this screen stays open.
        if (data != null) {
            switch (requestCode) {
                //获取负责人
                case 0:
                    Bundle bundle1 = data.getExtras();
                    String empName1 = bundle1.getString("empName");
                    String empId2 = bundle1.getString("empId");
                    // empId must be a numeric string. It is parsed before the name is checked, so
                    // a missing or non-numeric value throws here.
                    int empId3 = Integer.valueOf(empId2);
                    Bundle bundle = new Bundle();
                    // A missing name sends back the same empty pair as an empty selection.
                    // Otherwise the picked name and the re-formatted id are sent, and this screen
                    // closes too.
                    if (empName1 == null) {
                        bundle.putString("empName", String.valueOf(""));
                        bundle.putString("empId", String.valueOf(0));
                    } else {
                        bundle.putString("empName", String.valueOf(empName1));
                        bundle.putString("empId", String.valueOf(empId3));
                    }
                    //传值给上一层activity
                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                    break;

            }
        }
    }

    //外部联系人设置gridview
    private void setGridView() {
        int size = cityList.size();
        int length = 94;
        // Each column gets 94 plus 10 pixels, so one item makes a grid 104 pixels wide and three
        // make it 312. Setting the column count to the item count keeps everything on one row,
        // which the horizontal scroll view can scroll.
        int gridviewWidth = size * (length + 10);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setNumColumns(size); // 设置列数量=列表集合数
        // A new adapter over the current cityList is attached on every call.
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
        gridView.setAdapter(adapter);
    }

    /**
     * * 初始化expandablelistview*/
    private void initData() {

        for (int i = 0; i < groupData.length; i++) {
            // Every group slot gets the same label.
            groupData[i] = "我的部门";

        }
        adapter = new PinnedHeaderExpandableAdapter(groupData, getApplicationContext());
        // 设置自定义Adapter
        explistview.setAdapter(adapter);
        //展开opGroup
        for (int i = 0; i < adapter.getGroupCount(); i++) {

            // Every group starts expanded.
            explistview.expandGroup(i);

        }
        // 设置默认事件处理
        explistview.setOnGroupClickListener(new GroupClickListener());
    }

    /**
     * * GridView适配器A*/
    public class GridViewAdapter extends BaseAdapter {
        /**
         * The constructor replaces this empty list with the list passed in, so the adapter shows
         * that same list, not a copy.
         */
        List<CityItem> list = new ArrayList<CityItem>();

        Context context;

        public GridViewAdapter(Context _context, List<CityItem> _list) {
            this.list = _list;
            this.context = _context;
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

        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated for every position and convertView is never reused. The name
            // and a circular, GIF-ignoring image loaded from the photo URL are bound to it.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.gridview, null);
            TextView tvCity = (TextView) view.findViewById(R.id.name);
            ImageView im = (ImageView) view.findViewById(R.id.photo);
            CityItem city = list.get(position);
            tvCity.setText(city.getCityName());
            String photo = city.getPhoto();
            //设置圆形图片
            ImageOptions options = new ImageOptions.Builder()
                    //忽略gif图片
                    .setIgnoreGif(true)
                    // 是否设置为圆形，默认false
                    .setCircular(true)
                    .build();
            //绑定图片控件
            x.image().bind(im, photo, options);

            return view;
        }
    }

    /**
     * * GridView列表项数据
     **/
    public class CityItem {
        /**
         * One entry in the selected-employee grid. It holds the display name, the photo URL, and
         * the employee id used to find the entry again for removal.
         */
        private String cityName;
        private int empId;
        private String photo;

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
     * Caches a child row's views through setTag so recycled rows skip findViewById. selected is
     * the normal checkbox, and selected1 is shown in its place for rows with selectStatus 2.
     */
    class ViewHolder {
        public ImageView imageView28;
        public TextView text;
        public RelativeLayout zhuli;
        public CheckBox selected;
        public CheckBox selected1;
    }

    public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements
            PinnedHeaderExpandableListView.HeaderAdapter {

        private String[] groupData;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Employee rows. Every group shows these same rows, since getChildrenCount ignores the
         * group index.
         */
        private List<JSONObject> arrayList = new ArrayList<>();
        /**
         * Selection flag per child index. changeState leaves at most one flag true, and the
         * getSelects methods read this map.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();
        //pinned header view 需要根据它来确定状态
        private SparseIntArray groupStatusMap = new SparseIntArray();
        private PinnedHeaderExpandableListView listView;

        //自定义有数据的适配器
        public PinnedHeaderExpandableAdapter(String[] groupData, Context context) {
            this.groupData = groupData;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public void setdata(List<JSONObject> list2) {
            // Replaces the row list without touching the selection flags.
            arrayList = list2;
            notifyDataSetChanged();
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return arrayList.size();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        public void addItem(List<JSONObject> list2) {

            if (list2 == null) {
                return;
            }
            // The flags are keyed by position in the incoming list. These positions match
            // arrayList positions only when arrayList was empty before, which setItem ensures.
            initSelects(list2, false);
            arrayList.addAll(list2);
            notifyDataSetChanged();
        }

        public void setItem(List<JSONObject> list2) {
            arrayList.clear();
            addItem(list2);

        }

        /**
         * Overwrites keys 0..size-1 only. Keys left from a longer earlier list keep their old
         * value.
         */
        public void initSelects(List<JSONObject> list2, boolean select) {
            for (int i = 0; i < list2.size(); i++) {
                orearMenus.put(i, select);
            }
        }

        /**
         * Returns the empName of the first true flag met in the map's key order, or null when no
         * flag is true. A flagged row whose empName can't be read also yields null.
         */
        public String getSelects() {
            String name = null;
            //根据orearMenus遍历arrayList得到选中的菜单
            for (Integer key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {

                    try {
                        name = arrayList.get(key).getString("empName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return name;
                }
            }
            return null;

        }

        /**
         * Collects the names of every flagged row. Names that can't be read are printed and
         * skipped.
         */
        public List<String> getSelects11() {
            List<String> name = new ArrayList<>();
            //根据orearMenus遍历arrayList得到选中的菜单
            for (Integer key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {
                    try {
                        name.add(arrayList.get(key).getString("empName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return name;
        }

        /**
         * Runs the same search as getSelects but returns empId as a string. A flagged row without
         * a readable empId gives "0", and no selection gives null.
         */
        public String getSelects1() {
            int id = 0;
            //根据orearMenus遍历arrayList得到选中的菜单
            for (Integer key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {

                    try {
                        id = arrayList.get(key).getInt("empId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return String.valueOf(id);
                }
            }
            return null;
        }

        /**
         * Collects the empIds of every flagged row, skipping any that can't be read.
         */
        public List<Integer> getSelects22() {
            List<Integer> id = new ArrayList<>();
            //根据orearMenus遍历arrayList得到选中的菜单
            for (Integer key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {
                    try {
                        id.add(arrayList.get(key).getInt("empId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return id;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.child, null);//如果convertView为空，则将布局赋给convertView
                //ListView/GridView + convertView优化的第一步
                //通过convertView获得Holder对象
                mViewHolder = new ViewHolder();
                mViewHolder.imageView28 = (ImageView) convertView.findViewById(R.id.imageView28);
                mViewHolder.text = (TextView) convertView.findViewById(R.id.childto);
                mViewHolder.zhuli = (RelativeLayout) convertView.findViewById(R.id.zhuli);
                mViewHolder.selected = (CheckBox) convertView.findViewById(R.id.groupIcon);
                mViewHolder.selected1 = (CheckBox) convertView.findViewById(R.id.groupIcon1);

                //通过setTag将Holder对象与convertView对象关联在一起
                convertView.setTag(mViewHolder);
            } else {
                //如果convertView不为空，则通过getTag()将Holder对象取出来
                //ListView/GridView + convertView优化的第二步
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // A new listener is attached on every bind, so it uses the row's current childPosition
            // after recycling. Attaching it also makes the view clickable again.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //记录点击子控件的位置
                    changeState(childPosition);
                    renyuan.setVisibility(View.VISIBLE);
                    // changeState has just set this row's flag to true. So cityList is replaced by
                    // a one-item list holding the tapped employee, and the grid is rebuilt.
                    if (orearMenus.get(childPosition).equals(true)) {
                        cityList = new ArrayList<CityItem>();
                        CityItem item = new CityItem();
                        item.setCityName(arrayList.get(childPosition).optString("empName"));//名称
                        item.setPhoto(arrayList.get(childPosition).optString("photo"));//头像
                        item.setEmpId(arrayList.get(childPosition).optInt("empId"));//员工id
                        cityList.add(item);//加入列表
                        setGridView();
                    } else {
                        // Drops grid entries whose empId matches this row's empId.
                        for (int i = 0; i < cityList.size(); i++) {
                            if (arrayList.get(childPosition).optInt("empId") == cityList.get(i).getEmpId()) {
                                cityList.remove(i);
                            }
                        }
                        setGridView();
                    }
                    // The button label shows the grid count, for example "确定(1)" after one tap.
                    baocun.setText("确定" + "(" + cityList.size() + ")");

                }
            });
            // The checkbox mirrors the flag. This needs a flag for every index, which addItem
            // provides.
            mViewHolder.selected.setChecked(orearMenus.get(childPosition).booleanValue());
            try {
                // A row without selectStatus throws here. The catch then leaves its photo and name
                // unset, so it shows whatever the recycled view held.
                int out = arrayList.get(childPosition).getInt("selectStatus");
                // Status 2 rows show the alternate checkbox and stop taking clicks.
                // setClickable(false) has to come after setOnClickListener, which would otherwise
                // make the row clickable again.
                if (out == 2) {
                    mViewHolder.selected.setVisibility(View.INVISIBLE);
                    mViewHolder.selected1.setVisibility(View.VISIBLE);
                    mViewHolder.selected.setClickable(false);
                    convertView.setClickable(false);
                } else {
                    mViewHolder.selected.setVisibility(View.VISIBLE);
                    mViewHolder.selected1.setVisibility(View.INVISIBLE);

                }
                String photo = arrayList.get(childPosition).optString("photo");
                // optString returns "" for a missing photo, so such rows get the default drawable.
                if (photo.equals("")) {
                    mViewHolder.imageView28.setImageResource(R.drawable.moren80);
                } else {
                    ImageOptions options = new ImageOptions.Builder()
                            //是否忽略GIF格式的图片
                            .setIgnoreGif(true)
                            //设置是否为圆形
                            .setCircular(true)
                            .build();//创建option

                    //绑定图片控件
                    x.image().bind(mViewHolder.imageView28, photo, options);
                }
                mViewHolder.text.setText(arrayList.get(childPosition).getString("empName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        //记录点击子控件的位置
        void changeState(int position) {
            // Only indexes that exist in arrayList are touched. For example, with 3 rows and
            // position 1 the flags become false, true, false. notifyDataSetChanged then redraws
            // every checkbox.
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == position) {
                    orearMenus.put(i, true);
                } else {
                    orearMenus.put(i, false);
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return arrayList.size();
        }

        @Override   //获取当前Group 的数据， groupPosition 组元素的位置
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
            View view;
            // Reuses a recycled group view and inflates a new one only when none is given.
            if (convertView != null) {
                view = convertView;
            } else {
                view = createGroupView();
            }
            ImageView iv = (ImageView) view.findViewById(R.id.groupIcon);
            //group状态改变时，同时改变上图标
            if (isExpanded) {
                // The arrow icon follows the expanded state each time the group is drawn.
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

        @Override   //判断子menu是否可以点击
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private View createChildrenView() {
            return inflater.inflate(R.layout.child, null);
        }

        private View createGroupView() {
            return inflater.inflate(R.layout.group, null);
        }

        @Override   //获取悬浮头的状态：2 被推上, 0 隐藏, 1 显示
        public int getHeaderState(int groupPosition, int childPosition) {
            // For 5 children, childPosition 4 gives 2 (pushed up). A childPosition of -1 on a
            // collapsed group gives 0 (hidden). Anything else gives 1 (shown), including -1 on an
            // expanded group.
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {

                return 2;
            } else if (childPosition == -1 && !explistview.isGroupExpanded(groupPosition)) {

                return 0;
            } else {

                return 1;
            }
        }

        @Override   //预处理获取当前要显示的悬浮组
        public void configureHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {
            // The pinned header shows the group label. The child position and alpha are not used.
            String groupData1 = this.groupData[groupPosition];
            ((TextView) header.findViewById(R.id.groupto)).setText(groupData1);
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            //设置目录的点击、展开状态
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            //获取目录的点击、展开状态
            if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }

        }

    }

    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        //配置默认监听事件
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {//控制可以只展开一个group（手风琴效果）

            // Accordion rule: with none open, the clicked group opens and scrolls to the top.
            // Clicking the open group closes it. Clicking another group closes the open one and
            // opens the clicked one. For example, the first click on group 0 sets the flag to 0,
            // and a second click sets it to -1.
            if (expandFlag == -1) {
                //  展开被选的group
                explistview.expandGroup(groupPosition);
                //设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            } else if (expandFlag == groupPosition) {

                explistview.collapseGroup(expandFlag);
                expandFlag = -1;
            } else {
                explistview.collapseGroup(expandFlag);
                explistview.expandGroup(groupPosition);
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            }

            // Returning true consumes the click, so the list's own expand or collapse toggle does
            // not also run.
            return true;
        }
    }
}
