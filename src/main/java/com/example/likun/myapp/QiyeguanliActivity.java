/*
 * Shows the signed-in client's organisation member list, with links to company info, structure and
 * new-colleague screens. onCreate wires clicks and hides the add controls for non-admins. onResume
 * calls getFromServer, whose success callback passes the reply to Analysis. Analysis stores the
 * rows in list2 and hands the same list to MyAdapter. The item click and each row's name both read
 * list2 by position.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

public class QiyeguanliActivity extends AppCompatActivity {

    private ScrollView scrollView;
    private TextView text_fanhui;
    private RelativeLayout qiyexinxi;
    private RelativeLayout xintongshi;
    private ImageButton tianjia;
    private RelativeLayout jiagou;
    private MyAdapter adapter;
    private ListViewForScrollView list;
    private List<JSONObject> list2 = null;
    private View tongshi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiyeguanli);
        // Starts the page at the top so the embedded list does not open scrolled part-way down.
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0,0);
        

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QiyeguanliActivity.this.onBackPressed();
                finish();

            }
        });
        
        qiyexinxi = (RelativeLayout) findViewById(R.id.qiyexinxi);
        qiyexinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(QiyeguanliActivity.this,QiyexinxiActivity.class);
                startActivity(intent);
            }
        });
        xintongshi = (RelativeLayout) findViewById(R.id.xintongshi);
        xintongshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(QiyeguanliActivity.this,XintongshiActivity.class);
                startActivity(intent);
            }
        });
        jiagou = (RelativeLayout) findViewById(R.id.jiagou);
        jiagou.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QiyeguanliActivity.this,JiagouAcitivity.class);
                startActivity(intent);
            }
        });
        // Starts with no rows, because MyAdapter's list begins empty until Analysis supplies data.
        list = (ListViewForScrollView) findViewById(R.id.list);
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);

        // The employee is looked up in list2 by the clicked position rather than through the
        // adapter's getItem. Rows only exist after Analysis has set list2 and the adapter data
        // together, so list2 is not null here.
        list.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(QiyeguanliActivity.this,GerenxinxiActivity.class);
                try {
                    // A row without "empId" makes getString throw; the trace is printed and
                    // GerenxinxiActivity still starts, just without the "id" extra.
                    intent.putExtra("id",String.valueOf(list2.get(position).getString("empId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
        
        tongshi = findViewById(R.id.tongshi);
        tianjia = (ImageButton) findViewById(R.id.tianjia);
        // The same "config" preferences supply the client id in getFromServer.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int admin = sp.getInt("isAdmin", 0);
        // Only isAdmin values 1 and 2 show the add button, the new-colleague entry and the tongshi
        // view. A missing key reads as 0, so those controls are hidden.
        if (admin==1||admin==2) {
            tianjia.setVisibility(View.VISIBLE);
            xintongshi.setVisibility(View.VISIBLE);
            tongshi.setVisibility(View.VISIBLE);
        }else {
            tianjia.setVisibility(View.GONE);
            xintongshi.setVisibility(View.GONE);
            tongshi.setVisibility(View.GONE);
        }
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(QiyeguanliActivity.this, TianjiaActivity.class);
                startActivity(intent);
            }
        });
        x.view().inject(QiyeguanliActivity.this);
    }





    /**
     * Backs the member list with a plain list of JSON objects; setdata replaces the whole list and
     * redraws.
     */
    public class MyAdapter extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<>();
        private LayoutInflater mInflater;
        /**
         * Keeps the caller's list itself rather than a copy, so here it holds the same object as
         * list2.
         */
        public void setdata(List<JSONObject> temp){
            arrayList = temp;
            notifyDataSetChanged();}
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view to reuse. Its views are
            // cached in a ViewHolder tag so later calls skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_wodebumen, null);
                holder.textView18 = (TextView) convertView
                        .findViewById(R.id.textView18);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // optString gives "" for a missing "photo" key, so rows without a photo get the
                // default image.
                String url = arrayList.get(position).optString("photo");
                if(url.equals("")){
                    holder.imageView.setImageResource(R.drawable.moren80);
                }else {
                    // Remote photos are loaded through xUtils as a circular image, with GIF
                    // animation ignored.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageView,url,imageOptions);
                }

                // The name is read from list2 at the same position; after Analysis both lists are
                // the same object.
                holder.textView18.setText(list2.get(position).getString("empName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Holds the two views of one row so a recycled row can be refilled without searching its
     * layout again.
     */
    public final class ViewHolder {
        public TextView textView18;
        public ImageView imageView;
    }


    @Override
    protected void onResume() {
        // Reloads the member list every time the activity resumes, including right after onCreate,
        // so the list is refreshed on each return to this screen.
        super.onResume();
        getFromServer();
    }
    /**
     * Parses a reply such as {"emps":[{"empName":"A","empId":"7"}]} into one whole JSON object per
     * member, here one row. Each object is kept whole, not reduced to selected fields. If "emps"
     * is missing or not an array, getJSONArray throws before list2 changes, so the previous list
     * stays on screen.
     */
    public List<JSONObject> Analysis(String json) throws JSONException {
        List<JSONObject> temp = new ArrayList<JSONObject>();
        JSONObject orgResult = new JSONObject(json); // 把json格式字符串转换城json对象
        JSONArray orgInfo = orgResult.getJSONArray("emps");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject object = orgInfo.getJSONObject(i);
            String name = object.optString("empName");
            String empId = object.optString("empId");
            String photo = object.optString("photo");
            temp.add(object);
        }
        // list2 and the adapter data are set together, which the item click and getView rely on.
        list2 = temp;
        adapter.setdata(list2);
        return list2;
    }

    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // A missing id falls back to 0 and is still sent as "clientId".
        int id = sp.getInt("id",0);
        try {
            js_request.put("clientId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts {"clientId": id} as a JSON body to the org/myOrgEmps path under App.jiekou.
        RequestParams requestParams = new RequestParams(App.jiekou + "org/myOrgEmps");
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(js_request.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String response) {
                Log.i("chenggong", response.toString());
                try {
                    // A parse failure is only printed, leaving the current list unchanged.
                    Analysis(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
}
