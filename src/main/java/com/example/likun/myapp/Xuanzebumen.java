/*
 * Lists departments and returns the user's choice to the calling screen through setResult.
 * onCreate posts a request built from the "config" preferences: with a "tag" extra of 1 it posts
 * companyId and clientId to target/selectDept, otherwise companyId to org/deptInfo. Analysis turns
 * the response's "orgInfo" array into list2 and hands it to SortAdapter1. Tapping a row opens
 * Xuanzebumen1 for that department and forwards the name, id and orgType it returns. Tapping
 * queding returns the first checked department with orgType 0, or the company itself with orgType
 * 1 when nothing is checked.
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Xuanzebumen extends AppCompatActivity {
    private ListViewForScrollView explistview1;
    private TextView text_fanhui;
    private SortAdapter1 adapter1;
    private TextView queding;
    /**
     * Stays null until the first response is parsed; row clicks read it by position, which matches
     * the adapter because setItem copies the same list in the same order.
     */
    private List<JSONObject> list2= null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanzebumen);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);


        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        initView();
        getFromServer();

    }
    /**
     * The getString and getInt calls only check the fields: a row without "name" or "id" throws
     * JSONException. list2 is then left partly filled and the adapter keeps its old rows.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgs1 = json.getJSONArray("orgInfo");
        for(int i = 0; i < orgs1.length(); i++)
        {
            JSONObject obj = orgs1.getJSONObject(i);
            // 每项必须含有 name 和 id
            obj.getString("name");
            obj.getInt("id");
            list2.add(obj);
        }
        // setItem replaces the adapter's rows and resets every checkbox state to unchecked.
        adapter1.setItem(list2);
        return list2;
    }
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences=this.getSharedPreferences("config", Context.MODE_PRIVATE);
        // With nothing stored, both companyId and id default to 0 and are sent as 0.
        final int companyId=sharedPreferences.getInt("companyId",0);
        int id = sharedPreferences.getInt("id", 0);

        String tag1= getIntent().getStringExtra("tag");
        // The "tag" extra must be numeric text; "1" selects the target/selectDept request with
        // clientId, and any other number selects org/deptInfo.
        int tag=Integer.valueOf(tag1);
        try {
            if(tag==1){
                js_request.put("companyId", companyId);
                js_request.put("clientId", id);
            }else{
                js_request.put("companyId", companyId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params;
        if(tag==1){
            params = new RequestParams(App.jiekou+"target/selectDept");
        }else{
            params = new RequestParams(App.jiekou+"org/deptInfo");
        }

        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo.toString());

                try {
                    Analysis(responseInfo);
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
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });

    }

    private void initView() {
        explistview1=(ListViewForScrollView) findViewById(R.id.explistview1);
        adapter1 = new SortAdapter1(this);
        explistview1.setAdapter(adapter1);

        explistview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                Intent intent=new Intent(Xuanzebumen.this,Xuanzebumen1.class);
                try {
                    // The department id is passed as text, e.g. 7 becomes "7".
                    intent.putExtra("id",String.valueOf(list2.get(position).getInt("id")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Request code 0 is the only one onActivityResult handles.
                startActivityForResult(intent, 0);
            }
        });
        queding = (TextView) findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                SharedPreferences sharedPreferences=getSharedPreferences("config", Context.MODE_PRIVATE);
                int companyId=sharedPreferences.getInt("companyId",0);
                String name=sharedPreferences.getString("name", "");
                // getSelects returns null when no checkbox is checked. In that case the whole
                // company is returned: the stored name, companyId as id, and orgType "1".
                if(adapter1.getSelects()==null)
                {

                    bundle.putString("name", String.valueOf(name));
                    bundle.putString("id", String.valueOf(companyId));
                    bundle.putString("orgType", String.valueOf(1));

                }else{
                    // getSelects and getSelects1 scan the map the same way and stop at the first
                    // checked key, so the name and id come from the same row.
                    bundle.putString("name", String.valueOf(adapter1.getSelects()));
                    bundle.putString("id", String.valueOf(adapter1.getSelects1()));
                    bundle.putString("orgType", String.valueOf(0));

                }
                //把数据设置到intent中去
                //通过 setResult来把intent返回去
                setResult(RESULT_OK,getIntent().putExtras(bundle));
                finish();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when Xuanzebumen1 returns no intent, e.g. after a plain back press; this
        // screen then stays open. resultCode is not checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                Bundle MarsBuddle = data.getExtras();
                // A missing key yields null, which String.valueOf below turns into the text
                // "null".
                final String empName = MarsBuddle.getString("name");
                final String empName1 = MarsBuddle.getString("id");
                final String orgType = MarsBuddle.getString("orgType");
                Bundle bundle = new Bundle();
                bundle.putString("name", String.valueOf(empName));
                bundle.putString("id", String.valueOf(empName1));
                bundle.putString("orgType", String.valueOf(orgType));
                //把数据设置到intent中去
                //通过 setResult来把intent返回去
                setResult(RESULT_OK,getIntent().putExtras(bundle));
                finish();
                break;
        }
    }
    //部门列表
    private class SortAdapter1 extends BaseAdapter
    {
        private Context context;
        private LayoutInflater inflater;
        private List<JSONObject> arrayList =new ArrayList<JSONObject>() ;
        /**
         * Keys are row positions 0 to n-1 and values are true for checked rows; getView's toggle
         * needs a key for every shown position.
         */
        private Map<Integer,Boolean> orearMenus = new HashMap<>();//orearMenus存放item哪些checkbox被选中的状态
        public SortAdapter1(Context context)
        {
            this.context=context;
            this.inflater=LayoutInflater.from(context);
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
            return position;
        }
        public void addItem(List<JSONObject> list) {
            if (list!=null) {
                // initSelects writes keys from 0 for the given list only. They line up with
                // arrayList positions only when arrayList started empty, which setItem ensures by
                // clearing it first.
                initSelects(list,false);
                arrayList.addAll(list);
                notifyDataSetChanged();
            }
        }
        public void setItem(List<JSONObject> list) {
            arrayList.clear();
            addItem(list);
        }
        public void initSelects(List<JSONObject> list,boolean b) {//初始哪些button没有被选中

            for(int i=0;i<list.size();i++)
            {
                orearMenus.put(i, b);
            }

        }
        /**
         * Returns the name of the first checked row the scan meets, or null when no row is
         * checked.
         */
        public String getSelects()//获得哪些button被选中了
        {
            String name=null;
            for (Integer key : orearMenus.keySet()) {
                if (!orearMenus.get(key)) continue;



                try {
                    name=arrayList.get(key).getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            return name;
        }
        /**
         * Same scan as getSelects, but returns the row's id, or 0 when no row is checked.
         */
        public int getSelects1()//获得哪些button被选中了
        {
            int id = 0;
            for (Integer key : orearMenus.keySet()) {
                if (!orearMenus.get(key)) continue;



                try {
                    id=arrayList.get(key).getInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            return id;
        }
        final class ViewHolder
        {
            TextView tv_name;
            RelativeLayout mei;
            CheckBox mei1;
        }
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            final ViewHolder viewholder;
            // A recycled row keeps its holder in the view tag, so the lookups run only once per
            // inflated view.
            if(convertView==null)
            {
                viewholder=new ViewHolder();
                convertView=inflater.inflate(R.layout.list_item2,null);
                viewholder.tv_name=(TextView) convertView.findViewById(R.id.tv_lv_item_name);
                viewholder.mei=(RelativeLayout) convertView.findViewById(R.id.mei);
                viewholder.mei1 = (CheckBox) convertView.findViewById(R.id.mei1);
                convertView.setTag(viewholder);
            }

            else{
                viewholder=(ViewHolder) convertView.getTag();
            }
            final ViewHolder finalViewholder = viewholder;
            // The listener is replaced on every bind, so a recycled row toggles the position it
            // currently shows. Tapping row 2 flips orearMenus 2 from false to true and checks its
            // box.
            viewholder.mei1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unboxing the map value needs an entry for this position; initSelects
                    // provides one for every row loaded through setItem.
                    orearMenus.put(position, !orearMenus.get(position));// 对勾选状态进行取反
                    finalViewholder.mei1.setChecked(orearMenus.get(position));
                    notifyDataSetChanged();

                }
            });


            try {
                viewholder.tv_name.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }
}
