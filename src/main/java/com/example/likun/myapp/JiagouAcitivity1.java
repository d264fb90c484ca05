/*
 * Lists one company's departments and lets the user ask to join one. onCreate puts the name and
 * companyId extras in the header, then posts the numeric "id" extra as companyId to org/deptInfo.
 * Analysis turns the reply's orgInfo array into rows for MyAdapter1, which tracks a checked flag
 * per position through each row's checkbox. The top button reads those flags: with none checked it
 * asks the user to pick a department, otherwise its confirmation posts a join request, and a reply
 * code of 200 opens LoginActivity and closes this screen. Tapping a row instead opens
 * JiagouActivity2 for that department.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JiagouAcitivity1 extends AppCompatActivity {
    private TextView id;
    private TextView text_fanhui;
    private TextView image_tianjia;
    private TextView textView21;
    private ScrollView scrollView;
    private MyAdapter1 adapter1;
    private ListViewForScrollView list1;
    /**
     * Set by Analysis and passed to adapter1.setItem, so the row click handler can index it by
     * position.
     */
    private List<JSONObject> list2=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiagou_acitivity1);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        textView21 = (TextView) findViewById(R.id.textView21);
        id = (TextView) findViewById(R.id.id);
        Intent intent=getIntent();
        String id1=intent.getStringExtra("companyId");
        String name=intent.getStringExtra("name");
        id.setText(id1);
        textView21.setText(name);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        image_tianjia= (TextView) findViewById(R.id.image_tianjia);
        image_tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelects returns null when no checkbox is on, including before any data has
                // loaded, which is what selects the prompt dialog; the name itself is not shown.
                if (adapter1.getSelects()==null){
                    AlertDialog.Builder dialog=new AlertDialog.Builder(JiagouAcitivity1.this)
                            .setTitle("温馨提示")
                            .setMessage("请选择一个部门！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }else {
                    AlertDialog.Builder dialog=new AlertDialog.Builder(JiagouAcitivity1.this)
                            .setTitle("温馨提示")
                            .setMessage("请求已发送，请等待批准！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    // The join request goes out only when the user presses OK in
                                    // the confirmation dialog.
                                    getFromServer1();
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();

                }
            }
        });
        scrollView= (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0,0);
        list1= (ListViewForScrollView) findViewById(R.id.list1);
        adapter1=new MyAdapter1(this);
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(JiagouAcitivity1.this,JiagouActivity2.class);
                try {
                    // Both values are read as ints and passed as Strings, so a department with id
                    // 8 and companyId 3 sends "8" and "3".
                    i.putExtra("id", String.valueOf(list2.get(position).getInt("id")));
                    i.putExtra("companyId", String.valueOf(list2.get(position).getInt("companyId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(i);
            }
        });
        x.view().inject(this);
        // Departments are fetched once in onCreate, so returning to this screen does not reload
        // them.
        getFromServer();
    }

    /**
     * Each orgInfo entry is one department; name, id and companyId are required, and a missing one
     * throws before setItem, leaving the adapter on its earlier rows.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2=new ArrayList<>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray jsonArray = json.getJSONArray("orgInfo");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            String name = obj.getString("name");
            int id = obj.getInt("id");
            int companyId = obj.getInt("companyId");
            list2.add(obj);
        }
        adapter1.setItem(list2);
        return list2;
    }


    /**
     * The starting Intent must carry a numeric "id" extra: Integer.valueOf throws
     * NumberFormatException on null or non-digits before any request is built. An extra of "15"
     * gives a body of {"companyId":15}.
     */
    public void getFromServer(){
        JSONObject js_request=new JSONObject();
        Intent intent=getIntent();
        String id=intent.getStringExtra("id");
        int out=Integer.valueOf(id);
        try {
            js_request.put("companyId", out);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou+"org/deptInfo");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * The body combines clientId from the "config" preference "id" (0 when absent), companyId from
     * the same Intent "id" extra used to load the list, and orgId from getSelects1, which is 0 if
     * nothing is checked.
     */
    public void getFromServer1(){
        JSONObject js_request=new JSONObject();
        SharedPreferences preferences=getSharedPreferences("config", Activity.MODE_PRIVATE);
        int clientId=preferences.getInt("id",0);
        Intent intent=getIntent();
        String id=intent.getStringExtra("id");
        int out=Integer.valueOf(id);

        try {
            js_request.put("clientId", clientId);
            js_request.put("companyId", out);
            js_request.put("orgId",adapter1.getSelects1());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou+"company/join");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject obj = new JSONObject(responseInfo);
                    // getInt throws if "code" is missing, and that exception is only logged; any
                    // code other than 200 leaves this screen open with nothing more than the log
                    // entry.
                    int code = obj.getInt("code");
                    if (code==200){
                        Intent intent=new Intent(JiagouAcitivity1.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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


    public class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList=new ArrayList<>();
        /**
         * Maps row position to checked state; initSelects1 sets each new row to false and the
         * checkbox listener flips it.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();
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

        /**
         * A null list is ignored. The flags for positions 0 to size-1 are reset to false before
         * the rows are appended, so keys match positions only when arrayList starts empty, which
         * setItem ensures by clearing it first.
         */
        public void addItem1(List<JSONObject> list2) {
            if (list2 != null) {
                initSelects1(list2, false);
                arrayList.addAll(list2);
                notifyDataSetChanged();
            }
        }

        public void setItem(List<JSONObject> list2){
            arrayList.clear();
            addItem1(list2);
        }

        /**
         * Only the list's size is used: positions 0 to size-1 get the given flag.
         */
        public void initSelects1( List<JSONObject> list2, boolean select){
            for (int i = 0; i < list2.size(); i++) {
                orearMenus.put(i, select);
            }
        }

        /**
         * Returns the name of the first checked position met while iterating the map's keys, or
         * null when none is checked. If getString throws, name stays null and null is returned.
         */
        public String getSelects(){
            String name=null;
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        name=arrayList.get(index).getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return name;
                }
            }
            return name;
        }
        /**
         * Same search as getSelects but returns the row's int "id", or 0 when nothing is checked.
         * With rows 0 to 2 and only row 1 ticked, the map is {0:false, 1:true, 2:false} and this
         * returns row 1's id.
         */
        public int getSelects1(){
            int id=0;
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        id=arrayList.get(index).getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return id;
                }
            }
            return id;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder1 holder;
            if (convertView==null){
                holder=new ViewHolder1();
                convertView=mInflater.inflate(R.layout.item_bumen1, null);
                holder.textView46= (TextView) convertView.findViewById(R.id.textView46);
                holder.mei= (CheckBox) convertView.findViewById(R.id.mei);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder1) convertView.getTag();
            }
            try {
                // Rebound on each bind so the final position it captures matches the row now
                // shown. Each tap flips that position's flag, sets the box to match and redraws.
                // Several rows can be checked at once, but the selection getters use only one of
                // them.
                holder.mei.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orearMenus.put(position, !orearMenus.get(position));
                        holder.mei.setChecked(orearMenus.get(position));
                        notifyDataSetChanged();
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
     * Holder kept in each row's tag so getView can skip findViewById on recycled rows.
     */
    public final class ViewHolder1 {
        private TextView textView46;
        public CheckBox mei;
    }
}
