/*
 * Implements a search screen with two modes that swap by visibility: a history list (list2, fed
 * from list3) shown while the search box is empty, and a result list (list, inside the
 * pull-to-refresh layout pop, fed from list1). onCreate loads the history through getFromServer
 * and Analysis1. A search-key press, a pull-down refresh or an "account0" broadcast runs
 * getFromServer1, a history tap runs jilu, and both rebuild list1 through Analysis. A pull-up
 * sends the page number in out through jiazai, and Analysis11 appends that page to list1. Every
 * request takes its filters from the launching Intent's extras and from the "config"
 * SharedPreferences.
 */
package com.example.likun.myapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SousuomubiaoActivity1 extends AppCompatActivity {
    /**
     * Search box. Its current text becomes the "keywords" value for getFromServer1 and for pull-up
     * paging, and clearing it to length zero switches the screen back to history mode.
     */
    private EditText ed;
    /**
     * qingkong triggers qingchu, which clears the history. It and the lishi label are shown only
     * in history mode.
     */
    private TextView text_fanhui,qingkong,lishi;
    /**
     * Result list, bound to adapter. Its row positions index list1.
     */
    private  ListViewForScrollView list;
    /**
     * History list, bound to adapter1. Its row positions index list3.
     */
    private  ListViewForScrollView list2;
    private  MyAdapter adapter;
    private  MyAdapter1 adapter1;
    /**
     * Current result rows, null until the first search response is parsed. Analysis replaces this
     * list and Analysis11 appends to it. MyAdapter holds the same instance, so click handlers can
     * index either one by position.
     */
    private  List<JSONObject> list1 = null;
    /**
     * History rows, replaced by each Analysis1 call and shared by reference with adapter1.
     */
    private  List<JSONObject> list3 = null;
    private  MyReceiver mMyReceiver;
    /**
     * Next page number for pull-up loading. Analysis sets it to 2 after a non-empty search, and
     * each pull-up sends the current value and then increments it. Example: a search returns rows,
     * so out = 2; the first pull-up sends pageNum 2 and leaves 3, and the second sends 3.
     */
    private int out;
    /**
     * Request body for jilu, filled only by a tap on a history row.
     */
    private JSONObject js_request = new JSONObject();
    /**
     * Request body for jiazai. It is rewritten on every pull-up, and put overwrites keys already
     * present.
     */
    private JSONObject js_request0 = new JSONObject();
    private JSONObject js_request1 = new JSONObject();


    /**
     * The history request is sent before the views and adapters below are assigned. Analysis1 uses
     * adapter1, so the response has to be handled after this method finishes.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sousuomubiao);
        getFromServer();
        // Final so the listeners below can capture it. It wraps the result list and is shown or
        // hidden together with it.
        final PullToRefreshLayout pop = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Re-runs the search with the current box text. This only enqueues the
                        // request, so refreshFinish below reports success before any response
                        // arrives.
                        getFromServer1();
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up runs after a 200 ms delay. It builds the same filters as getFromServer1
                // plus a page number, then appends the results.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                        int id = sharedPreferences.getInt("id", 0);
                        int companyId = sharedPreferences.getInt("companyId", 0);
                        Intent intent = getIntent();
                        String out = intent.getStringExtra("type");
                        // Integer.valueOf throws NumberFormatException when the "type" extra is
                        // missing or not a decimal string. The catch below handles only
                        // JSONException.
                        int type = Integer.valueOf(out);
                        String kaishi = intent.getStringExtra("kaishi");
                        String jieshu = intent.getStringExtra("jieshu");

                        try {
                            js_request0.put("empId", id);
                            js_request0.put("companyId", companyId);
                            js_request0.put("keywords", ed.getText().toString());
                            js_request0.put("type", type);
                            // The type extra decides which extra keys are sent: 2 adds classify, 1
                            // adds classify and orgId, 0 adds receiveEmpId from the "id" extra.
                            // Any other type adds none of them.
                            if (type == 2) {
                                String out1 = intent.getStringExtra("classify");
                                int classify = Integer.valueOf(out1);
                                js_request0.put("classify", classify);
                            }
                            if (type == 1) {
                                String out1 = intent.getStringExtra("classify");
                                int classify = Integer.valueOf(out1);
                                String out2 = intent.getStringExtra("orgId");
                                int orgId = Integer.valueOf(out2);
                                js_request0.put("classify", classify);
                                js_request0.put("orgId", orgId);
                            }
                            if (type == 0) {
                                String out1 = intent.getStringExtra("id");
                                int id1 = Integer.valueOf(out1);
                                js_request0.put("receiveEmpId", id1);
                            }
                            js_request0.put("beginDate", kaishi);
                            js_request0.put("endDate", jieshu);
                            // The outer field is named explicitly because the local String out
                            // shadows it. The page is sent first and the counter advanced
                            // afterward, so each pull-up asks for the next page.
                            js_request0.put("pageNum", SousuomubiaoActivity1.this.out);
                            SousuomubiaoActivity1.this.out++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // jiazai appends through Analysis11, which needs list1 to exist already,
                        // so a search response must have been parsed first. Load-more is reported
                        // finished before the response arrives.
                        jiazai();
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the default back handling, then finish closes this screen.
                onBackPressed();
                finish();
            }
        });
        qingkong= (TextView) findViewById(R.id.qingkong);
        lishi = (TextView) findViewById(R.id.lishi);
        qingkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the stored history on the server. The list is reloaded only if that
                // request succeeds.
                qingchu();

            }
        });

        list = (ListViewForScrollView) findViewById(R.id.list);
        adapter = new MyAdapter(SousuomubiaoActivity1.this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped result, passing its id as a string and
                // tag "1".
                Intent intent = new Intent(SousuomubiaoActivity1.this, MubiaoxingqingActivity2.class);
                intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
                intent.putExtra("tag", String.valueOf(1));
                startActivity(intent);
            }

        });
        list2= (ListViewForScrollView)findViewById(R.id.list1);
        adapter1 = new MyAdapter1(SousuomubiaoActivity1.this);
        list2.setAdapter(adapter1);
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history tap fills js_request with the same filters as getFromServer1, but the
                // keywords come from the tapped entry's "content".
                SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
                int id1 = sharedPreferences.getInt("id",0);
                int companyId = sharedPreferences.getInt("companyId",0);
                Intent intent = getIntent();
                String out = intent.getStringExtra("type");
                int type = Integer.valueOf(out);
                String kaishi = intent.getStringExtra("kaishi");
                String jieshu = intent.getStringExtra("jieshu");

                try {
                    js_request.put("empId",id1);
                    js_request.put("companyId",companyId);
                    js_request.put("keywords",list3.get(position).getString("content"));
                    js_request.put("type",type);
                    if(type==2){
                        String out1= intent.getStringExtra("classify");
                        int classify=Integer.valueOf(out1);
                        js_request.put("classify",classify);
                    }
                    if(type==1){
                        String out1= intent.getStringExtra("classify");
                        int classify= Integer.valueOf(out1);
                        String out2 = intent.getStringExtra("orgId");
                        int orgId=Integer.valueOf(out2);
                        js_request.put("classify",classify);
                        js_request.put("orgId",orgId);
                    }
                    if(type==0){
                        String out1= intent.getStringExtra("id");
                        int id11= Integer.valueOf(out1);
                        js_request.put("receiveEmpId",id11);
                    }
                    js_request.put("beginDate",kaishi);
                    js_request.put("endDate",jieshu);
                    // Sets the tapped text into the box. The text is non-empty, so the TextWatcher
                    // below does not switch back to history mode.
                    ed.setText(list3.get(position).getString("content"));
                    // jilu posts js_request to the search endpoint, and its response replaces
                    // list1 through Analysis.
                    jilu();
                    pop.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    list2.setVisibility(View.GONE);
                    qingkong.setVisibility(View.GONE);
                    lishi.setVisibility(View.GONE);

                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

        });
        // Assigned after the listeners that read it. Those listeners run only on later user
        // actions or messages, when ed is already set.
        ed= (EditText) findViewById(R.id.ed);
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty box does anything here. Deleting all the text reloads the history
                // and shows history mode, while any other edit leaves the current view alone.
                if(s.length() == 0){
                    getFromServer();
                    pop.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    list2.setVisibility(View.VISIBLE);
                    qingkong.setVisibility(View.VISIBLE);
                    lishi.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled: hide the keyboard, switch to
                // result mode, then run a fresh search that resets paging.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    pop.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    list2.setVisibility(View.GONE);
                    qingkong.setVisibility(View.GONE);
                    lishi.setVisibility(View.GONE);
                    getFromServer1();

                }
                // Returning false leaves the action unconsumed, so the default handling still
                // applies.
                return false;
            }
        });


        registerMyReceiver();
    }

    /**
     * Registered once in onCreate and paired with the unregister in onDestroy. Priority 1000
     * affects ordering only for ordered broadcasts.
     */
    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("account0");
        registerReceiver(mMyReceiver, filter);
    }

    @Override
    public void onDestroy() {

        // Releases the receiver registered in onCreate before the activity is torn down.
        unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }

    /**
     * Re-runs the current search whenever an "account0" broadcast arrives.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("account0".equals(intent.getAction())) {
                // getFromServer1 is started on a new thread. It only builds the body and hands it
                // to xUtils, and the response is parsed in the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getFromServer1();
                    }
                }).start();
                return;
            }
        }
    }
    /**
     * Parses a search response into a new list1 taken from the "list" array, then hands it to the
     * adapter. getJSONArray throws if "list" is missing. A row without status, laveDay, id,
     * companyId or responsible makes getInt throw, and then setdata is never reached.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list1 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            int status= name.getInt("status");
            int laveDay=name.getInt("laveDay");
            int id = name.getInt("id");
            int companyId = name.getInt("companyId");
            int responsible = name.getInt("responsible");
            int classify= name.optInt("classify");
            int kpis = name.optInt("kpis");
            int okrs = name.optInt("okrs");
            int reachRate = name.optInt("reachRate");
            String realName = name.optString("realName");
            String photo = name.optString("photo");
            String beginTime= name.optString("beginTime");
            String rewardScore= name.optString("rewardScore");
            String description= name.optString("description");
            String endTime= name.optString("endTime");
            String weight = name.optString("weight");
            // Set inside the loop, so paging restarts at 2 only when at least one row arrived. An
            // empty result leaves out unchanged.
            out=2;
            list1.add(name);
        }
        // The adapter gets this very list, so later appends by Analysis11 show up in it.
        adapter.setdata(list1);
        return list1;

    }

    /**
     * Parses the history response. optJSONArray returns null when "targetHistory" is absent, and
     * the loop guard then yields an empty list, which clears the history view.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list3 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.optJSONArray("targetHistory");
        for (int i = 0; orgInfo != null && i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            String content = name.optString("content");
            list3.add(name);
        }
        adapter1.setdata(list3);
        return list3;

    }
    /**
     * Appends one page of results to the existing list1 instead of replacing it. list1 must be
     * non-null, and the same getInt keys as in Analysis are required per row.
     */
    public List<JSONObject> Analysis11(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            int status= name.getInt("status");
            int laveDay=name.getInt("laveDay");
            int id = name.getInt("id");
            int companyId = name.getInt("companyId");
            int responsible = name.getInt("responsible");
            String realName = name.optString("realName");
            String beginTime= name.optString("beginTime");
            String rewardScore= name.optString("rewardScore");
            String description= name.optString("description");
            String endTime= name.optString("endTime");
            String photo = name.optString("photo");
            String weight = name.optString("weight");
            list1.add(name);
        }
        // Same instance as before, so this call only triggers a redraw.
        adapter.setdata(list1);
        return list1;
    }


    /**
     * Binds result rows from the row JSON: person photo, dates, reach rate, OKR and KPI counts,
     * category, status and the remaining-days countdown.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<JSONObject> arrayList;


        public MyAdapter(Context context){
            mInflater = LayoutInflater.from(context);
            arrayList= new ArrayList<>();
        }
        /**
         * Keeps a reference to the given list rather than a copy. Notifying through the adapter
         * field works because it holds this same instance.
         */
        public void setdata(List<JSONObject> list1){
            arrayList = list1;
            adapter.notifyDataSetChanged();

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
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SousuomubiaoActivity1.ViewHolder holder=null;
            if (convertView == null) {
                holder = new SousuomubiaoActivity1.ViewHolder();
                // Inflated with a null parent, so the row layout's root layout parameters are not
                // applied against the list.
                convertView = mInflater.inflate(com.example.likun.myapp.R.layout.list_mubiao_item, null);
                holder.text_name = (TextView) convertView.findViewById(com.example.likun.myapp.R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.fenlei = (TextView) convertView.findViewById(R.id.fenlei);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
                holder.text_xiangqing = (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu = (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.imageButton2 = (ImageView) convertView.findViewById(R.id.imageButton2);
                holder.shenhetu = (ImageView) convertView.findViewById(R.id.shenhetu);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Set on every bind so recycled rows open the current item's person
            holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SousuomubiaoActivity1.this, GerenxinxiActivity.class);
                    try {
                        // Reads list1 while the row is bound from arrayList. After setdata both
                        // refer to the same list, so the same position gives the same item.
                        intent.putExtra("id", String.valueOf(list1.get(position).getInt("responsible")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            try{
                int okrs = arrayList.get(position).optInt("okrs");
                int kpis = arrayList.get(position).optInt("kpis");
                // A zero count installs a do-nothing listener. This replaces a listener left on a
                // recycled row, so tapping does not open a previous item's OKRs.
                if(okrs==0){
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }else {
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SousuomubiaoActivity1.this,OKRsActivity.class );
                            intent.putExtra("id",String.valueOf(list1.get(position).optInt("id")));
                            startActivity(intent);
                        }
                    });
                }
                // Same replacement rule for KPIs: a zero count gets a do-nothing listener, a
                // nonzero count opens KPIsActivity with id, auditor and responsible.
                if(kpis==0){
                    holder.textView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }else {
                    holder.textView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SousuomubiaoActivity1.this,KPIsActivity.class );
                            intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
                            intent.putExtra("auditor", String.valueOf(list1.get(position).optInt("auditor")));
                            intent.putExtra("responsible", String.valueOf(list1.get(position).optInt("responsible")));
                            startActivity(intent);
                        }
                    });
                }
                String photo = arrayList.get(position).optString("photo");
                // optString returns "" when photo is absent, so missing and empty photos both get
                // the default drawable. Any other value is loaded by xUtils as a circular image
                // with GIFs ignored.
                if (photo.equals("")) {
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                } else {
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true).build();
                    x.image().bind(holder.imageButton2, photo, options);
                }
                holder.text_shijian.setText(arrayList.get(position).optString("beginTime"));
                holder.text_riqi.setText(arrayList.get(position).optString("endTime"));
                holder.text_name.setText(arrayList.get(position).optString("realName"));
                // optInt defaults to 0, so a row with reachRate 75 shows "达成率: 75%" and a row
                // without it shows 0%.
                holder.textView2.setText("达成率: "+arrayList.get(position).optInt("reachRate")+"%");
                holder.textView4.setText("OKRs: "+arrayList.get(position).optString("okrs"));
                holder.textView5.setText("KPIs: "+arrayList.get(position).optString("kpis"));
                // getInt throws when classify is missing, which skips the rest of this row's
                // binding. Values 0 to 3 map to the four category labels, and other values set no
                // text.
                int classify= arrayList.get(position).getInt("classify");
                if(classify==0){
                    holder.fenlei.setText("财务层面");}
                else if(classify==1)
                {holder.fenlei.setText("客户层面");}
                else if(classify==2)
                {holder.fenlei.setText("内部流程");}
                else if(classify==3){
                    holder.fenlei.setText("学习成长");
                }
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));

                // Status 0 to 4 each choose an icon, a label and a color. The renwu image is
                // hidden for every row.
                int status = arrayList.get(position).getInt("status");
                holder.renwu.setVisibility(View.GONE);
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }
                else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");

                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }
                else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }
                else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }
                else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // The countdown is shown only for status 2. INVISIBLE keeps its space for every
                // other status.
                if(status==2){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);

                }else {
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }

                // Example: laveDay 5 shows "剩余" and "5天". A negative value shows "已截止" and hides
                // the day count with GONE, and a later bind with status 2 makes it visible again.
                int laveDay = arrayList.get(position).getInt("laveDay");
                if(laveDay>=0){
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay)+"天");
                }else {
                    holder.shijian.setText("已截止");
                    holder.tianshu.setVisibility(View.GONE);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }


            return convertView;
        }

    }

    /**
     * Caches the views of one inflated result row in the view's tag, so findViewById runs only
     * when a row is first inflated.
     */
    public class ViewHolder {

        public TextView text_name;
        public TextView text_riqi;
        public ImageView renwu;
        public TextView fenlei;
        public TextView text_shijian;
        public TextView textView2,textView4,textView5;
        public TextView text_xiangqing;
        public ImageView imageButton2;
        public TextView shenhe;
        public TextView tianshu,shijian;
        public ImageView shenhetu;
    }

    /**
     * Binds history rows. Each row shows only its "content" text.
     */
    private class MyAdapter1 extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Starts empty, so the history list shows no rows until the first Analysis1 call.
         */
        private List<JSONObject> arrayList= new ArrayList<>();


        public MyAdapter1(Context context){
            mInflater = LayoutInflater.from(context);
        }
        /**
         * Stores the caller's list by reference and redraws.
         */
        public void setdata(List<JSONObject> list3){
            arrayList = list3;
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
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SousuomubiaoActivity1.ViewHolder1 holder=null;
            if (convertView == null) {
                holder = new SousuomubiaoActivity1.ViewHolder1();
                convertView = mInflater.inflate(R.layout.arrayadapter_sousuo, null);
                holder.jilu = (TextView) convertView.findViewById(R.id.jilu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();

            }


            try {
                // getString throws when "content" is missing, and the row then keeps whatever text
                // a recycled view already had.
                holder.jilu.setText(arrayList.get(position).getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Holds the single text view of a history row.
     */
    public   class ViewHolder1{
        public TextView jilu;
    }

    /**
     * Loads the search history. It posts empId, type and the type-specific keys to
     * "home/targetHistory", and on success Analysis1 refreshes list2. The local js_request shadows
     * the field, so jilu's body is left untouched.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
        int id = sharedPreferences.getInt("id",0);
        Intent intent = getIntent();
        String out = intent.getStringExtra("type");
        // A missing or non-numeric "type" extra throws NumberFormatException here. That escapes
        // this method, because only JSONException is caught.
        int type = Integer.valueOf(out);
        try {
            js_request.put("empId",id);
            js_request.put("type",type);
            if(type==2){
                String out1= intent.getStringExtra("classify");
                int classify=Integer.valueOf(out1);
                js_request.put("classify",classify);
            }
            if(type==1){
                String out1= intent.getStringExtra("classify");
                int classify= Integer.valueOf(out1);
                String out2 = intent.getStringExtra("orgId");
                int orgId=Integer.valueOf(out2);
                js_request.put("classify",classify);
                js_request.put("orgId",orgId);
            }
            if(type==0){
                String out1= intent.getStringExtra("id");
                int id1= Integer.valueOf(out1);
                js_request.put("receiveEmpId",id1);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou + "home/targetHistory");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String s) {
                Log.i("chenggong",s.toString());
                try {
                    // A malformed body throws JSONException inside Analysis1, which is only
                    // logged, and the history list then stays as it was.
                    Analysis1(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged. No list or view state changes.
                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs a fresh search on "home/seaTarget" with the box text and the Intent filters. No pageNum
     * is sent, and on success Analysis replaces list1 and resets out.
     */
    public void getFromServer1(){
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
        int id = sharedPreferences.getInt("id",0);
        int companyId = sharedPreferences.getInt("companyId",0);
        Intent intent = getIntent();
        String out = intent.getStringExtra("type");
        int type = Integer.valueOf(out);
        String kaishi = intent.getStringExtra("kaishi");
        String jieshu = intent.getStringExtra("jieshu");

        try {
            js_request.put("empId",id);
            js_request.put("companyId",companyId);
            // Read at call time, so a refresh or broadcast searches for whatever the box currently
            // holds, possibly an empty string.
            js_request.put("keywords",ed.getText().toString());
            js_request.put("type",type);
            if(type==2){
                String out1= intent.getStringExtra("classify");
                int classify=Integer.valueOf(out1);
                js_request.put("classify",classify);
            }
            if(type==1){
                String out1= intent.getStringExtra("classify");
                int classify= Integer.valueOf(out1);
                String out2 = intent.getStringExtra("orgId");
                int orgId=Integer.valueOf(out2);
                js_request.put("classify",classify);
                js_request.put("orgId",orgId);
            }
            if(type==0){
                String out1= intent.getStringExtra("id");
                int id1= Integer.valueOf(out1);
                js_request.put("receiveEmpId",id1);
            }
            // JSONObject.put with a null value removes the key, so a missing "kaishi" or "jieshu"
            // extra leaves that date out of the body.
            js_request.put("beginDate",kaishi);
            js_request.put("endDate",jieshu);

        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou + "home/seaTarget");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String s) {
                Log.i("chenggong",s.toString());
                try {
                    Analysis(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Clears the history on the server by posting the user and filter keys, without keywords or
     * dates, to "home/removeHistory".
     */
    public void qingchu(){
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
        int id = sharedPreferences.getInt("id",0);
        int companyId = sharedPreferences.getInt("companyId",0);
        Intent intent = getIntent();
        String out = intent.getStringExtra("type");
        int type = Integer.valueOf(out);

        try {
            js_request.put("empId",id);
            js_request.put("companyId",companyId);
            js_request.put("type",type);
            if(type==2){
                String out1= intent.getStringExtra("classify");
                int classify=Integer.valueOf(out1);
                js_request.put("classify",classify);
            }
            if(type==1){
                String out1= intent.getStringExtra("classify");
                int classify= Integer.valueOf(out1);
                String out2 = intent.getStringExtra("orgId");
                int orgId=Integer.valueOf(out2);
                js_request.put("classify",classify);
                js_request.put("orgId",orgId);
            }
            if(type==0){
                String out1= intent.getStringExtra("id");
                int id1= Integer.valueOf(out1);
                js_request.put("receiveEmpId",id1);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou + "home/removeHistory");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String s) {
                Log.i("chenggong",s.toString());
                // Reloads the history after a successful delete, so list2 shows the server's
                // current state. On failure the old entries stay visible.
                getFromServer();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the body prepared by the history-row click to the search endpoint. It must run after
     * that body is filled, and its response replaces list1 through Analysis, just as a typed
     * search does.
     */
    public void jilu(){
        RequestParams params=new RequestParams(App.jiekou + "home/seaTarget");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String s) {
                Log.i("chenggong",s.toString());
                try {
                    Analysis(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Posts the paging body built by the pull-up handler, including pageNum. The response goes to
     * Analysis11, which adds the page below the rows already shown.
     */
    public void jiazai(){
        RequestParams params=new RequestParams(App.jiekou + "home/seaTarget");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String s) {
                Log.i("chenggong",s.toString());
                try {
                    Analysis11(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
