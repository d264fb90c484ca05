/*
 * Lets the user pick one employee from a list fetched from the server, or go to an
 * organisation-structure screen to pick one there, and returns the pick to the caller as
 * "empName"/"empId" string extras. onCreate builds the views, creates the expandable-list adapter,
 * then posts a request whose JSON reply fills that adapter. Tapping a row selects only that
 * person, shows their avatar in a horizontal grid and updates the confirm button's count. The
 * selection lives in the adapter's index-to-flag map, which the confirm handler reads when
 * building the result.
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
import android.widget.Toast;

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

//分派人选择
public class Shenheren1 extends AppCompatActivity {
    private ScrollView scrollView;//整体布局
    private PinnedHeaderExpandableListView explistview;
    /**
     * Holds the single group title shown by the expandable list; initData fills it before the
     * adapter is created.
     */
    private String[] groupData = new String[1];
    /**
     * Index of the group currently expanded, or -1 when none is; GroupClickListener reads and
     * updates it.
     */
    private int expandFlag = 1;//控制列表的展开
    private PinnedHeaderExpandableAdapter adapter;
    private TextView text_fanhui;
    private RelativeLayout qiyechengyuan;
    private TextView text;
    private HorizontalScrollView renyuan;
    private GridView gridView;
    private TextView baocun;
    /**
     * Rebuilt on every successful response; the adapter receives this list as its rows.
     */
    private List<JSONObject> list2 = null;//人员列表
    //人员头像列表
    List<CityItem> cityList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);//滑动到顶部
        // initData must run before getFromServer, because the response handler calls
        // adapter.setItem and the adapter is only created in initData.
        initView();
        initData();
        getFromServer();

    }

    //解析搜索的数据
    public List<JSONObject> Analysis(String cars) throws JSONException {
        // Every call starts a new list, so rows from an earlier response are not kept.
        list2 = new ArrayList<JSONObject>();
        // 返回的数据封装成json对象
        JSONObject data = new JSONObject(cars);
        // 返回的人员列表
        JSONArray orgs1 = data.getJSONArray("orgEmps");
        // Each entry must have "empName" and "empId"; if either is missing, getString throws and
        // the method exits before the adapter is updated, so the screen keeps its old rows.
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject pick = orgs1.getJSONObject(i);
            String empName = pick.getString("empName");
            String empId= pick.getString("empId");
            list2.add(pick);
        }
        // setItem clears the adapter's rows and resets the selection flags for indices 0 to size-1
        // to false.
        adapter.setItem(list2);
        return list2;
    }

    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        String id = getIntent().getStringExtra("id");
        // The caller must pass "id" as a numeric string; Integer.valueOf throws
        // NumberFormatException on null or non-numeric text.
        int task = Integer.valueOf(id);
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE); //私有数据
        // Defaults to 0 when no client id has been saved under "config".
        int clientId = sp.getInt("id", 0);
        try {
            // An id of 0 sends only clientId, for example {"clientId":7}; any other id also sends
            // it, for example {"clientId":7,"id":12}.
            if (task == 0) {//新建任务时获取
                js_request.put("clientId", clientId);
            } else {//点击列表的搜索获取
                js_request.put("clientId", clientId);
                js_request.put("id", task);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the JSON body to the findOrgEmp endpoint under the app's base address; the
        // callbacks below run when the reply arrives, after onCreate has returned.
        RequestParams params = new RequestParams(App.jiekou + "task/findOrgEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures only show the exception message and log it; the list stays empty.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onSuccess(String result) {
                Log.i("responseInfo", result.toString());
                try {
                    // A malformed reply is logged and otherwise ignored.
                    Analysis(result);// 调用解析数据方法
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void initView() {
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        // 返回按钮点击
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shenheren1.this.onBackPressed();
                Shenheren1.this.finish();
            }
        });
        qiyechengyuan = (RelativeLayout) findViewById(R.id.qiyechengyuan);

        //点击企业团队跳组织页面同时进行回传
        qiyechengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the case onActivityResult handles; "tag" and "out" are passed
                // as strings for the organisation screen to read.
                Intent intent = new Intent(Shenheren1.this, QiyejiagouActivity.class);
                // 传参数
                intent.putExtra("tag", String.valueOf(3));
                intent.putExtra("out", String.valueOf(2));
                startActivityForResult(intent, 0);
            }
        });
        text = (TextView) findViewById(R.id.text);
        // The header text is whatever the caller put in the "text" extra.
        String te = getIntent().getStringExtra("text");
        text.setText(te);
        renyuan = (HorizontalScrollView) findViewById(R.id.renyuan);
        gridView = (GridView) findViewById(R.id.grid);
        baocun = (TextView) findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // getSelects returns null when no flag is true, so an empty name and id "0" are
                // returned instead of nulls.
                if (adapter.getSelects() == null) {
                    bundle.putString("empName", String.valueOf(""));
                    bundle.putString("empId", String.valueOf(0));
                } else {
                    bundle.putString("empName", String.valueOf(adapter.getSelects()));
                    bundle.putString("empId", String.valueOf(adapter.getSelects1()));
                }
                // getIntent().putExtras returns the launching intent itself, so the caller gets
                // back its own extras along with these two.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the organisation screen returns no data, this screen stays open with its current
        // selection.
        if (data != null) {
            // Whatever the result code, non-null data for request 0 is relayed straight back to
            // this screen's caller.
            switch (requestCode) {
                case 0:
                    Bundle extras = data.getExtras();
                    String chengyuan = extras.getString("empName");
                    String chengyuan1 = extras.getString("empId");
                    // An absent or non-numeric "empId" makes Integer.valueOf throw before any
                    // result is set.
                    int empId = Integer.valueOf(chengyuan1);
                    Bundle bundle = new Bundle();
                    // Only a missing name triggers the empty-name, id-0 fallback; the id is passed
                    // on as parsed.
                    if (chengyuan == null) {
                        bundle.putString("empName", String.valueOf(""));
                        bundle.putString("empId", String.valueOf(0));
                    } else {
                        bundle.putString("empName", String.valueOf(chengyuan));
                        bundle.putString("empId", String.valueOf(empId));
                    }
                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示联系人头像
     */
    private void setGridView() {
        // 获取人员头像的个数
        int size = cityList.size();
        //每个item的宽度
        int length = 104;
        //所需的总长度
        int gridviewWidth = size * (length);
        //设置gridview的layoutparams
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // The grid is made exactly size times 104 pixels wide, and the column count is set to size
        // below, so all avatars sit on one row that the horizontal scroll view can scroll; with 3
        // avatars the width is 312.
        gridView.setLayoutParams(params);
        //设置item数量（列数）
        gridView.setNumColumns(size);
        // A new adapter over the current cityList is attached on every call, replacing the old
        // one.
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
        //列表加载适配器
        gridView.setAdapter(adapter);
    }

    private void initData() {
        // Runs once, because groupData has exactly one slot.
        for (int i = 0; i < 1; i++) {
            groupData[i] = "我的部门";
        }

        // The application context is used for inflating rows.
        adapter = new PinnedHeaderExpandableAdapter(groupData, getApplicationContext());
        explistview.setAdapter(adapter);

        // 展开所有group
        for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
            // With one group this expands group 0, so the people list is visible without a tap.
            explistview.expandGroup(i);
        }

        // The custom listener replaces the default toggle, because onGroupClick returns true.
        explistview.setOnGroupClickListener(new GroupClickListener());
    }

    /**
     * Keeps at most one group expanded, using expandFlag. Starting from 1 with only group 0, the
     * first tap takes the last branch and leaves expandFlag at 0. A second tap collapses group 0
     * and sets it to -1, and a third tap expands it again.
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            if (expandFlag == -1) {
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            } else if (expandFlag == groupPosition) {
                // Tapping the already-open group collapses it and records that none is open.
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
            // Returning true marks the click as handled, so ExpandableListView does not also
            // toggle the group.
            return true;
        }
    }

    /**
     * Caches a child row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public CheckBox selected1;
        public CheckBox selected;
        public RelativeLayout zhuli;
        public TextView text;
        public ImageView imageView28;
    }

    /**
     * Shows one header group whose children are the fetched employee objects, whatever the group
     * index. It also keeps the selection flags that the confirm button reads.
     */
    public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
            implements PinnedHeaderExpandableListView.HeaderAdapter {

        private String[] groupData;
        private LayoutInflater inflater;
        private Context context;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        /**
         * Maps a row index in arrayList to its selected flag. initSelects and changeState write
         * it, and getChildView unboxes it, so every shown index needs an entry.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();
        private PinnedHeaderExpandableListView listView;
        /**
         * Per-group status values for the pinned header; groups never set read back as 0.
         */
        private SparseIntArray groupStatusMap = new SparseIntArray();

        public PinnedHeaderExpandableAdapter(String[] groups, Context context) {
            this.groupData = groups;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Swaps the row list without touching orearMenus.
         */
        public void setdata(List<JSONObject> list2) {
            arrayList = list2;
            notifyDataSetChanged();
        }

        public Object getChild(int groupPosition, int childPosition) {
            return arrayList.size();
        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Adds flags for indices 0 to city.size()-1, counted from the start of arrayList rather
         * than after rows already present. A null list is ignored.
         */
        public void addItem(List<JSONObject> city) {//添加人员信息
            if (city != null) {
                initSelects(city, false);
                arrayList.addAll(city);
                notifyDataSetChanged();
            }
        }

        /**
         * Clearing first means the new list's indices line up with the flags addItem writes.
         */
        public void setItem(List<JSONObject> city) {
            arrayList.clear();
            addItem(city);
        }

        public void initSelects(List<JSONObject> city, boolean select) {
            for (int i = 0; i < city.size(); i++) {
                orearMenus.put(i, select);
            }
        }

        /**
         * Returns the name of the first flagged row in HashMap iteration order, or null if none is
         * flagged. changeState leaves at most one flag true, so the result is the single selected
         * person.
         */
        public String getSelects() {
            String name = null;
            for (Integer y : orearMenus.keySet()) {
                if (orearMenus.get(y) == true) {
                    try {
                        name = arrayList.get(y).getString("empName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
            return name;
        }

        /**
         * Collects the names of every flagged row; a row whose name lookup throws is skipped after
         * logging.
         */
        public List<String> getSelects11() {
            List<String> name = new ArrayList<String>();
            for (Integer y : orearMenus.keySet()) {
                if (orearMenus.get(y) == true) {
                    try {
                        name.add((arrayList.get(y)).getString("empName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            return name;
        }

        /**
         * Same search as getSelects but returns the empId as a string, for example "15". It
         * returns null when nothing is selected, and "0" if the lookup throws.
         */
        public String getSelects1() {
            int id = 0;
            String s = null;
            for (Integer x : orearMenus.keySet()) {
                if (orearMenus.get(x) == true) {
                    try {
                        id = arrayList.get(x).getInt("empId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    s = String.valueOf(id);
                    break;
                }
            }
            return s;
        }

        /**
         * Collects the empId of every flagged row.
         */
        public List<Integer> getSelects22() {
            List<Integer> id = new ArrayList();
            for (Integer y : orearMenus.keySet()) {
                if (orearMenus.get(y) == true) {
                    try {
                        id.add(arrayList.get(y).getInt("empId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return id;
        }

        /**
         * Binds one employee row: checkbox state from orearMenus, avatar, name, and a click
         * handler that makes this row the only selection.
         */
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated without a parent; reused rows get their views back from the
            // tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.child, null);
                holder = new ViewHolder();
                holder.imageView28 = (ImageView) convertView.findViewById(R.id.imageView28);
                holder.text = (TextView) convertView.findViewById(R.id.childto);
                holder.zhuli = (RelativeLayout) convertView.findViewById(R.id.zhuli);
                holder.selected = (CheckBox) convertView.findViewById(R.id.groupIcon);
                holder.selected1 = (CheckBox) convertView.findViewById(R.id.groupIcon1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set on every bind, so a recycled row always acts on its current
            // position. setOnClickListener also makes the view clickable again, which re-enables
            // rows that were disabled in an earlier bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets this row's flag to true and all others to false, then refreshes the
                    // list so the other checkboxes clear.
                    changeState(childPosition);
                    //点击选中头像时，显示人员列表
                    renyuan.setVisibility(View.VISIBLE);
                    CityItem city = new CityItem();
                    // After changeState this row's flag is true, so the avatar grid is rebuilt
                    // with just this person.
                    if (orearMenus.get(childPosition).equals(true)) {
                        cityList = new ArrayList<CityItem>();
                        city.setCityName(arrayList.get(childPosition).optString("empName").toString());
                        city.setPhoto(arrayList.get(childPosition).optString("photo").toString());
                        city.setEmpId(arrayList.get(childPosition).optInt("empId"));
                        cityList.add(city);
                        setGridView();
                    } else {
                        for (int k = 0; k < cityList.size(); k++) {
                            if (arrayList.get(childPosition).optInt("empId") == (cityList.get(k)).getEmpId()) {
                                cityList.remove(k);
                            }
                        }
                        setGridView();
                    }
                    // The confirm button shows the avatar count, for example "确定(1)".
                    baocun.setText("确定(" + cityList.size() + ")");
                }
            });
            // Unboxing the map value requires a flag for this position, which setItem/addItem
            // provide.
            holder.selected.setChecked(orearMenus.get(childPosition));
            try {
                // A row missing "selectStatus" throws here, so the catch skips its avatar and name
                // binding.
                int id = arrayList.get(childPosition).getInt("selectStatus");
                if (id == 2) {//已经被选择就隐藏
                    holder.selected.setVisibility(View.INVISIBLE);
                    holder.selected1.setVisibility(View.VISIBLE);
                    holder.selected.setClickable(false);
                    // This runs after setOnClickListener made the row clickable, so the order
                    // leaves rows with status 2 unclickable.
                    convertView.setClickable(false);
                } else {
                    holder.selected.setVisibility(View.VISIBLE);
                    holder.selected1.setVisibility(View.INVISIBLE);
                }
                String photo1 = (arrayList.get(childPosition).optString("photo")).toString();
                // An empty photo URL shows the bundled default image; otherwise xUtils loads it as
                // a circle and skips GIF playback.
                if (photo1.equals("")) {
                    holder.imageView28.setImageResource(R.drawable.moren80);
                } else {
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageView28, photo1, options);
                }
                holder.text.setText(arrayList.get(childPosition).getString("empName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Writes a flag for every current row, true only at index y, so at most one row is
         * selected at a time.
         */
        void changeState(int y) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == y) {
                    orearMenus.put(i, true);
                } else {
                    orearMenus.put(i, false);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Every group reports the full employee list as its children.
         */
        public int getChildrenCount(int groupPosition) {
            return arrayList.size();
        }

        public Object getGroup(int groupPosition) {
            return groupData[groupPosition];
        }

        public int getGroupCount() {
            return groupData.length;
        }

        public long getGroupId(int groupPosition) {
            return 0;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View groupView;
            if (convertView != null) {
                groupView = convertView;
            } else {
                groupView = createGroupView();
            }
            ImageView iv = (ImageView) groupView.findViewById(R.id.groupIcon);
            if (isExpanded) {
                iv.setImageResource(R.drawable.sanjiaoxia1);
            } else {
                iv.setImageResource(R.drawable.sanjiaoyou2);
            }
            TextView text = (TextView) groupView.findViewById(R.id.groupto);
            text.setText(groupData[groupPosition]);
            return groupView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private View createChildrenView() {
            return inflater.inflate(R.layout.child, null);
        }

        private View createGroupView() {
            return inflater.inflate(R.layout.group, null);
        }

        /**
         * Returns 2 for the last child, 0 for the header position of a collapsed group, and 1
         * otherwise. With 5 children, childPosition 4 gives 2, childPosition -1 on a collapsed
         * group gives 0, and childPosition 2 gives 1.
         */
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !explistview.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void configureHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {
            // Only the title text is set on the pinned header; alpha is not applied.
            String groupData = this.groupData[groupPosition];
            ((TextView) header.findViewById(R.id.groupto)).setText(groupData);
        }

        public void setGroupClickStatus(int groupPosition, int status) {
            groupStatusMap.put(groupPosition, status);
        }

        /**
         * indexOfKey guards against unseen groups so they report 0.
         */
        public int getGroupClickStatus(int groupPosition) {
            if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }

    }

    //选中人员的头像项
    public class CityItem {
        //人员名字
        private String cityName;
        /**
         * Image URL passed to xUtils when the avatar grid binds this item.
         */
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
     * Binds the selected-person avatars shown in the horizontal grid; the list passed in becomes
     * the adapter's data, replacing the empty list it starts with.
     */
    public class GridViewAdapter extends BaseAdapter {

        Context context;
        List<CityItem> list = new ArrayList<Shenheren1.CityItem>();

        public GridViewAdapter(Context _context, List<CityItem> _list) {
            list = _list;
            context = _context;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Each call inflates a new view and ignores convertView.
            v = inflater.inflate(R.layout.gridview, null);
            TextView tvCity = (TextView) v.findViewById(R.id.name);
            ImageView im = (ImageView) v.findViewById(R.id.photo);
            CityItem city = list.get(position);
            tvCity.setText(city.getCityName());
            String photo1 = city.getPhoto();
            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(true)
                    .setCircular(true)
                    .build();
            // Loads the avatar as a circle through xUtils, without playing GIFs, even when the URL
            // is empty.
            x.image().bind(im, photo1, options);
            return v;
        }

    }
}
