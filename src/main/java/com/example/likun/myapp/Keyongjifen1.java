/*
 * Shows the user's points balance and a paged list of point records fetched from the
 * "employee/myIntegrals" endpoint. Each resume and each pull-down refresh calls getFromServer,
 * which posts only the stored client id. Analysis1 then replaces the record list, writes the
 * balance into jifen and saves a clientId/nextId cursor in js_request1. Pull-up load more calls
 * getFromServer11, which posts that cursor, and Analysis11 appends the next page to the same list
 * and advances the cursor. MyAdapter renders each record as a row labelled by the record's source
 * code, and leaving by the back text or the back key sends a "guangbo" broadcast first.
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
 * 可用积分
 */
public class Keyongjifen1 extends AppCompatActivity {
    private TextView text_fanhui;//返回
    private MyAdapter adapter;//列表适配器
    private ListViewForScrollView list;//列表展示
    private ScrollView scrollView;//底层
    /**
     * Shared by both parsers: Analysis1 swaps in a new list, Analysis11 appends to whichever list
     * is current, and after setdata the adapter holds this same reference.
     */
    private List<JSONObject> list1 = new ArrayList<>();//接收的数据内容
    private JSONObject js_request = new JSONObject();//需要发送的数据
    private TextView jifen;//可用积分

    /**
     * Paging cursor for load more, holding clientId and nextId from the most recently parsed
     * response; it stays an empty object until a first response has been parsed.
     */
    private JSONObject  js_request1 = new JSONObject();
    private int mCurrentIndex7;//获取添加index
    private static final int oneLoadCount = 10;//每次加载数量
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyongjifen1);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        jifen = (TextView) findViewById(R.id.jifen);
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
        PullToRefreshLayout pop = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The Handler is created on the UI thread inside this callback, so after the 500
                // ms delay the fetch starts there. The refresh indicator is marked finished
                // straight away, without waiting for the asynchronous response.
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
                // Same pattern as refresh with a 100 ms delay. The page requested comes from the
                // cursor in js_request1, so a load more before any full load has been parsed posts
                // "{}".
                new android.os.Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer11();
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }
        });
        list = (ListViewForScrollView) findViewById(R.id.list);
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every resume, including the first one after onCreate, so
        // returning to this screen discards pages appended by load more.
        getFromServer();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the broadcast; the event is still passed to the superclass so
        // normal back handling follows.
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
        // Full-load parser. A fresh list is created so earlier pages are dropped. A missing nextId
        // gives 0 from optInt and a missing stored id gives 0, and both go into the cursor.
        // getString("integral") and getInt("source") throw when a record lacks those keys, which
        // ends parsing before setdata and leaves the adapter on its previous list.
        list1 = new ArrayList<>();
        JSONObject json = new JSONObject(jsonStr);
        //获取积分
        String assignable = json.optString("integral");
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
        JSONArray orgInfo = json.getJSONArray("myIntegrals");

        for (int i = 0; i < orgInfo.length(); i++) {

            JSONObject listOneArr = orgInfo.getJSONObject(i);
            String createDate = listOneArr.optString("createDate");
            String integral = listOneArr.getString("integral");
            String realName = listOneArr.optString("realName");
            int source = listOneArr.getInt("source");
            list1.add(listOneArr);
        }
        mCurrentIndex7 = 9;
        // Hands the new list reference to the adapter and refreshes the rows; for example, a
        // response with 10 records yields 10 rows.
        adapter.setdata(list1);
        return list1;
    }
    /**
     * 下滑加载的内容
     * */
    public List<JSONObject> Analysis11(String jsonStr) throws JSONException {

        // This appends to list1, which Analysis1 replaces on each full load.
        JSONObject json = new JSONObject(jsonStr);
        //下一个获取的
        int nextId = json.optInt("nextId");

        // The cursor is overwritten with this response's nextId, so each load more asks for the
        // page after the one just received; a missing nextId sets it to 0.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id = sp.getInt("id", 0);
        //请求加载
        try {
            js_request1.put("clientId", id);
            js_request1.put("nextId", nextId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Records are appended in response order after the existing ones; for example, 10 rows
        // plus a page of 10 gives 20 rows, and repeated records are kept.
        JSONArray orgInfo = json.getJSONArray("myIntegrals");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject listOneArr = orgInfo.getJSONObject(i);
            String createDate = listOneArr.optString("createDate");
            String integral = listOneArr.getString("integral");
            String realName = listOneArr.optString("realName");
            int source = listOneArr.getInt("source");
            list1.add(listOneArr);
        }
        // After a full load the adapter already holds list1, so this call mainly triggers the row
        // refresh.
        adapter.setdata(list1);
        return list1;
    }




    //获取数据
    public void getFromServer() {
        // A local request holding only clientId, so a full load always asks for the first page
        // whatever the current cursor is.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id = sp.getInt("id", 0);
        try {
            js_request.put("clientId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // App.jiekou supplies the base address, and the body is sent as JSON content.
        RequestParams params = new RequestParams(App.jiekou + "employee/myIntegrals");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                // On success the response goes to Analysis1; a JSONException there is only
                // printed, so the screen keeps its previous contents.
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Full-load failures are only logged, with no message shown.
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

        RequestParams params = new RequestParams(App.jiekou + "employee/myIntegrals");
        params.setAsJsonContent(true);
        // Posts the cursor built by the last parse rather than a fresh request.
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

        RequestParams params = new RequestParams(App.jiekou + "employee/myIntegrals");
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
         * Keeps a list reference rather than a copy, so records appended to list1 appear after
         * notifyDataSetChanged.
         */
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        //设置数据并刷新列表
        public void setdata(List<JSONObject> list1) {
            // Stores the caller's list directly; later changes to that list show up on the next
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
            // The row id is simply the position, so ids do not stay with a record across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated, and its three text views are cached in a ViewHolder tag, only
            // when no recycled view is supplied; recycled rows reuse the cached views.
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
                // source picks the label: 0 is a completed task, 1 is points received from
                // realName, and 2 is points given to realName. Any other value leaves whatever
                // label the recycled row last showed.
                int type = arrayList.get(position).getInt("source");
                if (type ==0) {
                    holder.textView24.setText("完成任务");
                } else if(type ==1){
                    holder.textView24.setText("来自"+arrayList.get(position).optString("realName")+"赠送的积分");
                }else if(type ==2){
                    holder.textView24.setText("赠予"+arrayList.get(position).optString("realName")+"的积分");
                }
                // A missing createDate or integral throws, and the rest of this row keeps its
                // earlier text.
                holder.textView25.setText(arrayList.get(position).getString("createDate"));
                // The amount colour is set from btn_bg_s1 on every bind.
                holder.textView26.setTextColor(getResources().getColor(R.color.btn_bg_s1));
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
