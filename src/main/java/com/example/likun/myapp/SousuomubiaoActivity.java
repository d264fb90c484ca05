/*
 * Drives a search screen for target records: an empty search box shows the user's search history
 * from the server, and submitting a keyword or tapping a history entry posts to the search
 * endpoint and shows the matching records. Every request body is built from the stored client id
 * and company id in the "config" preferences, plus the numeric "type" extra of the launching
 * intent. Search results land in list1 through Analysis, which also resets the page counter out,
 * while load more appends later pages through jiazai and Analysis11. History lands in list3
 * through Analysis1. MyAdapter and MyAdapter1 render those two lists, and an "account0" broadcast
 * triggers a fresh search.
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

/**
 * Two lists share one screen and only one is visible at a time: list (results, inside the
 * pull-to-refresh view) or list2 (history, with the lishi and qingkong labels), switched by the
 * text watcher, the search action and history clicks.
 */
public class SousuomubiaoActivity extends AppCompatActivity {
    private TextView text_fanhui;
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    /**
     * Result rows; its adapter reads list1, which is the same list object that Analysis hands to
     * MyAdapter.setdata.
     */
    private ListViewForScrollView list;
    /**
     * History rows backed by list3.
     */
    private ListViewForScrollView list2;
    private EditText ed;
    /**
     * Current search results; null until the first Analysis call creates it, and Analysis11
     * appends to it.
     */
    private List<JSONObject> list1 = null;
    /**
     * Current search history entries, replaced by each Analysis1 call.
     */
    private List<JSONObject> list3 = null;
    /**
     * Body for the search started by tapping a history entry; filled by the list2 click handler
     * and posted by jilu.
     */
    private JSONObject js_request = new JSONObject();
    private TextView lishi;
    private TextView qingkong;
    /**
     * Next page number for load more: Analysis sets it to 2 when a fresh search returns at least
     * one item, and each load more sends it and then increments it. An empty result leaves it
     * unchanged (0 before any search).
     */
    private int out;
    /**
     * Body for load-more requests, reused and overwritten on each load more.
     */
    private JSONObject js_request0 = new JSONObject();
    private JSONObject js_request1 = new JSONObject();
/**
 * Listens for the "account0" action; registered at the end of onCreate and unregistered in
 * onDestroy.
 */
private MyReceiver mMyReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sousuomubiao);
        // Loads the history straight away, since the screen starts with the history visible.
        getFromServer();
        final PullToRefreshLayout pop = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                // Waits 300 ms before re-running the keyword search. refreshFinish is called right
                // after getFromServer1 starts its asynchronous post, so the refresh indicator
                // closes before the results arrive.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer1();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // After a 200 ms delay, requests the next page with the current keyword.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        SharedPreferences pre = getSharedPreferences("config", MODE_PRIVATE);
                        int id = pre.getInt("id", 0);
                        int companyId = pre.getInt("companyId", 0);
                        Intent intent = getIntent();
                        String out1 = intent.getStringExtra("type");
                        // The "type" extra must be a numeric string, or Integer.valueOf throws
                        // NumberFormatException.
                        int type = Integer.valueOf(out1);
                        try {
                            js_request0.put("clientId", id);
                            js_request0.put("companyId", companyId);
                            js_request0.put("keywords", ed.getText().toString());
                            js_request0.put("type", type);
                            // Sends the current page and then advances it. Example: after a fresh
                            // search out is 2, so the first load more sends pageNum 2 and leaves
                            // out at 3, and the next one sends 3.
                            js_request0.put("pageNum", out);
                            out++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // jiazai reads js_request0, so the put calls above must come first; its
                        // response is appended to list1 instead of replacing it.
                        jiazai();
                        // Like refreshFinish, this fires before the asynchronous page request has
                        // returned.
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

        });
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the normal back handling and then finishes the activity explicitly.
                onBackPressed();
                finish();
            }
        });
        qingkong = (TextView) findViewById(R.id.qingkong);
        lishi = (TextView) findViewById(R.id.lishi);
        qingkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server to delete this user's history; qingchu reloads the history list
                // when that succeeds.
                qingchu();
            }
        });

        list = (ListViewForScrollView) findViewById(R.id.list);
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the detail screen for the tapped result. tag is "1" when the stored user id
            // equals the record's auditor and "0" otherwise. biaoshi is "1" for type 2 and "2" for
            // any other type, and pos is always "0".
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SousuomubiaoActivity.this, MubiaoxingqingActivity2.class);
                SharedPreferences pre = getSharedPreferences("config", MODE_PRIVATE);
                int id1 = pre.getInt("id", 0);
                try {
                    // If the record lacks "auditor" or "id", the JSONException is caught and the
                    // detail screen still starts, without those extras.
                    if (id1 == list1.get(position).getInt("auditor")) {
                        intent.putExtra("tag", String.valueOf(1));
                    } else {
                        intent.putExtra("tag", String.valueOf(0));

                    }
                    intent.putExtra("id",String.valueOf(list1.get(position).getInt("id")));
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent3=getIntent();
                String out=intent3.getStringExtra("type");
                int type=Integer.valueOf(out);
                if(type==2){
                    intent.putExtra("biaoshi",String.valueOf(1));
                }else{
                    intent.putExtra("biaoshi",String.valueOf(2));
                }
                intent.putExtra("pos",String.valueOf(0));
                startActivity(intent);
            }
        });

        list2 = (ListViewForScrollView) findViewById(R.id.list1);
        adapter1 = new MyAdapter1(this);
        list2.setAdapter(adapter1);
        // Re-runs a search with the tapped history entry's content as the keyword and switches the
        // screen to result mode.
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pre = getSharedPreferences("config", MODE_PRIVATE);
                int id3 = pre.getInt("id", 0);
                int companyId = pre.getInt("companyId", 0);
                Intent intent = getIntent();
                String out = intent.getStringExtra("type");
                int type = Integer.valueOf(out);
                try {
                    js_request.put("clientId", id3);
                    js_request.put("companyId", companyId);
                    // Uses the field js_request, which jilu posts; getFromServer1 builds its own
                    // local body and is not used here.
                    js_request.put("keywords", list3.get(position).getString("content"));
                    js_request.put("type", type);
                    // Setting non-empty text does not hit the empty-text branch of the text
                    // watcher below, so history mode is not re-entered.
                    ed.setText(list3.get(position).getString("content"));
                    jilu();
                    pop.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    list2.setVisibility(View.GONE);
                    qingkong.setVisibility(View.GONE);
                    lishi.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        ed = (EditText) findViewById(R.id.ed);
        // Only the change to an empty box matters: it reloads history and switches back to history
        // mode. Typing does not search on its own; a search starts from the keyboard's search
        // action.
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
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
        ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the keyboard's search key: hides the soft keyboard, shows the
                // result views and searches with the current text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    pop.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    list2.setVisibility(View.GONE);
                    qingkong.setVisibility(View.GONE);
                    lishi.setVisibility(View.GONE);
                    getFromServer1();
                }
                // Returning false lets the default editor-action handling still run.
                return false;
            }
        });
        // Registered last, after ed exists, because a received broadcast runs getFromServer1,
        // which reads ed.
        registerMyReceiver();
    }

    /**
     * Adapter for the history list; each row shows the entry's "content" string.
     */
    private class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList=new ArrayList<>();
        private LayoutInflater mInflater;

        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        /**
         * Replaces the backing list with the given reference (not a copy) and redraws.
         */
        public void setdata(List<JSONObject> list3) {
            this.arrayList = list3;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            SousuomubiaoActivity.ViewHolder1 holder;
            // Inflates a row only when there is no recycled view and keeps its TextView in a
            // ViewHolder1 tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new SousuomubiaoActivity.ViewHolder1();
                convertView = mInflater.inflate(R.layout.arrayadapter_sousuo, null);
                holder.jilu=(TextView)convertView.findViewById(R.id.jilu);
                convertView.setTag(holder);
            } else {
                holder = (SousuomubiaoActivity.ViewHolder1) convertView.getTag();
            }
            try {
                holder.jilu.setText(arrayList.get(position).getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }


    }

    public class ViewHolder1{
        public TextView jilu;
    }
    /**
     * Adapter for search results; each row shows one target record's owner, dates, rates,
     * category, status and remaining days.
     */
    private class MyAdapter extends BaseAdapter{
        private List<JSONObject> arrayList;
        private LayoutInflater mInflater;
        public MyAdapter(Context context){
            this.mInflater=LayoutInflater.from(context);
            arrayList =new ArrayList<JSONObject>();

        }
        /**
         * Keeps the given list as its data. adapter is the only MyAdapter instance, so notifying
         * through it redraws this adapter.
         */
        public void setdata(List<JSONObject> list1){
            this.arrayList = list1;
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SousuomubiaoActivity.ViewHolder holder;
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_mubiao_item, null);
                holder.text_name=(TextView)convertView.findViewById(R.id.text_name);
                holder.text_riqi=(TextView)convertView.findViewById(R.id.text_riqi);
                holder.renwu=(ImageView)convertView.findViewById(R.id.renwu);
                holder.fenlei=(TextView)convertView.findViewById(R.id.fenlei);
                holder.text_shijian=(TextView)convertView.findViewById(R.id.text_shijian);
                holder.textView2=(TextView)convertView.findViewById(R.id.textView2);
                holder.textView4=(TextView)convertView.findViewById(R.id.textView4);
                holder.textView5=(TextView)convertView.findViewById(R.id.textView5);
                holder.text_xiangqing=(TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe=(TextView)convertView.findViewById(R.id.shenhe);
                holder.tianshu=(TextView)convertView.findViewById(R.id.tianshu);
                holder.shijian=(TextView)convertView.findViewById(R.id.shijian);
                holder.imageButton2=(ImageView) convertView.findViewById(R.id.imageButton2);
                holder.shenhetu=(ImageView)convertView.findViewById(R.id.shenhetu);
                // Set once per inflated row; the row position is read from the view's tag at click
                // time, so a recycled row opens the profile of its current record's "responsible"
                // user.
                holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(SousuomubiaoActivity.this,GerenxinxiActivity.class);
                        try {
                            intent.putExtra("id",String.valueOf(list1.get((Integer) v.getTag(R.id.imageButton2)).getInt("responsible")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                });

                convertView.setTag(holder);
            }else{
                holder=(SousuomubiaoActivity.ViewHolder) convertView.getTag();
            }
            // Refreshed on every bind so the click listener above sees this row's current
            // position.
            holder.imageButton2.setTag(R.id.imageButton2, position);
            try {
                // These two listeners are recreated on each bind and capture the final position
                // parameter. Both read list1, the same object as arrayList, and optInt gives 0
                // when a key is missing.
                holder.textView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(SousuomubiaoActivity.this,JiechuguanlianActivity.class);
                            intent.putExtra("id",String.valueOf(list1.get(position).optInt("id")));
                        startActivity(intent);
                    }
                });
                holder.textView5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(SousuomubiaoActivity.this,JiechuguanlianActivity1.class);
                        intent.putExtra("id",String.valueOf(list1.get(position).optInt("id")));
                        intent.putExtra("auditor",String.valueOf(list1.get(position).optInt("auditor")));
                        intent.putExtra("responsible",String.valueOf(list1.get(position).optInt("responsible")));
                        startActivity(intent);
                    }
                });
                String imgUrl=arrayList.get(position).optString("photo");
                // An empty or missing "photo" shows the default drawable. Otherwise xUtils loads
                // the URL as a circular image and does not play GIF animation.
                if(imgUrl.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions imageOptions=new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageButton2, imgUrl,imageOptions);
                }

                holder.text_shijian.setText(arrayList.get(position).optString("beginTime"));
                holder.text_riqi.setText(arrayList.get(position).optString("endTime"));
                holder.text_name.setText(arrayList.get(position).optString("realName"));
                // Example: reachRate 80 gives the label text followed by "80%"; a missing value
                // shows 0.
                holder.textView2.setText("达成率: "+String.valueOf((arrayList.get(position).optInt("reachRate")))+"%");
                holder.textView4.setText("OKRs: "+String.valueOf(arrayList.get(position).optString("okrs")));
                holder.textView5.setText("KPIs: "+String.valueOf(arrayList.get(position).optString("kpis")));
                // getInt throws when "classify" is missing, which skips the rest of this row's
                // binding; values 0 to 3 choose one of four category labels. Any other value
                // leaves the text from the recycled row.
                int classify=arrayList.get(position).getInt("classify");
                if(classify==0){
                    holder.fenlei.setText("财务层面");
                }
                else if(classify==1){
                    holder.fenlei.setText("客户层面");
                }
                else if(classify==2){
                    holder.fenlei.setText("内部流程");
                }
                else if(classify==3){
                    holder.fenlei.setText("学习成长");
                }
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                // Status 0 to 4 each select an icon, label and colour. Other values leave whatever
                // the recycled row showed.
                int status=arrayList.get(position).getInt("status");
                holder.renwu.setVisibility(View.GONE);


                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // Remaining-day views are visible only for status 2 and hidden, keeping their
                // space, otherwise. This must run before the laveDay check, which can then hide
                // tianshu completely.
                if(status==2){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }
                else{
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                int laveDay=arrayList.get(position).getInt("laveDay");
                // Zero or more days shows the remaining label and the count, e.g. laveDay 5 shows
                // "5" followed by the day suffix. A negative value shows the deadline-passed label
                // and removes tianshu from the layout.
                if(laveDay>=0){
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay)+"天");
                }else{
                    holder.shijian.setText("已截止");
                    holder.tianshu.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }
    public class ViewHolder{
        public  TextView text_name;
        public  TextView text_riqi;
        public  TextView text_xiangqing;
        public  ImageView renwu;
        public  TextView fenlei;
        public  TextView text_shijian;
        public  TextView textView2;
        public  TextView textView4;
        public  TextView textView5;
        public TextView shenhe;
        public  TextView tianshu;
        public  TextView shijian;
        public  ImageView imageButton2;
        public ImageView shenhetu;
    }
    /**
     * Priority 1000 only affects ordering among receivers of an ordered broadcast for "account0".
     */
    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("account0");
        registerReceiver(mMyReceiver, filter);
    }

    /**
     * Unregisters the receiver registered in onCreate before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("account0".equals(intent.getAction())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getFromServer1();
                    }
                }).start();
            }
        }
    }
    /**
     * Parses a search response into a fresh list1 and shows it, replacing earlier results. getInt
     * on status, laveDay, id, companyId and responsible throws JSONException when a key is missing
     * or not numeric, which aborts the whole parse before the adapter is updated. The opt calls
     * just read with defaults, and their results are discarded.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list1 = new ArrayList<>();
        JSONObject json=new JSONObject(jsonStr);
        // The response must hold a "list" array, or getJSONArray throws.
        JSONArray orgInfo = json.getJSONArray("list");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            name.getInt("status");
            name.getInt("laveDay");
            name.getInt("id");
            name.getInt("companyId");
            name.getInt("responsible");
            name.optInt("classify");
            name.optInt("kpis");
            name.optInt("okrs");
            name.optInt("reachRate");
            name.optString("realName");
            name.optString("photo");
            name.optString("beginTime");
            name.optString("rewardScore");
            name.optString("description");
            name.optString("endTime");
            name.optString("weight");
            // next page number requested by load more
            out=2;
            list1.add(name);
        }
        // Passes the same list object that the click handlers read as list1, so adapter rows and
        // list1 positions line up.
        adapter.setdata(list1);
        return list1;
    }
    /**
     * Parses a history response: each object in the "searchHistory" array becomes one entry of a
     * new list3, and the history adapter switches to it.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list3 = new ArrayList<>();
        JSONObject json=new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("searchHistory");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            name.optString("content");
            list3.add(name);
        }
        adapter1.setdata(list3);
        return list3;
    }
    /**
     * Parses a later page and appends its records to list1, so list1 must already exist from an
     * earlier Analysis call. Like Analysis, a missing required int key throws and stops the page
     * part-way: records before the bad one are already appended, but setdata is not reached.
     */
    public List<JSONObject> Analysis11(String jsonStr) throws JSONException {
        JSONObject json=new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            name.getInt("status");
            name.getInt("laveDay");
            name.getInt("id");
            name.getInt("companyId");
            name.getInt("responsible");
            name.optString("realName");
            name.optString("beginTime");
            name.optString("rewardScore");
            name.optString("description");
            name.optString("endTime");
            name.optString("photo");
            name.optString("weight");
            list1.add(name);
        }
        adapter.setdata(list1);
        return list1;
    }
    /**
     * Posts js_request0 as JSON to the search endpoint. On success the page is appended through
     * Analysis11, and failures are only logged.
     */
    public void jiazai(){
        RequestParams params=new RequestParams(App.jiekou+"target/search");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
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
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai",ex.toString());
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
     * Requests the search history for the stored user id (0 if none is stored) and the intent's
     * type, then fills list2 through Analysis1 on success.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences pre=getSharedPreferences("config", MODE_PRIVATE);
        int id=pre.getInt("id",0);
        Intent intent=getIntent();
        String out=intent.getStringExtra("type");
        int type=Integer.valueOf(out);
        try {
            js_request.put("clientId",id);
            js_request.put("type",type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Base URL comes from App.jiekou; the body is sent as a JSON string.
        RequestParams entity = new RequestParams(App.jiekou + "target/searchHistory");
        entity.setAsJsonContent(true);
        entity.setBodyContent(js_request.toString());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis1(responseInfo);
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
     * Runs a first-page keyword search with the current text of ed, user id, company id and type.
     * No pageNum is sent, and Analysis replaces the results and resets out on success.
     */
    public void getFromServer1() {
        JSONObject js_request = new JSONObject();
        SharedPreferences pre=getSharedPreferences("config", MODE_PRIVATE);
        int id=pre.getInt("id",0);
        int companyId=pre.getInt("companyId",0);
        Intent intent=getIntent();
        String out=intent.getStringExtra("type");
        int type=Integer.valueOf(out);
        try {
            js_request.put("clientId",id);
            js_request.put("companyId",companyId);
            js_request.put("keywords",ed.getText().toString());
            js_request.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams entity = new RequestParams(App.jiekou + "target/search");
        entity.setAsJsonContent(true);
        entity.setBodyContent(js_request.toString());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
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
     * Posts to the history-removal endpoint with the user id and type. Only after a successful
     * response is the history reloaded, so a failed request leaves list2 as it was.
     */
    public void qingchu() {
        JSONObject js_request = new JSONObject();
        SharedPreferences pre=getSharedPreferences("config", MODE_PRIVATE);
        int id=pre.getInt("id",0);
        Intent intent=getIntent();
        String out=intent.getStringExtra("type");
        int type=Integer.valueOf(out);
        try {
            js_request.put("clientId",id);
            js_request.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams entity = new RequestParams(App.jiekou + "target/removeSearch");
        entity.setAsJsonContent(true);
        entity.setBodyContent(js_request.toString());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                // Re-fetches rather than clearing list3 locally, so the list shows whatever the
                // server now holds.
                getFromServer();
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
     * Posts the body prepared by the history-click handler in js_request. The response replaces
     * the results through Analysis, as a keyword search does.
     */
    public void jilu(){
        RequestParams params=new RequestParams(App.jiekou+"target/search");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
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
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
