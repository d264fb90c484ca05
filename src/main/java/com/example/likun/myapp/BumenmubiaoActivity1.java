/*
 * Lets the user link one target from an organisation's target list to the target or task whose id
 * arrives in the "id" extra, drilling down through child organisations as needed. Every resume
 * posts two requests: one for the organisation named by the "id1" extra, whose child organisations
 * fill list1, and one for that organisation's targets, which fill the single-choice list. Tapping
 * a child organisation opens another instance of this activity for it; a successful link finishes
 * the innermost instance with RESULT_OK and each parent then finishes in turn through
 * onActivityResult. The "tag" extra picks the target variant (1) or the task variant (any other
 * value) for both the target query and the update call.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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

public class BumenmubiaoActivity1 extends AppCompatActivity {
    private TextView text_fanhui;
    /**
     * Shows the targets returned by target/dept through MyAdapter, with at most one ticked.
     */
    private ListViewForScrollView list;
    /**
     * Shows child organisations from org/orgInfos through MyAdapter1; tapping a row drills into
     * that organisation.
     */
    private ListViewForScrollView list1;
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    /**
     * Child organisations from the last Analysis call, indexed by list1 row position; it is the
     * same list object MyAdapter1 displays.
     */
    private List<JSONObject> list2=null;
    private ScrollView scrollView;
    private TextView view,vier;
    private TextView queding;
    private PopupWindow popWin;
    private JSONObject js_request = new JSONObject();
    /**
     * Targets from the last Analysis2 call.
     */
    private List<JSONObject>  list3=null;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bumenmubiao1);

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        view = (TextView) findViewById(R.id.view);
        vier = (TextView) findViewById(R.id.vier);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BumenmubiaoActivity1.this.onBackPressed();
                finish();
            }
        });

        queding = (TextView)findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "tag" extra must be present and numeric, because Integer.valueOf throws
                // NumberFormatException on null or on text such as "a". Both branches show the
                // same confirm popup.
                String out=getIntent().getStringExtra("tag");
                int tag=Integer.valueOf(out);
                if (tag ==1){
                    initPopuptWindow2();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                else {
                    initPopuptWindow2();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);

        list = (ListViewForScrollView) findViewById(R.id.list);
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);

        list1 = (ListViewForScrollView) findViewById(R.id.list1);
        adapter1 = new MyAdapter1(this);
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getIntent();
                String out1=intent.getStringExtra("tag");
                int tag=Integer.valueOf(out1);
                String id2=intent.getStringExtra("id");
                String classify=intent.getStringExtra("classify");
                // Only the tag 1 branch forwards "classify", since getFromServer reads it only
                // when tag is 1; both branches forward "id" so the innermost instance can still
                // send the link request.
                if (tag==1){
                    Intent intent1 = new Intent(BumenmubiaoActivity1.this, BumenmubiaoActivity1.class);
                    // Position indexes list2, which is the list adapter1 draws, so the row tapped
                    // and the organisation id sent always match.
                    intent1.putExtra("id1", String.valueOf(list2.get(position).optInt("id")));
                    intent1.putExtra("id", String.valueOf(id2));
                    intent1.putExtra("classify", String.valueOf(classify));
                    intent1.putExtra("tag", String.valueOf(1));
                    // Request code 1 is the only code onActivityResult acts on.
                    startActivityForResult(intent1, 1);
                }
                else {
                    Intent intent1 = new Intent(BumenmubiaoActivity1.this, BumenmubiaoActivity1.class);
                    intent1.putExtra("id1", String.valueOf(list2.get(position).optInt("id")));
                    intent1.putExtra("tag", String.valueOf(0));
                    intent1.putExtra("id", String.valueOf(id2));
                    startActivityForResult(intent1, 1);
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle=null;//创建Bundle对象，用于存取数据
        // A child closed with the back button sets no result, so data is null and this instance
        // stays open; only a child that called setResult with its intent reaches the switch.
        if(data!=null){
            //判断调用startActivityForResult()方法时的请求码
            switch(requestCode){
                case 1:
                    bundle = new Bundle();
                    // Passing RESULT_OK and a non-null intent upward makes the next parent finish
                    // too, so one successful link unwinds the whole drill-down chain.
                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Both lists reload on every resume, including a return from a child. MyAdapter.setdata
        // resets all ticks, so a selection made before leaving the screen is lost.
        getFromServer1();
        getFromServer();
    }


    public void getFromServer1() {
        JSONObject js_request = new JSONObject();
        String name = getIntent().getStringExtra("id1");
        // "id1" must be a numeric string or Integer.valueOf throws before any request is sent.
        int clientId=Integer.valueOf(name);

        try {
            js_request.put("id", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"org/orgInfos");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    // A JSONException is only logged, so a malformed reply leaves list1 showing
                    // whatever it held before.
                    Analysis(responseInfo);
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

    public List<JSONObject>  Analysis2(String jsonStr) throws JSONException {
        list3=new ArrayList<JSONObject>();
        // getJSONArray throws when the reply has no "targets" array, and the exception goes back
        // to the onSuccess catch in getFromServer.
        JSONArray orgs1=new JSONObject(jsonStr).getJSONArray("targets");
        if (orgs1.length() == 0) {
            // The "vier" header is hidden when the organisation has no targets, e.g. an empty
            // array gives GONE and three targets give VISIBLE.
            vier.setVisibility(View.GONE);
        } else {
            vier.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
           JSONObject name = orgs1.getJSONObject(i);
           // getString throws if any target lacks "name", which stops the loop before
           // adapter.setdata, so the list keeps its old rows.
           String name1=name.getString("name");
            list3.add(name);
        }
        // setdata clears the old rows and unticks every position, so no target is selected after a
        // reload.
        adapter.setdata(list3);
        return list3;
    }


    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // companyId falls back to 0 when the "config" preferences never stored one.
        int companyId = sharedPreferences.getInt("companyId", 0);
        Intent intent = getIntent();
        String name = intent.getStringExtra("id1");
        int id=Integer.valueOf(name);
        String out=intent.getStringExtra("tag");
        int tag=Integer.valueOf(out);
        try {
            // With tag 1 the body carries the organisation id as both clientId and orgId, plus
            // companyId, the numeric "classify" extra and the current target id; otherwise it
            // carries only companyId and orgId.
            if (tag==1){
                String id2=intent.getStringExtra("id");
                // When tag is 1, both "id" and "classify" must be numeric strings, or
                // Integer.valueOf throws NumberFormatException.
                int mubiao=Integer.valueOf(id2);
                String classify=intent.getStringExtra("classify");
                int classify1=Integer.valueOf(classify);
                js_request.put("clientId", id);
                js_request.put("orgId", id);
                js_request.put("companyId", companyId);
                js_request.put("classify", classify1);
                js_request.put("id", mubiao);
            }else{
                js_request.put("companyId", companyId);
                js_request.put("orgId", id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"target/dept");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // As with the organisation request, a JSONException is only logged and the
                    // target list is left as it was.
                    Analysis2(responseInfo);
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


    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray jsonArray = new JSONObject(jsonStr).getJSONArray("orgInfo");
        // Only the first "orgInfo" entry is read; an empty array makes getJSONObject(0) throw
        // before either view is touched.
        JSONObject orgs = jsonArray.getJSONObject(0);


        // getString and getInt throw when "name", "parentName", "parentType" or "id" is missing,
        // which aborts the parse before the child list is read.
        JSONObject orgs3 = orgs.getJSONObject("orgInfo").getJSONObject("attrs");
        String name=orgs3.getString("name");
        String parentName=orgs3.getString("parentName");
        int parentType=orgs3.getInt("parentType");
        int id = orgs3.getInt("id");


        JSONArray orgs1 = orgs.getJSONArray("orgs");
        // The "view" header over list1 is hidden when there are no child organisations.
        if (orgs1.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject temp = orgs1.getJSONObject(i);
            // Each child must have "name" and "id", because the click handler later reads "id" for
            // the drill-down; one bad child stops the whole update.
            String names = temp.getString("name");
            int ids = temp.getInt("id");
           rows.add(temp);
        }
        // list2 and adapter1 end up sharing this one list reference, which is what lets the list1
        // click handler map positions to organisations.
        list2 = rows;
        adapter1.setdata(list2);
        return list2;
    }


    /**
     * Single-choice adapter for the target list; orearMenus maps each row position to its tick
     * state and must hold an entry for every row, because getView unboxes the stored value.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<>();
//        解决多个checkbox同时选中
        private Map<Integer, Boolean> orearMenus = new HashMap<>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }


        /**
         * A null list is ignored. The selection map is sized from the list passed in, so it lines
         * up with arrayList only when arrayList was empty first.
         */
        public void addItem(List<JSONObject> mAppList) {
            if (mAppList != null) {
                initSelects(mAppList, false);
                arrayList.addAll(mAppList);
                notifyDataSetChanged();
            }
        }

        /**
         * Clearing first keeps map keys 0..n-1 matched to rows 0..n-1; e.g. loading three targets
         * gives {0:false, 1:false, 2:false}.
         */
        public void setdata(List<JSONObject> d) {
            arrayList.clear();
            addItem(d);
        }

        /**
         * 设置是否选中的值true为选中，false为未选中
         */
        public void initSelects(List<JSONObject> mAppList, boolean hasItems) {

            // Entries for positions at or beyond the new size are removed here.
            orearMenus.clear();
            // Every position from 0 to size-1 gets the same value, so an empty list leaves the map
            // empty.
            for (int i = 0; i < mAppList.size(); i++) {
                orearMenus.put(i, hasItems);
            }
        }


        /**
         * Returns the id of the ticked row as a string, or null when nothing is ticked. Example:
         * rows with ids 7 and 9 and the second ticked gives "9". A ticked row without "id" yields
         * "0", since id keeps its default.
         */
        public String getSelects1() {
            String s = null;
            // changeState leaves at most one entry true, so HashMap key order cannot change the
            // result.
            for (Integer b : orearMenus.keySet()) {
                int id = 0;
                if (orearMenus.get(b)) {

                    try {
                        id=arrayList.get(b).getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    s =String.valueOf(id);
                    break;
                }
            }
            return s;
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
            // Rows are recycled through the ViewHolder stored in the view's tag, so findViewById
            // runs only when a new row is inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_mubiao, null);
                holder.textView46 = (TextView) convertView.findViewById(R.id.textView46);
                holder.selected = (CheckBox) convertView.findViewById(R.id.mei);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
//            防止多个checkbox进行选中
            if (orearMenus.get(position)) {
                // 对checkbox状态进行判断
                holder.selected.setChecked(true);
            } else {
                holder.selected.setChecked(false);
            }
            final ViewHolder finalHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row selects it through changeState, which redraws
                    // the list.
                    changeState(position);
                }
            });

            finalHolder.selected.setChecked(orearMenus.get(position));

            try {
                holder.textView46.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Ticks only the given position and clears the rest. Example: tapping row 2 of 4 gives
         * {0:false, 1:false, 2:true, 3:false}; a position outside the list leaves every row
         * unticked.
         */
        void changeState(int position) {

            for (int i=0;i<arrayList.size();i++){
                if (i== position){
                    orearMenus.put(i,true);
                }
                else {
                    orearMenus.put(i,false);
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * MyAdapter fills only textView46 and selected; the other fields are never assigned in this
     * file.
     */
    public final class ViewHolder {
        public TextView textView46;
        public TextView jifen;
        public ImageView imageView3;
        public TextView textView;
        public CheckBox selected;
        public TextView text_name;
        public TextView name;
    }

    /**
     * Plain list of child organisation names with no selection state; clicks are handled by
     * list1's item listener.
     */
    public class MyAdapter1 extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<>();

        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }

        public void setdata(List<JSONObject> d) {
            // Stores the caller's reference rather than a copy, so adapter1 and list2 share one
            // list.
            arrayList = d;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.item_bumen, null);
                holder.textView46 = (TextView) convertView.findViewById(R.id.textView46);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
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

    //实现backgroundAlpha方法，设置产生背景变暗的效果
    public void backgroundAlpha(float bgAlpha) {
        // 0.6 dims the whole activity window behind the popup and 1 restores it; the value is
        // written straight into the window's layout attributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //弹出确认框的方法
    protected void initPopuptWindow2() {
        // Each call inflates a new popup and replaces popWin, so popWin always refers to the popup
        // shown most recently.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow_view = layoutInflater.inflate(R.layout.pop_queding, null, false);
        // The final true makes the popup focusable, so it receives input and its buttons can be
        // pressed.
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //这句代码防止输入法挡住pop
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置进出动画
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // The dim is undone only by poponDismissListener, so every path that closes the popup must
        // go through dismiss.
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        //在此定义pop框中的控件及其功能

        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                popWin.dismiss();
            }
        });
        TextView yuju=(TextView)popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要创建关联目标吗？");
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means no target is ticked, so the user is warned and no request is
                // sent.
                if (adapter.getSelects1() == null) {
                    Toast.makeText(BumenmubiaoActivity1.this, "请选择目标", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The progress dialog stays up until xiugai's callback either dismisses it or
                // finishes the activity.
                progressDialog = ProgressDialog.show(BumenmubiaoActivity1.this, "",
                        "正在加载中...");
                xiugai();
            }
        });


    }

    public void xiugai() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // The current user's id and real name come from the "config" preferences, with 0 and "" as
        // fallbacks, and are sent as clientId and opEmpName.
        int id=sharedPreferences.getInt("id",0);
        int companyId = sharedPreferences.getInt("companyId", 0);
        String realName=sharedPreferences.getString("realName","");
        Intent intent = getIntent();
        String out=intent.getStringExtra("tag");
        int tag=Integer.valueOf(out);

        try {
            // Tag 1 links the chosen target to the target in the "id" extra through targetId; any
            // other tag links it to a task through taskId.
            if (tag ==1){
                String id2=intent.getStringExtra("id");
                int mubiao=Integer.valueOf(id2);
                js_request.put("companyId", companyId);
                js_request.put("targetId", mubiao);
                js_request.put("opEmpName", realName);
                // A target must be ticked first. The confirm button returns early when
                // getSelects1 yields null.
                js_request.put("relTargetId",Integer.valueOf(adapter.getSelects1()));
                js_request.put("clientId", id);
            }else{
                String id2=intent.getStringExtra("id");
                int renwu=Integer.valueOf(id2);
                js_request.put("companyId", companyId);
                js_request.put("taskId", renwu);//任务id
                js_request.put("opEmpName", realName);
               js_request.put("relTargetId",Integer.valueOf(adapter.getSelects1()));
                js_request.put("clientId", id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=null;
        // The endpoint follows the same tag split as the request body, so body and URL always
        // agree.
        if (tag==1){
           params = new RequestParams(App.jiekou+"target/update");
        }else {
            params = new RequestParams(App.jiekou+"task/update");
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo);
                    // optInt returns 0 when "code" is missing, which falls into the failure
                    // branch.
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    if (code == 200) {
                        Toast.makeText(BumenmubiaoActivity1.this, "关联成功", Toast.LENGTH_LONG).show();
                        Bundle bundle = new Bundle();
                        // The non-null intent makes a parent instance finish as well.
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                        finish();

                    } else {
                        // On a refused link the server's message is shown and the dialog and popup
                        // close, so the user can pick another target and try again.
                        Toast.makeText(BumenmubiaoActivity1.this, msg, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        popWin.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                // Closing the popup here also triggers poponDismissListener, which restores the
                // window brightness.
                progressDialog.dismiss();
                popWin.dismiss();

                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BumenmubiaoActivity1.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                //1500毫秒后显示网络错误提示
                new Handler().postDelayed(runnable,1500);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }





    //定义一个popwindow消失监听器，在popwindow消失后调用background恢复背景亮度
    class poponDismissListener implements PopupWindow.OnDismissListener{

        /**
         * Runs on every dismissal, whether from the cancel button or from the failure paths in
         * xiugai, so the window is never left dimmed.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }

    }

}
