/*
 * Searches and lists tasks for one responsible employee, with a search history panel and paged
 * loading. On start it fetches the history into a second list; a history click or the keyboard's
 * search action posts a query, parses the reply into JSON rows and switches the screen to the
 * results list. Pull-down repeats the current search, and pull-up posts the next page, whose rows
 * are appended to the same list. Every request is built from the numeric "responsible" intent
 * extra plus the "id" (and usually "companyId") values in the "config" preferences.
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

public class RenwuActivity1 extends Activity{
    private TextView text_fanhui;
    private EditText ed;

    /**
     * Results list; it is shown only in results mode, together with the pull-to-refresh container.
     */
    private ListViewForScrollView list;
    private MyAdapter adapter;

    /**
     * History list; it is shown in history mode together with the clear and history labels, and
     * hidden whenever results are shown.
     */
    private ListViewForScrollView list2;
    private MyAdapter1 adapter1;

    private TextView qingkong;
    private TextView lishi;
    /**
     * Rows behind the results list. Analysis replaces it, shuaxin appends to it, and item clicks
     * read the task id from it by position.
     */
    private List<JSONObject> list1 = null;
    /**
     * Rows behind the history list, replaced by Analysis1; a history click reads "content" from it
     * by position.
     */
    private List<JSONObject> list3 = null;
    /**
     * Search request filled by the history item click and posted by getFromServer11; getFromServer
     * uses its own local object instead of this one.
     */
    private JSONObject js_request = new JSONObject();
    /**
     * Load-more request. The same object is reused on every pull-up, so each put overwrites the
     * previous value of that key.
     */
    private JSONObject js_request1 = new JSONObject();
    /**
     * Next page number for load-more. Analysis sets it to 2 after a search returns at least one
     * row, and each pull-up sends it and then increments it.
     */
    private int out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu1);
        // Loads the history first, so the screen opens in history mode before anything is typed.
        getFromServer1();
        final PullToRefreshLayout pop=(PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Both pull actions wait briefly through a Handler, then start a request and report
        // success to the layout at once; the list itself changes later, when the HTTP callback
        // parses the reply.
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer();// 千万别忘了告诉控件刷新完毕了哦！
                        // The layout is told the refresh succeeded as soon as getFromServer has
                        // been called, not when its response arrives.
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);

            }


            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The activity must be started with a numeric string extra "responsible";
                        // Integer.valueOf throws if it is absent or not a number.
                        String id=getIntent().getStringExtra("responsible");
                        int responsible=Integer.valueOf(id);
                        SharedPreferences sp=getSharedPreferences("config", MODE_PRIVATE);
                        int id1=sp.getInt("id",0);
                        int companyId=sp.getInt("companyId",0);
                        try {
                            // For out >= 0 the current value goes out as "pageNum" and then moves
                            // up by one: after a search that set out to 2, the first pull-up asks
                            // for page 2 and the next one for page 3.
                            if(out<0) {
                                out=out+1;
                            }else
                            {
                                js_request1.put("pageNum", out);
                                out=out+1;
                            }
                            js_request1.put("clientId", id1);
                            js_request1.put("companyId", companyId);
                            js_request1.put("receiveEmpId", responsible);
                            // The query text is read from the box at pull time, so the next page
                            // matches what is typed now.
                            js_request1.put("name", ed.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // xiala posts js_request1 and, on success, appends the page through
                        // shuaxin.
                        xiala();
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

        });


        //返回事件
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);

        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the default back handling, then calls finish() to make sure the activity
                // closes.
                onBackPressed();
                finish();

            }
        });
        qingkong=(TextView)findViewById(R.id.qingkong);
        lishi=(TextView)findViewById(R.id.lishi);
        // The clear label asks the server to remove the history; getFromServer2 then reloads the
        // list.
        qingkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromServer2();
            }
        });
        list=(ListViewForScrollView)findViewById(R.id.list);
        adapter=new MyAdapter(this);
        list.setAdapter(adapter);

        // Opens the task detail screen for the clicked result, passing the task's numeric "id" and
        // a "tag" of "0", both as strings.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(RenwuActivity1.this, Renwuxiangqing1.class);
                try {
                    // If the row has no integer "id", the exception is caught and the intent
                    // starts without the extras.
                    String id1= String.valueOf(list1.get(position).getInt("id"));
                    i.putExtra("id", id1);
                    String tag= String.valueOf(0);
                    i.putExtra("tag", tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(i);

            }
        });



        //历史
        list2=(ListViewForScrollView)findViewById(R.id.list1);
        adapter1=new MyAdapter1(this);
        list2.setAdapter(adapter1);

        // Picking a history entry puts its text into the search box, searches for that text and
        // switches to results mode.
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String id1=getIntent().getStringExtra("responsible");
                int responsible=Integer.valueOf(id1);
                try {
                    SharedPreferences sp=getSharedPreferences("config", MODE_PRIVATE);
                    int id2=sp.getInt("id",0);
                    int companyId=sp.getInt("companyId",0);
                    // js_request is a field, so getFromServer11 must run after these puts, because
                    // it posts this object as it stands.
                    js_request.put("clientId", id2);
                    js_request.put("companyId", companyId);
                    js_request.put("name",list3.get(position).getString("content"));
                    js_request.put("receiveEmpId", responsible);
                    ed.setText(list3.get(position).getString("content"));
                    getFromServer11();
                    pop.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    list2.setVisibility(View.GONE);
                    qingkong.setVisibility(View.GONE);
                    lishi.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });




        //搜索功能
        ed=(EditText)findViewById(R.id.ed);
        // Only onTextChanged acts. Clearing the box reloads the history and switches the screen
        // back to history mode.
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty box triggers this branch; typing does not search. Searching waits
                // for the keyboard's search action.
                if(s.length()==0){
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


        //搜索点击事件
        ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key hides the keyboard, shows the results views and posts
                // the typed text through getFromServer.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the window token of the view that currently
                    // has focus.
                    imm.hideSoftInputFromWindow(RenwuActivity1.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    pop.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    list2.setVisibility(View.GONE);
                    qingkong.setVisibility(View.GONE);
                    lishi.setVisibility(View.GONE);
                    getFromServer();
                }
                // Returning false lets the editor carry on with its default handling of the
                // action.
                return false;
            }
        });


    }


    /**
     * 任务列表的适配器
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 until the first setdata.
         */
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;

        @SuppressWarnings("deprecation")
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }

        /**
         * Stores the caller's list itself rather than a copy. Later appends to list1 in shuaxin
         * therefore show up after the next notifyDataSetChanged.
         */
        public void setdata(List<JSONObject> list1) {
            arrayList = list1;
            notifyDataSetChanged();
        }

        public int getCount() {
            return arrayList.size();
        }

        public Object getItem(int position) {
            return arrayList.get(position);
        }

        /**
         * The row position doubles as the item id; the task id is read from list1 in the click
         * handler instead.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills one task row from its JSON object: photo, reward, target value, linked target,
         * hours, dates, name, status badge and the remaining or overdue day count.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            RenwuActivity1.ViewHolder holder = null;

            // A recycled row keeps its views in the tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                holder = new RenwuActivity1.ViewHolder();
                convertView = mInflater.inflate(R.layout.list_quanbu_item, null);
                //姓名
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                //日期
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                //成就图
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                //发起日期
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);

                //达标值
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                //奖励
                holder.jiangli = (TextView) convertView.findViewById(R.id.jiangli);
                //工时
                holder.quanzhong = (TextView) convertView.findViewById(R.id.quanzhong);
                //目标
                holder.mubiao = (TextView) convertView.findViewById(R.id.mubiao);
                //任务名
                holder.text_xiangqing = (TextView) convertView.findViewById(R.id.text_xiangqing);
                //任务状态
                holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
                //天数
                holder.tianshu = (TextView) convertView.findViewById(R.id.tianshu);
                //剩余还是延迟
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                //头像
                holder.imageButton2 = (ImageView) convertView.findViewById(R.id.imageButton2);
                //图标
                holder.shenhetu = (ImageView) convertView.findViewById(R.id.shenhetu);
                convertView.setTag(holder);
            } else {
                holder = (RenwuActivity1.ViewHolder) convertView.getTag();
            }

            try {

                // optString returns "" when "photo" is missing, so the default avatar is used both
                // for a missing photo and for an empty one.
                String photo=arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }
                else{
                    //加载圆形头像
                    ImageOptions aa = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    // xUtils loads the image URL into the view, drawn as a circle and with GIF
                    // animation ignored.
                    x.image().bind(holder.imageButton2, photo,aa);


                }

                holder.jiangli.setText("奖励： "+ arrayList.get(position).optString("rewardScore"));
                holder.textView2.setText("达标值： "+ arrayList.get(position).optString("relValue"));

                // An empty or missing "targetName" shows the "no linked target" text in the
                // divider colour; otherwise the name is shown in the target colour.
                if(arrayList.get(position).optString("targetName").equals("")){
                    holder.mubiao.setText("暂无关联目标");
                    holder.mubiao.setTextColor(getResources().getColor(R.color.divider));
                }else {
                    holder.mubiao.setTextColor(getResources().getColor(R.color.mubiao));
                    holder.mubiao.setText(arrayList.get(position).optString("targetName"));

                }
                //末位为0时只显示整数部分
                String out=arrayList.get(position).optString("hours");
                // A value without a '.' is shown as it is. "8.0" shows as 8 and "7.5" stays 7.5.
                int dot=out.indexOf(".");
                String intNumber=dot<0?out:out.substring(0, dot);
                // numlen holds the last character of hours only when a dot is present, so a value
                // like "10" never takes the trimmed branch.
                String numlen= dot<0?"":out.substring(out.length()-1, out.length());
                if(numlen.equals("0")){

                    holder.quanzhong.setText("工时(h): "+intNumber);

                }else{
                    holder.quanzhong.setText("工时(h): "+arrayList.get(position).optString("hours"));
                }
                // 发起日期
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                //完成日期
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                holder.text_name.setText(arrayList.get(position).optString("realName"));
                //任务名字
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                // getInt throws when "status" is missing, which skips everything below for this
                // row.
                int status=arrayList.get(position).getInt("status");
                // The task image is hidden for every status, even though each branch below still
                // sets its drawable.
                holder.renwu.setVisibility(View.INVISIBLE);
                // Status codes map to labels: 0 awaiting acceptance, 1 awaiting review, 2 in
                // progress, 3 awaiting evaluation, 4 rejected, 5 completed, 6 cancelled. Each code
                // sets its own badge icon and text colour.
                if(status==0){
                    //替换图片、名字、字体颜色
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                    holder.renwu.setImageResource(R.drawable.jieshourenwu);

                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                    holder.renwu.setImageResource(R.drawable.shenherenwu);

                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                    holder.renwu.setImageResource(R.drawable.wanchengrenwu);
                }
                else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                    holder.renwu.setImageResource(R.drawable.pingjiarenwu);

                }
                else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));


                }
                else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));


                }else if(status==6){

                    //替换图片、名字、字体颜色
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // The day count is shown only for in-progress, awaiting-evaluation and completed
                // tasks. The visibility is set in both branches because a recycled row may carry
                // the other state.
                if (status==2||status==3||status==5){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }
                else{
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }


                //剩余天数、超时天数
                int laveDay = arrayList.get(position).getInt("laveDay");
                // A non-negative laveDay reads "remaining N days". A negative value drops its
                // minus sign through substring(1): -2 shows "delayed 2 days", while -5 is below -3
                // and also gets the "(severely delayed)" suffix.
                if (laveDay >= 0) {
                    holder.shijian.setText("剩余");
                    holder.tianshu
                            .setText(String.valueOf(laveDay) + "天");
                } else if (laveDay< -3) {
                    holder.shijian.setText("延迟");
                    holder.tianshu
                            .setText(String.valueOf(laveDay).substring(1)
                                    + "天" + "(严重延误)");
                } else {
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay).substring(1)
                            + "天");

                }

                // optInt yields 0 when "delayDay" is missing, which falls into the on-time branch
                // below.
                int delayDay=arrayList.get(position).optInt("delayDay");

                // Completed tasks override the status badge and the day count set above, based on
                // how late they finished.
                if (status==5){
                    //替换图片、名字、字体颜色
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));

                    // A task finished late (delayDay 3, say) keeps the delay icon and colour and
                    // reads "delayed, finished in 3 days"; otherwise the normal completed badge
                    // returns and the day count is hidden.
                    if(delayDay>0){
                        holder.shijian.setText("延迟");
                        holder.tianshu
                                .setText(String.valueOf(delayDay) + "天完成");
                    }else {
                        holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                        holder.shenhe.setText("已完成");
                        holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                        holder.shijian.setVisibility(View.INVISIBLE);
                        holder.tianshu.setVisibility(View.INVISIBLE);
                    }



                }

            }

             catch (JSONException e) {
                // A missing required key stops filling this row partway through; the view is still
                // returned and shows whatever it held before.
                e.printStackTrace();
            }




            return convertView;
        }
    }
    /**
     * Caches the views of one task row so getView can refill a recycled row without looking the
     * views up again.
     */
    public class ViewHolder{


        //姓名
        public TextView text_name;

        //时间
        public TextView text_riqi;
        //审核图
        public ImageView renwu;
        //任务开始时间
        public TextView text_shijian;

        //达标值
        public TextView textView2;
        //任务名
        public TextView text_xiangqing;

        //奖励值
        public TextView jiangli;
        //目标
        public TextView mubiao;
        //工时
        public TextView quanzhong;

        //任务状态
        public TextView shenhe;
        //天数
        public TextView tianshu;
        //剩余、延迟
        public TextView shijian;
        //头像
        public ImageView imageButton2;

        //审核图片
        public ImageView shenhetu;
    }

    /**
     * 解析搜索到的任务数据
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        // Each search replaces the results with a fresh list rather than adding to the old one.
        list1 = new ArrayList<JSONObject>();

        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");

        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            // getInt throws when "status", "laveDay", "id", "companyId" or "responsible" is
            // missing. The loop then stops before setdata and the adapter keeps its previous rows.
            int status = name.getInt("status");
            int laveDay=name.getInt("laveDay");
            int id = name.getInt("id");
            int clientId = name.getInt("companyId");
            int responsible = name.getInt("responsible");
            String realName=name.optString("realName");
            String beginTime=name.optString("beginTime");
            String rewardScore=name.optString("rewardScore");
            String description=name.optString("description");
            String endTime=name.optString("endTime");
            String hours=name.optString("hours");

            String photo=name.optString("photo");

            list1.add(name);
            // Runs once per row, so a non-empty result resets paging to page 2, while an empty one
            // leaves out as it was.
            out=2;



        }
        // Passes list1 itself to the adapter and refreshes the results list.
        adapter.setdata(list1);

        return list1;
    }

    /**
     * 按输入内容搜索任务
     */
    public void getFromServer() {
        // This local object hides the js_request field, so each keyboard search or refresh starts
        // from a fresh body.
        JSONObject js_request = new JSONObject();

        String id=getIntent().getStringExtra("responsible");
        int responsible=Integer.valueOf(id);
        SharedPreferences sp=getSharedPreferences("config", MODE_PRIVATE);
        int id1=sp.getInt("id",0);
        int companyId=sp.getInt("companyId",0);
        try {
            js_request.put("clientId", id1);
            js_request.put("companyId", companyId);
            js_request.put("receiveEmpId", responsible);
            // Sends the current text of the search box as the "name" filter.
            js_request.put("name", String.valueOf(ed.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the fields as a JSON body to the search endpoint under App.jiekou; the load-more
        // and history-click searches use the same endpoint.
        RequestParams params = new RequestParams(App.jiekou + "home/search");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // A parse failure is only printed, and the list keeps showing its earlier
                    // rows.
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });


    }


    /**
     * 按选中的历史记录搜索任务
     */
    public void getFromServer11() {
        // Posts the js_request field as filled by the history item click, and parses the reply
        // with Analysis like a typed search.
        RequestParams params = new RequestParams(App.jiekou + "home/search");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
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
     * 历史记录填充列表的适配器
     */
    private class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;

        @SuppressWarnings("deprecation")
        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }

        public void setdata(List<JSONObject> list3) {
            arrayList = list3;
            notifyDataSetChanged();
        }

        public int getCount() {
            return arrayList.size();
        }

        public Object getItem(int position) {
            return arrayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Shows each history entry's "content" text, with an empty line where it is missing.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            RenwuActivity1.ViewHolder1 holder = null;

            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.arrayadapter_sousuo, null);


                //搜索记录
                holder.jilu = (TextView) convertView.findViewById(R.id.jilu);

                convertView.setTag(holder);
            } else {
                holder = (RenwuActivity1.ViewHolder1) convertView.getTag();
            }
            holder.jilu.setText(arrayList.get(position).optString("content"));


            return convertView;
        }
    }
    /**
     * Holds the single text view of a history row.
     */
    public class ViewHolder1{

        //搜索记录
        public TextView jilu;

    }


    /**
     * 获取搜索历史记录
     */
    public void getFromServer1() {
        // The history request carries only the user id and the responsible employee, without
        // "companyId".
        JSONObject js_request = new JSONObject();

        String id=getIntent().getStringExtra("responsible");
        int responsible=Integer.valueOf(id);
       SharedPreferences sp=getSharedPreferences("config", MODE_PRIVATE);
        int id1=sp.getInt("id",0);
        try {
            js_request.put("clientId", id1);
            js_request.put("receiveEmpId", responsible);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou + "home/searchHistory");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // The reply is parsed into list3 and shown in the history list.
                    Analysis1(responseInfo);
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
     * Rebuilds list3 from the "searchHistory" array and hands it to the history adapter.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {


        list3 = new ArrayList<JSONObject>();

        JSONObject jsonObject=new JSONObject(jsonStr);
        // getJSONArray throws if the reply has no "searchHistory" array, leaving the history list
        // as it was.
        JSONArray orgInfo = jsonObject.getJSONArray("searchHistory");

        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);

            String type=name.optString("content");


            list3.add(name);



        }
        // Passes list3 itself, so the adapter and item clicks see the same rows.
        adapter1.setdata(list3);

        return list3;
    }

    /**
     * 清空历史记录
     */
    public void getFromServer2() {
        // Asks the server to remove this user's search history for the responsible employee.
        JSONObject js_request = new JSONObject();
        String id=getIntent().getStringExtra("responsible");
        int responsible=Integer.valueOf(id);
        SharedPreferences sp=getSharedPreferences("config", MODE_PRIVATE);
        int id1=sp.getInt("id",0);
        try {
            js_request.put("clientId", id1);
            js_request.put("receiveEmpId", responsible);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The outcome is not inspected; any successful HTTP reply triggers the reload below.
        RequestParams params = new RequestParams(App.jiekou + "home/removeSearch");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                // The adapter still holds the old rows at this point. getFromServer1 fetches the
                // history again and replaces them when its reply arrives.
                adapter1.notifyDataSetChanged();
                getFromServer1();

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
     * 解析加载更多的数据，追加到列表
     */

    public List<JSONObject> shuaxin(String jsonStr) throws JSONException {

        // Appends to list1, starting a new list if no search has filled it yet.
        if (list1 == null) {
            list1 = new ArrayList<JSONObject>();
        }
        // The reply must have a "list" array; otherwise getJSONArray throws and nothing is
        // appended.
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");

        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            // As in Analysis, these getInt calls need every key present; a row without one stops
            // the loop, and rows already appended stay in list1.
            int status = name.getInt("status");
            int laveDay=name.getInt("laveDay");
            int id = name.getInt("id");
            int clientId = name.getInt("companyId");
            int responsible = name.getInt("responsible");
            String realName=name.optString("realName");
            String beginTime=name.optString("beginTime");
            String rewardScore=name.optString("rewardScore");
            String description=name.optString("description");
            String endTime=name.optString("endTime");
            String weight=name.optString("weight");
            String photo=name.optString("photo");

            list1.add(name);
        }
        // Re-points the adapter at the grown list1 and refreshes it, so the new page shows below
        // the earlier rows.
        adapter.setdata(list1);

        return list1;
    }


    /**
     * 加载下一页搜索结果
     */
    public void xiala() {
        // Posts the next-page request built in onLoadMore to the search endpoint.
        RequestParams params = new RequestParams(App.jiekou + "home/search");
        params.setAsJsonContent(true);
        // js_request1 holds the pageNum, ids and name put there by the latest pull-up.
        params.setBodyContent(js_request1.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // Appends rather than replaces, unlike Analysis, which handles the first page
                    // of a search.
                    shuaxin(responseInfo);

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


}
