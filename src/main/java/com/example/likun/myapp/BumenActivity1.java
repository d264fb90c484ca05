/*
 * Shows one organization unit, identified by the "id" string extra: its name as a title, a list of
 * child units and a list of members. Each refresh posts that id to org/orgInfos, and the response
 * is parsed first by Analysis into adapter1 and then by Analysis1 into adapter. Tapping a child
 * unit opens another instance of this activity for that unit, tapping a member posts its empId to
 * org/toEditEmp, and tapping the quanxian area posts to org/orgInfo. The responses to those two
 * posts open further screens through Analysis3 and Analysis2. The fields list2 and list3 hold the
 * same row lists the adapters show, so click positions map back to the JSON rows.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.utils.Yuangongziliao;
import com.google.gson.Gson;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BumenActivity1 extends AppCompatActivity {
    private TextView textView21;
    private TextView text_fanhui;
    private TextView view;
    /**
     * Child-unit rows, the same list object handed to adapter1; list1's click handler indexes it
     * by position.
     */
    private List<JSONObject> list2=null;
    /**
     * Member rows, the same list object handed to adapter; both the member row click and the
     * avatar click read "empId" from it by position.
     */
    private List<JSONObject> list3=null;
    private List<JSONObject> list4=null;
    private List<Yuangongziliao> list5=null;
    private ListViewForScrollView list;
    private MyAdapter adapter;
    private ListViewForScrollView list1;
    private MyAdapter1 adapter1;
    private PullableScrollView scrollView;
    /**
     * Reused for every member tap: each tap overwrites "id" before getFromServer2 serializes it.
     * getFromServer1 and getFromServer declare local variables of the same name that shadow it.
     */
    private JSONObject js_request = new JSONObject();
    private RelativeLayout quanxian;
    private ImageButton tianjia;
    private TextView vier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bumen1);
        text_fanhui=(TextView) findViewById(R.id.text_fanhui);
        view=(TextView) findViewById(R.id.view);
        vier=(TextView) findViewById(R.id.vier);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        textView21=(TextView) findViewById(R.id.textView21);

        scrollView =(PullableScrollView) findViewById(R.id.scrollView);
        // Starts the scroll view at its top.
        scrollView.smoothScrollTo(0, 0);

        list =(ListViewForScrollView) findViewById(R.id.list);
        adapter=new MyAdapter(this);
        list.setAdapter(adapter);
        // The position indexes list3 because adapter was given list3 in Analysis1, so row N here
        // is member N in that list.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // If "empId" is missing, getInt throws before the request, and nothing is
                    // sent.
                    js_request.put("id",list3.get(position).getInt("empId"));
                    getFromServer2();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        list1 =(ListViewForScrollView) findViewById(R.id.list1);
        adapter1=new MyAdapter1(this);
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



                // Drilling into a child unit stacks a new copy of this activity, one per level.
                // The id travels as a string because getFromServer1 and getFromServer read it with
                // getStringExtra and parse it.
                Intent intent = new Intent(BumenActivity1.this,BumenActivity1.class);
                try {
                    intent.putExtra("id",String.valueOf(list2.get(position).getString("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);




            }
        });
        tianjia=(ImageButton) findViewById(R.id.tianjia);
        //提取信息
        SharedPreferences sharedPreferences1 = getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key yields 0, which hides the add button. Only the values 1 and 2 show it.
        int isAdmin = sharedPreferences1.getInt("isAdmin", 0);
        if (isAdmin==1||isAdmin==2) {
            tianjia.setVisibility(View.VISIBLE);
        } else{
            tianjia.setVisibility(View.GONE);
        }


        quanxian =(RelativeLayout ) findViewById(R.id.quanxian);
        quanxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The response is handled by Analysis2, which opens ShezhibumenActivity for this
                // unit.
                getFromServer();

            }
        });


        final PullToRefreshLayout pop =(PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-down refresh is used; onLoadMore is left empty.
        pop.setPullUpEnable(false);
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // A Handler created on the main thread delivers handleMessage there after 100 ms.
                // getFromServer1 only starts an asynchronous request, so refreshFinish(0) ends the
                // spinner before the response arrives.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer1();

                        //结束刷新
                        pullToRefreshLayout.refreshFinish(0);

                    }
                }.sendEmptyMessageDelayed(0, 100);
            }


            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, for example back from a child unit or an edit screen,
        // reloads the data through an automatic refresh. The listener from onCreate is already
        // registered when autoRefresh is called, and the one set below replaces it with identical
        // behavior, so either way the refresh reaches getFromServer1.
        final PullToRefreshLayout pop =(PullToRefreshLayout) findViewById(R.id.refresh_view);
        pop.setPullUpEnable(false);
        //第一次进入到页面，设置自动刷新获取数据

        pop.autoRefresh();
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer1();

                        //结束刷新
                        pullToRefreshLayout.refreshFinish(0);

                    }
                }.sendEmptyMessageDelayed(0, 100);
            }


            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

    }


    /**
     * Caches the views of an item_jiagou member row so a recycled row skips findViewById.
     */
    public final class ViewHolder{

        public TextView text_name;
        public ImageView imageView3;
    }
    /**
     * Caches the name view of an item_bumen child-unit row.
     */
    public final class ViewHolder1{

        public TextView textView46;
    }
    /**
     * Adapter for the child-unit list. Clicks are resolved through the position and the activity's
     * list2, not through getItem or getItemId.
     */
    public class MyAdapter1 extends BaseAdapter{

        private LayoutInflater mInflater;
        private List<JSONObject> arrayList =new ArrayList<JSONObject>();
        /**
         * Keeps the given list itself rather than a copy, so the adapter and the activity field
         * share one object after Analysis.
         */
        public void setdata(List<JSONObject> list3){
            this.arrayList = list3;
            notifyDataSetChanged();

        }
        public MyAdapter1(Context context) {
            super();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder1 holder;
            // A recycled row already carries its holder in its tag, set when the row was first
            // inflated.
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.item_bumen, null);
                holder.textView46 =(TextView) convertView.findViewById(R.id.textView46);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            try {
                // If "name" is missing, getString throws and the row keeps whatever text the
                // recycled view last showed.
                holder.textView46.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;

        }
    }

    /**
     * Adapter for the member list; each row shows an avatar and "empName".
     */
    public class MyAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList =new ArrayList<JSONObject>();
        public void setdata(List<JSONObject> list3){
            this.arrayList = list3;
            notifyDataSetChanged();

        }
        public MyAdapter(Context context) {
            super();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_jiagou, null);
                holder.text_name =(TextView) convertView.findViewById(R.id.text_name);
                holder.imageView3 =(ImageView ) convertView.findViewById(R.id.imageView3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 每次绑定时设置，保证复用的视图打开当前位置的员工
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads list3, the activity field, not arrayList. After Analysis1 both
                    // refer to the same list, so the position selects the same member.
                    Intent intent = new Intent(BumenActivity1.this, GerenxinxiActivity.class);
                    try {
                        intent.putExtra("id",String.valueOf(list3.get(position).getInt("empId")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);

                }
            });
            try {
                // optString returns "" when "photo" is absent, so the default drawable moren80 is
                // shown. Any other value is loaded by xUtils as a circular image with GIF
                // animation ignored.
                String photo=arrayList.get(position).optString("photo");
                if (photo.equals("")){
                    holder.imageView3.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();

                    x.image().bind(holder.imageView3, photo, options);
                }
                // A missing "empName" throws here, and the recycled row keeps its previous name
                // text.
                holder.text_name.setText(arrayList.get(position).getString("empName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;

        }

    }

    /**
     * This parses the "orgs" part of an org/orgInfos response and updates views, so it must run on
     * the UI thread. It reads only the first "orgInfo" element. A missing key throws JSONException
     * after the title may already be set, and list2 then keeps the rows the adapter shows.
     */
    public List<JSONObject> Analysis(String myresult) throws JSONException {
        // This local list shadows the field, and the field is assigned only at the end.
        List<JSONObject> list2=new ArrayList<>();
        // 解析Json字符串
        JSONObject jsoninfo =new JSONObject(myresult);
        // Expected shape:
        // {"orgInfo":[{"orgInfo":{"attrs":{"name":..,"parentName":..,"parentType":..,"id":..}},"orgs":[..],"emps":[..]}]}.
        // An empty "orgInfo" array makes getJSONObject(0) throw.
        JSONArray jsonArray=jsoninfo.getJSONArray("orgInfo");
        JSONObject org=jsonArray.getJSONObject(0);
        JSONObject orgInfo=org.getJSONObject("orgInfo");
        JSONObject attrs=orgInfo.getJSONObject("attrs");
        final String name1=attrs.getString("name");
         // This key must exist because getString throws otherwise. The extra named "parentName"
         // below is given name1, this unit's own name.
         String parentName=attrs.getString("parentName");
         final int parentType=attrs.getInt("parentType");
         // This is the unit's own "id"; it is sent to TianjiabumenActivity as the "parented"
         // extra.
         final int parentId=attrs.getInt("id");
        textView21.setText(name1);
        // The listener is replaced on every successful parse, so it carries the latest attrs.
        // Before the first response the add button has no listener and taps do nothing.
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BumenActivity1.this, TianjiabumenActivity.class);
                intent.putExtra("parented",String.valueOf(parentId));
                intent.putExtra("parentType",String.valueOf(parentType));
                intent.putExtra("parentName",name1);
                intent.putExtra("tag",String.valueOf(1));
                startActivity(intent);


            }
        });

        JSONArray orgs =org.getJSONArray("orgs");
        // The view header is hidden when the unit has no child units.
        if(orgs.length()==0){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        for (int i=0 ;i<orgs.length();i++) {

            JSONObject jsonObject_i = orgs.getJSONObject(i);

            // 解析出jsonObject里的name，id字段值
            String name = jsonObject_i.getString("name");
            int id = jsonObject_i.getInt("id");

            list2.add(jsonObject_i);


        }
        adapter1.setdata(list2);
        this.list2=list2;

        return list2;
    }
    /**
     * Parses "emps" from the first "orgInfo" element of the same org/orgInfos response. It runs
     * after Analysis in the same try block, so if Analysis throws, the member list keeps its old
     * rows.
     */
    public List<JSONObject> Analysis1(String myresult1) throws JSONException {
        list3=new ArrayList<>();
        // 解析Json字符串
        JSONObject jsoninfo1 =new JSONObject(myresult1);
        JSONArray jsonArray1=jsoninfo1.getJSONArray("orgInfo");
        JSONObject org=jsonArray1.getJSONObject(0);

        JSONArray emps =org.getJSONArray("emps");
        // vier is hidden when the unit has no members.
        if(emps.length()==0){
            vier.setVisibility(View.GONE);
        }else{
            vier.setVisibility(View.VISIBLE);
        }
        for (int i1=0 ;i1<emps.length();i1++) {

            JSONObject jsonObject_i1 = emps.getJSONObject(i1);

            // 解析出jsonObject里的empId，empName，photo字段值
            int id = jsonObject_i1.getInt("empId");
            String name = jsonObject_i1.getString("empName");
            String photo1=jsonObject_i1.optString("photo");


            list3.add(jsonObject_i1);


        }
        adapter.setdata(list3);

        return list3;
    }
    public List<JSONObject> Analysis2(String myresult2) throws JSONException {
        list4=new ArrayList<>();
        // 解析Json字符串
        JSONObject jsoninfo2 =new JSONObject(myresult2);
        // In the org/orgInfo response, "orgInfo" is a single object, not an array as in
        // org/orgInfos.
        JSONObject jsoninfo3 =jsoninfo2.getJSONObject("orgInfo");
        String name = jsoninfo3.getString("name");
        // optString and optInt fall back to "" and 0 when absent, so a unit with no "empId" sends
        // the extra "0".
        String empName = jsoninfo3.optString("empName");
        int id = jsoninfo3.getInt("id");
        int hiddenTask = jsoninfo3.getInt("hiddenTask");
        int empId = jsoninfo3.optInt("empId");
        SharedPreferences sharedPreferences1 = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences1.edit();
        editor.putInt("id1", id);
        // commit writes synchronously, so "id1" is stored before ShezhibumenActivity starts.
        editor.commit();

        list4.add(jsoninfo3);
        Intent intent = new Intent(this,ShezhibumenActivity.class);
        // The name comes from the title view, so it is the name set by the last successful
        // Analysis, or the layout's text if none has run yet.
        intent.putExtra("name",textView21.getText().toString());
        intent.putExtra("empId",String.valueOf(empId));
        intent.putExtra("id",String.valueOf(id));
        intent.putExtra("hiddenTask",String.valueOf(hiddenTask));
        intent.putExtra("empName",empName);
        intent.putExtra("tag",String.valueOf(1));
        startActivity(intent);

        return list4;
    }
    public List<Yuangongziliao> Analysis3(String myresult2) throws JSONException {
        list5=new ArrayList<>();
        // 解析Json字符串
       Gson gs =new Gson();
       // Gson maps the org/toEditEmp response onto Yuangongziliao, and every field below comes
       // from getEmpInfo().
       Yuangongziliao orgInfo=gs.fromJson(myresult2, Yuangongziliao.class);
        String nam=orgInfo.getEmpInfo().getRealName();
        String nam1=orgInfo.getEmpInfo().getPosName();
        String phone=orgInfo.getEmpInfo().getPhone();
        String orgname=orgInfo.getEmpInfo().getOrgName();
        int orgId=orgInfo.getEmpInfo().getOrgId();
        int id=orgInfo.getEmpInfo().getId();
        int hiddenTask=orgInfo.getEmpInfo().getHiddenTask();
        int pphone=orgInfo.getEmpInfo().getHiddenPhone();
        // Every value goes to BianjiActivity as a string extra; "tag" is "1", as for the other
        // screens opened here.
        Intent intent1 =new Intent(this,BianjiActivity.class);
        intent1.putExtra("text",nam);
        intent1.putExtra("name1",nam1);
        intent1.putExtra("phone",phone);
        intent1.putExtra("id",String.valueOf(id));
        intent1.putExtra("orgId",String.valueOf(orgId));
        intent1.putExtra("orgName",orgname);
        intent1.putExtra("hiddenTask",String.valueOf(hiddenTask));
        intent1.putExtra("hiddenPhone",String.valueOf(pphone));
        intent1.putExtra("tag",String.valueOf(1));
        startActivity(intent1);

        list5.add(orgInfo);

        return list5;
    }

    public void getFromServer2() {

        // The body is the field js_request, which holds the "id" set by the member tap just before
        // this call.
        RequestParams params = new RequestParams(App.jiekou + "org/toEditEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {




                Log.i("chenggong",responseInfo.toString());

                try {
                    // xUtils delivers onSuccess on the main thread, so Analysis3 can start an
                    // activity directly.
                    Analysis3(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are shown to the user as a toast with the exception message and are
                // also logged.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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


    public void getFromServer1() {

        JSONObject js_request = new JSONObject();
        // The extra must be a decimal integer string; Integer.valueOf throws NumberFormatException
        // otherwise, before any request is sent. For example, an extra of "12" gives the body
        // {"id":12}.
        String name1 = getIntent().getStringExtra("id");
        int i = Integer.valueOf(name1).intValue();
        try {
            js_request.put("id",i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "org/orgInfos");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {




                Log.i("responseInfo",responseInfo.toString());

                try {
                    // Both parsers read the same response string, one for child units and one for
                    // members.
                    Analysis(responseInfo);
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Refresh failures are only logged, with no toast, unlike the other two requests.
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

    public void getFromServer() {

        JSONObject js_request = new JSONObject();
        String name = getIntent().getStringExtra("id");
        // The same id parsing as getFromServer1, with the same NumberFormatException if the extra
        // is absent or not numeric.
        int i = Integer.valueOf(name).intValue();
        try {
            js_request.put("id",i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This posts the same body as getFromServer1 but to org/orgInfo, whose response Analysis2
        // turns into the unit settings screen.
        RequestParams params = new RequestParams(App.jiekou + "org/orgInfo");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {




                Log.i("responseInfo",responseInfo.toString());

                try {
                    Analysis2(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
