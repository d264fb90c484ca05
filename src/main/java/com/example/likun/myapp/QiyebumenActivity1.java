/*
 * Loads the signed-in company's organisation data from the server each time the screen resumes,
 * then shows the company name in the header and its departments in a list. getFromServer posts the
 * stored companyId, and its success callback runs Analysis, which fills list2 and hands the same
 * list to the adapter, then Analysis0, which sets the header. A row tap reads list2 by the tapped
 * position and opens BumenmubiaoActivity1 with request code 1. When that screen returns with data,
 * onActivityResult passes RESULT_OK back to this screen's caller and closes.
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
import org.xutils.x;

public class QiyebumenActivity1 extends AppCompatActivity {
    private ScrollView scrollView;
    private ListViewForScrollView list1;
    private MyAdapter1 adapter;
    private TextView textView21,text_fanhui;
    /**
     * Parsed department objects from the last successful response; null until the first response
     * is parsed, and shared with the adapter so a row position indexes the same object.
     */
    private List<JSONObject>list2=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiyebumen1);
        text_fanhui=(TextView) findViewById(R.id.text_fanhui);
        textView21=(TextView) findViewById(R.id.textView21);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        scrollView=(ScrollView) findViewById(R.id.scrollView);
        // Starts the page at the top, since the list sits inside the scroll view.
        scrollView .smoothScrollTo(0, 0);
        list1=(ListViewForScrollView) findViewById(R.id.list1);
        adapter = new MyAdapter1(this);
        list1.setAdapter(adapter);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=getIntent();
                String out1=intent.getStringExtra("tag");
                // The launching intent's "tag" decides the branch: 1 forwards classify and tag
                // "1", and any other number omits classify and sends tag "0".
                int tag=Integer.valueOf(out1);
                String id2=intent.getStringExtra("id");
                String classify=intent.getStringExtra("classify");
                if (tag==1){
                    Intent intent1=new Intent(QiyebumenActivity1.this,BumenmubiaoActivity1.class);
                    // optInt yields 0 when the department has no "id", so "0" would be sent as
                    // id1.
                    intent1.putExtra("id1",String.valueOf(list2.get(position).optInt("id")));
                    intent1.putExtra("id",String.valueOf(id2));
                    intent1.putExtra("classify",String.valueOf(classify));
                    intent1.putExtra("tag",String.valueOf(1));
                    // Request code 1 is the only code onActivityResult acts on.
                    startActivityForResult(intent1,1);
                }else {
                    Intent intent1=new Intent(QiyebumenActivity1.this,BumenmubiaoActivity1.class);
                    intent1.putExtra("id1",String.valueOf(list2.get(position).optInt("id")));
                    intent1.putExtra("id",String.valueOf(id2));
                    intent1.putExtra("tag",String.valueOf(0));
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
        // Runs on every resume, so the list and header refresh after returning from the department
        // screen.
        getFromServer();
    }

    /**
     * Reads the first orgInfo entry's "company" object and shows its name; a missing orgInfo or
     * company throws JSONException, while a missing name shows an empty string.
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

    /**
     * Collects every entry of the first orgInfo element's "orgs" array; for example three entries
     * give a list of size 3 and three rows. getString and getInt throw when an entry lacks name,
     * parentName, id, parentType or parentId, so one bad entry aborts the parse before list2 or
     * the adapter change.
     */
    public List<JSONObject> Analysis(String res)
            throws JSONException {
        List<JSONObject> parsed = new ArrayList<JSONObject>();
        JSONArray orgInfo = new JSONObject(res).getJSONArray("orgInfo");
        JSONArray orgs1=orgInfo.getJSONObject(0).getJSONArray("orgs");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject orgs=orgs1.getJSONObject(i);
            String name=orgs.getString("name");
            String parentName=orgs.getString("parentName");
            int id=orgs.getInt("id");
            int parentType=orgs.getInt("parentType");
            int parentId=orgs.getInt("parentId");
            parsed.add(orgs);

        }
        // Assigned before setdata so the click handler and the adapter see the same list.
        list2 = parsed;
        adapter.setdata(list2);
        return list2;

    }

    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // Falls back to 0 when no companyId has been saved under "config".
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
                    // Analysis runs first; if it throws, Analysis0 is skipped and the header keeps
                    // its previous text.
                    Analysis(s);
                    Analysis0(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged, so the list keeps whatever it last showed.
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
     * Caches a row's text view so recycled rows skip findViewById.
     */
    public final class ViewHolder1{
        public TextView textView46;
        }

    public class MyAdapter1 extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Starts empty so getCount is 0 before any data arrives.
         */
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        public MyAdapter1(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        /**
         * Keeps the caller's list reference rather than a copy, then redraws.
         */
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
            // Every row reports id 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;
            // A new row is inflated only when no recycled view is offered; otherwise its holder
            // comes from the tag.
            if (convertView == null) {

                holder=new ViewHolder1();
                convertView = mInflater.inflate(R.layout.item_bumen, null);
                holder.textView46=(TextView)convertView.findViewById(R.id.textView46);
                convertView.setTag(holder);

            }else {
                holder = (ViewHolder1)convertView.getTag();
            }
            try{
                // A missing "name" throws and is caught, leaving a recycled row's earlier text in
                // place.
                holder.textView46.setText(arrayList.get(position).getString("name"));


            }catch (JSONException e){
               e.printStackTrace();
            }

            return convertView;
        }
    }
}
