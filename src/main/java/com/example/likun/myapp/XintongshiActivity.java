/*
 * Shows the employees waiting to join the current company and lets an administrator approve them
 * one at a time. getFromServer posts the client and company ids from the config preferences to
 * company/joinList. Analysis then swaps the resulting emps array into list1, which MyAdapter reads
 * on every call. Each row's button calls getFromServer1 with that employee's id. After a code-200
 * reply from company/agreeJoin the whole list is fetched again, so the screen shows whatever the
 * server now reports. Loading starts once, in onCreate, after the adapter is attached.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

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
 * 新同事（管理员）：列出申请加入本公司的员工（company/joinList），
 * 点"同意"通过company/agreeJoin批准，然后重新加载列表。
 */
public class XintongshiActivity extends AppCompatActivity {
    private TextView text_fanhui;
    private ListView list;
    private MyAdapter adapter;
    /**
     * Backing list for MyAdapter. Analysis replaces it rather than clearing it, and the adapter
     * always reads the current reference through the outer class.
     */
    private List<JSONObject> list1 = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xintongshi);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = (ListView) findViewById(R.id.list);
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);
        getFromServer();
    }

    /**
     * Copies the "emps" array into a new list in input order, then notifies the adapter. A missing
     * or non-array "emps" throws JSONException, which the caller only prints.
     */
    public void Analysis(String jsonStr) throws JSONException {
        list1 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray emps = json.getJSONArray("emps");
        for (int i = 0; i < emps.length(); i++) {
            list1.add(emps.getJSONObject(i));
        }
        // Must come after list1 is replaced so the ListView asks getCount again and redraws.
        adapter.notifyDataSetChanged();
    }

    /*
     * 申请加入的员工：{clientId, companyId}
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        try {
            // Both ids fall back to 0 when they are not stored in the config preferences.
            js_request.put("clientId", sharedPreferences.getInt("id", 0));
            js_request.put("companyId", sharedPreferences.getInt("companyId", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "company/joinList");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // The request runs asynchronously; onSuccess hands the raw text to Analysis, and parse
        // errors are only printed.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    Analysis(responseInfo);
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /*
     * 同意加入：{clientId, id（员工）, companyId}，成功后重新加载
     */
    public void getFromServer1(int empId) {
        // empId is the applicant's id taken from the row; it is sent as "id" beside the caller's
        // clientId and companyId.
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        try {
            js_request.put("clientId", sharedPreferences.getInt("id", 0));
            js_request.put("id", empId);
            js_request.put("companyId", sharedPreferences.getInt("companyId", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "company/agreeJoin");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // On success the list is reloaded from the server instead of removing the row
                    // locally, so the screen reflects the next joinList reply.
                    if (jsonObject.getInt("code") == 200) {
                        getFromServer();
                    } else {
                        // A non-200 code leaves the list as it is and shows the server's msg.
                        Toast.makeText(XintongshiActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Row adapter over list1; the position doubles as the item id.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the outer field each time, so a list replaced by Analysis is seen after
            // notifyDataSetChanged.
            return list1.size();
        }

        @Override
        public Object getItem(int position) {
            return list1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        final class ViewHolder {
            ImageView imageView3;
            TextView text_name, text_bumen, tianjia1;
            Button tianjia;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates item_tongshi only for a new row and caches its views in a ViewHolder stored
            // as the tag; recycled rows reuse those views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_tongshi, null);
                holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_bumen = (TextView) convertView.findViewById(R.id.text_bumen);
                holder.tianjia1 = (TextView) convertView.findViewById(R.id.tianjia1);
                holder.tianjia = (Button) convertView.findViewById(R.id.tianjia);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final JSONObject emp = list1.get(position);
            String photo = emp.optString("photo");
            // optString returns an empty string when "photo" is absent, so both missing and empty
            // photos get the default drawable.
            if (photo.equals("")) {
                holder.imageView3.setImageResource(R.drawable.moren60);
            } else {
                // Remote avatars are drawn circular, and GIF animation is ignored.
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setIgnoreGif(true)
                        .setCircular(true)
                        .build();
                x.image().bind(holder.imageView3, photo, imageOptions);
            }
            holder.text_name.setText(emp.optString("realName"));
            //申请加入的部门和手机号
            holder.text_bumen.setText(emp.optString("orgName") + " " + emp.optString("phone"));
            // Visibility and the click listener are reset on every bind because a recycled row may
            // come from any position.
            holder.tianjia1.setVisibility(View.GONE);
            holder.tianjia.setVisibility(View.VISIBLE);
            holder.tianjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // emp is captured per bind, so a recycled button always approves the employee
                    // now shown; optInt gives 0 when "id" is missing.
                    getFromServer1(emp.optInt("id"));
                }
            });
            return convertView;
        }
    }
}
