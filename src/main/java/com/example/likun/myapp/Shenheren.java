/*
 * Shows an organisation's employees, fetched from the server, as a single pinned-header expandable
 * group where the user picks one person. That person is then posted as the auditor of a task or
 * target, and the choice goes back to the caller. onCreate builds the views, then creates the
 * adapter, then sends the request. The reply goes through Analysis into the adapter, so the
 * adapter must already exist when it arrives. A row tap flags one index in the adapter's selection
 * map and rebuilds the strip from cityList. A person picked in QiyejiagouActivity instead comes
 * back through onActivityResult, is stored in empId3 and posted the same way.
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

/**
 * Reads the intent extras "auditor", "id", "tag" and "text" as strings. All but "text" are parsed
 * with Integer.valueOf, so each must hold a decimal integer, or a NumberFormatException is thrown
 * during setup or when a request is built.
 */
public class Shenheren extends AppCompatActivity   {
    private PinnedHeaderExpandableListView explistview;
    /**
     * Holds the title of the only group. Its length of one fixes getGroupCount at one, so every
     * employee row is a child of group 0.
     */
    private String[] groupData = new String[1];
    private PinnedHeaderExpandableAdapter adapter;
    /**
     * Tracks the expanded group for GroupClickListener, with -1 meaning none. It starts at 1, so
     * the first tap on group 0 takes the branch that collapses group 1 and expands group 0, after
     * which it holds 0.
     */
    private int expandFlag = 1;
    /**
     * Accumulates every employee object that Analysis parses. It is never cleared, so each
     * response is appended to earlier ones before the whole list goes to the adapter.
     */
    private List<JSONObject> list2 = new ArrayList<JSONObject>();
    private TextView text;
    private TextView baocun;
    private RelativeLayout qiyechengyuan;
    private TextView text_fanhui;
    /**
     * Employee id returned by QiyejiagouActivity. onActivityResult sets it before calling
     * getFromServer2, which reads it as the auditor.
     */
    private int empId3;
    /**
     * Entries shown in the horizontal strip. It stays null until the first row tap creates it, so
     * setGridView must not run before that.
     */
    List<CityItem> cityList = null;

    private ScrollView scrollView;
    /**
     * The order matters. initView binds the click handlers, initData creates the adapter, and only
     * then does getFromServer start the request whose callback reaches adapter.setItem. Scrolling
     * to 0,0 keeps the outer ScrollView at its top.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        initView();
        initData();
        getFromServer();
    }


    /**
     * Expects a JSON object with an "orgEmps" array whose elements each carry "empName" and
     * "empId". getString throws JSONException on a missing key, which stops the loop and skips
     * setItem, while the elements read so far stay in list2. Example: a reply with two employees
     * adds two objects, and setItem then clears the adapter, refills it from list2 and resets
     * every selection flag to false.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgs1 = json.getJSONArray("orgEmps");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject name = orgs1.getJSONObject(i);
            name.getString("empName");
            name.getString("empId");
            list2.add(name);
        }
        adapter.setItem(list2);
        return list2;
    }

    /**
     * Posts {"clientId", "id"} as a JSON body to task/findOrgEmp. clientId comes from the "config"
     * preferences (0 when unset) and id from the "auditor" extra. The call is asynchronous:
     * success hands the raw text to Analysis, while errors are only logged and the list stays
     * empty.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id1 = sp.getInt("id", 0);

        Intent intent = getIntent();
        String name1 = intent.getStringExtra("auditor");
        int id = Integer.valueOf(name1);

        try {
            js_request.put("clientId", id1);
            js_request.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "task/findOrgEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //失败的时候回调
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Posts an auditor change for the row picked in this list. The "tag" extra chooses the record
     * kind: 1 sends "targetId" to target/update, and any other value sends "taskId" to
     * task/update. Example: id "42" with tag "2" gives a body with taskId 42, plus companyId,
     * opEmpName and clientId from preferences. The auditor comes from adapter.getSelects1(), so a
     * row must be flagged before this runs.
     */
    public void getFromServer1() {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String id1 = intent.getStringExtra("id");
        int id = Integer.valueOf(id1);

        String tag1 = intent.getStringExtra("tag");
        int tag = Integer.valueOf(tag1);

        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id2 = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");
        int companyId = sp.getInt("companyId", 0);

        try {
            js_request.put("companyId", companyId);
            if (tag == 1) {
                js_request.put("targetId", id);
            } else {
                js_request.put("taskId", id);
            }
            js_request.put("opEmpName", realName);
            js_request.put("clientId", id2);
            js_request.put("auditor", Integer.valueOf(adapter.getSelects1()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params;
        if (tag == 1) {
            params = new RequestParams(App.jiekou + "target/update");
        } else {
            params = new RequestParams(App.jiekou + "task/update");
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");
                    // Code 200 shows a success toast and broadcasts the "shuaxin" action so
                    // registered receivers can react. Any other code shows the server's "msg",
                    // which optString turns into an empty string when the key is absent.
                    if (code == 200) {
                        Toast.makeText(Shenheren.this, "修改成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent("shuaxin");
                        sendBroadcast(intent);
                    } else {
                        Toast.makeText(Shenheren.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //失败的时候回调
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Builds the same request as getFromServer1, but the auditor is empId3, the id chosen in
     * QiyejiagouActivity, rather than the row flagged in this list.
     */
    public void getFromServer2() {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String id1 = intent.getStringExtra("id");
        int id = Integer.valueOf(id1);

        String tag1 = intent.getStringExtra("tag");
        int tag = Integer.valueOf(tag1);

        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id2 = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");
        int companyId = sp.getInt("companyId", 0);

        try {
            js_request.put("companyId", companyId);
            if (tag == 1) {
                js_request.put("targetId", id);
            } else {
                js_request.put("taskId", id);
            }
            js_request.put("opEmpName", realName);
            js_request.put("clientId", id2);
            js_request.put("auditor", empId3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params;
        if (tag == 1) {
            params = new RequestParams(App.jiekou + "target/update");
        } else {
            params = new RequestParams(App.jiekou + "task/update");
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 200) {
                        Toast.makeText(Shenheren.this, "修改成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent("shuaxin");
                        sendBroadcast(intent);
                    } else {
                        Toast.makeText(Shenheren.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            //失败的时候回调
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    private HorizontalScrollView renyuan;
    private GridView gridView;

    /**
     * Binds the title from the "text" extra, the back link, the entry to QiyejiagouActivity and
     * the confirm button. The adapter is touched only inside click handlers, which run after
     * initData has created it.
     */
    private void initView() {

        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shenheren.this.onBackPressed();
                Shenheren.this.finish();
            }
        });

        text = (TextView) findViewById(R.id.text);
        Intent intent = getIntent();
        String te = intent.getStringExtra("text");
        text.setText(te);

        String tag1 = intent.getStringExtra("tag");
        int tag = Integer.valueOf(tag1);
        qiyechengyuan = (RelativeLayout) findViewById(R.id.qiyechengyuan);
        qiyechengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the one onActivityResult handles. "tag" and "out" are passed
                // as the strings "3" and "2" for QiyejiagouActivity to read.
                Intent intent = new Intent(Shenheren.this, QiyejiagouActivity.class);
                intent.putExtra("tag", String.valueOf(3));
                intent.putExtra("out", String.valueOf(2));
                startActivityForResult(intent, 0);
            }
        });

        renyuan = (HorizontalScrollView) findViewById(R.id.renyuan);
        gridView = (GridView) findViewById(R.id.grid);
        baocun = (TextView) findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // getSelects returns null when no row is flagged. In that case the caller gets an
                // empty name and id "0", and no update is posted. Otherwise the update is sent and
                // the name and id are returned at once, without waiting for the server's reply.
                if (adapter.getSelects() == null) {
                    bundle.putString("empName", String.valueOf(""));
                    bundle.putString("empId", String.valueOf(0));

                } else {
                    Shenheren.this.getFromServer1();
                    bundle.putString("empName", String.valueOf(adapter.getSelects()));
                    bundle.putString("empId", String.valueOf(adapter.getSelects1()));
                }
                // The extras are added to the intent that started this activity, and that same
                // intent is returned as the result, so the caller also gets back its own original
                // extras.
                Shenheren.this.setResult(RESULT_OK, Shenheren.this.getIntent().putExtras(bundle));
                Shenheren.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果直接回退的，data会返回null,那么在这里需要判断一下，要不然会报错的。
        // 所以下面写一个if
        if (data != null) {
            // Only request code 0, from the QiyejiagouActivity launch, is handled. Any other code
            // leaves the result unset and the activity open.
            switch (requestCode) {
                case 0:
                    Bundle bundle1 = data.getExtras();
                    String empName1 = bundle1.getString("empName");
                    String empId2 = bundle1.getString("empId");
                     // empId must parse as an integer. It is stored in the field before
                     // getFromServer2 runs, because that method reads empId3 instead of taking a
                     // parameter.
                     empId3 = Integer.valueOf(empId2);
                    Bundle bundle = new Bundle();
                    // A null name counts as no choice: empty name, id "0" and no request. Either
                    // way this activity then returns RESULT_OK and finishes.
                    if (empName1 == null) {
                        bundle.putString("empName", String.valueOf(""));
                        bundle.putString("empId", String.valueOf(0));
                    } else {
                        Shenheren.this.getFromServer2();
                        bundle.putString("empName", String.valueOf(empName1));
                        bundle.putString("empId", String.valueOf(empId3));
                    }
                    Shenheren.this.setResult(RESULT_OK, Shenheren.this.getIntent().putExtras(bundle));
                    Shenheren.this.finish();
                    break;

            }
        }
    }

    /**
     * Lays every entry out in one row. The grid gets one column per entry and a width of size ×
     * (96 + 8) pixels, so one selected person gives 104 pixels. A new GridViewAdapter is built on
     * each call, so the strip mirrors cityList as it stands.
     */
    private void setGridView() {
        int size = cityList.size();
        int length = 96;

        int gridviewWidth = size * (length + 8);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(size);
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
        gridView.setAdapter(adapter);
    }


    /**
     * Holds the name, photo URL and employee id of one person in the strip. The id is what a row
     * tap compares against.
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
     * Indexes the list it is given directly and uses each position as the item id.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<CityItem> list = new ArrayList<CityItem>();
        Context context;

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
            // Inflates a fresh view on every call without using convertView. The photo is loaded
            // through xUtils as a circular image with GIFs ignored.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.gridview, null);

            TextView tvCity = (TextView) convertView.findViewById(R.id.name);

            ImageView im = (ImageView) convertView.findViewById(R.id.photo);
            CityItem city = list.get(position);


            tvCity.setText(city.getCityName());
            String photo = city.getPhoto();
            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(true)
                    .setCircular(true)
                    .build();
            x.image().bind(im, photo, options);
            return convertView;
        }

    }



    /**
     * Builds the single group and gives the adapter the list view that getHeaderState queries for
     * expansion. It then expands every group so the employee rows show without a tap.
     */
    private void initData() {
        int i;
        for (i = 0; i < 1; i++) {
            groupData[i] = "我的部门";
        }
        adapter = new PinnedHeaderExpandableAdapter(groupData, getApplicationContext());
        adapter.listView = explistview;
        explistview.setAdapter(adapter);
        //默认展开所有折叠条目

        for (i = 0; i < adapter.getGroupCount(); i++) {
            explistview.expandGroup(i);
        }
        explistview.setOnGroupClickListener(new Shenheren.GroupClickListener());
    }

    /**
     * Tapping the open group collapses it and sets expandFlag to -1. Tapping while none is open
     * expands the tapped group and pins it to the top. Tapping another group collapses the old one
     * first. Returning true consumes the tap, so the list's own expand toggle does not also run.
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (expandFlag == -1) {
                //展开被选的group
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
            return true;
        }

    }

    /**
     * Caches a child row's views in the row's tag, so getChildView can rebind a recycled row
     * without looking them up again.
     */
    class ViewHolder {
        public TextView text;
        public CheckBox selected;
        public CheckBox selected1;
        public ImageView imageView28;
        public RelativeLayout zhuli;
    }

    /**
     * Backs the list with one group whose children are all the employees in arrayList. orearMenus
     * maps each child index to its checked flag, and the getSelects methods read the chosen
     * employee from these two together. It also answers the pinned-header callbacks of
     * PinnedHeaderExpandableListView.
     */
    public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements
            PinnedHeaderExpandableListView.HeaderAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private String[] groupData;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Keyed by child index from 0, matching positions in arrayList. getChildView unboxes the
         * flag for its position, so every shown index needs an entry, which addItem supplies
         * through initSelects.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();
        /**
         * Per-group click status for the pinned header. A group with no entry reads as 0.
         */
        private SparseIntArray groupStatusMap = new SparseIntArray();
        private PinnedHeaderExpandableListView listView;

        public PinnedHeaderExpandableAdapter(String[] groupData, Context context) {
            this.groupData = groupData;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Swaps in the list reference and redraws, but leaves the flags in orearMenus as they
         * were, unlike setItem.
         */
        public void setdata(List<JSONObject> list2) {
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

        /**
         * A null list is ignored. Flags are set false for indices 0 to size-1 of the incoming list
         * before it is appended, so after setItem, which clears first, the indices line up with
         * arrayList.
         */
        public void addItem(List<JSONObject> list2) {
            if (list2 != null) {
                initSelects(list2, false);
                arrayList.addAll(list2);
                notifyDataSetChanged();
            }
        }

        public void setItem(List<JSONObject> list2) {
            arrayList.clear();
            addItem(list2);
        }

        public void initSelects(List<JSONObject> list2, boolean select) {
            for (int i = 0; i < list2.size(); i++) {
                orearMenus.put(i, select);
            }
        }

        /**
         * Returns the "empName" of the first flagged index found, or null when none is flagged.
         * After any tap, changeState leaves exactly one index true, so the match is the tapped
         * row. A failed read also leaves null.
         */
        public String getSelects() {
            String name = null;
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        name = arrayList.get(index).getString("empName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return name;
        }

        /**
         * Collects the name of every flagged index, in the map's iteration order. A name that
         * fails to read is skipped.
         */
        public List<String> getSelects11() {
            List<String> name = new ArrayList<String>();
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        name.add(arrayList.get(index).getString("empName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return name;
        }

        /**
         * Returns the flagged employee's "empId" as a decimal string, or null when nothing is
         * flagged. If reading the id throws, id stays 0 and "0" is returned.
         */
        public String getSelects1() {
            int id = 0;
            String s = null;
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        id = arrayList.get(index).getInt("empId");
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
         * List form of getSelects1, with one id for each flagged index, in the map's iteration
         * order.
         */
        public List<Integer> getSelects22() {
            List<Integer> id = new ArrayList<Integer>();
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        id.add(arrayList.get(index).getInt("empId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return id;
        }

        /**
         * With a single group, every row maps to arrayList at childPosition, and groupPosition is
         * not used.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            Shenheren.ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.child, null);
                holder = new Shenheren.ViewHolder();
                holder.imageView28 = (ImageView) convertView.findViewById(R.id.imageView28);
                holder.text = (TextView) convertView.findViewById(R.id.childto);
                holder.zhuli = (RelativeLayout) convertView.findViewById(R.id.zhuli);
                holder.selected = (CheckBox) convertView.findViewById(R.id.groupIcon);
                holder.selected1 = (CheckBox) convertView.findViewById(R.id.groupIcon1);
                convertView.setTag(holder);
            } else {
                holder = (Shenheren.ViewHolder) convertView.getTag();
            }

            // A tap flags only this row through changeState. It then replaces cityList with a
            // one-item list for the tapped person, rebuilds the strip and shows the count on the
            // confirm button, for example "确定(1)".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeState(childPosition);
                    renyuan.setVisibility(View.VISIBLE);
                    CityItem item = new CityItem();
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
                    baocun.setText("确定(" + cityList.size() + ")");
                }
            });
            // The checkbox mirrors the flag in orearMenus, so the selection survives view
            // recycling.
            holder.selected.setChecked(orearMenus.get(childPosition));
            try {
                // A "selectStatus" of 2 swaps in the second checkbox and disables the row.
                // setOnClickListener above makes the view clickable again on every bind, so
                // setClickable(false) has to come after it to take effect.
                int out = arrayList.get(childPosition).getInt("selectStatus");
                if (out == 2) {
                    holder.selected.setVisibility(convertView.INVISIBLE);
                    holder.selected1.setVisibility(convertView.VISIBLE);
                    holder.selected.setClickable(false);
                    convertView.setClickable(false);
                } else {
                    holder.selected.setVisibility(convertView.VISIBLE);
                    holder.selected1.setVisibility(convertView.INVISIBLE);
                }
                String photo = arrayList.get(childPosition).optString("photo");
                // An empty or absent "photo" falls back to the bundled default image, since
                // optString returns "" for a missing key.
                if (photo.equals("")) {
                    holder.imageView28.setImageResource(R.drawable.moren80);
                } else {
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageView28, photo, options);
                }
                holder.text.setText(arrayList.get(childPosition).getString("empName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Rewrites every flag so that only position is true. With four rows and position 2 the map
         * becomes {0:false, 1:false, 2:true, 3:false}, and notifyDataSetChanged redraws all the
         * checkboxes.
         */
        void changeState(int position) {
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

        /**
         * Reuses convertView when one is given. The arrow icon follows isExpanded, and the title
         * comes from groupData.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = createGroupView();
            }
            ImageView iv = (ImageView) view.findViewById(R.id.groupIcon);
            if (isExpanded) {//展开
                iv.setImageResource(R.drawable.sanjiaoxia1);
            } else {//不展开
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

        /**
         * create a new view for a group
         */
        private View createGroupView() {
            return inflater.inflate(R.layout.group, null);
        }

        /**
         * Returns 2 on the last child and 0 for a collapsed group's own row (childPosition -1);
         * every other position gives 1. With five employees, childPosition 4 gives 2 and
         * childPosition 1 gives 1.
         */
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !listView.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }

        }

        /**
         * Only sets the header title; alpha and childPosition are not applied.
         */
        @Override
        public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
            String groupData = this.groupData[groupPosition];
            ((TextView) header.findViewById(R.id.groupto)).setText(groupData);

        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            // Stores the status per group; getGroupClickStatus returns it, or 0 when nothing was
            // stored.
            groupStatusMap.put(groupPosition, status);

        }

        @Override
        public int getGroupClickStatus(int groupPosition) {

            if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }


    }
}
