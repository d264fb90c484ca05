/*
 * Shows a company's structure screen: on every resume it posts the stored companyId to
 * org/orgInfos, and that one response is parsed three times to fill the department list, the
 * employee list and the company header. Tapping an employee row posts that employee's empId to
 * org/toEditEmp, and the reply is parsed into extras for BianjiActivity; tapping a department row
 * opens BumenActivity1 with its id. The JSON rows behind both lists live in fields (list2, list3)
 * that are also handed to the adapters, so the click handlers can index them by the clicked
 * position. The add button is shown or hidden by the stored isAdmin value, and it gets its click
 * action only once the header has been parsed.
 */
package com.example.likun.myapp;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.utils.Yuangongziliao;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class JiagouAcitivity extends AppCompatActivity {

    private TextView id;
    private TextView text_fanhui;
    private RelativeLayout quanxian;
    private ImageButton image_tianjia;
    private TextView textView21;
    private ScrollView scrollView;
    private ListViewForScrollView list;
    private ListViewForScrollView list1;
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    private List<JSONObject> list2=null;
    private List<JSONObject> list3=null;
    /**
     * Collects one parsed Yuangongziliao per successful employee lookup in Analysis2; nothing in
     * this class clears it.
     */
    private List<Yuangongziliao> list4=new ArrayList<>();
    private TextView view;
    private TextView vier;
    /**
     * Request body shared by the employee click handler and getFromServer1; only its "id" key is
     * set, and each click overwrites it.
     */
    private JSONObject js_request=new JSONObject();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiagou_acitivity);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        textView21 = (TextView) findViewById(R.id.textView21);
        view = (TextView) findViewById(R.id.view);
        vier = (TextView) findViewById(R.id.vier);
        id = (TextView) findViewById(R.id.id);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        image_tianjia= (ImageButton)findViewById(R.id.image_tianjia);
        // isAdmin comes from the private "config" preferences and is 0 when absent; only 1 or 2
        // shows the add button, and any other value sets it to GONE so it takes no space.
        SharedPreferences preferences=getSharedPreferences("config", Activity.MODE_PRIVATE);
        int isAdmin=preferences.getInt("isAdmin",0);
        if (isAdmin==1||isAdmin==2){
            image_tianjia.setVisibility(View.VISIBLE);
        }else {
            image_tianjia.setVisibility(View.GONE);
        }
        scrollView= (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0,0);

        quanxian= (RelativeLayout) findViewById(R.id.quanxian);
        quanxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(JiagouAcitivity.this,QuanxianActivity.class);
                startActivity(i);
            }
        });
        list= (ListViewForScrollView) findViewById(R.id.list);
        adapter=new MyAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // list3 is the same list passed to adapter.setdata, so the position lines up
                    // with the row shown; getString turns a numeric empId such as 37 into "37",
                    // giving a body of {"id":"37"}.
                    js_request.put("id",list3.get(position).getString("empId"));
                    getFromServer1();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        list1= (ListViewForScrollView) findViewById(R.id.list1);
        adapter1=new MyAdapter1(this);
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(JiagouAcitivity.this,BumenActivity1.class);
                try {
                    // list2 is the list last handed to adapter1, so the position picks the tapped
                    // department's JSON; its id is passed on as a String extra.
                    i.putExtra("id", String.valueOf(list2.get(position).getString("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(i);

            }
        });
        x.view().inject(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume rather than onCreate makes the lists and header refresh each time
        // the user comes back from a screen opened here.
        getFromServer();
    }

    /**
     * Posts js_request, which the employee click has just filled with "id", as a JSON body; a
     * reply goes to Analysis2, which opens the edit screen, and a failure shows the error message
     * in a long toast.
     */
    public void getFromServer1(){
        RequestParams params=new RequestParams(App.jiekou+"org/toEditEmp");

        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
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
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });

    }

    /**
     * Gson maps the whole reply onto Yuangongziliao, and the employee fields are read from its
     * getEmpInfo() object. Every value is sent as a String extra, numbers through String.valueOf,
     * so an orgId of 12 arrives as "12"; tag is always "0". The screen is started before the
     * parsed object is added to list4.
     */
    public List<Yuangongziliao> Analysis2(String jsonStr) throws JSONException {
        Gson gson=new Gson();
        Yuangongziliao ziliao=gson.fromJson(jsonStr,Yuangongziliao.class);
        String nam=ziliao.getEmpInfo().getRealName();
        String nam1=ziliao.getEmpInfo().getPosName();
        String phone=ziliao.getEmpInfo().getPhone();
        String orgName=ziliao.getEmpInfo().getOrgName();
        int orgId=ziliao.getEmpInfo().getOrgId();
        int id=ziliao.getEmpInfo().getId();
        int hiddenTask=ziliao.getEmpInfo().getHiddenTask();
        int phone1=ziliao.getEmpInfo().getHiddenPhone();
        Intent intent=new Intent(this,BianjiActivity.class);
        intent.putExtra("text", nam);
        intent.putExtra("name1", nam1);
        intent.putExtra("phone", phone);
        intent.putExtra("id",String.valueOf(id));
        intent.putExtra("orgName",orgName);
        intent.putExtra("orgId",String.valueOf(orgId));
        intent.putExtra("hiddenTask",String.valueOf(hiddenTask));
        intent.putExtra("hiddenPhone",String.valueOf(phone1));
        intent.putExtra("tag", String.valueOf(0));
        startActivity(intent);

        list4.add(ziliao);
        return list4;
    }



    /**
     * Reads the header from orgInfo[0].company; getJSONArray and getJSONObject throw if the array
     * or object is missing, while optString and optInt fall back to "" and 0 for missing fields.
     */
    public void Analysis0(String jsonStr) throws JSONException {
        JSONObject json=new JSONObject(jsonStr);
        JSONArray jsonArray=json.getJSONArray("orgInfo");
        JSONObject array0=jsonArray.getJSONObject(0);
        JSONObject orgs=array0.getJSONObject("company");
        final String name=orgs.optString("name");
        String companyId=orgs.optString("companyId");
        final int id1=orgs.optInt("id");
        textView21.setText(name);
        // The companyId is shown wrapped in parentheses, so "1024" displays as "(1024)".
        id.setText("("+companyId+")");
        // The listener is replaced on every refresh, so it always captures the latest company id
        // and name; it opens TianjiabumenActivity with that id as parented, parentType "1" and tag
        // "0".
        image_tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(JiagouAcitivity.this,TianjiabumenActivity.class);
                i.putExtra("parented", String.valueOf(id1));
                i.putExtra("parentType", String.valueOf(1));
                i.putExtra("parentName",name);
                i.putExtra("tag", String.valueOf(0));
                startActivity(i);
            }
        });

    }

    /**
     * Builds a new department list from orgInfo[0].orgs on each call, so rows from an earlier load
     * are dropped. name, parentName, id, parentType and parentId are read with getters that throw
     * JSONException if one is missing. That exception ends the parse before setdata, leaving
     * adapter1 on its previous list.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2=new ArrayList<>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray jsonArray = json.getJSONArray("orgInfo");
        JSONObject array0=jsonArray.getJSONObject(0);
        JSONArray orgs=array0.getJSONArray("orgs");
        if (orgs.length()==0){
            // The department header view is hidden when the company has no departments and shown
            // otherwise.
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs.length(); i++) {
            JSONObject obj = orgs.getJSONObject(i);
            String name = obj.getString("name");
            String parentName = obj.getString("parentName");
            int id = obj.getInt("id");
            int parentType = obj.getInt("parentType");
            int parentId = obj.getInt("parentId");
            list2.add(obj);
        }
        adapter1.setdata(list2);
        return list2;
    }
    /**
     * Same pattern for employees under orgInfo[0].emps: a new list3 each call, vier hidden when it
     * is empty, and empName and empId required while photo is optional.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list3=new ArrayList<>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray jsonArray = json.getJSONArray("orgInfo");
        JSONObject array0=jsonArray.getJSONObject(0);
        JSONArray orgs=array0.getJSONArray("emps");
        if (orgs.length()==0){
            vier.setVisibility(View.GONE);
        }else {
            vier.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < orgs.length(); i++) {
            JSONObject obj = orgs.getJSONObject(i);
            String empName = obj.getString("empName");
            String photo = obj.optString("photo");
            int empId = obj.getInt("empId");
            list3.add(obj);
        }
        adapter.setdata(list3);
        return list3;
    }


    /**
     * The local js_request shadows the field, so this request does not touch the body used for
     * employee lookups; companyId is 0 when the preference is absent.
     */
    public void getFromServer(){
        JSONObject js_request=new JSONObject();
        SharedPreferences preferences=getSharedPreferences("config", Activity.MODE_PRIVATE);
        int companyId=preferences.getInt("companyId",0);

        try {
            js_request.put("companyId", companyId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou+"org/orgInfos");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // The three parsers share one try block, so a JSONException in Analysis stops
                    // Analysis1 and Analysis0 from running and the header and employee list keep
                    // their old contents.
                    Analysis(responseInfo);
                    Analysis1(responseInfo);
                    Analysis0(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged here, with no toast, so the screen keeps whatever it
                // showed before.
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    //员工列表的适配器
    public class MyAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount is 0 until the first setdata; setdata keeps the caller's list
         * itself and redraws.
         */
        private List<JSONObject> arrayList=new ArrayList<>();
        public void setdata(List<JSONObject> list3) {
            this.arrayList=list3;
            notifyDataSetChanged();
        }
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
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
            // Every row reports id 0; the click handlers work from the position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // A new row is inflated only when there is no recycled view; a recycled row brings its
            // holder back through the tag.
            if (convertView==null){
                holder=new ViewHolder();
                convertView=mInflater.inflate(R.layout.item_jiagou, null);
                holder.text_name= (TextView) convertView.findViewById(R.id.text_name);
                holder.imageView3= (ImageView) convertView.findViewById(R.id.imageView3);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            // The listener is rebound on every bind because a recycled row may now show a
            // different position; tapping the photo opens GerenxinxiActivity with that row's empId
            // as a String.
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(JiagouAcitivity.this,GerenxinxiActivity.class);
                    try {
                        intent.putExtra("id",String.valueOf(arrayList.get(position).getInt("empId")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            try {
                // optString gives "" when photo is absent, which selects the moren80 drawable;
                // otherwise xUtils loads the URL as a circular image and ignores GIF animation.
                String photo= arrayList.get(position).optString("photo");
                if (photo.equals("")){
                    holder.imageView3.setImageResource(R.drawable.moren80);
                }else {
                    ImageOptions options=new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView3,photo,options);
                }
                holder.text_name.setText(arrayList.get(position).getString("empName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * MyAdapter fills only text_name and imageView3.
     */
    public final class ViewHolder {
        public TextView text_name;
        public ImageView imageView3;
        public RelativeLayout text;
        public TextView text_bumen;
    }

    /**
     * Department list adapter: each row shows only the department's "name"; if that field is
     * missing the exception is logged and the row keeps its earlier text.
     */
    public class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList=new ArrayList<>();
        public void setdata(List<JSONObject> list2) {
            this.arrayList=list2;
            notifyDataSetChanged();
        }
        private LayoutInflater mInflater;
        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder=null;
            if (convertView==null){
                holder=new ViewHolder1();
                convertView=mInflater.inflate(R.layout.item_bumen, null);
                holder.textView46= (TextView) convertView.findViewById(R.id.textView46);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder1) convertView.getTag();
            }
            try {
                holder.textView46.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    public final class ViewHolder1 {
        public TextView textView46;
    }
}
