/*
 * Lets the user pick one target from a paged list fetched from the server, then link it to a
 * target or to a task, depending on the numeric "tag" intent extra. getFromServer loads the first
 * page and Analysis rebuilds list1. Load-more builds js_request0 with the next page number, and
 * jiazai passes the response to json, which appends to list1. Both paths hand list1 to MyAdapter,
 * which allows only one checked row. The confirm popup then calls xiugai, which posts the chosen
 * id and finishes with RESULT_OK on code 200.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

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
 * Intent extras are read again on every request rather than stored. So getFromServer, the
 * load-more handler and xiugai each parse "tag", and where needed "empId", "id" and "classify",
 * and throw NumberFormatException if one is missing or not an integer.
 */
public class GuanlianxiangqingActivity extends AppCompatActivity {
    private ListViewForScrollView list;
    private PullToRefreshLayout pop;
    private TextView text_fanhui;
    private TextView text;
    private TextView queding;
    private TextView text1;
    private MyAdapter adapter;
    /**
     * Next page number sent as pageNum by load-more. It is 0 until Analysis sets it to 2 after a
     * successful first page, so an early load-more sends pageNum 0. Each load-more sends the
     * current value and then increments it: 2, 3, 4 and so on.
     */
    private int out;
    /**
     * Rows handed to the adapter. Analysis replaces this list and json appends to it. The adapter
     * copies the rows into its own list on each setdata, so later changes here show only after
     * another setdata.
     */
    private List<JSONObject> list1 = new ArrayList<>();
    /**
     * Load-more request body, kept across calls. Each load-more overwrites the same keys, so for
     * one launching intent only pageNum differs between pages.
     */
    private JSONObject js_request0 = new JSONObject();
    /**
     * Holds the popup built most recently by initPopuptWindow2. xiugai's callbacks dismiss
     * whatever popup is stored here.
     */
    private PopupWindow popWin;
    /**
     * Created by the popup's confirm button just before xiugai runs. xiugai dismisses it on a
     * network error or on a non-200 code.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanlianxiangqing);

        //返回键
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text = (TextView) findViewById(R.id.text);
        text1=(TextView)findViewById(R.id.text1);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        queding=(TextView)findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tag branches below open the same popup, but the tag is still parsed first,
                // so a missing or non-numeric tag throws before anything is shown.
                Intent intent = getIntent();
                String out = intent.getStringExtra("tag");
                int tag = Integer.valueOf(out);
                if (tag == 1) {
                    initPopuptWindow2();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                }else {
                    initPopuptWindow2();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            }
        });
        pop=(PullToRefreshLayout)findViewById(R.id.refresh_view);
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The reload runs 200 ms later through this Handler. refreshFinish is called as
                // soon as getFromServer has started its asynchronous request, so the indicator
                // stops before the response arrives.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer();
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Writes the next page's body into js_request0 before jiazai sends it. Tag
                        // 1 adds classify and id, as getFromServer does. Both branches send the
                        // current out as pageNum and then increment it, so two quick pulls ask for
                        // consecutive pages.
                        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                        int  companyId = sharedPreferences.getInt("companyId",0);
                        Intent intent = getIntent();
                        String  id = intent.getStringExtra("empId");
                        int empId  = Integer.valueOf(id);
                        String out1 = intent.getStringExtra("tag");
                        int   tag = Integer.valueOf(out1);
                        try {
                            if (tag==1) {
                                String id1 = intent.getStringExtra("id");
                                int mubiao = Integer.valueOf(id1);
                                String classify = intent.getStringExtra("classify");
                                int classify1 = Integer.valueOf(classify);
                                js_request0.put("empId", empId);
                                js_request0.put("companyId", companyId);
                                js_request0.put("classify", classify1);
                                js_request0.put("id", mubiao);
                                js_request0.put("pageNum", out);
                                out++;
                            }else {
                                js_request0.put("empId", empId);
                                js_request0.put("companyId", companyId);
                                js_request0.put("pageNum", out);
                                out++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // As with refresh, loadmoreFinish is reached as soon as jiazai has
                        // dispatched the request, not when the page has arrived.
                        jiazai();
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
        list = (ListViewForScrollView) findViewById(R.id.list);
        // The adapter is created before the first getFromServer, because Analysis, which runs from
        // that request's callback, calls adapter.setdata.
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);
        Intent intent=getIntent();
        String empName=intent.getStringExtra("empName");
        text.setText(empName);
        getFromServer();
    }
    //背景变亮
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    //监听popWindow的消失监听
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // 在dismis的时候把背景变为为原来的亮度
            backgroundAlpha(1.0f);
        }
    }
    /**
     * Builds a new focusable, full-width popup on every call and stores it in popWin; the caller
     * shows it. The window is dimmed here, at build time, before showAtLocation. The popup's
     * confirm button goes on to xiugai only when a row is checked.
     */
    protected void initPopuptWindow2() {
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.pop_queding, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new GuanlianxiangqingActivity.poponDismissListener());
        //取消
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        //修改
        TextView yuju=(TextView)popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要创建关联目标吗？");
        Button queding=(Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelects1 is null whenever no row is checked. This includes the moment right
                // after any setdata, because setdata resets every row to unchecked.
                if (adapter.getSelects1() == null) {
                    Toast.makeText(GuanlianxiangqingActivity.this, "请选择关联目标", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog = ProgressDialog.show(GuanlianxiangqingActivity.this, "",
                        "正在加载中...");
                xiugai();
            }
        });
    }
    /**
     * Sends the link request. Tag 1 sends the "id" extra as targetId to target/update, and any
     * other tag sends it as taskId to task/update. Both carry companyId, the operator's realName
     * and clientId, all from the "config" preferences. relTargetId is the getSelects1 string
     * parsed back to an int; the popup has already checked that it is not null.
     */
    public void xiugai(){
        JSONObject  js_request=new JSONObject();
        SharedPreferences sharedPreferences=getSharedPreferences("config", MODE_PRIVATE);
        int id = sharedPreferences.getInt("id",0);
        int companyId = sharedPreferences.getInt("companyId",0);
        String  realName= sharedPreferences.getString("realName","");
        Intent intent=getIntent();
        String out = intent.getStringExtra("tag");
        int   tag = Integer.valueOf(out);
        try {
            if (tag==1) {
                String  id1=intent.getStringExtra("id");
                int mubiao = Integer.valueOf(id1);
                js_request.put("companyId",companyId);
                js_request.put("targetId",mubiao);
                js_request.put("opEmpName",realName);
                js_request.put("relTargetId",Integer.valueOf(adapter.getSelects1()));
                js_request.put("clientId",id);
            } else {
                String  id1=intent.getStringExtra("id");
                int renwu = Integer.valueOf(id1);
                js_request.put("companyId",companyId);
                js_request.put("taskId",renwu);
                js_request.put("opEmpName",realName);
                js_request.put("relTargetId",Integer.valueOf(adapter.getSelects1()));
                js_request.put("clientId",id);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = null;
        // The endpoint is chosen by the same tag test that shaped the body, so target/update
        // always receives targetId and task/update always receives taskId.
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
                    JSONObject  json = new JSONObject(responseInfo);
                    int  code = json.optInt("code");
                    String msg = json.optString("msg");
                    // On code 200 the caller receives RESULT_OK and the activity finishes. On any
                    // other code the server's msg is shown, and the progress dialog and popup are
                    // closed so the user can pick again.
                    if (code == 200) {
                        Toast.makeText(GuanlianxiangqingActivity.this, "关联成功", Toast.LENGTH_LONG).show();
                        Bundle bundle = new Bundle();
                        // An empty Bundle adds no extras, so the caller gets back its own
                        // launching intent with the extras it sent.
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                        finish();
                    }else{
                        Toast.makeText(GuanlianxiangqingActivity.this, msg, Toast.LENGTH_LONG).show();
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
                progressDialog.dismiss();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GuanlianxiangqingActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                final Handler handler = new Handler();
                handler.postDelayed(runnable, 1500);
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
     * Appends one further page to list1, the list Analysis created, then hands the whole
     * accumulated list to the adapter. Before Analysis has run, list1 starts out empty.
     * Unlike Analysis, this uses getString, so a row without "realName" or "name" throws and stops
     * the rest of the page.
     */
    public void json(String jsonStr) throws JSONException {
        JSONObject json=new JSONObject(jsonStr);
        // 得到targets数组
        JSONArray orgs1 = null;
        orgs1 =json.getJSONArray("targets");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject jsonObject1 = orgs1.getJSONObject(i);
            String  realName = jsonObject1.getString("realName");
            String  name = jsonObject1.getString("name");
            list1.add(jsonObject1);
        }
        adapter.setdata(list1);
    }
    /**
     * Posts js_request0, as prepared by the load-more handler, to the same endpoint as
     * getFromServer. The response goes to json without a code check, so a reply without a
     * "targets" array throws JSONException inside json; the exception is only logged and the list
     * is left unchanged.
     */
    public void jiazai(){
        RequestParams params = new RequestParams(App.jiekou +"target/personage");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    json(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());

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
     * Requests the first page. Its body is built fresh on each call and carries no pageNum, so the
     * load-more state in js_request0 is left as it is. Tag 1 adds classify and the "id" extra; any
     * other tag sends only empId and companyId.
     */
    public void getFromServer() {
        JSONObject  js_request=new JSONObject();
        SharedPreferences sharedPreferences=getSharedPreferences("config", MODE_PRIVATE);
        int  companyId = sharedPreferences.getInt("companyId",0);
        Intent intent=getIntent();
        String  id = intent.getStringExtra("empId");
        int empId  = Integer.valueOf(id);
        String out = intent.getStringExtra("tag");
        int   tag = Integer.valueOf(out);
        try {
            if (tag==1) {
                String  id1=intent.getStringExtra("id");
                int mubiao = Integer.valueOf(id1);
                String classify=intent.getStringExtra("classify");
                int classify1 = Integer.valueOf(classify);
                js_request.put("empId",empId);
                js_request.put("companyId",companyId);
                js_request.put("classify",classify1);
                js_request.put("id",mubiao);
            } else {
                js_request.put("empId",empId);
                js_request.put("companyId",companyId);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou +"target/personage");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject  json = new JSONObject(responseInfo);
                    int  code = json.optInt("code");
                    // Only code 200 reaches Analysis. Any other code leaves the rows, the
                    // empty-text view and the page counter unchanged, with no message.
                    if (code == 200) {
                        Analysis(responseInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GuanlianxiangqingActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                final Handler handler = new Handler();
                handler.postDelayed(runnable, 1500);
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
     * Starts list1 over, shows either text1 or the list depending on whether "targets" is empty,
     * and resets out so the next load-more asks for page 2. For example, 5 targets hide text1,
     * show the list with 5 unchecked rows and set out to 2. The returned list is the same object
     * now stored in list1.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list1 =new ArrayList<>();
        JSONObject json=new JSONObject(jsonStr);
        // 得到targets数组
        JSONArray orgs1 = null;
        orgs1 =json.getJSONArray("targets");
        if (orgs1.length() == 0) {
            text1.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }else {
            text1.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject jsonObject1 = orgs1.getJSONObject(i);
            String  realName = jsonObject1.optString("realName");
            String  name = jsonObject1.optString("name");
            list1.add(jsonObject1);
        }
        out = 2;
        adapter.setdata(list1);
        return list1 ;
    }

    /**
     * Shows each row's "name" with a checkbox. orearMenus maps each row position to its checked
     * flag, and changeState keeps at most one flag true.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<>();
        private Map<Integer, Boolean> orearMenus = new HashMap<>();
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        public void addItem(final List<JSONObject> list) {
            if (list != null) {
                // Every position in the new list starts unchecked. setdata has already removed
                // the keys of an earlier, longer list.
                initSelects(list, false);
                arrayList.addAll(list);
                this.notifyDataSetChanged();
            }
        }
        /**
         * Clears both the rows and the check state before re-adding them. So every refresh and
         * every load-more leaves no row checked, and getSelects1 returns null until the user taps
         * a row again.
         */
        public void setdata(List<JSONObject> list) {
            arrayList.clear();
            orearMenus.clear();
            addItem(list);
        }
        /**
         * Keys are positions 0 to size-1 of the given list. They match arrayList indexes because
         * setdata empties arrayList just before addItem appends the list.
         */
        public void initSelects(List<JSONObject> types,boolean isSelected){
            for (int i = 0; i < types.size(); i++) {
                orearMenus.put(i, isSelected);
            }
        }
        /**
         * Returns the checked row's "id" as a String, or null when no row is checked. HashMap key
         * order is unspecified, but at most one value is true, so the order cannot change the
         * result.
         */
        public String getSelects1(){
            String name = null;
            int id = 0;
            for (int key:orearMenus.keySet()) {
                if (!orearMenus.get(key)) {
                    continue;
                }
                try {
                    id = arrayList.get(key).getInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                name = String.valueOf(id);
                return  name;
            }
            return name;
        }
        @Override
        public boolean isEnabled(int position){
            return true;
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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater
                        .inflate(R.layout.list_mubiao, null);
                holder.textView46 = (TextView)convertView.findViewById(R.id.textView46);
                holder.selected = (CheckBox) convertView.findViewById(R.id.mei);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // orearMenus has a key for every position below getCount, so unboxing the flag never
            // meets null.
            if (orearMenus.get(position)) holder.selected.setChecked(true);
            else holder.selected.setChecked(false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //在点击事件中响应checkbox的状态点击
                    changeState(position);
                }
            });
            holder.selected.setChecked(orearMenus.get(position));

            try {
                // If a row has no "name", the exception is only logged, and a recycled view keeps
                // the text of whichever row it showed before.
                holder.textView46.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
        //改变状态的函数
        void changeState(int position) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == position)orearMenus.put(i, true);
                else orearMenus.put(i, false);
            }
            this.notifyDataSetChanged();
        }

    }//Myadapter的最后
    /**
     * Stored on each row view with setTag so that recycled rows skip findViewById. getView fills
     * only textView46 and selected.
     */
    public final class ViewHolder {
        public TextView name;
        public TextView jifen;
        public CheckBox selected;
        public TextView textView;
        public TextView textView46;
    }
}
