/*
 * Lets the user pick one employee from a server-provided list and reassign a task or target to
 * that person, then returns the choice to the calling screen. On create it builds a one-group
 * pinned-header expandable list, then POSTs the client id and the "id" extra to task/findOrgEmp,
 * and the "orgEmps" array in the reply fills the adapter. Tapping a row makes it the single
 * selected entry and shows it in a horizontal grid strip. The save button, or a pick returned from
 * the org-structure screen, POSTs an update chosen by the "tag" extra, sets the result and
 * finishes.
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

public class FenpairenActivity extends AppCompatActivity {
    private String[] groupData = new String[1];
    private PinnedHeaderExpandableListView explistview;
    private PinnedHeaderExpandableAdapter adapter;
    private TextView text_fanhui;
    private int expandFlag = 1;
    private List<JSONObject> list2 = new ArrayList<>();
    private RelativeLayout qiyechengyuan;
    private TextView text;
    private HorizontalScrollView renyuan;
    private GridView gridView;
    private TextView baocun;
    private ScrollView scrollView;
    private int empId3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        // Scrolls to the top before the list is filled, so the screen opens at its header rather
        // than at a focused child.
        scrollView.smoothScrollTo(0, 0);
        initView();
        // initData must run before getFromServer, because the network callback passes the parsed
        // rows to the adapter that initData creates.
        initData();
        getFromServer();

    }
    List<CityItem> cityList = null;
    // 分派人
    public List<JSONObject> Analysis(String json) throws JSONException {
        // Appends every element of "orgEmps" to the shared list2 field and then hands that list to
        // the adapter. Because list2 is never cleared, a second call would add the same employees
        // again.
        JSONObject jsonObject = new JSONObject(json);
        JSONArray orgs1=jsonObject.getJSONArray("orgEmps");
        for (int i=0;i<orgs1.length();i++){
            JSONObject name=orgs1.getJSONObject(i);
            // These two getString results are discarded, but getString throws JSONException when a
            // key is absent. An entry without empName or empId therefore stops the loop, leaving
            // earlier entries in list2 and skipping the adapter update.
            name.getString("empName");
            name.getString("empId");

            list2.add(name);
        }
        // setItem clears the adapter's rows and resets every selection flag to false before adding
        // the new rows.
        adapter.setItem(list2);  //初始化数据
        return list2;
    }
    // 分派人 获取数据
    public void getFromServer() {
        // Sends the "id" extra and the stored client id to the server. Integer.valueOf throws
        // NumberFormatException if the extra is absent or not numeric. clientId falls back to 0
        // when "config" has no "id" entry.
        JSONObject js_request = new JSONObject();
        Intent intent1=getIntent();
        String id1=intent1.getStringExtra("id");
        int id=Integer.valueOf(id1);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int clientId = sp.getInt("id",0);
        try {
            js_request.put("clientId",clientId);
            js_request.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // App.jiekou is used as the base address, and the endpoint path is appended to it.
        RequestParams params = new RequestParams(App.jiekou+"task/findOrgEmp");
        params.setAsJsonContent(true);
        //将json串添加到body参数中
        params.setBodyContent(js_request.toString());

        //调用post，传入回调
        x.http().post(params,new Callback.CommonCallback<String>(){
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
                // Failures are only logged, so the list stays empty and nothing is shown to the
                // user.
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
    // 修改指定人
public void getFromServer1() {
    // Pushes the adapter's selected employee to the server as the new "responsible" person. It
    // reads "id1" rather than "id", and "tag" picks the kind of record. With tag 1 the body
    // carries targetId and goes to target/update; any other number uses taskId and task/update.
    // The save handler calls this only after getSelects returned a name, so getSelects1 has an id
    // string to parse here.
    JSONObject js_request = new JSONObject();
    Intent intent1=getIntent();
    String id1=intent1.getStringExtra("id1");
    String tag1=intent1.getStringExtra("tag");
    int id=Integer.valueOf(id1);
    int tag=Integer.valueOf(tag1);
    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
    int clientId = sp.getInt("id",0);
    String realName = sp.getString("realName","");
    int companyId = sp.getInt("companyId",0);
    try {
        js_request.put("companyId",companyId);
        if (tag==1){
            js_request.put("targetId",id);}
        else{
            js_request.put("taskId",id);}
        js_request.put("opEmpName",realName);
        js_request.put("clientId",clientId);
        // getSelects1 returns the empId as a string, so it is parsed back to an int. An entry
        // lacking empId yields "0" and sends 0.
        js_request.put("responsible",Integer.valueOf(adapter.getSelects1()));
    } catch (JSONException e) {
        e.printStackTrace();
    }
    RequestParams params;
    if (tag==1){
        params = new RequestParams(App.jiekou + "target/update");}
    else{
        params = new RequestParams(App.jiekou + "task/update");
    }

    params.setAsJsonContent(true);
    //将json串添加到body参数中
    params.setBodyContent(js_request.toString());

    //调用post，传入回调
    x.http().post(params,new Callback.CommonCallback<String>(){
        @Override
        public void onSuccess(String responseInfo) {
            Log.i("responseInfo", responseInfo.toString());
            int code;
            String msg;
            try {
                JSONObject jsonObject = new JSONObject(responseInfo);
                code = jsonObject.getInt("code");
                msg = jsonObject.optString("msg");
                // Only code 200 counts as success. It shows a confirmation and broadcasts the
                // "shuaxin" action so receivers of that action can reload. Any other code shows
                // the server's "msg" text.
                if (code==200){
                    Toast.makeText(FenpairenActivity.this,"修改成功",Toast.LENGTH_LONG).show();
                    Intent intent=new Intent("shuaxin");
                    sendBroadcast(intent);
                }else{
                    Toast.makeText(FenpairenActivity.this, msg, Toast.LENGTH_LONG).show();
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
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    });



}
    /**
     * Finds the views and wires the back, org-structure and save buttons. The save handler relies
     * on adapter, so initData must have run before the user can tap it.
     */
    private void initView(){
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() follows onBackPressed() so the screen closes even if back handling is
                // overridden elsewhere.
                onBackPressed();
                finish();
            }
        });
        qiyechengyuan=(RelativeLayout)findViewById(R.id.qiyechengyuan);
        qiyechengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the org-structure picker with string extras tag "3" and out "2". Request
                // code 0 routes its reply to the case 0 branch in onActivityResult.
                Intent intent=new Intent(FenpairenActivity.this,QiyejiagouActivity.class);
                intent.putExtra("tag",String.valueOf(3));
                intent.putExtra("out",String.valueOf(2));
                startActivityForResult(intent,0);
            }
        });
        text=(TextView)findViewById(R.id.text);
        Intent intent=getIntent();
        // The caller's "text" extra becomes the heading. A missing extra sets null, which shows an
        // empty TextView.
        String te=intent.getStringExtra("text");
        text.setText(te);
        renyuan=(HorizontalScrollView)findViewById(R.id.renyuan);
        gridView=(GridView)findViewById(R.id.grid);


        baocun=(TextView)findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // With no row selected, the screen returns an empty name and id "0" without
                // contacting the server.
                if (adapter.getSelects()==null){
                    bundle.putString("empName",String.valueOf(""));
                    bundle.putString("empId",String.valueOf(0));

                }else {

                    // The update request runs asynchronously, and the screen finishes right after
                    // it is sent. The caller receives the chosen name and id immediately, and the
                    // toast and broadcast come later from the callback.
                    getFromServer1();
                    bundle.putString("empName", String.valueOf(adapter.getSelects()));
                    bundle.putString("empId",String.valueOf(adapter.getSelects1()));

                }
                // Result extras are merged into the intent that started this screen and sent back
                // as its result.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                FenpairenActivity.this.finish();
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example when the picker is closed without choosing, leaves this
        // screen open and unchanged.
        if (data == null) {return;}
        switch (requestCode) {
            case 0:
                Bundle bundle1=data.getExtras();
                String empName1=bundle1.getString("empName");
                String empId2=bundle1.getString("empId");
                // empId3 is set before the name check because getFromServer2 reads it when
                // building the request body. A missing "empId" would throw NumberFormatException
                // here.
                empId3=Integer.valueOf(empId2);
                Bundle bundle=new Bundle();
                if(empName1==null){
                    bundle.putString("empName",String.valueOf(""));
                    bundle.putString("empId",String.valueOf(0));
                }else{

                    // Like the save button, this sends the update and then returns the picked
                    // employee and finishes without waiting for the server.
                    getFromServer2();
                    bundle.putString("empName",String.valueOf(empName1));
                    bundle.putString("empId",String.valueOf(empId3));
                }

                setResult(RESULT_OK, getIntent().putExtras(bundle));
                FenpairenActivity.this.finish();
                break;
            default:
                break;
        }

    }
    /**
     * Same request as getFromServer1, but "responsible" comes from empId3, the id returned by the
     * org-structure picker, instead of the list selection. onActivityResult must assign empId3
     * before calling it.
     */
    public void getFromServer2() {
        JSONObject js_request = new JSONObject();
        Intent intent1=getIntent();
        String id1=intent1.getStringExtra("id1");
        String tag1=intent1.getStringExtra("tag");
        int id=Integer.valueOf(id1);
        int tag=Integer.valueOf(tag1);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int clientId = sp.getInt("id",0);
        String realName = sp.getString("realName","");
        int companyId = sp.getInt("companyId",0);
        try {
            js_request.put("companyId",companyId);
            if (tag==1){
                js_request.put("targetId",id);}
            else{
                js_request.put("taskId",id);}
            js_request.put("opEmpName",realName);
            js_request.put("clientId",clientId);
            js_request.put("responsible",empId3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params;
        if (tag==1){
        params = new RequestParams(App.jiekou + "target/update");}
        else{
            params = new RequestParams(App.jiekou + "task/update");
        }

        params.setAsJsonContent(true);
        //将json串添加到body参数中
        params.setBodyContent(js_request.toString());

        //调用post，传入回调
        x.http().post(params,new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                int code;
                String msg;
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    code = jsonObject.getInt("code");
                    msg = jsonObject.optString("msg");
                    if (code==200){
                        Toast.makeText(FenpairenActivity.this,"修改成功",Toast.LENGTH_LONG).show();
                        Intent intent=new Intent("shuaxin");
                        sendBroadcast(intent);
                    }else{
                        Toast.makeText(FenpairenActivity.this, msg, Toast.LENGTH_LONG).show();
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
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });



    }
    /**
     * Lays the picked employees out in one row inside the horizontal scroll view. It uses one
     * column per item and a width of 104 pixels per item, so one person gives a 104-pixel grid
     * with one column. cityList must be non-null when this runs.
     */
    private void setGridView() {

        int size = cityList.size();
        int gridviewWidth = size * 104;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(size);
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
        gridView.setAdapter(adapter);
    }
    /**
     * Renders CityItem entries as a circular photo above a name in the selection strip.
     */
    public class GridViewAdapter extends BaseAdapter{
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
            // Inflates a new row on every call instead of reusing convertView, which is acceptable
            // for the short strip.
            View v = LayoutInflater.from(context).inflate(R.layout.gridview, null);
            TextView tvCity = (TextView) v.findViewById(R.id.name);
            ImageView im=(ImageView)v.findViewById(R.id.photo);
            CityItem city = list.get(position);
            tvCity.setText(city.getCityName());
            String photo=city.getPhoto();
            ImageOptions imageOptions1 = new ImageOptions.Builder()
                    .setIgnoreGif(true).setCircular(true)
                    .build();
            // Circular cropping and ignoring GIF animation are set through xUtils ImageOptions.
            // The image is loaded into the view asynchronously.
            x.image().bind(im, photo, imageOptions1);
            return v;
        }
    }
    /**
     * groupData has length 1, so the list has exactly one group whose title is the same label.
     */
    private void initData() {
        //只有一个分组
        for (int i = 0; i < groupData.length; i++) {
            groupData[i] = "我的部门";
        }
        adapter = new PinnedHeaderExpandableAdapter(groupData, getApplicationContext());
        explistview.setAdapter(adapter);
        // All groups are expanded at start, so the employee rows are visible without a tap.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            explistview.expandGroup(i);
        }
        // The custom listener replaces the list's default expand and collapse behavior on group
        // taps.
        explistview.setOnGroupClickListener(new GroupClickListener());
    }
    /**
     * Holds the name, employee id and photo of one entry shown in the selection strip. The click
     * handler fills cityName from "empName".
     */
    public class CityItem {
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
     * Supplies one group whose children are the employee JSON objects in arrayList. orearMenus
     * maps a child position to its selected flag, and the header methods serve the pinned group
     * header.
     */
    public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter{
        private String[] groupData;

        private Context context;
        private LayoutInflater inflater;
        private PinnedHeaderExpandableListView listView;

        private List<JSONObject> arrayList = new ArrayList<>();
        /**
         * Keys are child positions, and values say whether that row is currently checked.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();
        public PinnedHeaderExpandableAdapter(String[] groupData, Context context) {
            this.groupData = groupData;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }
        /**
         * Uses the given list itself as the backing list. Unlike setItem, it leaves the selection
         * flags unchanged.
         */
        public void setdata(List<JSONObject> list2){

            arrayList=list2;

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
            // A null list is ignored. Otherwise, flags for positions 0 through size-1 of the given
            // list are set to false before its rows are appended.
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
        /**
         * Writes the same flag for every position of the given list. Positions beyond its size
         * keep their old values.
         */
        public void initSelects(List<JSONObject> list2, boolean flag) {
            for (int i = 0; i < list2.size(); i++) {
                orearMenus.put(i, flag);
            }
        }
        /**
         * Returns the empName of the first true flag found in HashMap order, or null if none is
         * set. Since changeState leaves at most one flag true, the order does not change the
         * answer. If that row lacks empName, the exception is printed and null is still returned.
         */
        public String getSelects() {
            String selectMenu = null;
            for (Integer i : orearMenus.keySet()) {
                if (orearMenus.get(i)) {
                    try {
                        selectMenu = arrayList.get(i).getString("empName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return selectMenu;
        }
        /**
         * Collects the names of every checked row, or returns an empty list when none is checked.
         */
        public List<String> getSelects11() {
            List<String> selectMenu = new ArrayList<String>();
            for (Integer i : orearMenus.keySet()) {
                if (orearMenus.get(i)) {
                    try {
                        selectMenu.add(arrayList.get(i).getString("empName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return selectMenu;
        }
        /**
         * Returns the selected row's empId as a string, "0" if that row has no empId, or null when
         * nothing is selected.
         */
        public String getSelects1() {
            String selectMenu = null;
            for (Integer i : orearMenus.keySet()) {
                if (orearMenus.get(i)) {
                    int id = 0;
                    try {
                        id = arrayList.get(i).getInt("empId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String id1=String.valueOf(id);
                    return id1;
                }
            }
            return selectMenu;
        }
        /**
         * Collects the integer empIds of all checked rows. Rows missing empId are skipped after
         * their exception is printed.
         */
        public List<Integer> getSelects22() {
            List<Integer> selectMenu = new ArrayList<Integer>();
            for (Integer i : orearMenus.keySet()) {
                if (orearMenus.get(i)) {
                    try {
                        selectMenu.add(arrayList.get(i).getInt("empId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return selectMenu;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // 1. 加载布局
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in the view tag, so the child views are looked
            // up only once per inflated layout.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.child, null);
                holder = new ViewHolder();
                holder.imageView28 = (ImageView) convertView
                        .findViewById(R.id.imageView28);
                holder.text=(TextView) convertView
                        .findViewById(R.id.childto);
                holder.zhuli=(RelativeLayout)convertView.findViewById(R.id.zhuli);
                holder.selected = (CheckBox) convertView.findViewById(R.id.groupIcon);
                holder.selected1 = (CheckBox) convertView.findViewById(R.id.groupIcon1);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // The listener is attached again on each bind so it captures this call's
            // childPosition. A recycled view therefore acts on the row it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // changeState makes this row the only true flag and refreshes the list, so the
                    // checkbox moves here.
                    changeState(childPosition);
                    renyuan.setVisibility(View.VISIBLE);
                    //创建一个数据信息的实体类对象
                    CityItem item = new CityItem();
                    // changeState has just set this row's flag to true, so the first branch
                    // rebuilds cityList with only this employee. The strip then shows one person,
                    // and the button reads "确定(1)".
                    if (orearMenus.get(childPosition).equals(true)){
                        //向新的List中添加item对象
                        cityList = new ArrayList<CityItem>();
                        item.setCityName(arrayList.get(childPosition).optString("empName"));
                        item.setPhoto(arrayList.get(childPosition).optString("photo"));
                        item.setEmpId(arrayList.get(childPosition).optInt("empId"));
                        cityList.add(item);
                        setGridView();}else {
                        for (int i=0;i<cityList.size();i++){
                            if (arrayList.get(childPosition).optInt("empId")==cityList.get(i).getEmpId()){
                                cityList.remove(i);
                            }
                        }
                        setGridView();
                    }
                    baocun.setText("确定("+cityList.size()+")");
                }
                });
            // The checkbox is driven only by the flag map, not by its own click, so recycled rows
            // show the correct state.
            holder.selected.setChecked(orearMenus.get(childPosition));


            try {
                // A selectStatus of 2 shows the second checkbox in place of the first and makes
                // the row unclickable. Because getInt throws when the key is absent, such a row
                // also skips its photo and name.
                int out=arrayList.get(childPosition).getInt("selectStatus");
                if (out==2){
                    holder.selected.setVisibility(View.INVISIBLE);
                    holder.selected1.setVisibility(View.VISIBLE);
                    holder.selected.setClickable(false);
                    convertView.setClickable(false);
                }else{
                    holder.selected.setVisibility(View.VISIBLE);
                    holder.selected1.setVisibility(View.INVISIBLE);
                }

            String photo=arrayList.get(childPosition).optString("photo");
            // optString gives "" for a missing key, so rows without a photo show the default
            // drawable.
            if (photo.equals("")){
                holder.imageView28.setImageResource(R.drawable.moren80);
            }else{
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setIgnoreGif(true).setCircular(true)
                        .build();
                x.image().bind(holder.imageView28, photo,imageOptions);}
            holder.text.setText(arrayList.get(childPosition).getString("empName"));} catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;

        }
        /**
         * Enforces single selection. With three rows, tapping position 1 leaves the flags as
         * {0:false, 1:true, 2:false}.
         */
        void changeState(int curPosition) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == curPosition) {
                    orearMenus.put(i, true);
                } else {
                    orearMenus.put(i, false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // All rows belong to the single group, whatever groupPosition is passed.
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
            View groupRowView = convertView;
            //If the view is null inflate it.
            if(groupRowView == null) {
                //Inflate a view from xml.
                groupRowView = createGroupView();
            }


            // The arrow image reflects expansion: one drawable when expanded and another when
            // collapsed.
            ImageView iv = (ImageView) groupRowView.findViewById(R.id.groupIcon);
            //Check if the group is currently expanded and assign the matching arrow icon.
            if(isExpanded) {
                iv.setImageResource(R.drawable.sanjiaoxia1);
            } else {
                iv.setImageResource(R.drawable.sanjiaoyou2);
            }

            TextView text = (TextView) groupRowView.findViewById(R.id.groupto);
            text.setText(groupData[groupPosition]);


            return groupRowView;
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
            View root = inflater.inflate(R.layout.child, null);
            return root;
        }

        private View createGroupView() {
            View root = inflater.inflate(R.layout.group, null);

            return root;
        }
        class ViewHolder {

            public TextView text;
            public ImageView imageView28;
            public CheckBox selected,selected1;
            public RelativeLayout zhuli;
        }
        private SparseIntArray groupStatusMap = new SparseIntArray();
        /**
         * Tells the pinned-header list how to draw the header. It returns 2 on the last child so
         * the header is pushed up, 0 when there is no child position and the group is collapsed,
         * and 1 otherwise. With five children, position 4 gives 2 and position 2 gives 1.
         */
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            // 2: pushed up, 0: gone, 1: visible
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
            // The pinned header shows the same title as the group row.
            String groupData = this.groupData[groupPosition];
            ((TextView) header.findViewById(R.id.groupto)).setText(groupData);

        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            // Stores a per-group click status for the pinned-header list to read back later.
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            if (groupStatusMap.keyAt(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }

        }
    }
    /**
     * expandFlag holds the group that was last expanded, or -1 when none is. It starts at 1, so
     * with only group 0 the first tap takes the last branch and leaves group 0 expanded with the
     * flag at 0. The next tap collapses it and sets -1.
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

            if(expandFlag == -1) {
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            } else if(expandFlag == groupPosition) {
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
            // Returning true marks the click as handled, so the list does not also apply its own
            // toggle.
            return true;
        }

    }
}
