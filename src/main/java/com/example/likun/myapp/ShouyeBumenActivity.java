/*
 * Shows one company's organisation and lets the user pick the company or a department, handing the
 * choice back to the launching screen. Each time the screen resumes it posts the stored company id
 * to the server, and one response fills the company name in the header, the department list
 * (list1, MyAdapter1) and the employee list (list, MyAdapter). Picking the header returns the
 * company with biaoshi 2. Picking a department's "chakan" returns that department with biaoshi 1.
 * Tapping a department row opens ShouyeBumenActivity1 for a result and passes whatever it returns
 * back up the same way. The kaishi, jieshu and kaishi1 extras received at launch travel along on
 * every outgoing intent and result.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.likun.App;
import com.example.likun.utils.Yuangongziliao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShouyeBumenActivity extends AppCompatActivity {

    /**
     * view is the header of the department list and vier the header of the employee list; each is
     * hidden when its section comes back empty.
     */
    private TextView text_fanhui,textView21,view,vier;
    private RelativeLayout quanxian;
    private ListViewForScrollView list,list1;
    /**
     * list2 holds the department objects from "orgs" and list3 the employee objects from "emps".
     * Both are rebuilt on every response and handed by reference to the adapters, so the click
     * handlers and the adapters index the same list.
     */
    private List<JSONObject> list2=null,list3=null;
    private List<Yuangongziliao> list4=new ArrayList<Yuangongziliao>();
    private JSONObject js_request=new JSONObject();
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    /**
     * name and id1 are set by Analysis0 and returned when the header row is tapped. Before the
     * first response arrives they are null and 0, which String.valueOf turns into "null" and "0".
     */
    private String name;
    private int id1;
    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouye_bumen);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        textView21=(TextView)findViewById(R.id.textView21);
        view=(TextView)findViewById(R.id.view);
        vier=(TextView)findViewById(R.id.vier);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        // Starts the page scrolled to the top.
        scrollView.smoothScrollTo(0,0);
        quanxian=(RelativeLayout)findViewById(R.id.quanxian);
        quanxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch extras are read at click time. String.valueOf turns a missing extra
                // into the text "null", not into an absent key.
                Intent intent = getIntent();
                String kaishi = intent.getStringExtra("kaishi");
                String jieshu = intent.getStringExtra("jieshu");
                String kaishi1 = intent.getStringExtra("kaishi1");
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(id1));
                bundle.putString("name", String.valueOf(name));
                bundle.putString("biaoshi", String.valueOf(2));
                bundle.putString("kaishi1", String.valueOf(kaishi1));
                bundle.putString("kaishi", String.valueOf(kaishi));
                bundle.putString("jieshu", String.valueOf(jieshu));
                // The extras are added to this screen's own launch intent, so the result also
                // carries every original extra, with these keys overwriting any of the same name.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        });
        list=(ListViewForScrollView)findViewById(R.id.list);
        adapter = new MyAdapter(this);// 创建适配器对象
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent1 = getIntent();
                String kaishi = intent1.getStringExtra("kaishi");
                String jieshu = intent1.getStringExtra("jieshu");
                String kaishi1 = intent1.getStringExtra("kaishi1");
                Intent intent=new Intent(ShouyeBumenActivity.this,BumenXiangxiActivity.class);
                // optInt yields 0 and optString yields "" when the employee object lacks the
                // field, so the detail screen still opens.
                intent.putExtra("id",String.valueOf(list3.get(position).optInt("empId")));
                intent.putExtra("name",String.valueOf(list3.get(position).optString("empName")));
                intent.putExtra("kaishi",String.valueOf(kaishi));
                // type 0 and tag 1 are fixed values that this list always sends to the detail
                // screen.
                intent.putExtra("type",String.valueOf(0));
                intent.putExtra("jieshu",String.valueOf(jieshu));
                intent.putExtra("kaishi1",String.valueOf(kaishi1));
                intent.putExtra("tag",String.valueOf(1));
                startActivity(intent);
            }
        });
        list1=(ListViewForScrollView)findViewById(R.id.list1);
        adapter1 = new MyAdapter1(this);// 创建适配器对象
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent1 = getIntent();
                String kaishi = intent1.getStringExtra("kaishi");
                String jieshu = intent1.getStringExtra("jieshu");
                String kaishi1 = intent1.getStringExtra("kaishi1");
                // Request code 1 below is the only case onActivityResult handles. A selection made
                // in the child screen is therefore relayed from here to this screen's own caller.
                Intent intent=new Intent(ShouyeBumenActivity.this,ShouyeBumenActivity1.class);
                try {
                    // If the department has no "id", getString throws before any extra is added.
                    // The exception is only logged, and the child screen still starts without id,
                    // kaishi, jieshu or kaishi1.
                    intent.putExtra("id",String.valueOf(list2.get(position).getString("id")));
                    intent.putExtra("kaishi",String.valueOf(kaishi));
                    intent.putExtra("jieshu",String.valueOf(jieshu));
                    intent.putExtra("kaishi1",String.valueOf(kaishi1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, 1);
            }
        });

        // Lets xUtils inject any annotated members; every view above is already bound by hand.
        x.view().inject(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes both lists every time the user comes back from a child
        // screen.
        getFromServer();
    }
    /**
     * Caches the employee row's views in the row's tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public ImageView imageView3;
        public RelativeLayout text;
        public TextView text_name,text_bumen;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null){
            return;
        }else{
            switch (requestCode) {
                case 1:
                    Intent intent = getIntent();
                    String kaishi = intent.getStringExtra("kaishi");
                    String jieshu = intent.getStringExtra("jieshu");
                    String kaishi1 = intent.getStringExtra("kaishi1");
                    Bundle bundle1=data.getExtras();
                    // This local name hides the company-name field; the returned name is the
                    // child's selection.
                    String name=bundle1.getString("name");
                    String id=bundle1.getString("id");
                    String biaoshi=bundle1.getString("biaoshi");
                    Bundle bundle = new Bundle();
                    bundle.putString("biaoshi", String.valueOf(biaoshi));
                    bundle.putString("id", String.valueOf(id));
                    bundle.putString("name", String.valueOf(name));
                    bundle.putString("kaishi1", String.valueOf(kaishi1));
                    bundle.putString("kaishi", String.valueOf(kaishi));
                    bundle.putString("jieshu", String.valueOf(jieshu));
                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Reads the company object of the first orgInfo entry, stores its name and numeric id for the
     * header tap, and shows the name. getJSONArray and getJSONObject throw if orgInfo, its first
     * entry or company is missing.
     */
    public void Analysis0(String jsonStr) throws JSONException {
        JSONObject json=new JSONObject(jsonStr);
        JSONArray o=json.getJSONArray("orgInfo");
        JSONObject orgs1 = o.getJSONObject(0).getJSONObject("company");
        name=orgs1.optString("name");
        String companyId=orgs1.optString("companyId");
        id1=orgs1.optInt("id");
        textView21.setText(name);

    }

    /**
     * Builds list2 from the first orgInfo entry's "orgs" array. The strict getString and getInt
     * calls make every department require name, parentName, id, parentType and parentId. A single
     * missing field throws and leaves the list unchanged for the user.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2=new ArrayList<JSONObject>();
        JSONObject json=new JSONObject(jsonStr);
        JSONArray o=json.getJSONArray("orgInfo");
        JSONArray orgs=o.getJSONObject(0).getJSONArray("orgs");
        // Example: with "orgs": [] the loop runs zero times, the header is hidden and the adapter
        // receives an empty list.
        if(orgs.length()==0){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        for(int i=0;i<orgs.length();i++) {
            JSONObject orgs1 = orgs.getJSONObject(i);
            String name = orgs1.getString("name");
            String parentName = orgs1.getString("parentName");
            int id = orgs1.getInt("id");
            int parentType = orgs1.getInt("parentType");
            int parentId = orgs1.getInt("parentId");
            list2.add(orgs1);
        }
        // The adapter keeps this same list object, so later reads through list2 and through the
        // adapter see the same entries.
        adapter1.setdata(list2);
        return list2;

    }

    /**
     * Builds list3 from the "emps" array in the same way. empName and empId are required, while a
     * missing photo is allowed because optString returns "".
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list3=new ArrayList<JSONObject>();
        JSONObject json=new JSONObject(jsonStr);
        JSONArray o=json.getJSONArray("orgInfo");
        JSONArray orgs=o.getJSONObject(0).getJSONArray("emps");
        if(orgs.length()==0){
            vier.setVisibility(View.GONE);
        }else{
            vier.setVisibility(View.VISIBLE);
        }
        for(int i=0;i<orgs.length();i++) {
            JSONObject orgs1 = orgs.getJSONObject(i);
            String empName = orgs1.getString("empName");
            String photo = orgs1.optString("photo");
            int empId = orgs1.getInt("empId");
           list3.add(orgs1);
        }
        adapter.setdata(list3);
        return list3;

    }
    /**
     * Sends {"companyId": n} as a JSON body to App.jiekou + "org/orgInfos". n comes from the
     * "config" preferences and defaults to 0 when no company id has been saved.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPref = getSharedPreferences("config", Context.MODE_PRIVATE);
        int companyId = sharedPref.getInt("companyId", 0);
        try {
            js_request.put("companyId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"org/orgInfos");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong",responseInfo.toString());
                try {
                    // The three parsers run in this order inside one try block. If the department
                    // parse throws, the employees and the company header are not updated either,
                    // and if the employee parse throws, the header is skipped.
                    Analysis(responseInfo);
                    Analysis1(responseInfo);

                    Analysis0(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the lists keep whatever the previous response put in
                // them.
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
    /**
     * Adapter for the department list. Each row shows the department name and a "chakan" control
     * that selects that department.
     */
    public class MyAdapter1 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list2) {
            // Keeps the caller's list itself rather than a copy and redraws the list.
            arrayList = list2;
            // 通知界面显示
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // 适配器中数据集中数量
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // 获取数据集中与索引对应的数据项
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handlers work from position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 如果缓存convertView为空，则需要创建View
            ViewHolder1 holder;
            if (convertView == null) {
                // 根据自定义的Item布局加载布局
                holder = new ViewHolder1();
                // Inflating with a null parent means the row's root layout parameters are not
                // taken from the ListView.
                convertView = mInflater.inflate(R.layout.item_bumen2, null);
                holder.textView46 = (TextView) convertView.findViewById(R.id.textView46);
                holder.chakan=(TextView) convertView.findViewById(R.id.chakan);
                // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            try {
                // A new listener is attached on every bind so that it captures this call's
                // position. A recycled row therefore selects the department it now shows.
                holder.chakan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", String.valueOf(arrayList.get(position).optInt("id")));
                        bundle.putString("name", String.valueOf(arrayList.get(position).optString("name")));
                        // biaoshi 1 marks a department selection, compared with 2 for the whole
                        // company in the header handler.
                        bundle.putString("biaoshi", String.valueOf(1));
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                        finish();
                    }
                });
                holder.textView46.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Adapter for the employee list. It shows a circular avatar or a default picture next to each
     * name, and tapping the avatar opens the employee's personal page.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list3) {
            arrayList = list3;
            // 通知界面显示
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // 适配器中数据集中数量
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // 获取数据集中与索引对应的数据项
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 如果缓存convertView为空，则需要创建View
            ViewHolder holder;
            if (convertView == null) {
                // 根据自定义的Item布局加载布局
                holder = new ViewHolder();


                convertView = mInflater.inflate(R.layout.item_jiagou2, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.imageView3=(ImageView)convertView.findViewById(R.id.imageView3);
                // This listener is created only once, when the row is inflated, so it cannot
                // capture a position. It reads the position stored in the avatar's tag, which each
                // bind refreshes, and looks the employee up in list3.
                holder.imageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShouyeBumenActivity.this, GerenxinxiActivity.class);
                        try {
                            intent.putExtra("id", String.valueOf(list3.get((Integer) v.getTag(R.id.imageView3)).getInt("empId")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                });
                // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // The position is stored under the view id as key, so it sits apart from the holder
            // kept in the row's plain tag. It is rewritten on every bind, so a recycled avatar
            // points at its new row.
            holder.imageView3.setTag(R.id.imageView3, position);
            try {
                String photo= arrayList.get(position).optString("photo");
                // optString returns "" when the field is absent, so employees without a photo get
                // the moren80 drawable.
                if(photo.equals("")){
                    holder.imageView3.setImageResource(R.drawable.moren80);
                }else{
                    // The image is loaded asynchronously, cropped to a circle, and has GIF
                    // animation ignored.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageView3, photo, imageOptions);
                }
                holder.text_name.setText(arrayList.get(position).getString("empName"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }
    /**
     * Caches the department row's name text and its "chakan" control.
     */
    public final class ViewHolder1 {
        public TextView textView46,chakan;
    }
}
