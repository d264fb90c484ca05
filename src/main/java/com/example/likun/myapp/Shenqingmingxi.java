/*
 * Lists point applications fetched from a server path, and a tapped row opens Shenqingxiangqing.
 * The path and the title sit in protected fields that Shenqingmingxi1 overwrites in its
 * constructor, before onCreate reads them. Every onResume posts the stored user id to that path.
 * Analysis then rebuilds list1 from the "applies" array and passes it to MyAdapter, and an empty
 * result shows the yincang view. The click handler reads list1, so list1 and the adapter's list
 * must hold the same rows in the same order.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申请明细：自己的积分申请和审批状态，点开看详情。
 * Shenqingmingxi1（管理员）用同一页面列出自己批准过的申请。
 */
public class Shenqingmingxi extends AppCompatActivity {
    /**
     * Not final, so a subclass can replace the path and title before onCreate uses them.
     */
    protected String lujing = "employee/myApplies";//接口
    protected String biaoti = "申请明细";//标题
    private TextView text_fanhui, text_biaoti, yincang;
    private ListView list;
    private MyAdapter adapter;
    /**
     * Each load replaces this list instead of changing it; after setdata the adapter holds this
     * same reference.
     */
    private List<JSONObject> list1 = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenqingmingxi);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text_biaoti = (TextView) findViewById(R.id.text_biaoti);
        text_biaoti.setText(biaoti);
        yincang = (TextView) findViewById(R.id.yincang);
        list = (ListView) findViewById(R.id.list);
        // The adapter starts with an empty list and fills in when the first response arrives.
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Shenqingmingxi.this, Shenqingxiangqing.class);
                // The id is sent as a String because the detail screen parses it from
                // getStringExtra; a row without an id sends "0", because optInt returns 0.
                intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
                startActivity(intent);
            }
        });
    }

    /**
     * onResume also runs right after onCreate, so this single call covers both the first load and
     * every return to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //详情里批准后回来重新加载
        getFromServer();
    }

    public void Analysis(String jsonStr) throws JSONException {
        // A new list is built for each response instead of clearing the old one.
        list1 = new ArrayList<JSONObject>();
        JSONArray applies = new JSONObject(jsonStr).getJSONArray("applies");
        for (int i = 0; i < applies.length(); i++) {
            list1.add(applies.getJSONObject(i));
        }
        // yincang is the empty-state view; zero applications shows it and hides nothing else.
        yincang.setVisibility(list1.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setdata(list1);
    }

    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        try {
            // User id 0 is sent when none is stored.
            js_request.put("clientId", sharedPreferences.getInt("id", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // lujing decides which list the server returns, so the subclass changes only this path and
        // the title.
        RequestParams params = new RequestParams(App.jiekou + lujing);
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    Analysis(result);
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
     * Caches the five TextViews of a row so that a recycled view skips findViewById.
     */
    public final class ViewHolder {
        public TextView text_name;
        public TextView text_jifen;
        public TextView text_liyou;
        public TextView text_shijian;
        public TextView text_zhuangtai;
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Stores the caller's list reference, not a copy, so after each load arrayList and list1
         * are the same object.
         */
        public void setdata(List<JSONObject> list1) {
            arrayList = list1;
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
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is available; with a null parent the
            // root's XML layout params are ignored.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_shenqingmingxi, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_jifen = (TextView) convertView.findViewById(R.id.text_jifen);
                holder.text_liyou = (TextView) convertView.findViewById(R.id.text_liyou);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.text_zhuangtai = (TextView) convertView.findViewById(R.id.text_zhuangtai);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // optString returns "" for missing fields, so absent data shows as blank text instead
            // of throwing.
            JSONObject o = arrayList.get(position);
            holder.text_name.setText(o.optString("realName"));
            // For integral 50 the label reads the prefix, then 50, then the points suffix.
            holder.text_jifen.setText("申请积分" + o.optString("integral") + "分");
            holder.text_liyou.setText(o.optString("reason"));
            holder.text_shijian.setText(o.optString("createDate"));
            //isAgree 1 已批准，否则待审批
            if (o.optInt("isAgree") == 1) {
                holder.text_zhuangtai.setText("已批准");
                // Approved rows use the yiwancheng colour and pending rows use huangse.
                holder.text_zhuangtai.setTextColor(getResources().getColor(R.color.yiwancheng));
            } else {
                holder.text_zhuangtai.setText("待审批");
                holder.text_zhuangtai.setTextColor(getResources().getColor(R.color.huangse));
            }
            return convertView;
        }
    }
}
