/*
 * Shows the rows returned by the target/kpis service for the target whose id, auditor and
 * responsible ids arrive as string intent extras, and lets the user search, page, open rows and
 * unlink rows whose dissociated flag is 1. onCreate binds the views, loads page one through
 * getFromServer and Analysis, and registers a receiver for the "jiechu" broadcast. Load-more fills
 * the shared js_request0 body, and jiazai posts it to the plain or search endpoint chosen by
 * biaoshi, with Analysis11 appending the page. The unlink icon fills js_request and opens a
 * confirmation popup whose confirm button posts it in getFromServer1; success broadcasts "jiechu",
 * and the receiver then reloads or drops the row at posss depending on out.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.View.SearchBarLayout;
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

public class JiechuguanlianActivity1 extends AppCompatActivity {
    private SearchBarLayout mSearchBar;
    private MyReceiver mMyReceiver;
    private ListViewForScrollView listview;
    private TextView text_fanhui, zanwu;
    /**
     * 0 while the list shows the plain target/kpis result, 1 after a keyword search; load-more
     * uses it to pick the endpoint and body fields. The editor action sets it to 1, and clearing
     * the search box sets it back to 0.
     */
    private int biaoshi = 0;
    /**
     * Rows on screen. After the first setdata the adapter holds this same list object, so removing
     * from it in the receiver changes the adapter's data directly; Analysis swaps in a new list on
     * every full load.
     */
    private List<JSONObject> list1 = new ArrayList<JSONObject>();
    private MyAdapter adapter;
    private ProgressDialog progressDialog;
    private PopupWindow popWin;
    /**
     * Body of the unlink request, filled when a row's unlink icon is tapped and posted by
     * getFromServer1; each tap overwrites id, clientId, companyId and opEmpName.
     */
    private JSONObject js_request = new JSONObject();
    /**
     * out is the pageNum the next load-more sends: Analysis sets it to 2 when page one has rows,
     * and each load-more increments it after use. posss is the index of the row last opened or
     * chosen for unlinking.
     */
    private int out, posss;
    /**
     * Load-more request body, reused across pages. getFromServer and sousuo declare locals with
     * the same name, so they never write to this field.
     */
    private JSONObject js_request0 = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiechuguanlian1);
        // intview must run before getFromServer, because Analysis writes to zanwu, listview and
        // adapter, which intview assigns.
        intview();
        getFromServer();
        registerMyReceiver();
    }

    /**
     * Registers for the "jiechu" action in code; each instance registers its own receiver, so
     * every live instance of this screen, including ones stacked through the KPIs link, reacts to
     * the same broadcast.
     */
    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only orders delivery for ordered broadcasts; getFromServer1 uses a normal
        // sendBroadcast.
        filter.setPriority(1000);
        filter.addAction("jiechu");
        registerReceiver(mMyReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onCreate; an activity destroyed with a registered
        // receiver makes the system report it as leaked.
        unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }

    /**
     * Listens for "jiechu", sent after a successful unlink, and updates the list on the main
     * thread through handler.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("jiechu".equals(intent.getAction())) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // out below 3 means no load-more page has been appended (Analysis leaves
                        // it at 2), so a full reload loses nothing; from 3 on a reload would drop
                        // the appended pages, so only the unlinked row is removed. Example: page
                        // one loaded, out = 2, reload; one load-more sent pageNum 2 and left out =
                        // 3, so list1[posss] is removed.
                        if(out < 3){
                            getFromServer();
                        }else{
                            // posss is the row last opened by a tap on the list item or unlinked
                            // by its button.
                            list1.remove(posss);
                        }
                        // The refresh is queued through handler after the list change above.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                });
            }
        }
    }

    /**
     * Runs on the main thread. Message 1 redraws the list after the receiver has changed it.
     */
    private Handler handler = new Handler() {
        // Only what 1 is handled. Because the adapter shares list1, notifying it is enough to show
        // a row removed by the receiver.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();

                    break;
            }
        }
    };

    /**
     * Binds the back link, the list with its adapter and item click, pull-to-refresh and the
     * search bar. The adapter starts with its own empty list until the first Analysis or
     * Analysis11 call hands it list1.
     */
    private void intview() {
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        zanwu = (TextView) findViewById(R.id.zanwu);
        listview = (ListViewForScrollView) findViewById(R.id.list_quanbu);
        adapter = new MyAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped row, passing id and dissociated as
                // strings (optInt gives 0 for a missing field) plus tag "1". posss is recorded so
                // that a later "jiechu" broadcast with out at 3 or more removes this row.
                Intent intent = new Intent(JiechuguanlianActivity1.this, MubiaoxingqingActivity2.class);
                intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
                intent.putExtra("dissociated", String.valueOf(list1.get(position).optInt("dissociated")));
                intent.putExtra("tag", String.valueOf(1));
                posss = position;
                startActivity(intent);
            }
        });
        // Pull-down reloads page one; pull-up appends the next page.
        PullToRefreshLayout pop = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        getFromServer();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Gathers the same parameters as getFromServer; Integer.valueOf throws
                        // NumberFormatException when an extra is missing or not a number.
                        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                        int id = sharedPreferences.getInt("id", 0);
                        int companyId = sharedPreferences.getInt("companyId", 0);

                        Intent intent = getIntent();
                        String out1 = intent.getStringExtra("id");
                        int id1 = Integer.valueOf(out1);

                        String auditor1 = intent.getStringExtra("auditor");
                        int auditor = Integer.valueOf(auditor1);

                        String responsible1 = intent.getStringExtra("responsible");
                        int responsible = Integer.valueOf(responsible1);

                        try {
                            // In plain mode the body carries the getFromServer fields plus
                            // pageNum; in search mode it carries keywords from the box and, like
                            // sousuo, does not put companyId. out is sent and then incremented, so
                            // successive pages after page one go 2, 3, 4.
                            if (biaoshi == 0) {
                                js_request0.put("clientId", id);
                                js_request0.put("companyId", companyId);
                                js_request0.put("id", id1);
                                js_request0.put("auditor", auditor);
                                js_request0.put("responsible", responsible);
                                js_request0.put("pageNum", out);
                                out++;
                            } else {
                                //搜索结果的下一页
                                js_request0.put("keywords", mSearchBar.getEditor().getText().toString());
                                js_request0.put("clientId", id);
                                js_request0.put("id", id1);
                                js_request0.put("auditor", auditor);
                                js_request0.put("responsible", responsible);
                                js_request0.put("pageNum", out);
                                out++;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // jiazai reads js_request0 and biaoshi right away, so both must be set
                        // before this call; loadmoreFinish is reported without waiting for the
                        // reply.
                        jiazai();
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
        mSearchBar = (SearchBarLayout) findViewById(R.id.SearchBarLayout);
        mSearchBar.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box reloads the unfiltered first page, and load-more pages through
                // it again.
                if (s.length() == 0) {
                    biaoshi = 0;
                    getFromServer();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchBar.getEditor().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action runs the search and then switches to search mode, so later
                // load-more requests page through searchKPIs. Returning false leaves the action
                // unconsumed, so the editor's default handling still runs.
                sousuo();
                biaoshi = 1;

                return false;
            }
        });
    }

    /**
     * Appends one page to list1 for load-more, after any page Analysis has parsed. A getInt on a
     * missing or non-numeric field throws and ends parsing. Rows read before that stay in list1,
     * but setdata is skipped.
     */
    public List<JSONObject> Analysis11(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);

            //目标状态，剩余天数，自定义KPI的id，所属公司id，责任人id
            name.getInt("status");
            name.getInt("laveDay");
            name.getInt("id");
            name.getInt("companyId");
            name.getInt("responsible");
            //责任人姓名，责任人头像，开始时间，星级，描述，结束时间，权值
            name.optString("realName");
            name.optString("photo");
            name.optString("beginTime");
            name.optString("rewardScore");
            name.optString("description");
            name.optString("endTime");
            name.optString("weight");
            //目标分类
            name.optInt("classify");
            //kpi数量，okr数量
            name.optInt("kpis");
            name.optInt("okrs");
            //达成率
            name.optInt("reachRate");

            list1.add(name);
        }
        adapter.setdata(list1);
        return list1;
    }

    /**
     * Posts js_request0 to target/kpis in plain mode or target/searchKPIs in search mode and
     * appends the reply through Analysis11. Unlike getFromServer it does not check the reply's
     * code field, so any body with a "list" array is appended; a body without one throws in
     * Analysis11 and is only logged.
     */
    public void jiazai() {
        RequestParams params;
        if (biaoshi == 0) {
            params = new RequestParams(App.jiekou + "target/kpis");
        } else {
            params = new RequestParams(App.jiekou + "target/searchKPIs");
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis11(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // A failed page is only logged; the list keeps what it showed.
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
     * Replaces the list with page one from getFromServer or sousuo, showing the zanwu text instead
     * of the list when the "list" array is empty. The getInt reads discard their values and only
     * throw JSONException for a row lacking a numeric status, laveDay, id, companyId or
     * responsible, which ends parsing before setdata.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        // A fresh list each time, so rows appended by load-more are dropped; setdata then points
        // the adapter at this new object.
        list1 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");

        if (orgInfo.length() == 0) {
            zanwu.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.VISIBLE);
            zanwu.setVisibility(View.GONE);
        }
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);

            //目标状态，剩余天数，自定义KPI的id，所属公司id，责任人id
            name.getInt("status");
            name.getInt("laveDay");
            name.getInt("id");
            name.getInt("companyId");
            name.getInt("responsible");
            //责任人姓名，责任人头像，开始时间，星级，描述，结束时间，权值
            name.optString("realName");
            name.optString("photo");
            name.optString("beginTime");
            name.optString("rewardScore");
            name.optString("description");
            name.optString("endTime");
            name.optString("weight");
            //目标分类
            name.optInt("classify");
            //kpi数量，okr数量
            name.optInt("kpis");
            name.optInt("okrs");
            //达成率
            name.optInt("reachRate");
            // Set inside the loop, so an empty reply leaves out at its previous value; with rows,
            // the next load-more requests pageNum 2.
            out = 2;
            list1.add(name);
        }
        adapter.setdata(list1);
        return list1;
    }

    /**
     * Loads page one of target/kpis for the ids in the intent extras and the clientId and
     * companyId saved in the "config" preferences, each 0 if absent. No pageNum is sent. Only a
     * reply whose code is 200 reaches Analysis; any other reply is logged and leaves the list
     * unchanged.
     */
    public void getFromServer() {
        // A local that shadows the load-more field, so a reload does not disturb the load-more
        // body.
        JSONObject js_request0 = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        int id = sharedPreferences.getInt("id", 0);
        int companyId = sharedPreferences.getInt("companyId", 0);

        Intent intent = getIntent();
        String out = intent.getStringExtra("id");
        int id1 = Integer.valueOf(out);
        Log.i("sss", out);
        String auditor1 = intent.getStringExtra("auditor");
        int auditor = Integer.valueOf(auditor1);
        String responsible1 = intent.getStringExtra("responsible");
        int responsible = Integer.valueOf(responsible1);
        try {
            js_request0.put("clientId", id);
            js_request0.put("companyId", companyId);
            js_request0.put("id", id1);
            js_request0.put("auditor", auditor);
            js_request0.put("responsible", responsible);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestParams params = new RequestParams(App.jiekou + "target/kpis");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // optInt yields 0 when code is missing, so such replies are ignored like any
                    // other non-200 code.
                    int code = new JSONObject(responseInfo).optInt("code");
                    if (code == 200) {
                        Analysis(responseInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                // 网络错误，添加网络提示
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JiechuguanlianActivity1.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                // 延迟1.5s执行runnable
                new Handler().postDelayed(runnable, 1500);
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
     * Posts the unlink body built in the row's click handler to target/relieveTargetRel. On code
     * 200 it closes the dialog and popup, confirms and broadcasts "jiechu" so the receiver updates
     * the list; any other code reports failure and reloads page one. onFinished dismisses both
     * again, which also covers the error path.
     */
    public void getFromServer1() {
        RequestParams params = new RequestParams(App.jiekou + "target/relieveTargetRel");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    int code = new JSONObject(responseInfo).optInt("code");
                    if(code == 200){
                        progressDialog.dismiss();
                        popWin.dismiss();
                        Toast.makeText(JiechuguanlianActivity1.this, "解除成功", Toast.LENGTH_LONG).show();
                        // The broadcast reaches this instance's receiver as well as any other
                        // registered instance of this screen.
                        Intent intent = new Intent("jiechu");
                        sendBroadcast(intent);
                    }else{
                        progressDialog.dismiss();
                        popWin.dismiss();
                        Toast.makeText(JiechuguanlianActivity1.this, "解除失败", Toast.LENGTH_LONG).show();
                        getFromServer();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                // 网络错误，添加网络提示
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JiechuguanlianActivity1.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                // 延迟1.5s执行runnable
                new Handler().postDelayed(runnable, 1500);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
                popWin.dismiss();
            }
        });
    }
    /**
     * Caches a row's views on the recycled convertView through setTag, so getView looks them up
     * only when it inflates a new row.
     */
    public class ViewHolder {
        public TextView text_name;
        public TextView text_riqi;
        public ImageView renwu, imageButton2, shenhetu;
        public TextView fenlei;
        public TextView text_shijian, textView2;
        public TextView textView4, textView5;
        public TextView text_xiangqing;
        public TextView shenhe, shijian, tianshu;
    }

    /**
     * Searches with the text currently in the box, sending keywords, the intent ids and clientId
     * but no companyId or pageNum, and replaces the list with the reply through Analysis without
     * checking the code field first. The caller sets biaoshi to 1 as soon as this returns, before
     * the reply arrives.
     */
    public void sousuo() {
        JSONObject js_request0 = new JSONObject();
        Intent intent = getIntent();
        String out = intent.getStringExtra("id");
        int id1 = Integer.valueOf(out);

        String auditor1 = intent.getStringExtra("auditor");
        int auditor = Integer.valueOf(auditor1);

        String responsible1 = intent.getStringExtra("responsible");
        int responsible = Integer.valueOf(responsible1);
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        int id = sharedPreferences.getInt("id", 0);
        try {
            js_request0.put("keywords", mSearchBar.getEditor().getText().toString());
            js_request0.put("id", id1);
            js_request0.put("auditor", auditor);
            js_request0.put("responsible", responsible);
            js_request0.put("clientId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "target/searchKPIs");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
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
                // 网络错误，添加网络提示
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JiechuguanlianActivity1.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                // 延迟1.5s执行runnable
                new Handler().postDelayed(runnable, 1500);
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
     * Renders arrayList rows. setdata makes arrayList the caller's list object, so later changes
     * to list1 show after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        private List<JSONObject> arrayList;
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            arrayList = new ArrayList<JSONObject>();
        }

        public void setdata(List<JSONObject> list1) {
            arrayList = list1;
            // Goes through the outer adapter field, which holds this same instance.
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

        /**
         * Listeners that depend only on the view are set once at inflation and find their row
         * through listview.getPositionForView at click time, since a recycled view can later show
         * another row; listeners that depend on the row's counts are reset on every call for the
         * same reason.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_mubiao_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.renwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // posss tells the receiver which row to drop if the unlink succeeds while
                        // out is 3 or more. js_request is filled after the popup is shown, but it
                        // is only posted when confirm is tapped, by which time it holds this row's
                        // id.
                        posss = listview.getPositionForView(v);
                        initPopuptWindow2();
                        popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                        int id = sharedPreferences.getInt("id", 0);
                        int companyId = sharedPreferences.getInt("companyId", 0);
                        // opEmpName comes from the saved preferences and is "" if absent.
                        String realName = sharedPreferences.getString("realName", "");
                        try {
                            js_request.put("id", list1.get(posss).getInt("id"));
                            js_request.put("clientId", id);
                            js_request.put("companyId", companyId);
                            js_request.put("opEmpName", realName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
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
                holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(JiechuguanlianActivity1.this, GerenxinxiActivity.class);
                        try {
                            // Opens the profile of the row's responsible user; if that field is
                            // missing, getInt throws, the exception is only logged, and the
                            // activity starts without an id extra.
                            intent.putExtra("id", String.valueOf(list1.get(listview.getPositionForView(v)).getInt("responsible")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                int okrs = arrayList.get(position).optInt("okrs");
                int kpis = arrayList.get(position).optInt("kpis");

                // A no-op listener replaces any handler left by the row this view showed before,
                // so a row with zero OKRs does nothing on tap.
                if (okrs == 0) {
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {

                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the OKR screen for this row's target id.
                            Intent intent = new Intent(JiechuguanlianActivity1.this, JiechuguanlianActivity.class);
                            intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
                            startActivity(intent);
                        }
                    });
                }

                if (kpis == 0) {
                    holder.textView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {

                    holder.textView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens another instance of this same screen for the row's target, so
                            // instances can stack, each with its own receiver; optInt turns a
                            // missing auditor or responsible into "0".
                            Intent intent = new Intent(JiechuguanlianActivity1.this, JiechuguanlianActivity1.class);
                            intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
                            intent.putExtra("auditor", String.valueOf(list1.get(position).optInt("auditor")));
                            intent.putExtra("responsible", String.valueOf(list1.get(position).optInt("responsible")));
                            startActivity(intent);
                        }
                    });
                }
                // getInt throws if dissociated is missing, and the catch below then skips every
                // later field of this row, so a recycled view keeps the previous row's texts from
                // here on. The unlink icon shows only when dissociated is 1.
                int dissociated = arrayList.get(position).getInt("dissociated");
                if (dissociated == 1) {
                    holder.renwu.setVisibility(View.VISIBLE);
                } else {
                    holder.renwu.setVisibility(View.GONE);
                }

                // optString gives "" when photo is absent, which shows the default avatar;
                // otherwise xUtils loads the URL as a circular image with GIFs ignored.
                String photo = arrayList.get(position).optString("photo");
                if (photo.equals("")) {
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                } else {
                    ImageOptions options = new ImageOptions.Builder()

                            .setIgnoreGif(true)

                            .setCircular(true)

                            .build();
                    x.image().bind(holder.imageButton2, photo, options);
                }
                holder.text_shijian.setText(arrayList.get(position).optString("beginTime"));

                holder.text_riqi.setText(arrayList.get(position).optString("endTime"));
                holder.text_name.setText(arrayList.get(position).optString("realName"));
                // Example: reachRate 85 shows "达成率: 85%"; a missing value shows 0%.
                holder.textView2.setText("达成率: " + arrayList.get(position).optInt("reachRate") + "%");
                holder.textView4.setText("OKRs: " + arrayList.get(position).optString("okrs"));
                holder.textView5.setText("KPIs: " + arrayList.get(position).optString("kpis"));
                // classify values outside 0 to 3 set no text, leaving what a recycled view showed.
                int classify = arrayList.get(position).getInt("classify");
                if (classify == 0) {
                    holder.fenlei.setText("财务层面");
                } else if (classify == 1) {
                    holder.fenlei.setText("客户层面");
                } else if (classify == 2) {
                    holder.fenlei.setText("内部流程");
                } else if (classify == 3) {
                    holder.fenlei.setText("学习成长");
                }

                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                // Each status from 0 to 6 sets an icon, label and colour; any other value changes
                // none of them.
                int status = arrayList.get(position).getInt("status");

                if (status == 0) {
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                } else if (status == 1) {
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                } else if (status == 2) {
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                } else if (status == 3) {
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                } else if (status == 4) {
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                } else if (status == 5) {
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                } else if (status == 6) {
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // The remaining-days pair shows only for status 2, 3 or 5, and keeps its layout
                // space as INVISIBLE otherwise.
                if (status == 2 || status == 3 || status == 5) {
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                } else {
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                // Example: laveDay 4 gives "剩余" and "4天"; laveDay -2 gives "已截止" and hides the day
                // count with GONE, overriding the visibility set just above. laveDay 0 still
                // counts as remaining.
                int laveDay = arrayList.get(position).getInt("laveDay");
                if (laveDay >= 0) {
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay) + "天");
                } else {
                    holder.shijian.setText("已截止");
                    holder.tianshu.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Builds a new focusable full-width confirmation popup on each call and stores it in popWin,
     * which getFromServer1 later dismisses; the caller shows it. The window is dimmed to 0.6 alpha
     * here, and poponDismissListener restores full alpha whenever the popup is dismissed.
     */
    protected void initPopuptWindow2() {
        // 获取确认弹窗布局pop_queding的视图
        View popupWindow_view2 = LayoutInflater.from(this).inflate(
                R.layout.pop_queding, null, false);
        // 创建PopupWindow实例，宽度铺满，高度自适应
        popWin = new PopupWindow(popupWindow_view2, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button) popupWindow_view2.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView text = (TextView) popupWindow_view2.findViewById(R.id.yuju);
        text.setText("你确定要解除关联吗？");
        Button queding = (Button) popupWindow_view2.findViewById(R.id.queding);
        // 为按钮绑定点击事件监听器
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because getFromServer1's callbacks dismiss it; the popup stays
                // open until the reply comes.
                progressDialog = ProgressDialog.show(JiechuguanlianActivity1.this, "", "正在加载中...");
                getFromServer1();
            }
        });

    }

    /**
     * Dims or restores the activity window behind the popup by setting the alpha of its layout
     * attributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Runs on every dismissal of the popup, from the cancel button or from getFromServer1,
            // so the window never stays dimmed.
            backgroundAlpha(1f);
        }
    }

}
