/*
 * Shows a list of KPI entries for the item whose id, auditor and responsible arrive as string
 * extras in the launching intent, fetched by JSON POST together with the client and company ids
 * from the "config" preferences. getFromServer loads the first page; Analysis then replaces list1,
 * switches between the list and the empty view, and hands the list to MyAdapter. Pulling up builds
 * js_request0 with the page counter out and calls jiazai, whose Analysis11 appends the next page.
 * An editor action on the search bar runs sousuo against target/searchKPIs and sets biaoshi so
 * that later pages page the search, while clearing the box returns to the plain list. A "jiechu"
 * broadcast, such as the one getFromServer1 sends after a successful unlink, either reloads the
 * list or drops the row the user last opened.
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

public class KPIsActivity extends AppCompatActivity{
    private TextView text_fanhui;
    private MyAdapter adapter;
    private ListViewForScrollView listview;
    /**
     * Rows on screen. Analysis swaps in a new list and Analysis11 appends to the current one.
     * After setdata the adapter holds this same reference, so click handlers can index list1 with
     * adapter positions.
     */
    private List<JSONObject> list1 = new ArrayList<>();
    private TextView zanwu;
    private ProgressDialog progressDialog;
    private PopupWindow popWin;
    private SearchBarLayout mSearchBar;
    private MyReceiver mMyReceiver;
    /**
     * 0 means load-more pages through target/kpis, 1 means it pages through target/searchKPIs. It
     * is set to 1 on an editor action, and set back to 0 when the search box is cleared.
     */
    private int biaoshi =0;
    /**
     * Body that getFromServer1 posts to target/relieveTargetRel.
     */
    private   JSONObject js_request =new JSONObject();
    /**
     * Load-more body, kept across pulls. Each put overwrites the key from the previous pull
     * instead of starting a new object.
     */
    private   JSONObject js_request0 =new JSONObject();
    /**
     * Next page number for load-more. Analysis sets it to 2 once a first page has rows. Each pull
     * sends it and then adds one, so after the first page the first pull asks for page 2 and
     * leaves out at 3.
     */
    private int out;
    /**
     * Adapter position of the row last opened from the list. The receiver removes this row when a
     * "jiechu" broadcast arrives.
     */
    private int posss;
    /**
     * Created on the main thread. The receiver's list change and message 1 run through it, so
     * notifyDataSetChanged runs on the UI thread. Only what == 1 is handled.
     */
    private Handler handler=new Handler(){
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiechuguanlian1);
        intview();
        getFromServer();
        registerMyReceiver();
    }
    /**
     * Registered in onCreate and paired with the unregister in onDestroy. The priority only
     * affects ordered broadcasts.
     */
    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("jiechu");
        registerReceiver(mMyReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Must match the registration made in onCreate, or the activity would leak its receiver.
        unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("jiechu".equals(action)) {
                // The list change and its refresh are both queued on the main thread through
                // handler, so the adapter never sees the list change mid-draw.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // only the first page is loaded: reload it, otherwise drop the opened item
                        if(out<3){
                            getFromServer();
                        }else {
                            // Removes the row from the same list the adapter holds, so message 1
                            // below is enough to redraw it.
                            list1.remove(posss);
                        }
                        // On the reload branch this redraws the old rows at once. The new rows
                        // come later, when Analysis calls setdata.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });
            }
        }
    }
    private void intview() {
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back and also finishes this activity explicitly.
                onBackPressed();
                finish();
            }
        });
        zanwu=(TextView)findViewById(R.id.zanwu);
        listview = (ListViewForScrollView) findViewById(R.id.list_quanbu);
        adapter = new MyAdapter(KPIsActivity.this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(KPIsActivity.this, MubiaoxingqingActivity2.class);
                // The extras are sent as strings. optInt turns a missing key into "0".
                intent.putExtra("id", (String.valueOf(list1.get(position).optInt("id"))));
                intent.putExtra("dissociated",(String.valueOf(list1.get(position).optInt("dissociated"))));
                intent.putExtra("tag", (String.valueOf(2)));
                // Stored before the detail screen opens, so a later "jiechu" broadcast can remove
                // this exact row.
                posss=position;
                startActivity(intent);
            }
        });
        PullToRefreshLayout pop=(PullToRefreshLayout) findViewById(R.id.refresh_view);
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Waits 300 ms, then starts the reload. refreshFinish runs as soon as the request
                // is sent, not when it answers, because getFromServer is asynchronous.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                        // Reading the preferences returns 0 for a missing client or company id.
                        int id=sharedPreferences.getInt("id",0);
                        int companyId=sharedPreferences.getInt("companyId",0);
                        Intent mianIntent=getIntent();
                        // This local String out hides the page-counter field, so the field is
                        // reached below as KPIsActivity.this.out.
                        String out=mianIntent.getStringExtra("id");
                        // The intent extras must be numeric strings. Integer.valueOf throws
                        // NumberFormatException on null or on non-numeric text, which would end
                        // this handler.
                        int id1=Integer.valueOf(out);
                        String auditor=mianIntent.getStringExtra("auditor");
                        int auditor1=Integer.valueOf(auditor);
                        String responsible=mianIntent.getStringExtra("responsible");
                        int responsible1=Integer.valueOf(responsible);
                        try {
                            // biaoshi picks the body. Search mode adds keywords and puts no
                            // companyId, but it uses the same page counter.
                            if (biaoshi==0){
                                js_request0.put("clientId",id);
                                js_request0.put("companyId",companyId);
                                js_request0.put("id",id1);
                                js_request0.put("auditor",auditor1);
                                js_request0.put("responsible",responsible1);
                                js_request0.put("pageNum",KPIsActivity.this.out);
                                // The counter moves forward when the request is built, not when it
                                // succeeds, so a failed load still skips that page number on the
                                // next pull.
                                KPIsActivity.this.out++;
                            }else {
                                js_request0.put("keywords",mSearchBar.getEditor().getText().toString());
                                js_request0.put("clientId",id);
                                js_request0.put("id",id1);
                                js_request0.put("auditor",auditor1);
                                js_request0.put("responsible",responsible1);
                                js_request0.put("pageNum",KPIsActivity.this.out);
                                KPIsActivity.this.out++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // jiazai reads biaoshi again to choose the endpoint, so the endpoint
                        // always matches the body built above.
                        jiazai();
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
        mSearchBar=(SearchBarLayout)findViewById(R.id.SearchBarLayout);
        mSearchBar.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty box counts. It leaves search mode and reloads the first unfiltered
                // page, and Analysis then resets out to 2 if that page has rows.
                if(s.length()==0){
                    biaoshi=0;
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
                // The search runs first with the current text, and later load-more pulls then use
                // the search endpoint. Returning false lets the editor go on with its default
                // handling of the action.
                sousuo();
                biaoshi=1;
                return false;
            }
        });
    }

    /**
     * Appends the next page to the current list1 rather than replacing it, so it extends any first
     * page already parsed. Unlike getFromServer, this path does not check "code" before
     * reading "list".
     */
    public  List<JSONObject> Analysis11(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);

            // These getInt calls throw JSONException when a key is missing or not numeric, which
            // ends the loop. Rows appended before that stay in list1, but setdata is not reached.
            int status = name.getInt("status");
            int laveDay = name.getInt("laveDay");
            int id=name.getInt("id");
            int companyId=name.getInt("companyId");
            int responsible=name.getInt("responsible");
            String realName = name.optString("realName");
            String photo = name.optString("photo");
            String beginTime = name.optString("beginTime");
            String raward = name.optString("rewardScore");
            String description = name.optString("description");
            String endTime = name.optString("endTime");
            String weight = name.optString("weight");
            int  classify = name.optInt("classify");
            int  kpis = name.optInt("kpis");
            int okrs = name.optInt("okrs");
            int reachRate = name.optInt("reachRate");
            list1.add(name);
        }
        // The list passed here is the adapter's own, so this call mainly triggers
        // notifyDataSetChanged.
        adapter.setdata(list1);
        return list1;
    }
    public void jiazai(){
        RequestParams params;
        // The same flag that shaped js_request0 in onLoadMore chooses the path, so search pages
        // stay on the search endpoint.
        if(biaoshi==0){
            params = new RequestParams(App.jiekou+"target/kpis");
        }else {
            params = new RequestParams(App.jiekou+"target/searchKPIs");
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    // A parse failure is only logged, and the list keeps what it had.
                    Analysis11(result);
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
    public  List<JSONObject> Analysis(String jsonStr) throws JSONException {
        // A new instance is made instead of clearing the old one, so the adapter keeps showing the
        // previous list until setdata at the end.
        list1=new ArrayList<>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");
        // An empty "list" array shows the zanwu view in place of the list.
        if(orgInfo.length()==0){
            zanwu.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }else {
            listview.setVisibility(View.VISIBLE);
            zanwu.setVisibility(View.GONE);
        }
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            int status = name.getInt("status");
            int laveDay = name.getInt("laveDay");
            int id=name.getInt("id");
            int companyId=name.getInt("companyId");
            int responsible=name.getInt("responsible");
            String realName = name.optString("realName");
            String photo = name.optString("photo");
            String beginTime = name.optString("beginTime");
            String raward = name.optString("rewardScore");
            String description = name.optString("description");
            String endTime = name.optString("endTime");
            String weight = name.optString("weight");
            int  classify = name.optInt("classify");
            int  kpis = name.optInt("kpis");
            int okrs = name.optInt("okrs");
            int reachRate = name.optInt("reachRate");
            // Set inside the loop, so out becomes 2 only when the page has at least one row. The
            // next load-more then asks for page 2.
            out=2;
            list1.add(name);
        }
        adapter.setdata(list1);
        return list1;
    }
    public void getFromServer() {
        // This local hides the field of the same name, so the first-page body never changes the
        // object load-more reuses. It carries no pageNum.
        JSONObject js_request0 =new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        int id=sharedPreferences.getInt("id",0);
        int companyId=sharedPreferences.getInt("companyId",0);
        Intent intent=getIntent();
        // Like onLoadMore, this needs numeric id, auditor and responsible extras, or
        // Integer.valueOf throws.
        String out=intent.getStringExtra("id");
        int id1=Integer.valueOf(out);
        String auditor=intent.getStringExtra("auditor");
        int auditor1=Integer.valueOf(auditor);
        String responsible=intent.getStringExtra("responsible");
        int responsible1=Integer.valueOf(responsible);
        try {
            js_request0.put("clientId",id);
            js_request0.put("companyId",companyId);
            js_request0.put("id",id1);
            js_request0.put("auditor",auditor1);
            js_request0.put("responsible",responsible1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"target/kpis");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    int code_server = json.optInt("code");
                    // A body whose code is not 200 is ignored, and the current list stays on
                    // screen.
                    if(code_server==200){
                        Analysis(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                // The error toast appears 1500 ms after the failure.
                Runnable runnable=new Runnable(){
                    @Override
                    public void run() {
                        Toast.makeText(KPIsActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                Handler handler1 = new Handler();
                handler1.postDelayed(runnable, 1500);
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
     * Before this runs, initPopuptWindow2 and the confirm tap must have set popWin and
     * progressDialog, because every outcome dismisses them. On code 200 it broadcasts "jiechu",
     * which this activity's own receiver also handles. Any other code reloads the list.
     */
    public void getFromServer1() {
        RequestParams params = new RequestParams(App.jiekou+"target/relieveTargetRel");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    int code_server = json.optInt("code");
                    if(code_server==200){
                        progressDialog.dismiss();
                        popWin.dismiss();
                        Toast.makeText(KPIsActivity.this, "解除成功", Toast.LENGTH_LONG).show();
                        // Every registered receiver for "jiechu" gets this, including MyReceiver
                        // above.
                        Intent intent = new Intent("jiechu");
                        sendBroadcast(intent);
                    } else {
                        progressDialog.dismiss();
                        popWin.dismiss();
                        Toast.makeText(KPIsActivity.this, "解除失败", Toast.LENGTH_LONG).show();
                        getFromServer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                Runnable runnable=new Runnable(){
                    @Override
                    public void run() {
                        Toast.makeText(KPIsActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                Handler handler= new Handler();
                handler.postDelayed(runnable, 1500);
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
                // Runs after success or failure, so both dialogs close on every path, even when
                // onSuccess has already closed them.
                progressDialog.dismiss();
                popWin.dismiss();
            }
        });
    }
    public void sousuo() {
        // Builds its own body with the search keywords and no companyId or pageNum, so it always
        // asks for the first page of results.
        JSONObject js_request0 =new JSONObject();
        Intent intent=getIntent();
        String out=intent.getStringExtra("id");
        int id1=Integer.valueOf(out);
        String auditor=intent.getStringExtra("auditor");
        int auditor1=Integer.valueOf(auditor);
        String responsible=intent.getStringExtra("responsible");
        int responsible1=Integer.valueOf(responsible);
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        int id=sharedPreferences.getInt("id",0);
        try {
            js_request0.put("keywords",mSearchBar.getEditor().getText().toString());
            js_request0.put("id",id1);
            js_request0.put("auditor",auditor1);
            js_request0.put("responsible",responsible1);
            js_request0.put("clientId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"target/searchKPIs");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    // No code check here. Analysis replaces the list and sets out to 2, so the
                    // next pull asks for page 2 of the search once biaoshi is 1.
                    Analysis(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                Runnable runnable=new Runnable(){
                    @Override
                    public void run() {
                        Toast.makeText(KPIsActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                Handler handler1= new Handler();
                handler1.postDelayed(runnable, 1500);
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
     * Builds the confirm popup, wires its buttons and dims the window right away. Showing the
     * popup is left to the caller.
     */
    protected void  initPopuptWindow2() {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        // The last argument makes the popup focusable, so it takes touch and key input while it is
        // shown.
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // Any dismiss, whether from cancel, the request callbacks or an outside tap, brings the
        // alpha back to 1 through poponDismissListener.
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao=(Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView yuju=(TextView)popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要解除关联吗？");
        Button queding=(Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until the getFromServer1 request finishes.
                progressDialog = ProgressDialog.show(KPIsActivity.this, "", "正在加载中...");
                getFromServer1();
            }
        });
    }
    /**
     * Changes the alpha of the whole activity window, not only the popup's background.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Backs the list with whatever list setdata last passed, with no copy. It starts empty, so
     * getCount is 0 until the first page arrives.
     */
    private class MyAdapter extends BaseAdapter {
        private List<JSONObject> arrayList;
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            arrayList = new ArrayList<JSONObject>();
        }

        public void setdata(List<JSONObject> list1){
            arrayList = list1;
            // Calls through the outer field, which holds this same instance.
            KPIsActivity.this.adapter.notifyDataSetChanged();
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
            // The id is only the position. The click listener reads the row from list1 by
            // position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            // A row view is inflated only when none can be recycled. The profile listener is
            // attached once per view and finds its row through the tag set on every bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_mubiao_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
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
                holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(KPIsActivity.this, GerenxinxiActivity.class);
                        try {
                            // The tag holds the current position, so a recycled view opens the
                            // profile of the row it now shows. getInt throws if responsible is
                            // missing, and the profile then starts without an id.
                            intent.putExtra("id", (String.valueOf(list1.get((Integer) v.getTag()).getInt("responsible"))));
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
            holder.imageButton2.setTag(position);
            try {
                int okrs=arrayList.get(position).optInt("okrs");
                int kpis=arrayList.get(position).optInt("kpis");
                // With no OKRs, an empty listener replaces any listener left from an earlier row
                // on this recycled view, so the tap does nothing.
                if(okrs==0){
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }else{
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(KPIsActivity.this, OKRsActivity.class);
                            intent.putExtra("id", (String.valueOf(list1.get(position).optInt("id"))));
                            startActivity(intent);
                        }
                    });
                }
                // Same swap for KPIs. A nonzero count opens another KPIsActivity for the child
                // entry, with the extras this screen itself needs.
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
                            Intent intent = new Intent();
                            intent.setClass(KPIsActivity.this, KPIsActivity.class);
                            intent.putExtra("id", (String.valueOf(list1.get(position).optInt("id"))));
                            intent.putExtra("auditor", (String.valueOf(list1.get(position).optInt("auditor"))));
                            intent.putExtra("responsible", (String.valueOf(list1.get(position).optInt("responsible"))));
                            startActivity(intent);
                        }
                    });
                }
                holder.renwu.setVisibility(View.GONE);
                // getInt throws JSONException if dissociated is missing. The catch then skips the
                // rest of this row's binding.
                int dissociated  = arrayList.get(position).getInt("dissociated");
                String photo = arrayList.get(position).optString("photo");
                // An empty photo string shows the default drawable. Otherwise the URL is loaded as
                // a circular image.
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else {
                    ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageButton2, photo, options);
                }
                holder.text_shijian.setText(arrayList.get(position).optString("beginTime"));
                holder.text_riqi.setText(arrayList.get(position).optString("endTime"));
                holder.text_name.setText(arrayList.get(position).optString("realName"));
                // For example, reachRate 75 shows "达成率: 75%". A missing value shows 0.
                holder.textView2.setText("达成率: "+arrayList.get(position).optInt("reachRate")+"%");
                holder.textView4.setText("OKRs: "+arrayList.get(position).optString("okrs"));
                holder.textView5.setText("KPIs: "+arrayList.get(position).optString("kpis"));
                // Only values 0 to 3 set a label. Any other value leaves the text the view already
                // had.
                int classify  = arrayList.get(position).getInt("classify");
                if(classify==0){
                    holder.fenlei.setText("财务层面");
                }else if (classify==1){
                    holder.fenlei.setText("客户层面");
                }else if (classify==2){
                    holder.fenlei.setText("内部流程");
                }else if (classify==3){
                    holder.fenlei.setText("学习成长");
                }
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                // Statuses 0 to 6 each set an icon, label and color. An unknown status leaves the
                // previous ones.
                int status=arrayList.get(position).getInt("status");
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if (status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if (status==3){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if (status==6){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // The days-left views show only for statuses 2, 3 and 5. For others they are
                // hidden but still take up space.
                if(status==2||status==3||status==5){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }else{
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                // A laveDay of 3 shows "剩余" and "3天". A laveDay of -2 shows "已截止" and removes the
                // day count, which the visibility step above brings back the next time a row with
                // status 2, 3 or 5 is bound to this view.
                int DaysSpan=arrayList.get(position).getInt("laveDay");
                if(DaysSpan>=0){
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(DaysSpan)+"天");
                }
                else if(DaysSpan<0){
                    holder.shijian.setText("已截止");
                    holder.tianshu.setVisibility(View.GONE);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }


    }
    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView text_name;
        public  TextView  fenlei;
        public  TextView text_riqi;
        public  ImageView   renwu;
        public  TextView   text_shijian;
        public  TextView  textView2;
        public  TextView   textView4;
        public  TextView   textView5;
        public  TextView   text_xiangqing;
        public  TextView    tianshu;
        public   TextView shijian;
        public  TextView shenhe;
        public ImageView  imageButton2;
        public ImageView shenhetu;
    }
}
