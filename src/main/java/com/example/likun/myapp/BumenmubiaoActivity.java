/*
 * Shows one organisation unit as two lists, its sub-units and its employees, loaded from the
 * server each time the screen resumes. onResume posts the "id1" extra to the org endpoint, and one
 * response feeds both parsers: Analysis fills list2 and MyAdapter1, and Analysis1 fills list3 and
 * MyAdapter. Tapping a sub-unit opens another instance of this activity one level down. Tapping an
 * employee opens the detail screen. Both passes carry the caller's "tag", "id" and "classify"
 * extras forward. When a child screen returns data, onActivityResult finishes this one too, so the
 * whole chain closes back to the first caller.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class BumenmubiaoActivity extends AppCompatActivity {

    /**
     * view and vier are the headers above the sub-unit list and the employee list; the parsers
     * hide each one when its array is empty.
     */
    private TextView text_fanhui,view,vier;
    private ListViewForScrollView list1,list;
    private ScrollView scrollView;

    private MyAdapter adapter;
    private MyAdapter1 adapter1;

    /**
     * Raw sub-unit objects from the last response, indexed by position in list1's click handler;
     * null until the first successful parse.
     */
    private List<JSONObject> list2= null;
    /**
     * Raw employee objects from the last response, indexed by position in list's click handler and
     * in MyAdapter's avatar click; null until the first successful parse.
     */
    private List<JSONObject> list3= null;

    private JSONObject js_request=new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bumenmubiao);

        text_fanhui= (TextView) findViewById(R.id.text_fanhui);
        view= (TextView) findViewById(R.id.view);
        vier= (TextView) findViewById(R.id.vier);

        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        scrollView= (ScrollView) findViewById(R.id.scrollView);
        // Starts the outer scroll view at the top, above both embedded lists.
        scrollView.smoothScrollTo(0,0);

        list= (ListViewForScrollView) findViewById(R.id.list);
        adapter=new MyAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //获取听过上一个页面传过来的值
                Intent intent1=getIntent();
                String out1=intent1.getStringExtra("tag");
                int tag=Integer.valueOf(out1);
                String id2=intent1.getStringExtra("id");
                String classify=intent1.getStringExtra("classify");

                if (tag==1){
                    Intent intent=new Intent(BumenmubiaoActivity.this,GuanlianxiangqingActivity.class);
                    // position indexes list3, the same list MyAdapter displays, so the row tapped
                    // and the employee sent always match.
                    intent.putExtra("empId",String.valueOf(list3.get(position).optInt("empId")));
                    intent.putExtra("empName",String.valueOf(list3.get(position).optString("empName")));
                    intent.putExtra("id",String.valueOf(id2));
                    intent.putExtra("classify",String.valueOf(classify));
                    intent.putExtra("tag",String.valueOf(1));
                    // Request code 1 is the only code onActivityResult acts on.
                    startActivityForResult(intent,1);
                }else{
                    Intent intent=new Intent(BumenmubiaoActivity.this,GuanlianxiangqingActivity.class);
                    intent.putExtra("empId",String.valueOf(list3.get(position).optInt("empId")));
                    intent.putExtra("empName",String.valueOf(list3.get(position).optString("empName")));
                    intent.putExtra("tag",String.valueOf(0));
                    intent.putExtra("id",String.valueOf(id2));
                    startActivityForResult(intent,1);
                }

            }
        });

        list1= (ListViewForScrollView) findViewById(R.id.list1);
        adapter1=new MyAdapter1(this);
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //获取听过上一个页面传过来的值
                Intent intent1=getIntent();
                String out1=intent1.getStringExtra("tag");
                int tag=Integer.valueOf(out1);
                String id2=intent1.getStringExtra("id");
                String classify=intent1.getStringExtra("classify");
                if (tag==1) {
                    // Opens this same activity for the tapped sub-unit: its "id" becomes the
                    // child's "id1", which the child's getFromServer1 queries. For example,
                    // tapping a unit with id 7 starts a screen that posts {"id":7}.
                    Intent intent = new Intent(BumenmubiaoActivity.this, BumenmubiaoActivity.class);
                    intent.putExtra("id1", String.valueOf(list2.get(position).optInt("id")));
                    intent.putExtra("id", String.valueOf(id2));
                    intent.putExtra("classify", String.valueOf(classify));
                    intent.putExtra("tag", String.valueOf(1));
                    startActivityForResult(intent,1);
                }else{
                    Intent intent = new Intent(BumenmubiaoActivity.this, BumenmubiaoActivity.class);
                    intent.putExtra("id1", String.valueOf(list2.get(position).optInt("id")));
                    intent.putExtra("tag", String.valueOf(0));
                    intent.putExtra("id", String.valueOf(id2));
                    startActivityForResult(intent,1);
                }


            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-null result with request code 1 makes this screen reply RESULT_OK with its own
        // non-null intent and finish. Each parent in the chain then sees non-null data and does
        // the same, so a selection deep in the tree unwinds every nested level.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    Bundle bundle = new Bundle();
                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    protected void onResume() {
        super.onResume();
        // Refetching on every resume rebuilds both lists after returning from a child screen.
        getFromServer1();
    }

    public void getFromServer1(){
        //获取听过上一个页面传过来的值
        JSONObject js_request=new JSONObject();
        String name = getIntent().getStringExtra("id1");
        // "id1" must hold an integer string; it is the unit whose children and employees are
        // fetched.
        int clientId=Integer.valueOf(name);

        try {
            js_request.put("id",clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is sent as JSON, e.g. {"id":7}, to the org/orgInfos path under App.jiekou.
        RequestParams params = new RequestParams(App.jiekou+"org/orgInfos");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo.toString());

                try {
                    // Both parsers read the same response and share one try block. If Analysis
                    // throws, Analysis1 never runs, and the employee list keeps its previous
                    // contents.
                    Analysis(responseInfo);
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai",ex.toString());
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
     * Works like getFromServer1, but posts the "id" extra to target/dept and passes the reply to
     * the same two parsers.
     */
    public void getFromServer2(){
        //获取听过上一个页面传过来的值
        JSONObject js_request=new JSONObject();
        String name = getIntent().getStringExtra("id");
        int clientId=Integer.valueOf(name);

        try {
            js_request.put("id",clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+"target/dept");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo.toString());

                try {
                    Analysis(responseInfo);
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai",ex.toString());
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
     * Expects {"orgInfo":[{"orgInfo":{"attrs":{...}},"orgs":[...],"emps":[...]}]} and reads only
     * the first element of the outer array.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        List<JSONObject> rows= new ArrayList<JSONObject>();
        JSONObject orgs = new JSONObject(jsonStr).getJSONArray("orgInfo").getJSONObject(0);

        // getString and getInt throw JSONException when a key is absent, so the response must
        // carry name, parentName, parentType and id under attrs. Otherwise parsing stops before
        // list2 is replaced.
        JSONObject orgs3 = orgs.getJSONObject("orgInfo").getJSONObject("attrs");
        String name=orgs3.getString("name");
        String parentName=orgs3.getString("parentName");
        int parentType=orgs3.getInt("parentType");
        int id=orgs3.getInt("id");

        JSONArray orgs1=orgs.getJSONArray("orgs");
        if (orgs1.length() == 0){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        for(int i=0;i< orgs1.length();i++){
            JSONObject name1 = orgs1.getJSONObject(i);
            // Each sub-unit must have a "name" and an integer "id"; the click handler later reads
            // "id" with optInt, and MyAdapter1 reads "name".
            String name2=name1.getString("name");
            int id2=name1.getInt("id");

            rows.add(name1);
        }
        // The field and the adapter share one list instance, so positions from list1's clicks
        // index exactly the rows on screen.
        list2=rows;
        adapter1.setdata(list2);
        return list2;
    }

    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        List<JSONObject> rows= new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgs =json.getJSONArray("orgInfo");

        // Employees come from the "emps" array of the same first element that Analysis reads.
        JSONArray orgs1=orgs.getJSONObject(0).getJSONArray("emps");

        if (orgs1.length() == 0){
            vier.setVisibility(View.GONE);
        }else{
            vier.setVisibility(View.VISIBLE);
        }

        for(int i=0;i<orgs1.length();i++){
            JSONObject name = orgs1.getJSONObject(i);

            // A missing "empId" or "empName" throws and leaves list3 unchanged; "photo" is
            // optional, and optString yields "" when it is absent.
            int empId=name.getInt("empId");
            String empName=name.getString("empName");
            String photo=name.optString("photo");

            rows.add(name);
        }
        list3=rows;
        adapter.setdata(list3);
        return list3;
    }


    /**
     * Caches the two child views of an employee row so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView text_name;
        public ImageView imageView3;
    }

    public class MyAdapter extends BaseAdapter {
        private List<JSONObject> arrayList=new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        /**
         * Replaces the list by reference instead of copying, then redraws; the caller keeps the
         * same instance in list3.
         */
        public void setdata(List<JSONObject> list3){
            arrayList=list3;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns null and id 0, so the click handlers index list2 and list3 directly rather
            // than going through the adapter.
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView (final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no view to recycle; a recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_jiagou2, null);
                holder.text_name= (TextView) convertView.findViewById(R.id.text_name);
                holder.imageView3=(ImageView) convertView.findViewById(R.id.imageView3);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The listener is reattached on every bind, so a recycled row opens the employee at
            // its current position, not the one it first showed.
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(BumenmubiaoActivity.this,GerenxinxiActivity.class);
                    try {
                        intent.putExtra("id",String.valueOf(list3.get(position).getInt("empId")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            try {
                String photo=arrayList.get(position).optString("photo");
                // An empty or absent photo shows the bundled default avatar; otherwise xUtils
                // loads the URL as a circular image and skips GIF decoding.
                if (photo.equals("")){
                    holder.imageView3.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions imageOptions=new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView3,photo,imageOptions);
                }

                holder.text_name.setText(arrayList.get(position).getString("empName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
    /**
     * Caches the single name view of a sub-unit row.
     */
    public final class ViewHolder1 {
        public TextView textView46;
    }
    public class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList=new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        /**
         * Takes list2 by reference, like MyAdapter.setdata.
         */
        public void setdata(List<JSONObject> list3){
            arrayList=list3;
            notifyDataSetChanged();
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
        public View getView (int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;
            if (convertView == null) {
                holder=new ViewHolder1();
                convertView = mInflater.inflate(R.layout.item_bumen, null);
                holder.textView46= (TextView) convertView.findViewById(R.id.textView46);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder1)convertView.getTag();
            }
            try {
                // Rows show each sub-unit's "name"; if the key is missing, the exception is logged
                // and the row keeps its recycled text.
                holder.textView46.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


}
