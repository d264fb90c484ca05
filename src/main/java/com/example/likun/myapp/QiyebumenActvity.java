/*
 * Loads the signed-in company's organisation data on every resume and shows the company name, a
 * list of employees and a list of departments from one server response. getFromServer's success
 * callback runs Analysis (departments into list2 and adapter1), Analysis1 (employees into list3
 * and adapter), then Analysis0 (header). Each section's label is hidden when its array is empty.
 * Tapping an employee opens GuanlianxiangqingActivity, tapping a department opens
 * BumenmubiaoActivity, both with request code 1, and tapping an avatar opens GerenxinxiActivity.
 * When a child returns with data, this screen passes RESULT_OK back to its caller and closes.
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
import android.widget.ImageButton;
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

public class QiyebumenActvity extends AppCompatActivity {
    private ScrollView scrollView;
    private ListViewForScrollView list;
    private ListViewForScrollView list1;
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    /**
     * view labels the department list and vier the employee list; each is shown only when its
     * array has entries.
     */
    private  TextView view,vier,textView21,text_fanhui;
    private ImageButton image_tianjia;
    /**
     * Department objects; the department click handler indexes this by row position.
     */
    private List<JSONObject>list2=null;
    /**
     * Employee objects; read by the employee click handler and by the avatar click handler.
     */
    private List<JSONObject>list3=null;
    private List<Yuangongziliao>list4 = new ArrayList<Yuangongziliao>();
    private JSONObject js_request = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiyebumen_actvity);
        text_fanhui=(TextView) findViewById(R.id.text_fanhui);
        textView21=(TextView) findViewById(R.id.textView21);
        view=(TextView) findViewById(R.id.view);
        vier=(TextView) findViewById(R.id.vier);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        scrollView=(ScrollView) findViewById(R.id.scrollView);
        scrollView .smoothScrollTo(0, 0);
        list=(ListViewForScrollView) findViewById(R.id.list);
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=getIntent();
                String out1=intent.getStringExtra("tag");
                // The launching intent's "tag" chooses the branch: 1 forwards classify and tag
                // "1", any other number omits classify and sends tag "0".
                int tag=Integer.valueOf(out1);
                String id2=intent.getStringExtra("id");
                String classify=intent.getStringExtra("classify");
                if (tag==1){
                    Intent intent1=new Intent(QiyebumenActvity.this,GuanlianxiangqingActivity.class);
                    // optInt gives 0 and optString gives an empty string when the employee lacks
                    // empId or empName.
                    intent1.putExtra("empId",String.valueOf(list3.get(position).optInt("empId")));
                    intent1.putExtra("empName",String.valueOf(list3.get(position).optString("empName")));
                    intent1.putExtra("id",String.valueOf(id2));
                    intent1.putExtra("classify",String.valueOf(classify));
                    intent1.putExtra("tag",String.valueOf(1));
                    // Request code 1 matches the only case handled in onActivityResult.
                    startActivityForResult(intent1,1);
                }else {
                    Intent intent1=new Intent(QiyebumenActvity.this,GuanlianxiangqingActivity.class);
                    intent1.putExtra("empId",String.valueOf(list3.get(position).optInt("empId")));
                    intent1.putExtra("empName",String.valueOf(list3.get(position).optString("empName")));
                    intent1.putExtra("tag",String.valueOf(0));
                    intent1.putExtra("id",String.valueOf(id2));
                    startActivityForResult(intent1,1);
                }

            }
        });
        list1=(ListViewForScrollView) findViewById(R.id.list1);
        adapter1 = new MyAdapter1(this);
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=getIntent();
                String out1=intent.getStringExtra("tag");
                int tag=Integer.valueOf(out1);
                String id2=intent.getStringExtra("id");
                String classify=intent.getStringExtra("classify");
                if (tag==1){
                    Intent intent1=new Intent(QiyebumenActvity.this,BumenmubiaoActivity.class);
                    // The department's "id" travels as id1, while the id received by this screen
                    // is passed on as id.
                    intent1.putExtra("id1",String.valueOf(list2.get(position).optInt("id")));
                    intent1.putExtra("id",String.valueOf(id2));
                    intent1.putExtra("classify",String.valueOf(classify));
                    intent1.putExtra("tag",String.valueOf(1));
                    startActivityForResult(intent1,1);
                }else {
                    Intent intent1=new Intent(QiyebumenActvity.this,BumenmubiaoActivity.class);
                    intent1.putExtra("id1",String.valueOf(list2.get(position).optInt("id")));
                    intent1.putExtra("tag",String.valueOf(0));
                    intent1.putExtra("id",String.valueOf(id2));
                    startActivityForResult(intent1,1);
                }

            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //不同的requestCode可以用switch来区分操作
        if(data != null){
            switch (requestCode) {
                case 1:
                    //Intent用Bundle来存值
                    Bundle bundle = new Bundle();
                    //将bundle键值对存入Intent中
                    setResult(RESULT_OK,getIntent().putExtras(bundle));
                    //结束此Activity
                    finish();
                    break;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both lists and the header each time the screen comes back into view.
        getFromServer();
    }

    /**
     * Shows the name from the first orgInfo entry's "company" object; a missing orgInfo or company
     * throws.
     */
    public void Analysis0(String str)
            throws JSONException {
        JSONArray orgInfo = new JSONObject(str).getJSONArray("orgInfo");
        JSONObject orgs1 = orgInfo.getJSONObject(0).getJSONObject("company");
        String name= orgs1.optString("name");
        String companyId= orgs1.optString("companyId");
        int id=orgs1.optInt("id");
        textView21.setText(name);

    }

    public List<JSONObject> Analysis(String res)
            throws JSONException {
        // This local list shadows the field until the assignment after the loop.
        List<JSONObject> list2 = new ArrayList<JSONObject>();
        JSONArray orgInfo = new JSONObject(res).getJSONArray("orgInfo");
        JSONArray orgs1=orgInfo.getJSONObject(0).getJSONArray("orgs");
        // For example an empty "orgs" array hides view and leaves zero department rows.
        if (orgs1.length()==0){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }
        // getString and getInt throw when an entry lacks name, parentName, id, parentType or
        // parentId, aborting before the field or adapter change.
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject orgs=orgs1.getJSONObject(i);
            String name=orgs.getString("name");
            String parentName=orgs.getString("parentName");
            int id=orgs.getInt("id");
            int parentType=orgs.getInt("parentType");
            int parentId=orgs.getInt("parentId");
            list2.add(orgs);

        }
        // Stored in the field before setdata so clicks and rows use one list.
        this.list2 = list2;
        adapter1.setdata(list2);
        return list2;

    }
    /**
     * Reads the first orgInfo element's "emps" array; each entry must carry empName and empId,
     * while photo may be absent.
     */
    public List<JSONObject> Analysis1(String res)
            throws JSONException {
        list3 = new ArrayList<JSONObject>();
        JSONArray orgInfo = new JSONObject(res).getJSONArray("orgInfo");
        // An empty array hides vier.
        JSONArray orgs1=orgInfo.getJSONObject(0).getJSONArray("emps");
        if (orgs1.length()==0){
            vier.setVisibility(View.GONE);
        }else {
            vier.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject orgs=orgs1.getJSONObject(i);
            String empName=orgs.getString("empName");
            String photo=orgs.optString("photo");
            int empId=orgs.getInt("empId");
            list3.add(orgs);

        }
        // The adapter receives list3 itself, so the avatar handler's reads of list3 line up with
        // row positions.
        adapter.setdata(list3);
        return list3;

    }

    public void getFromServer() {
        // A fresh local object is built for each request; the js_request field is not touched
        // here.
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // Defaults to 0 when "config" holds no companyId.
        int companyId = sharedPreferences.getInt("companyId", 0);
        try {
            js_request.put("companyId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts a JSON body such as {"companyId":5} to the path appended to App.jiekou.
        RequestParams params = new RequestParams(App.jiekou + "org/orgInfos");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("chenggong", s.toString());
                try {
                    // The order is departments, employees, then header; an exception in one skips
                    // the later ones.
                    Analysis(s);
                    Analysis1(s);
                    Analysis0(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors are only logged and both lists keep their previous rows.
                Log.i("shibai", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * getView fills only text_name and imageView3 on this holder.
     */
    public final class ViewHolder {
        public TextView text_bumen,text_name;
        public RelativeLayout text;
        public ImageView imageView3;

    }

    /**
     * Binds employee rows from item_jiagou2, showing name and a circular avatar.
     */
    public class MyAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();


        public MyAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        public void setdata(List<JSONObject> list3) {
            this.arrayList = list3;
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_jiagou2, null);
                holder.text_name=(TextView)convertView.findViewById(R.id.text_name);
                holder.imageView3=(ImageView)convertView.findViewById(R.id.imageView3);

                convertView.setTag(holder);

            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The listener is set on every bind so a recycled avatar opens the employee now at
            // that position.
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QiyebumenActvity.this, GerenxinxiActivity.class);
                    try {
                        // If empId is missing the exception is caught and the profile screen opens
                        // without an id extra.
                        intent.putExtra("id",String.valueOf(list3.get(position).getInt("empId")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);

                }
            });
            try{
                String photo=arrayList.get(position).optString("photo");
                // optString returns an empty string for a missing photo, so both a missing and an
                // empty photo show moren80; setting it each bind also replaces a recycled row's
                // old picture.
                if (photo.equals("")){
                    holder.imageView3.setImageResource((R.drawable.moren80));
                }else {
                    // Non-empty photos are loaded by the xUtils image loader, cropped to a circle,
                    // with GIF animation ignored.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageView3,photo,imageOptions);
                }
                // A missing empName throws here after the image is set, leaving the previous text.
                holder.text_name.setText(arrayList.get(position).getString("empName"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }
    /**
     * Caches the department row's text view for reuse.
     */
    public final class ViewHolder1{
        public TextView textView46;

    }

    /**
     * Binds department names from item_bumen; starts empty so getCount is 0 before data.
     */
    public class MyAdapter1 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        public MyAdapter1(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        public void setdata(List<JSONObject> list2) {
            this.arrayList = list2;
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
            // Always 0; click handlers go by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;
            // Inflates only when no recycled row is offered.
            if (convertView == null) {

                holder=new ViewHolder1();
                convertView = mInflater.inflate(R.layout.item_bumen, null);
                holder.textView46=(TextView)convertView.findViewById(R.id.textView46);
                convertView.setTag(holder);

            }else {
                holder = (ViewHolder1)convertView.getTag();
            }
            try{
                // A missing "name" is caught and the row keeps any earlier text.
                holder.textView46.setText(arrayList.get(position).getString("name"));


            }catch (JSONException e){
               e.printStackTrace();
            }

            return convertView;
        }
    }
}
