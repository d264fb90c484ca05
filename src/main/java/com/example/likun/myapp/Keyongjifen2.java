/*
 * Shows the assignable points balance and a paged list of assignable point records from the
 * "employee/myAssignables" endpoint, and links to two other screens. getFromServer, called once in
 * onCreate and on each pull-down refresh, posts the stored client id. Analysis1 replaces the
 * record list, sets jifen from "assignable" and stores a clientId/nextId cursor in js_request1.
 * Pull-up load more posts that cursor through getFromServer11, and Analysis11 appends the next
 * page and advances the cursor. MyAdapter labels each row by one of six source codes, and the back
 * text and back key send a "guangbo" broadcast before leaving.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 可分配积分
 */
public class Keyongjifen2 extends AppCompatActivity {
    private TextView text_fanhui;//返回
    private MyAdapter adapter;//列表适配器
    private ListViewForScrollView list;//列表展示
    private ScrollView scrollView;//底层
    /**
     * Shared by both parsers: Analysis1 swaps in a new list, Analysis11 appends to it, and the
     * adapter holds the same reference after setdata.
     */
    private List<JSONObject> list1 = new ArrayList<>();//接收的数据内容
    private JSONObject js_request = new JSONObject();//需要发送的数据
    private TextView jifen;//可分配积分
    private Button shenqing;//申请积分

    /**
     * Paging cursor for load more, holding clientId and nextId from the last parsed response; it
     * stays empty until the first response has been parsed.
     */
    private JSONObject js_request1 = new JSONObject();
    private int mCurrentIndex7;//获取添加index
    private static final int oneLoadCount = 10;//每次加载数量
    boolean hasMoreData = true;
    private TextView mingxi;//申请明细

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyongjifen2);
        // The request starts before any view is looked up. Analysis1 uses jifen and adapter, so
        // its response must be handled after the rest of onCreate has assigned them.
        getFromServer();
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        mingxi = (TextView) findViewById(R.id.mingxi);

        jifen = (TextView) findViewById(R.id.jifen);
        shenqing = (Button) findViewById(R.id.shenqing);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Starts the outer scroll view at the top, since the list is nested inside it.
        scrollView.smoothScrollTo(0, 0);

        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out before the activity closes, so a receiver for "guangbo"
                // is notified while this screen is still finishing.
                Intent intent = new Intent("guangbo");
                sendBroadcast(intent);

                onBackPressed();
                finish();
            }
        });
        // Opens the Shenqingmingxi screen; no result is read back.
        mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Keyongjifen2.this, Shenqingmingxi.class);
                startActivity(intent);
            }
        });
        // Opens the Shenqingjifen screen. On return the balance is not refetched, because onResume
        // starts no request; only a pull-down refresh reloads it.
        shenqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Keyongjifen2.this, Shenqingjifen.class);
                startActivity(intent);
            }
        });
        PullToRefreshLayout pop = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The Handler is created on the UI thread here and runs the full load after 500
                // ms. The indicator is marked finished at once, before the asynchronous response
                // arrives.
                new android.os.Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Load more also waits 500 ms and then posts the js_request1 cursor. Before any
                // full load has been parsed, that cursor is "{}".
                new android.os.Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer11();
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        });
        list = (ListViewForScrollView) findViewById(R.id.list);
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);
    }
    @Override
    protected void onResume() {
        // Starts no request, so the list and balance stay as last loaded when the user comes back
        // from another screen.
        super.onResume();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the broadcast, and the event still reaches the superclass for
        // normal back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent("guangbo");
            sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 第一次访问
     * 获取解析数据
     * */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        // Full-load parser. A fresh list drops earlier pages. A missing nextId or stored id
        // becomes 0 in the cursor. getString("integral") or getInt("source") throws for a record
        // lacking those keys, which stops parsing before setdata, so the adapter keeps its
        // previous list.
        list1 = new ArrayList<>();
        JSONObject json = new JSONObject(jsonStr);

        //获取可分配积分
        String assignable = json.optString("assignable");
        jifen.setText(assignable);
        //下一个获取的
        int nextId = json.optInt("nextId");

        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id = sp.getInt("id", 0);
        //请求加载
        try {
            js_request1.put("clientId", id);
            js_request1.put("nextId", nextId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Records are read from "myAssignables", a different array from the one the usable-points
        // screen reads.
        JSONArray orgInfo = json.getJSONArray("myAssignables");

        for (int i = 0; i < orgInfo.length(); i++) {

            JSONObject listOneArr = orgInfo.getJSONObject(i);
            String createDate = listOneArr.optString("createDate");
            String integral = listOneArr.getString("integral");
            int source = listOneArr.getInt("source");
            list1.add(listOneArr);
        }
        mCurrentIndex7 = 9;
        // Gives the adapter the new list and refreshes it; for example, 10 records in the response
        // yield 10 rows.
        adapter.setdata(list1);
        return list1;
    }
    /**
     * 下滑加载的内容
     * */
    public List<JSONObject> Analysis11(String jsonStr) throws JSONException {

        // This appends to the list built by Analysis1; list1 is empty until a full load has been
        // parsed.
        JSONObject json = new JSONObject(jsonStr);
        //下一个获取的
        int nextId = json.optInt("nextId");

        // The cursor takes this response's nextId, so the next load more asks for the following
        // page; a missing nextId becomes 0.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id = sp.getInt("id", 0);
        //请求加载
        try {
            js_request1.put("clientId", id);
            js_request1.put("nextId", nextId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each record is appended after the existing ones in response order; for example, 10 rows
        // plus a page of 10 gives 20, and repeated records are kept.
        JSONArray orgInfo = json.getJSONArray("myAssignables");

        for (int i = 0; i < orgInfo.length(); i++) {

            JSONObject listOneArr = orgInfo.getJSONObject(i);
            String createDate = listOneArr.optString("createDate");
            String integral = listOneArr.getString("integral");
            int source = listOneArr.getInt("source");
            list1.add(listOneArr);
        }
        // After a full load the adapter already holds list1, so this mainly triggers the row
        // refresh.
        adapter.setdata(list1);
        return list1;
    }




    //获取数据
    public void getFromServer() {
        // A local request with only clientId, so a full load always asks for the first page
        // regardless of the cursor.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id = sp.getInt("id", 0);
        try {
            js_request.put("clientId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // App.jiekou supplies the base address, and the body is sent as JSON content.
        RequestParams params = new RequestParams(App.jiekou + "employee/myAssignables");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                // A JSONException from Analysis1 is only printed, leaving the screen unchanged.
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Full-load failures are only logged, with nothing shown.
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
    //获取数据
    public void getFromServer11() {

        RequestParams params = new RequestParams(App.jiekou + "employee/myAssignables");
        params.setAsJsonContent(true);
        // Sends the cursor saved by the last parse instead of a fresh request.
        params.setBodyContent(js_request1.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis11(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Load-more failures show the error message as a long toast and are also logged.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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


    //获取数据
    public void getFromServer1() {

        RequestParams params = new RequestParams(App.jiekou + "employee/myAssignables");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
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
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
     * 列表适配器
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Holds a list reference rather than a copy, so records appended to list1 appear after
         * notifyDataSetChanged.
         */
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        //设置数据并刷新列表
        public void setdata(List<JSONObject> list1) {
            // Stores the caller's list directly; later changes to that list show on the next
            // refresh.
            arrayList = list1;
            this.notifyDataSetChanged();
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
            // The position serves as the row id, so ids do not stay with a record across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its three text views in a ViewHolder tag only when no
            // recycled view is given; recycled rows reuse the cached views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_shenqingjifen, null);
                holder.textView24 = (TextView) convertView.findViewById(R.id.textView24);
                holder.textView26 = (TextView) convertView.findViewById(R.id.textView26);
                holder.textView25 = (TextView) convertView.findViewById(R.id.textView25);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // source codes 0 to 5 map to company top-up, task reward, points received by
                // application, points given by application, points allocated and points received
                // from allocation. Any other value leaves the label the recycled row last showed.
                int type = arrayList.get(position).getInt("source");
                if (type ==0) {
                    holder.textView24.setText("公司充值");
                } else if(type ==1){
                    holder.textView24.setText("任务奖励");
                }else if(type ==2){
                    holder.textView24.setText("申请得到积分");
                }else if(type ==3){
                    holder.textView24.setText("申请给予积分");
                }else if(type ==4){
                    holder.textView24.setText("分配积分");
                }else if(type ==5){
                    holder.textView24.setText("分配获得");
                }
                // A missing createDate or integral throws, and the rest of this row keeps its
                // earlier text.
                holder.textView25.setText(arrayList.get(position).getString("createDate"));
                // No colour is set here, so the amount keeps whatever colour the row layout
                // defines.
                holder.textView26.setText(arrayList.get(position).getString("integral"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


    /**
     * 列表控件集合
     */
    public class ViewHolder {
        /**
         * Filled once per inflated row in getView and reused whenever that row is recycled.
         */
        public TextView textView24;
        public TextView textView25;
        public TextView textView26;
    }
}
