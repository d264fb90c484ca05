/*
 * Shows the tasks linked to the id passed in the launching intent, loaded as JSON from the server,
 * with pull-to-refresh, paged load-more and keyword search. getFromServer and sousuo fetch a first
 * page that Analysis uses to replace list1 and reset the page counter out, while load-more builds
 * the field js_request0, posts it through jiazai and lets Analysis11 append the next page.
 * MyAdapter shares list1 and draws each JSONObject by its status and day counts. Tapping a row
 * opens a detail screen and records the row in posss. A "jiechu" broadcast later either reloads
 * the list or drops that row, with the adapter refresh queued through handler.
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
import android.widget.ImageButton;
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

public class OKRsActivity extends AppCompatActivity {
    private ListViewForScrollView listview;
    private MyAdapter adapter;
    private TextView text_fanhui;
    private ImageButton chuanjian;
    private PopupWindow popWin;
    private TextView zanwu;
    /**
     * 0 loads further pages from target/tasks, 1 from target/searchTasks. It is set to 1 after a
     * search action, and back to 0 when the search box is cleared.
     */
    private int biaoshi = 0;
    /**
     * Page counter for load-more. Analysis sets it to 2 whenever a first page holds at least one
     * item, and each load-more sends the current value as pageNum and then increments it. The
     * receiver reads it to tell whether extra pages have been appended.
     */
    private int out;

    private JSONObject js_request = new JSONObject();
    /**
     * Body of the load-more request, kept across calls. getFromServer and sousuo declare locals
     * with the same name, so they never touch this field.
     */
    private JSONObject js_request0 = new JSONObject();
    /**
     * Position of the last tapped row, set in onItemClick and used by MyReceiver to remove that
     * row.
     */
    private int posss;
    private SearchBarLayout mSearchBar;
    /**
     * Null until the first Analysis or Analysis11 call. After setdata the adapter holds this same
     * list object, so changes made here show after the next notifyDataSetChanged.
     */
    private List<JSONObject> list1 = null;
    /**
     * Handler() with no Looper binds to the thread that creates the activity, so messages with
     * what 1 redraw the list on the main thread; other values are ignored.
     */
    private Handler handler = new Handler() {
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
    private MyReceiver mMyReceiver;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every view id looked up in intview, or the casts and setters
        // there fail.
        setContentView(R.layout.activity_jiechuguanlian);
        // intview runs first because the server callbacks write to adapter, zanwu and listview,
        // which it creates.
        intview();
        getFromServer();
        registerMyReceiver();
    }

    public void registerMyReceiver() {

        //1.获取广播接收器实例
        mMyReceiver = new MyReceiver();

        //2.创建intent-filter
        IntentFilter filter = new IntentFilter();
        //3.为intent-filter 设置优先级
        filter.setPriority(1000);
        //4.为intent-filter 指定Action
        filter.addAction("jiechu");
        //5.注册广播接收器
        registerReceiver(mMyReceiver, filter);

    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws, so the two must stay paired.
        unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            String action = intent.getAction();
            if ("jiechu".equals(action)) {
                //动作匹配成功,做相应处理

                // The list change and its refresh are both queued on the main thread through
                // handler, so the adapter never sees the list change mid-draw.
                handler.post(new Runnable() {
                    public void run() {
                        // out below 3 means at most the first page is shown, so a full reload is
                        // enough. Once load-more has run, the tapped row is removed locally so the
                        // appended pages are kept.
                        if (out < 3) {
                            getFromServer();
                        } else {
                            list1.remove(posss);
                        }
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
                // onBackPressed already ends the activity by default; finish is then a repeated
                // request for the same thing.
                onBackPressed();
                finish();

            }
        });
        chuanjian = (ImageButton) findViewById(R.id.chuanjian);
        // The create button stays hidden, though its click listener is still attached.
        chuanjian.setVisibility(View.GONE);
        chuanjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local string shadows the int field out and holds the id extra from the
                // launching intent.
                String out = getIntent().getStringExtra("id");
                Intent intent = new Intent(OKRsActivity.this, ChuangjianActivity.class);
                intent.putExtra("id", out);
                intent.putExtra("out", String.valueOf(1));
                startActivity(intent);


            }
        });
        zanwu = (TextView) findViewById(R.id.zanwu);
        listview = (ListViewForScrollView) findViewById(R.id.list_quanbu);
        adapter = new MyAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //新建Intent实例，参数为当前Activity和要启动的Activity
                Intent intent = new Intent(OKRsActivity.this, Renwuxiangqing1.class);
                // optInt returns 0 when the row has no "id", so the detail screen would receive
                // "0".
                intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
                intent.putExtra("tag", String.valueOf(2));
                // Recorded before the detail screen opens, so a "jiechu" broadcast that comes back
                // later can remove this row.
                posss = position;
                startActivity(intent);


            }
        });
        PullToRefreshLayout pop = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The reload starts 300 ms later, and refreshFinish is called at once, before the
                // asynchronous getFromServer response has arrived.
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

                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                        // Both values come from the "config" preferences and fall back to 0 when
                        // they are absent.
                        int id = sharedPreferences.getInt("id", 0);
                        int companyId = sharedPreferences.getInt("companyId", 0);
                        String out = getIntent().getStringExtra("id");
                        // Integer.valueOf throws if the id extra is missing or not a number, so
                        // the activity needs a numeric "id" extra.
                        int id1 = Integer.valueOf(out);
                        try {
                            // js_request0 here is the field, reused across load-more calls, so
                            // keys put on an earlier call stay in the body unless overwritten.
                            // biaoshi 1 means a search action was made, and clearing the search
                            // box sets it back to 0.
                            if (biaoshi == 0) {
                                js_request0.put("clientId", id);
                                js_request0.put("companyId", companyId);
                                js_request0.put("id", id1);
                                // Example: after a first page, out is 2, so this call sends
                                // pageNum 2 and leaves out at 3; the next load-more sends 3.
                                js_request0.put("pageNum", OKRsActivity.this.out);
                                OKRsActivity.this.out++;
                            } else {
                                js_request0.put("keywords", mSearchBar.getEditor().getText().toString());
                                js_request0.put("id", id1);
                                js_request0.put("pageNum", OKRsActivity.this.out);
                                OKRsActivity.this.out++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // jiazai reads biaoshi and js_request0 when it is called, so both must be
                        // set before this line.
                        jiazai();

                        // Marks loading finished right away; the new page is appended later, when
                        // jiazai's response arrives.
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

        });
        mSearchBar = (SearchBarLayout) findViewById(R.id.SearchBarLayout);
        mSearchBar.getEditor().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing the search box reloads the full list, and load-more pages through it.
                if (s.length() == 0) {
                    // Resetting biaoshi makes the next load-more use target/tasks again, and
                    // getFromServer restores the unfiltered first page.
                    biaoshi = 0;
                    getFromServer();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchBar.getEditor().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for every editor action, since actionId is not checked. sousuo does not
                // read biaoshi, so setting it afterwards does not change this request. Returning
                // false leaves the default handling of the action in place.
                sousuo();
                biaoshi = 1;
                return false;
            }
        });
    }

    /**
     * Adapter that turns each task JSONObject into one row of list_quanbu_item1, reusing row views
     * through ViewHolder.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private List<JSONObject> arrayList;

        public MyAdapter(Context context) {

            this.mInflater = LayoutInflater.from(context);
            arrayList = new ArrayList<JSONObject>();
        }

        /**
         * Stores the reference without copying it. adapter is this same instance, so the call
         * redraws the list with the new data.
         */
        public void setdata(List<JSONObject> list1) {
            arrayList = list1;
            adapter.notifyDataSetChanged();
        }

        public int getCount() {
            return arrayList.size();
        }

        public Object getItem(int position) {
            return arrayList.get(position);
        }

        public long getItemId(int position) {
            // The row id is the position, so ids change when rows are removed or inserted.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;


            // New rows look up their child views once and keep them in the tag, and recycled rows
            // take them back from it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_quanbu_item1, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.jiangli = (TextView) convertView.findViewById(R.id.jiangli);
                holder.quanzhong = (TextView) convertView.findViewById(R.id.quanzhong);
                holder.mubiao = (TextView) convertView.findViewById(R.id.mubiao);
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
            // The listener is set again on every bind, because a recycled view would otherwise
            // open the profile of the row it showed before. It reads list1, which is the same list
            // as arrayList once setdata has run.
            holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //新建Intent实例，参数为当前Activity和要启动的Activity
                    Intent intent = new Intent(OKRsActivity.this, GerenxinxiActivity.class);
                    try {
                        intent.putExtra("id", String.valueOf(list1.get(position).getInt("responsible")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //启动该Activity
                    startActivity(intent);
                }
            });
            try {

                // renwu is set to GONE for every row.
                holder.renwu.setVisibility(View.GONE);

                String photo = arrayList.get(position).optString("photo");
                // optString gives "" for a missing photo, and then the default drawable is shown
                // instead of loading a URL.
                if (photo.equals("")) {
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                } else {
                    ImageOptions options = new ImageOptions.Builder()
                            //忽略gif
                            .setIgnoreGif(true)
                            //设置圆形
                            .setCircular(true)
                            .build();
                    // x.image() loads the picture asynchronously and draws it cropped to a circle,
                    // skipping GIFs.
                    x.image().bind(holder.imageButton2, photo, options);
                }
                // getString throws when beginTime or endTime is missing, which jumps to the catch
                // and leaves the rest of this row with whatever the recycled view last showed.
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                holder.text_name.setText(arrayList.get(position).optString("realName"));
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                holder.jiangli.setText("奖励：" + " " + arrayList.get(position).optString("rewardScore"));
                holder.textView2.setText("达标值：" + " " + arrayList.get(position).optString("relValue"));
                String out = arrayList.get(position).optString("hours");
                // For "8.0", intNumber is "8" and the last char is "0", so "8" is shown; "7.5" is
                // shown as is. Without a '.', intNumber is the whole value.
                int dot = out.indexOf(".");
                String intNumber = dot >= 0 ? out.substring(0, dot) : out;
                String moyi = out.substring(out.length() - 1, out.length());
                if (moyi.equals("0")) {
                    holder.quanzhong.setText("工时(h):" + " " + intNumber);
                } else {
                    holder.quanzhong.setText("工时(h):" + " " + arrayList.get(position).optString("hours"));
                }
                // Statuses 0 to 6 each set an icon, a label and a colour. Any other value leaves
                // the badge from the recycled view.
                int status = arrayList.get(position).getInt("status");//状态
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
                    holder.renwu.setImageResource(R.drawable.jiechu);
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
                // The remaining- or late-days counters show only for statuses 2, 3 and 5.
                if (status == 2 || status == 3 || status == 5) {
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                } else {
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                // Examples: laveDay 5 gives "剩余" and "5天". -2 becomes "2天" after substring(1)
                // drops the minus sign. -4 is below -3, so it gets the "(严重延误)" suffix.
                int laveDay = arrayList.get(position).getInt("laveDay");//时间
                if (laveDay >= 0) {
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay) + "天");
                } else {
                    if (laveDay < -3) {
                        holder.shijian.setText("延迟");
                        holder.tianshu.setText(String.valueOf(laveDay).substring(1) + "天" + "(严重延误)");
                    } else {
                        holder.shijian.setText("延迟");
                        holder.tianshu.setText(String.valueOf(laveDay).substring(1) + "天");
                    }
                }
                // Status 5 overrides the badge and counters set above. A positive delayDay shows
                // how many days late the task finished; otherwise the normal completed badge
                // returns and the counters are hidden.
                if (status == 5) {
                    // optInt returns 0 when delayDay is absent, which takes the on-time branch.
                    int delayDay = arrayList.get(position).optInt("delayDay");//时间
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                    if (delayDay > 0) {
                        holder.shijian.setText("延迟");
                        holder.tianshu.setText(String.valueOf(delayDay) + "天完成");
                    } else {
                        holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                        holder.shenhe.setText("已完成");
                        holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                        holder.shijian.setVisibility(View.INVISIBLE);
                        holder.tianshu.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;


        }

    }

    /**
     * Caches a row's child views so getView does not search the row again for recycled views.
     */
    public class ViewHolder {
        public TextView text_name;
        public TextView text_riqi;
        public ImageView renwu;
        public TextView text_shijian;
        public TextView textView2;
        public TextView jiangli;
        public TextView quanzhong;
        public TextView mubiao;
        public TextView text_xiangqing;
        public TextView shenhe;
        public TextView tianshu;
        public TextView shijian;
        public ImageView imageButton2;
        public ImageView shenhetu;
    }

    /**
     * Appends a further page to list1, creating it first if Analysis has not done so yet. The
     * empty-list view and the page counter are left alone here.
     */
    public List<JSONObject> Analysis11(String Data) throws JSONException {
        if (list1 == null) {
            list1 = new ArrayList<JSONObject>();
        }
        JSONObject json = new JSONObject(Data);
        // getJSONArray throws when the response has no "list", so nothing is appended and jiazai
        // only prints the exception.
        JSONArray orgInfo = json.getJSONArray("list");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            // getInt throws when status, laveDay, id, companyId or responsible is missing. That
            // ends the loop before setdata, and entries added before it remain in list1.
            int status = name.getInt("status");//状态
            int laveDay = name.getInt("laveDay");//时间
            int id = name.getInt("id");//人物id
            int auditor = name.optInt("auditor");//审核人id
            int companyId = name.getInt("companyId");//公司id
            int responsible = name.getInt("responsible");//责任人id
            Double value = name.optDouble("value");//达标值

            String realName = name.optString("realName");//审核人姓名
            String photo = name.optString("photo");//肖像
            String ordTime = name.optString("beginTime");
            String keyName = name.optString("rewardScore");
            String remark = name.optString("description");
            String endTime = name.optString("endTime");
            String quanzhong = name.optString("hours");
            list1.add(name);
        }
        // Passes the grown list to the adapter and redraws it. Unlike Analysis, the page counter
        // and the empty-list view are not touched here.
        adapter.setdata(list1);
        return list1;
    }

    /**
     * Posts the accumulated js_request0 to the endpoint chosen by biaoshi. The response is handed
     * to Analysis11 without checking its "code", unlike getFromServer.
     */
    public void jiazai() {
        RequestParams params = null;
        if (biaoshi == 0) {
            params = new RequestParams(App.jiekou + "target/tasks");
        } else {
            params = new RequestParams(App.jiekou + "target/searchTasks");
        }
        params.setAsJsonContent(true);
        String body_content = js_request0.toString();
        params.setBodyContent(body_content);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String reobj) {

                Log.i("chenggong", reobj.toString());
                try {
                    Analysis11(reobj);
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

    public List<JSONObject> Analysis(String Data) throws JSONException {
        // A fresh list replaces any earlier pages, so a reload or a search always starts from the
        // first page of results.
        list1 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(Data);
        JSONArray orgInfo = json.getJSONArray("list");
        // An empty "list" shows the zanwu placeholder and hides the list view; a non-empty one
        // does the reverse.
        if (orgInfo.length() == 0) {
            zanwu.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);

        } else {
            listview.setVisibility(View.VISIBLE);
            zanwu.setVisibility(View.GONE);
        }
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            int status = name.getInt("status");//状态
            int laveDay = name.getInt("laveDay");//时间
            int id = name.getInt("id");//人物id
            int auditor = name.optInt("auditor");//审核人id
            int companyId = name.getInt("companyId");//公司id
            int responsible = name.getInt("responsible");//责任人id
            Double value = name.optDouble("value");//达标值

            String realName = name.optString("realName");//审核人姓名
            String photo = name.optString("photo");//肖像
            String ordTime = name.optString("beginTime");
            String keyName = name.optString("rewardScore");
            String remark = name.optString("description");
            String endTime = name.optString("endTime");
            String quanzhong = name.optString("hours");

            // Set inside the loop, so out only resets to 2 when at least one item arrives. An
            // empty result leaves the counter where it was.
            out = 2;
            list1.add(name);
        }
        adapter.setdata(list1);
        return list1;
    }

    //刷新
    public void getFromServer() {

        // This local shadows the load-more field, so a refresh leaves the accumulated pageNum and
        // keywords untouched.
        JSONObject js_request0 = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int id = sharedPreferences.getInt("id", 0);
        int companyId = sharedPreferences.getInt("companyId", 0);
        String out = getIntent().getStringExtra("id");
        int id1 = Integer.valueOf(out);
        try {
            js_request0.put("clientId", id);
            js_request0.put("companyId", companyId);
            js_request0.put("id", id1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body has no pageNum, so this request returns the server's first page.
        RequestParams params = new RequestParams(App.jiekou + "target/tasks"); // 参数传递

        params.setAsJsonContent(true);
        String body_content = js_request0.toString();
        params.setBodyContent(body_content);
        // 发起请求
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String reobj) {

                Log.i("chenggong", reobj.toString());
                try {
                    JSONObject json = new JSONObject(reobj);
                    int code = json.optInt("code");
                    // Only a response with code 200 replaces the list. Any other code is ignored
                    // and the old rows stay.
                    if (code == 200) {
                        Analysis(reobj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OKRsActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                // The network-error toast appears 1.5 seconds after the failure.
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

    public void getFromServer1() {
        // Posts js_request to target/relieveTaskRel. In the code here, nothing puts any keys into
        // js_request.
        RequestParams params = new RequestParams(App.jiekou + "target/relieveTaskRel"); // 参数传递
        params.setAsJsonContent(true);
        String body_content = js_request.toString();
        params.setBodyContent(body_content);
        // 发起请求
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String reobj) {

                Log.i("chenggong", reobj.toString());
                try {
                    JSONObject json = new JSONObject(reobj);
                    int code = json.optInt("code");
                    if (code == 200) {
                        // On success this activity sends itself the "jiechu" broadcast, and
                        // MyReceiver then reloads the list or removes the row at posss.
                        progressDialog.dismiss();
                        popWin.dismiss();
                        Toast.makeText(OKRsActivity.this, "解除成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent("jiechu");
                        sendBroadcast(intent);
                    } else {
                        progressDialog.dismiss();
                        popWin.dismiss();
                        Toast.makeText(OKRsActivity.this, "解除失败", Toast.LENGTH_LONG).show();
                        // On a non-200 code the list is fetched again from the server.
                        getFromServer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OKRsActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                new Handler().postDelayed(runnable, 1500);

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after onSuccess or onError, so the dialog and the popup also
                // close after a network error.
                progressDialog.dismiss();
                popWin.dismiss();
            }
        });

    }

    //搜索
    public void sousuo() {
        // Local body without clientId or companyId. It shadows the load-more field, so later
        // load-more keeps its own keys.
        JSONObject js_request0 = new JSONObject();
        String out = getIntent().getStringExtra("id");
        int id1 = Integer.valueOf(out);
        try {
            js_request0.put("keywords", mSearchBar.getEditor().getText().toString());
            js_request0.put("id", id1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou + "target/searchTasks"); // 参数传递

        params.setAsJsonContent(true);
        String body_content = js_request0.toString();
        params.setBodyContent(body_content);
        // 发起请求
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String reobj) {

                Log.i("chenggong", reobj.toString());
                try {
                    // Hands the search result to Analysis without checking "code". When there are
                    // results, Analysis replaces the list and resets out to 2 for paging through
                    // target/searchTasks.
                    Analysis(reobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OKRsActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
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

    protected void initPopuptWindow2() {
        // Builds the confirm popup for unlinking and dims the window to 0.6 while it is open.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);

        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        // The dismiss listener sets the alpha back to 1, whether the popup closes through cancel,
        // confirm or a tap outside it.
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView yuju = (TextView) popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要解除关联吗？");
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog must exist before getFromServer1 runs, because its callbacks
                // dismiss it.
                progressDialog = ProgressDialog.show(OKRsActivity.this, "", "正在加载中...");
                getFromServer1();

            }
        });

    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which dims everything behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
