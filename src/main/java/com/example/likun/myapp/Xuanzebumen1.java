/*
 * Lets the user pick a sub-department of the department named by the "id" extra, drilling down as
 * deep as needed. getFromServer loads org/deptInfo for that id, and Analysis keeps the rows in
 * list2 and hands them to SortAdapter1, which tracks a checked flag per position. Confirming
 * returns the first checked row. Tapping a row opens another instance for that row's children.
 * When that instance returns a choice, onActivityResult passes it straight up and closes, so a
 * pick made several levels down reaches the original caller through each level in turn.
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

/**
 * 选择下级部门：列出部门（extra "id"）的下级部门，勾选一个确定，
 * 或点一行再往下选；返回 name、id、orgType "0"（都是字符串），同Xuanzebumen。
 */
public class Xuanzebumen1 extends AppCompatActivity {
    private ListViewForScrollView explistview1;
    private TextView text_fanhui;
    private SortAdapter1 adapter1;
    private TextView queding;
    /**
     * Rows from the last load; null until the first reply arrives, and row clicks index into it by
     * position.
     */
    private List<JSONObject> list2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanzebumen1);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        getFromServer();
    }

    /**
     * The getString and getInt calls below only validate and their results are discarded. A
     * failing row stops the loop before setItem, so the adapter keeps its previous rows.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgs1 = json.getJSONArray("orgInfo");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject obj = orgs1.getJSONObject(i);
            // 每项必须含有 name 和 id
            obj.getString("name");
            obj.getInt("id");
            list2.add(obj);
        }
        // setItem copies the rows and resets every checkbox, so checks from an earlier load never
        // carry over.
        adapter1.setItem(list2);
        return list2;
    }

    /*
     * 下级部门：{companyId, id}
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        // companyId falls back to 0, and the "id" extra must be a numeric string.
        int companyId = sharedPreferences.getInt("companyId", 0);
        int id = Integer.valueOf(getIntent().getStringExtra("id"));
        try {
            js_request.put("companyId", companyId);
            js_request.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "org/deptInfo");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo);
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
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void initView() {
        explistview1 = (ListViewForScrollView) findViewById(R.id.explistview1);
        adapter1 = new SortAdapter1(this);
        explistview1.setAdapter(adapter1);
        //点一行：再选它的下级部门
        explistview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens a new instance of this screen for the tapped department; its result comes
                // back under request code 0.
                Intent intent = new Intent(Xuanzebumen1.this, Xuanzebumen1.class);
                try {
                    // list2 positions match the adapter's because setItem copies list2 in order.
                    intent.putExtra("id", String.valueOf(list2.get(position).getInt("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, 0);
            }
        });
        queding = (TextView) findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelects returns null only when no box is checked.
                if (adapter1.getSelects() == null) {
                    Toast.makeText(Xuanzebumen1.this, "请选择部门", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                // When several boxes are checked, both name and id come from the first checked row
                // by position.
                bundle.putString("name", adapter1.getSelects());
                bundle.putString("id", String.valueOf(adapter1.getSelects1()));
                // orgType is always "0" here, and all three values travel as strings.
                bundle.putString("orgType", String.valueOf(0));
                // The result reuses the launching intent, so its original extras come back too,
                // with "id" overwritten by the chosen department.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, as when the child level is left without choosing, keeps this level open.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                //下级选好的部门原样返回
                Bundle MarsBuddle = data.getExtras();
                Bundle bundle = new Bundle();
                // Forwards the child's three strings unchanged and then closes, so every level in
                // the chain returns at once.
                bundle.putString("name", MarsBuddle.getString("name"));
                bundle.putString("id", MarsBuddle.getString("id"));
                bundle.putString("orgType", MarsBuddle.getString("orgType"));
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
                break;
        }
    }

    //部门列表
    private class SortAdapter1 extends BaseAdapter {
        private LayoutInflater inflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        /**
         * Maps each position to its checked flag. setItem adds a false entry for every row, and
         * getView and the getSelects methods unbox these entries without a null check.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<>();//orearMenus存放item哪些checkbox被选中的状态

        public SortAdapter1(Context context) {
            this.inflater = LayoutInflater.from(context);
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

        public void setItem(List<JSONObject> list) {
            arrayList.clear();
            orearMenus.clear();
            for (int i = 0; i < list.size(); i++) {
                orearMenus.put(i, false);
            }
            arrayList.addAll(list);
            notifyDataSetChanged();
        }

        public String getSelects()//第一个选中的部门名称
        {
            // Returns null when nothing is checked; the confirm button relies on this to refuse.
            for (int i = 0; i < arrayList.size(); i++) {
                if (orearMenus.get(i)) {
                    return arrayList.get(i).optString("name");
                }
            }
            return null;
        }

        public int getSelects1()//第一个选中的部门id
        {
            for (int i = 0; i < arrayList.size(); i++) {
                if (orearMenus.get(i)) {
                    return arrayList.get(i).optInt("id");
                }
            }
            // 0 when nothing is checked; the confirm button tests getSelects first, so this value
            // is then never sent.
            return 0;
        }

        final class ViewHolder {
            TextView tv_name;
            RelativeLayout mei;
            CheckBox mei1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewholder;
            // Inflates list_item2 only for a new row and caches its views in the tag; recycled
            // rows reuse them.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item2, null);
                viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
                viewholder.mei = (RelativeLayout) convertView.findViewById(R.id.mei);
                viewholder.mei1 = (CheckBox) convertView.findViewById(R.id.mei1);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // The checkbox state comes from orearMenus, not from the view, so a recycled row shows
            // the state of its current position.
            viewholder.mei1.setChecked(orearMenus.get(position));
            // Several rows can be checked at once; toggling one never clears the others.
            viewholder.mei1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orearMenus.put(position, !orearMenus.get(position));// 对勾选状态进行取反
                    viewholder.mei1.setChecked(orearMenus.get(position));
                    // Redraws all rows, even though this checkbox was already updated directly.
                    notifyDataSetChanged();
                }
            });
            viewholder.tv_name.setText(arrayList.get(position).optString("name"));
            return convertView;
        }
    }
}
