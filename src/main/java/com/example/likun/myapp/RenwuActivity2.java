/*
 * Drives a task search screen in which a text field, a history list and a result list share one
 * scroll view and take turns being visible. History comes from plus/searchHistory through
 * getFromServer1 and Analysis1 into list3 and MyAdapter1. Searches go to plus/search through
 * getFromServer or getFromServer11, and Analysis stores the reply in list1 and MyAdapter. An empty
 * field brings back the history panel, while a keyboard search or a history tap hides it and shows
 * the refresh layout with the results. Each request reads the user id from the "config"
 * preferences, adds the company id for searches, and posts a JSON body with xUtils.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RenwuActivity2 extends Activity {
    private ListViewForScrollView list;
    private ListViewForScrollView list2;
    /**
     * Latest search results, null until the first search reply is parsed. Analysis hands this same
     * list object to MyAdapter, so a row position in list is also an index into it.
     */
    private List<JSONObject> list1=null;
    private MyAdapter adapter;
    private EditText ed;
    /**
     * Request body kept across calls. Only history taps fill it, and only getFromServer11 sends
     * it; the other requests build their own local bodies. put overwrites each key, so a later tap
     * replaces the values of an earlier one.
     */
    private JSONObject js_request=new JSONObject();
    private TextView text_fanhui,qingkong,lishi;
    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu1);

        scrollView=(ScrollView)findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        // Loads history before adapter1 is assigned further down. This works because the reply is
        // handled in an asynchronous callback that reaches Analysis1 only after onCreate has
        // finished.
        getFromServer1();

        // Declared final so the item, text and editor listeners below can toggle its visibility.
        // Pull-up is switched off, so only pull-down refresh is offered.
        final PullToRefreshLayout pop = (PullToRefreshLayout) findViewById(R.id. refresh_view);
        pop.setPullUpEnable(false);
        // 设置下拉刷新监听器
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer();
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // onBackPressed already leaves the screen; finish is called as well.
                onBackPressed();
                finish();

            }
        });

        qingkong=(TextView)findViewById(R.id.qingkong);
        lishi=(TextView)findViewById(R.id.lishi);
        qingkong.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends the clear-history request, whose success handler reloads the history list.
                getFromServer2();
            }
        });

        list = (ListViewForScrollView) findViewById(R.id.list);
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {     //任务详情
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped task. The position indexes list1, which
                // matches the rows because MyAdapter shows that same list.
                Intent intent=new Intent(RenwuActivity2.this, Renwuxiangqing1.class);
                try
                {
                    // The id is sent as a string. If the item has no integer "id", the exception
                    // is printed and the detail screen still starts without an id extra.
                    intent.putExtra("id",String.valueOf(list1.get(position).getInt("id")));
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
                // Tag "0" is always sent from this screen.
                intent.putExtra("tag",String.valueOf(0));
                startActivity(intent);
            }
        });
        list2 = (ListViewForScrollView) findViewById(R.id.list1);
        adapter1 = new MyAdapter1(this);
        list2.setAdapter(adapter1);
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {     //历史记录
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE); //文件
                // Missing preference values fall back to 0.
                int id2 = sharedPreferences.getInt("id", 0);
                int companyId = sharedPreferences.getInt("companyId", 0);
                try
                {
                    js_request.put("clientId",id2);                          //用户id
                    js_request.put("companyId",companyId);
                    // The tapped history entry's "content" becomes the search name, and list3
                    // lines up with list2's rows because MyAdapter1 holds the same list.
                    js_request.put("name",list3.get(position).getString("content"));
                    // setText fires the TextWatcher, but non-empty content skips its reset branch,
                    // so the visibility changes below decide what is shown.
                    ed.setText(list3.get(position).getString("content"));
                    // The request is asynchronous, so the result panel is shown at once and fills
                    // in when the reply is parsed.
                    getFromServer11();

                    pop.setVisibility(View.VISIBLE);                //显示结果
                    list.setVisibility(View.VISIBLE);
                    list2.setVisibility(View.GONE);
                    qingkong.setVisibility(View.GONE);
                    lishi.setVisibility(View.GONE);

                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }});
        ed=(EditText)findViewById(R.id.ed);
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs each time the field becomes empty, for example when the user deletes the
                // last character. It reloads history and swaps back to the history panel.
                if  (s.length()==0){
                   getFromServer1();
                    pop.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    list2.setVisibility(View.VISIBLE);
                    qingkong.setVisibility(View.VISIBLE);
                    lishi.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; any other action does nothing
                // here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of the currently focused view
                    // before showing results.
                    imm.hideSoftInputFromWindow(RenwuActivity2.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    pop.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    list2.setVisibility(View.GONE);
                    qingkong.setVisibility(View.GONE);
                    lishi.setVisibility(View.GONE);
                    getFromServer();
                }
                // Returning false lets the system continue its own handling of the action.
                return false;
            }
        });
    }
    /**
     * Turns a search reply into the result list and pushes it to the result adapter. It returns
     * the same list it stored.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {          //解析jsonStr,得到返回的JSONObject对象,数据解析
        List<JSONObject> list1 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        // Throws if the reply is not a JSON object or has no "list" array. The callers catch this,
        // so the previous results stay on screen.
        JSONArray orgInfo = json.getJSONArray("list");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            // getInt throws when "status", "laveDay", "id", "companyId" or "responsible" is
            // missing or not a number. That aborts the whole parse, so neither list1 nor the
            // adapter changes. optString returns an empty string for a missing key.
            int jiangli = name.getInt("status");
            int quanzhong = name.getInt("laveDay");
            int id = name.getInt("id");
            int companyId = name.getInt("companyId");
            int responsible = name.getInt("responsible");
            String taskname = name.optString("realName");
            String shijian = name.optString("beginTime");
            String riqi = name.optString("rewardScore");
            String jindutu1 = name.optString("description");
            String jindutu = name.optString("endTime");
            String bili = name.optString("hours");


            list1.add(name);
        }
        // list1 and the adapter end up sharing one list, which keeps click positions and displayed
        // rows in step.
        this.list1 = list1;
        adapter.setdata(list1);
        return list1;
    }
    /**
     * Searches using the text now in the field plus the user and company ids from preferences.
     */
    public void getFromServer() {
        // This local body shadows the js_request field, which therefore keeps its own values.
        JSONObject js_request=new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE); //文件
        int id = sharedPreferences.getInt("id", 0);
        int companyId = sharedPreferences.getInt("companyId", 0);
        try
        {
            js_request=new JSONObject();
            js_request.put("clientId",id);                          //用户id
            js_request.put("companyId",companyId);
            // The field text is sent exactly as typed.
            js_request.put("name",ed.getText().toString());            //搜索内容
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // The endpoint is the path appended to the prefix held in App.jiekou.
        RequestParams params = new RequestParams(App.jiekou+"plus/search");
        // The body goes out as JSON content, not as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong",result.toString());
                try {
                    Analysis(result);                          //解析json对象
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the result list keeps its previous contents.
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
     * Same search as getFromServer, but it sends the js_request field as filled by a history tap
     * instead of reading the text field.
     */
    public void getFromServer11() {
        RequestParams params = new RequestParams(App.jiekou+"plus/search");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong",result.toString());
                try {
                    Analysis(result);                          //解析json对象

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Caches the row views for MyAdapter, so findViewById runs once per inflated row instead of on
     * every bind.
     */
    public class ViewHolder {
        public TextView mubiao;
        public TextView quanzhong;
        public TextView text_xiangqing;
        public TextView text_shijian;
        public TextView text_riqi;
        public TextView text_name;
        public TextView jiangli;
        public ImageView renwu;
        public ImageView shenhetu;
        public TextView shenhe;
        public TextView shijian;
        public TextView tianshu;
        public TextView textView2;
        public ImageView imageButton2;
    }
    private List<JSONObject> list3 = null;
    private MyAdapter1 adapter1;
    /**
     * Parses a history reply and hands the entries to MyAdapter1. Entries are stored whole;
     * getView and the history click read their "content".
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {          //解析jsonStr,得到返回的JSONObject对象,数据解析
        // list3 is replaced before parsing begins.
        list3 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        // Throws if "searchHistory" is missing or not an array, and the caller catches it.
        JSONArray orgInfo = json.getJSONArray("searchHistory");

        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            String beizhu = name.optString("content");
            list3.add(name);

        }
        adapter1.setdata(list3);
        return list3;

    }
    /**
     * Loads the user's search history with only the client id in the body.
     */
    public void getFromServer1() {         //历史记录
        JSONObject js_request=new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE); //文件
        int id = sharedPreferences.getInt("id", 0);
        try
        {
            js_request.put("clientId",id);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"plus/searchHistory");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong",result.toString());
                try {
                    Analysis1(result);                          //解析json对象
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Shows one text row per history entry using the arrayadapter_sousuo layout.
     */
    private class MyAdapter1 extends BaseAdapter {

        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public MyAdapter1(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        /**
         * Keeps a reference to the given list rather than a copy and redraws the rows.
         */
        public void setdata(List<JSONObject> list3){
            this.arrayList=list3;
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder;

            // A new row is inflated only when no recycled view is passed in; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder1();

                convertView = mInflater.inflate(R.layout.arrayadapter_sousuo, null);      //listview子布局
                holder.jilu =(TextView) convertView.findViewById(R.id.jilu);     //历史记录内容

                convertView.setTag(holder);                          //为view设置标签
            } else {
                holder = (ViewHolder1) convertView.getTag();              //取出标签
            }
            try {
                // A history entry without "content" throws; the exception is printed and the row
                // keeps whatever text the reused view already had.
                holder.jilu.setText(arrayList.get(position).getString("content"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
    public class ViewHolder1 {
        public TextView jilu;
    }

    /**
     * Asks the server to remove the user's search history.
     */
    public void getFromServer2() {         //清空记录
        JSONObject js_request=new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE); //文件
        int id = sharedPreferences.getInt("id", 0);

        try
        {
            js_request.put("clientId",id);

        }
        catch (JSONException e){
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+"plus/removeSearch");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong",result.toString());
                // Redraws right away, then getFromServer1 fetches the now-emptied history and
                // replaces the adapter's list.
                adapter1.notifyDataSetChanged();
                getFromServer1();

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Builds result rows from the list_quanbu_item layout. Each field from the task JSON is mapped
     * to a text, color or icon.
     */
    private class MyAdapter extends BaseAdapter {

        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        public void setdata(List<JSONObject> list1){
            this.arrayList=list1;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.list_quanbu_item, null);      //listview子布局
                holder.text_name =(TextView) convertView.findViewById(R.id.text_name);     //姓名
                holder.text_riqi =(TextView) convertView.findViewById(R.id.text_riqi);     //截止日期
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);       //任务
                holder.text_shijian =(TextView) convertView.findViewById(R.id.text_shijian);     //起始时间
                holder.textView2 =(TextView) convertView.findViewById(R.id.textView2);     //达标值
                holder.jiangli =(TextView) convertView.findViewById(R.id.jiangli);     //奖励分
                holder.quanzhong =(TextView) convertView.findViewById(R.id.quanzhong);     //工时
                holder.mubiao =(TextView) convertView.findViewById(R.id.mubiao);     //关联目标
                holder.text_xiangqing =(TextView) convertView.findViewById(R.id.text_xiangqing);     //描述
                holder.shenhe =(TextView) convertView.findViewById(R.id.shenhe);     //审核状态
                holder.tianshu =(TextView) convertView.findViewById(R.id.tianshu);     //天数
                holder.shijian =(TextView) convertView.findViewById(R.id.shijian);     //时间
                holder.imageButton2=(ImageView) convertView.findViewById(R.id.imageButton2);     //头像
                holder.shenhetu=(ImageView) convertView.findViewById(R.id.shenhetu);     //审核图
                convertView.setTag(holder);                          //为view设置标签
            } else {
                holder = (ViewHolder) convertView.getTag();              //取出标签
            }
            try {
                // optString gives an empty string when "photo" is absent. Both branches set the
                // image, so a reused row never keeps the previous task's picture.
                String photo=arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else {
                    // Loads the photo through xUtils as a circular image and skips GIF decoding.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageButton2,photo,imageOptions);
                }
                holder.jiangli.setText("奖励： "+ arrayList.get(position).optString("rewardScore"));
                holder.textView2.setText("达标值： "+ arrayList.get(position).optString("relValue"));      //值

                // Both branches set the text color as well as the text, so a reused row never
                // shows the wrong color.
                if(arrayList.get(position).optString("targetName").equals("")){
                    holder.mubiao.setText("暂无关联目标");            //关联目标
                    holder.mubiao.setTextColor(getResources().getColor(R.color.divider));
                }else {
                    holder.mubiao.setTextColor(getResources().getColor(R.color.mubiao));
                    holder.mubiao.setText(arrayList.get(position).optString("targetName"));            //关联目标
                }

                // Hours are shown without the decimal part when the last character is "0". For
                // example "8.0" gives bb "8" and shows 8, "7.5" ends in "5" and shows 7.5, and
                // "10" has no dot so bb stays "10".
                String aa=arrayList.get(position).optString("hours");
                String bb=aa.indexOf(".")<0 ? aa : aa.substring(0,aa.indexOf("."));  //截取"aa"字符串中.之前的所有字符

                // An empty hours string yields an empty c, which skips the trimming branch.
                String c= aa.length()==0 ? "" : aa.substring(aa.length() - 1, aa.length());
                if(c.equals("0")){
                    holder.quanzhong.setText("工时(h): "+bb);//工时
                }else {
                    holder.quanzhong.setText("工时(h): " + arrayList.get(position).optString("hours"));//工时
                }
                // getString throws if "beginTime" or "endTime" is missing. That skips the rest of
                // this row's binding, but the row is still returned.
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));//时间
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));//时间
                holder.text_name.setText(arrayList.get(position).optString("realName"));//姓名
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));//内容
                int a=arrayList.get(position).getInt("status");
                // The renwu image is always hidden for result rows.
                holder.renwu.setVisibility(View.INVISIBLE);
                // Status values 0 to 6 each choose an icon, a label and a color. Any other value
                // leaves those three views as the reused row had them.
                if (a == 0) {
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);  //图片
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if (a==1 ){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);  //图片
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if (a==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);  //图片  进行中
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(a==3){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);  //图片  待评价
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(a==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);  //图片  驳回
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(a==5){                       //已完成
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);  //图片
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));

                }else if(a==6){                       //取消
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);  //图片
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // The remaining or late days are shown only for statuses 2, 3 and 5; every other
                // status hides both texts.
                if(a==2||a==3||a==5){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }else {
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                // laveDay of 0 or more shows remaining days, for example 2 gives "2天". A negative
                // value drops its minus sign with substring(1), so -2 gives "2". Values below -3,
                // such as -5, add the severe-delay suffix, while -3 itself takes the plain late
                // branch.
                int s1=arrayList.get(position).getInt("laveDay");
                if (s1>=0){
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(s1)+"天");
                }else if (  s1<-3){
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(s1).substring(1)+"天(严重延误)");//时间
                }else {
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(s1).substring(1)+"天");//时间
                }
                // optInt gives 0 when "delayDay" is absent, which counts as finished on time.
                int a1=arrayList.get(position).optInt("delayDay");
                // For finished tasks, delayDay overrides the laveDay text set above. For example
                // delayDay 3 shows the delay icon and "3天完成". A delayDay of 0 or less restores the
                // normal finished icon and color and hides the day texts.
                if(a==5){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);  //图片  延迟
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                    if(a1>0){
                        holder.shijian.setText("延迟");
                        holder.tianshu.setText(String.valueOf(a1)+"天完成");//时间
                    }else {
                        holder.shenhetu.setImageResource(R.drawable.yiwancheng1);  //图片
                        holder.shenhe.setText("已完成");
                        holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                        holder.shijian.setVisibility(View.INVISIBLE);
                        holder.tianshu.setVisibility(View.INVISIBLE);
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }
}
