/*
 * Shows one scope's server records in a three-page pager and filters them by a date range. The tag
 * extra picks the source: 1 posts to home/empTarget, any other value posts to home/classifyData.
 * The field biaoshi holds the selected page (0, 1 or 2). It is sent as type, and every fetch,
 * parse and adapter update follows it. A full load goes through Analysis, which replaces the
 * current page's list. A pull-up fills the shared js_request with pageNum taken from out, and
 * Analysis1 appends the reply. A popup menu leads to a date popup; once a range is confirmed (riqi
 * 1), it replaces the intent's dates in every later request.
 */
package com.example.likun.myapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BumenXiangxiActivity extends AppCompatActivity {

    /**
     * Holds the three pages that getData builds. A page's index equals the biaoshi value that
     * selects it, and the listeners in intview and initViewPager keep the pager, both radio groups
     * and biaoshi in step.
     */
    private ViewPager                mPager;
    private List<View>               viewList;
    /**
     * mGroup holds the tab buttons and mGroup1 the count buttons, whose text Analysis fills from
     * countTarget. Checking a button in either group sets biaoshi and fetches that page's data.
     */
    private RadioGroup               mGroup;
    private RadioGroup               mGroup1;
    private RadioButton              quanbu_shuzi;
    private RadioButton              jinxing_shuzi;
    private RadioButton              wancheng_shuzi;
    /**
     * Underline views for the three tabs. Both group listeners make exactly one of them VISIBLE
     * and set the other two INVISIBLE, so the row keeps its layout.
     */
    private View                     view1;
    private View                     view3;
    private View                     view4;
    /**
     * These views and adapters are created once in getData. listview1 with adapter shows page 0,
     * listview2 with adapter1 page 1, and listview4 with adapter2 page 2; Analysis and Analysis1
     * pick the pair that matches biaoshi.
     */
    private ListViewForScrollView    listview1;
    private ListViewForScrollView    listview2;
    private ListViewForScrollView    listview4;
    private MyAdapter                adapter;
    private MyAdapter1               adapter1;
    private MyAdapter2               adapter2;
    /**
     * Page number for the next pull-up load, shared by all three pages. It starts at 0 and each
     * Analysis run resets it to 2. Each load-more sends it as pageNum and then adds one.
     */
    private int                      out;
    /**
     * Row data per page, each row a whole JSONObject from the server. After setdata an adapter
     * holds the same list object, and the item click listeners read these lists by position. A
     * list that is replaced therefore needs a new setdata before the screen and the clicks agree
     * again.
     */
    private List<JSONObject>         list1 = null;
    private List<JSONObject>         list2 = null;
    private List<JSONObject>         list3 = null;
    /**
     * Index of the selected page, 0 to 2. It is sent as type and chooses which array, list and
     * adapter a reply fills. The parse reads it when the reply arrives, so it must be set before a
     * fetch starts.
     */
    private int                      biaoshi = 0;
    /**
     * Body reused by every load-more. Each put replaces the value under its key, but a key put
     * once, such as id, stays in every later body.
     */
    private JSONObject               js_request = new JSONObject();
    /**
     * The popup shown now, either the menu or the date popup. Each opening builds a new
     * PopupWindow and stores it here, so the click handlers always dismiss the current one.
     */
    private PopupWindow              popWin;
    private ImageButton              gengduo;
    private TextView                 text;
    /**
     * text0, text1 and text3 are the empty labels of pages 0, 1 and 2. Analysis shows the page's
     * label and hides its list when that page's array has no items, and does the reverse
     * otherwise.
     */
    private TextView                 text0;
    /**
     * Header for the date range. It starts as the kaishi1 extra and is overwritten when a range is
     * confirmed in the date popup.
     */
    private TextView                 kaishi;
    private TextView                 text3;
    private TextView                 text1;
    private TextView                 text_fanhui;
    /**
     * Start and end fields of the date popup. They stay null until initPopuptWindow1 first runs,
     * and each later run points them at new views. Requests read them only while riqi is 1, and
     * the menu's search item tests shijian1 for null.
     */
    private TextView                 shijian1;
    private TextView                 jiezhi2;
    /**
     * 0 until a date range is confirmed, then 1 for the rest of the activity's life. While it is
     * 1, every request takes beginDate and endDate from shijian1 and jiezhi2 instead of the kaishi
     * and jieshu extras.
     */
    private int                      riqi;
    /**
     * Dates of the last confirmed range, kept while riqi is 1.
     */
    private String                   riqiKaishi;
    private String                   riqiJieshu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intview must run before initViewPager, because it looks up mPager, which initViewPager
        // then gives its adapter and page listener.
        setContentView(R.layout.activity_bumen_xiangxi);
        //通过控件的id来创建出控件
        intview();
        //实例化控件
        initViewPager();
        //服务器取得数据，list列表显示数据


        String tag1 = getIntent().getStringExtra("tag");
        // The tag extra must be a decimal integer: Integer.valueOf throws NumberFormatException
        // when it is missing or not a number. The first fetch comes after both setup calls because
        // Analysis writes into the count buttons, empty labels and adapters they create.
        int tag = Integer.valueOf(tag1);
        if(tag == 1){
            yuangong();
        }else{
            getFromServer();
        }
    }

    /**
     * Finds the header views and wires the back arrow, both radio groups and the menu button. It
     * reads the kaishi1, tag and name extras once, and keeps tag as a final local so the listeners
     * can branch on it without parsing again.
     */
    private void intview() {
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text = (TextView) findViewById(R.id.text);
        //返回箭头的功能
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        kaishi = (TextView) findViewById(R.id.kaishi);
        Intent intent = getIntent();
        final String kaishi1 = intent.getStringExtra("kaishi1");
        final String tag1 = intent.getStringExtra("tag");
        final String name = intent.getStringExtra("name");

        // A missing or non-numeric tag extra throws here, before any listener is attached.
        final int tag = Integer.valueOf(tag1);
        kaishi.setText(kaishi1);
        text.setText(name);
        mPager = (ViewPager) findViewById(R.id.viewpager);


        //radiobutton群组切换
        mGroup = (RadioGroup) findViewById(R.id.radiogroup1);
        mGroup1 = (RadioGroup) findViewById(R.id.radiogroup2);
        quanbu_shuzi = (RadioButton) findViewById(R.id.quanbu_shuzi);
        jinxing_shuzi = (RadioButton) findViewById(R.id.jinxing_shuzi);
        wancheng_shuzi = (RadioButton) findViewById(R.id.wancheng_shuzi);
        // The default tab is checked before its listener is attached, so this check sends no
        // request; onCreate makes the first fetch itself.
        mGroup.check(R.id.tab_quanbu);
        view1 = findViewById(R.id.view);
        view3 = findViewById(R.id.view1);
        view4 = findViewById(R.id.view3);
        view1.setVisibility(View.VISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        // Each case sets biaoshi first, because both the request and the later parse read it. It
        // then turns the pager to the same index, fetches and shows that tab's underline. Turning
        // the pager also runs onPageSelected, which checks the matching count button, and that
        // button's listener can start another fetch.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_quanbu:
                        biaoshi = 0;
                        mPager.setCurrentItem(0);
                        if(tag == 1){
                            yuangong();
                        }else{
                            getFromServer();
                        }
                        view1.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.tab_jinxing:
                        biaoshi = 1;
                        mPager.setCurrentItem(1);
                        if(tag == 1){
                            yuangong();
                        }else{
                            getFromServer();
                        }
                        view1.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.tab_wancheng:
                        biaoshi = 2;
                        mPager.setCurrentItem(2);
                        if(tag == 1){
                            yuangong();
                        }else{
                            getFromServer();
                        }
                        view1.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // The count buttons mirror the tabs. Each one sets biaoshi, fetches, then checks the
        // matching tab button. If that tab was not already checked, its own listener runs, moves
        // the pager and fetches as well.
        mGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.quanbu_shuzi:
                        biaoshi = 0;
                        if(tag == 1){
                            yuangong();
                        }else{
                            getFromServer();
                        }
                        mGroup.check(R.id.tab_quanbu);
                        view1.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.jinxing_shuzi:
                        biaoshi = 1;
                        if(tag == 1){
                            yuangong();
                        }else{
                            getFromServer();
                        }
                        mGroup.check(R.id.tab_jinxing);
                        view1.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.wancheng_shuzi:
                        biaoshi = 2;
                        if(tag == 1){
                            yuangong();
                        }else{
                            getFromServer();
                        }
                        mGroup.check(R.id.tab_wancheng);
                        view1.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        //更多按钮
        gengduo = (ImageButton) findViewById(R.id.gengduo);
        // Builds a new menu popup on every click; initPopuptWindow dims the window to 0.7, and the
        // popup is shown at the bottom of the screen.
        gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow();
                //跳转到页面的尾部显示
                popWin.showAtLocation(v, Gravity.BOTTOM,0,0);
            }
        });
    }
    //服务器返回的数据进行解析
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        // A full load replaces only the current tab's list. Another tab's list is created here
        // only when it does not exist yet, so the rows its adapter still shows keep their data.
        if(biaoshi == 0 || list1 == null){
            list1 = new ArrayList<>();
        }
        if(biaoshi == 1 || list2 == null){
            list2 = new ArrayList<>();
        }
        if(biaoshi == 2 || list3 == null){
            list3 = new ArrayList<>();
        }

        // The reply must be an object holding a list object. getJSONObject throws JSONException
        // when list is absent, and the callbacks only print the exception. setdata is then not
        // reached, so the adapter keeps showing its earlier list.
        JSONObject json = new JSONObject(jsonStr);
        JSONObject orgInfo = json.getJSONObject("list");
        JSONArray orgs1 = null;

        // countTarget is required here, because optJSONObject gives null when it is absent. Its
        // counts go to the three count buttons on every full load, whatever the page. optString
        // shows a missing count as an empty string.
        JSONObject orgInfo1 = orgInfo.optJSONObject("countTarget");
        String all = orgInfo1.optString("all");
        quanbu_shuzi.setText(all);
        String processing = orgInfo1.optString("processing");
        jinxing_shuzi.setText(processing);
        String finish = orgInfo1.optString("closing");
        wancheng_shuzi.setText(finish);

        //判断文本是否为空
        if(biaoshi == 0){
            orgs1 = orgInfo.optJSONArray("all");

            if(orgs1.length() == 0){
                text0.setVisibility(View.VISIBLE);
                listview1.setVisibility(View.GONE);
            }else{
                listview1.setVisibility(View.VISIBLE);
                text0.setVisibility(View.GONE);
            }
        }else if(biaoshi == 1){
            orgs1 = orgInfo.optJSONArray("processing");

            if(orgs1.length() == 0){
                text1.setVisibility(View.VISIBLE);
                listview2.setVisibility(View.GONE);
            }else{
                listview2.setVisibility(View.VISIBLE);
                text1.setVisibility(View.GONE);
            }
        }else if(biaoshi == 2){
            orgs1 = orgInfo.optJSONArray("end");

            if(orgs1.length() == 0){
                text3.setVisibility(View.VISIBLE);
                listview4.setVisibility(View.GONE);
            }else{
                listview4.setVisibility(View.VISIBLE);
                text3.setVisibility(View.GONE);
            }
        }

        // Each element must be an object with integer status, laveDay, id, companyId and
        // responsible. getInt throws for a missing or non-numeric one, which ends the loop with
        // only the earlier rows added. The opt reads fall back to 0 or an empty string. The whole
        // object is stored, and the adapters read its fields again when drawing.
        for(int i = 0; i < orgs1.length(); i++){
            JSONObject name = orgs1.getJSONObject(i);
            int status = name.getInt("status");
            int laveDay = name.getInt("laveDay");
            //目标id
            int id = name.getInt("id");
            //公司id
            int companyId = name.getInt("companyId");
            //负责人id
            int responsible = name.getInt("responsible");
            //目标类别
            int classify = name.optInt("classify");
            //KPIS
            int kpis = name.optInt("kpis");
            //OKRs
            int okrs = name.optInt("okrs");
            //完成率
            int reachRate = name.optInt("reachRate");
            //名字
            String realName = name.optString("realName");
            //头像
            String photo = name.optString("photo");
            String beginTime = name.optString("beginTime");
            //奖励
            String rewardScore = name.optString("rewardScore");
            //描述
            String description = name.optString("description");

            //目标结束日期
            String endTime = name.optString("endTime");
            //权重
            String weight = name.optString("weight");

            //放到list列表中
            if(biaoshi == 0){
                list1.add(name);
            }else if(biaoshi == 1){
                list2.add(name);
            }else{
                list3.add(name);
            }
        }

        // setdata passes the list object itself to the adapter and redraws it. Only the current
        // page's adapter is refreshed; the other pages keep their rows.
        if(biaoshi == 0){
            adapter.setdata(list1);
        }else if(biaoshi == 1){
            adapter1.setdata(list2);
        }else{
            adapter2.setdata(list3);
        }

        // Resets paging after every full load, whatever the page. Example: a refresh followed by
        // two pull-ups sends pageNum 2 and then 3.
        out = 2;
        // Returns list1 whatever the page; the callers here ignore the return value.
        return list1;
    }
    //服务器返回的数据进行解析
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {



        // Load-more replies come here. Unlike Analysis it creates and clears no list: it appends
        // the page's rows to the current page's existing list, so that list must already exist
        // from a full load. Counts are refreshed only on page 0, and the empty labels are left as
        // they are.
        JSONObject json = new JSONObject(jsonStr);
        JSONObject orgInfo = json.getJSONObject("list");
        JSONArray orgs1 = null;

        if(biaoshi == 0){
            JSONObject orgInfo1 = orgInfo.optJSONObject("countTarget");
            String all = orgInfo1.optString("all");
            quanbu_shuzi.setText(all);
            String processing = orgInfo1.optString("processing");
            jinxing_shuzi.setText(processing);
            String finish = orgInfo1.optString("closing");
            wancheng_shuzi.setText(finish);

            orgs1 = orgInfo.optJSONArray("all");


        }else if(biaoshi == 1){
            orgs1 = orgInfo.optJSONArray("processing");

        }else if(biaoshi == 2){
            orgs1 = orgInfo.optJSONArray("end");

        }

        // Same per-row rules as in Analysis: a missing or non-numeric required integer stops the
        // append at that row and keeps the rows added before it.
        for(int i = 0; i < orgs1.length(); i++){
            JSONObject name = orgs1.getJSONObject(i);
            int status = name.getInt("status");
            int laveDay = name.getInt("laveDay");
            //目标id
            int id = name.getInt("id");
            //公司id
            int companyId = name.getInt("companyId");
            //负责人id
            int responsible = name.getInt("responsible");
            //目标类别
            int classify = name.optInt("classify");
            //KPIS
            int kpis = name.optInt("kpis");
            //OKRs
            int okrs = name.optInt("okrs");
            //完成率
            int reachRate = name.optInt("reachRate");
            //名字
            String realName = name.optString("realName");
            //头像
            String photo = name.optString("photo");
            String beginTime = name.optString("beginTime");
            //奖励
            String rewardScore = name.optString("rewardScore");
            //描述
            String description = name.optString("description");

            //目标结束日期
            String endTime = name.optString("endTime");
            //权重
            String weight = name.optString("weight");

            //放到list列表中
            if(biaoshi == 0){
                list1.add(name);
            }else if(biaoshi == 1){
                list2.add(name);
            }else{
                list3.add(name);
            }
        }

        // The adapter normally already holds this same list; the call is needed for the notify
        // that draws the appended rows.
        if(biaoshi == 0){
            adapter.setdata(list1);
        }else if(biaoshi == 1){
            adapter1.setdata(list2);
        }else{
            adapter2.setdata(list3);
        }


        return list1;
    }
    //服务器取得数据
    public void getFromServer(){
        // Builds a new body on every call, so no key from an earlier request carries over. The
        // classify and type extras must be integers, and so must orgId when type is 1; otherwise
        // Integer.valueOf throws before the request is built.
        JSONObject js_request0 = new JSONObject();
        Intent intent = getIntent();
        String kaishi = intent.getStringExtra("kaishi");
        String jieshu = intent.getStringExtra("jieshu");
        // This local out holds the classify extra and hides the paging field of the same name
        // inside this method.
        String out = intent.getStringExtra("classify");
        int classify = Integer.valueOf(out);
        String type1 = intent.getStringExtra("type");
        int ty = Integer.valueOf(type1);
        //获取公司id
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // companyId comes from the config preferences; 0 is sent when it was never stored.
        int companyId = sharedPreferences.getInt("companyId", 0);
        try {
            if(ty == 1){
                String id1 = intent.getStringExtra("orgId");
                int id = Integer.valueOf(id1);
                js_request0.put("id", id);
            }
            js_request0.put("classify", classify);
            js_request0.put("companyId", companyId);
            js_request0.put("type", biaoshi);
            // After a range is confirmed, the popup fields' text replaces the kaishi and jieshu
            // extras, sent in the year-month-day form the popup writes.
            if(riqi == 1){
                js_request0.put("beginDate",shijian1.getText().toString());
                js_request0.put("endDate",jiezhi2.getText().toString());
            }else{
                js_request0.put("beginDate",kaishi);
                js_request0.put("endDate",jieshu);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body goes as JSON text to App.jiekou joined with home/classifyData.
        RequestParams params = new RequestParams(App.jiekou + "home/classifyData");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        // Analysis reads biaoshi when the reply arrives. A tab switch made before then sends this
        // reply to the newly selected page. Errors are only logged, and the lists stay as they
        // were.
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {

                Log.i("chenggong", responseInfo.toString());
                try {
                    //解析服务器的数据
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
     * Fetches from home/empTarget. The id extra is sent as empId (the local is named classify) and
     * must be an integer. The other keys follow the same rules as in getFromServer, and the reply
     * goes through Analysis.
     */
    public void yuangong(){
        JSONObject js_request0 = new JSONObject();
        Intent intent = getIntent();
        String kaishi = intent.getStringExtra("kaishi");
        String jieshu = intent.getStringExtra("jieshu");
        String out = intent.getStringExtra("id");
        int classify = Integer.valueOf(out);

        //获取公司id
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int companyId = sharedPreferences.getInt("companyId", 0);
        try {

            js_request0.put("empId", classify);
            js_request0.put("companyId", companyId);
            js_request0.put("type", biaoshi);
            // Same date rule as getFromServer: the popup fields' text once riqi is 1, the intent
            // extras before that.
            if(riqi == 1){
                js_request0.put("beginDate",shijian1.getText().toString());
                js_request0.put("endDate",jiezhi2.getText().toString());
            }else{
                js_request0.put("beginDate",kaishi);
                js_request0.put("endDate",jieshu);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "home/empTarget");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {

                Log.i("chenggong", responseInfo.toString());
                try {
                    //解析服务器的数据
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

    //服务器取得数据
    public void getFromServer0(){
        // Same body as getFromServer, except the dates always come from the popup fields. It can
        // run only after initPopuptWindow1 has set shijian1 and jiezhi2. The date confirm button
        // calls it when the tag extra is not 1.
        JSONObject js_request0 = new JSONObject();
        Intent intent = getIntent();
        String out = intent.getStringExtra("classify");
        int classify = Integer.valueOf(out);
        String type1 = intent.getStringExtra("type");
        int ty = Integer.valueOf(type1);
        //获取公司id
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int companyId = sharedPreferences.getInt("companyId", 0);
        try {
            if(ty == 1){
                String id1 = intent.getStringExtra("orgId");
                int id = Integer.valueOf(id1);
                js_request0.put("id", id);
            }
            js_request0.put("classify", classify);
            js_request0.put("companyId", companyId);
            js_request0.put("type", biaoshi);
            // These reads need initPopuptWindow1 to have set the fields. The confirm button, the
            // only caller here, runs it after riqi, riqiKaishi and riqiJieshu are set.
            js_request0.put("beginDate",shijian1.getText().toString());
                js_request0.put("endDate",jiezhi2.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "home/classifyData");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {

                Log.i("chenggong", responseInfo.toString());
                try {
                    //解析服务器的数据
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
     * The home/empTarget counterpart of getFromServer0. It sends empId from the id extra,
     * companyId, type and the popup fields' dates, then parses with Analysis. Like getFromServer0
     * it needs shijian1 and jiezhi2, and the date confirm button is its only caller here.
     */
    public void getFromServer00(){
        JSONObject js_request0 = new JSONObject();
        Intent intent = getIntent();

        String type1 = intent.getStringExtra("id");
        int ty = Integer.valueOf(type1);
        //获取公司id
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int companyId = sharedPreferences.getInt("companyId", 0);
        try {

                js_request0.put("empId", ty);

            js_request0.put("companyId", companyId);
            js_request0.put("type", biaoshi);
            js_request0.put("beginDate",shijian1.getText().toString());
            js_request0.put("endDate",jiezhi2.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "home/empTarget");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {

                Log.i("chenggong", responseInfo.toString());
                try {
                    //解析服务器的数据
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
    //加载数据
    public void jiazai(){
        // Sends js_request as it stands, so the load-more handler must fill it, pageNum included,
        // before calling. The reply goes through Analysis1, which appends rather than replaces.
        RequestParams params = new RequestParams(App.jiekou + "home/classifyData");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {

                Log.i("chenggong", responseInfo.toString());
                try {
                    //解析服务器的数据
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
    //加载数据
    public void jiazai1(){
        // Posts the same shared body to home/empTarget, and the reply is appended through
        // Analysis1; the tag 1 load-more handlers call it after putting empId.
        RequestParams params = new RequestParams(App.jiekou + "home/empTarget");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {

                Log.i("chenggong", responseInfo.toString());
                try {
                    //解析服务器的数据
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
     * 初始化ViewPager
     */
    private void initViewPager() {
        // getData must run after intview has set mPager and before any fetch, because it creates
        // the list views, adapters and empty labels that Analysis writes to.
        viewList = getData();
        mPager.setAdapter(new MyViewPagerAdapter(viewList));

        // A swipe sets biaoshi and checks the matching button in both groups. Those checks run the
        // groups' listeners, and the listeners send the request; onPageSelected itself sends none.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        biaoshi = 0;
                        mGroup.check(R.id.tab_quanbu);
                        mGroup1.check(R.id.quanbu_shuzi);
                        break;
                    case 1:
                        biaoshi = 1;
                        mGroup.check(R.id.tab_jinxing);
                        mGroup1.check(R.id.jinxing_shuzi);
                        break;
                    case 2:
                        biaoshi = 2;
                        mGroup.check(R.id.tab_wancheng);
                        mGroup1.check(R.id.wancheng_shuzi);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //显示界面的方法
    public List<View> getData() {
        // Inflates the three pages and wires each page's list, adapter, empty label, pull handlers
        // and item clicks. The order in which they are added to viewList gives the pager index,
        // which must match biaoshi 0, 1, 2 and the arrays all, processing and end.
        viewList = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        /**
         * 初始化视图
         */
        //全部界面
        View tab01 = mInflater.inflate(R.layout.activity_tab_quanbu, null);
        // A pull-down on any page reloads the selected page, because the fetch and the parse
        // follow biaoshi, not the page that owns this listener.
        PullToRefreshLayout pop = (PullToRefreshLayout) tab01.findViewById(R.id.refresh_view);
        listview1 = (ListViewForScrollView) tab01.findViewById(R.id.list_quanbu);
        adapter = new MyAdapter(this);
        listview1.setAdapter(adapter);
        text0 = (TextView) tab01.findViewById(R.id.text);
        //刷新数据
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The reload runs from a Handler message 200 ms after the pull. refreshFinish is
                // called right after the request is issued and does not wait for the reply.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        //下拉重新获取listview的数据
                        String tag1 = getIntent().getStringExtra("tag");
                        int tag = Integer.valueOf(tag1);
                        if(tag == 1){
                            yuangong();
                        }else{
                            getFromServer();
                        }
                        //下拉刷新完成
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Runs 100 ms after the pull. It fills the shared js_request from the same extras
                // and date rule as a full load, adds pageNum from out and increments out. Tag 1
                // puts empId and calls jiazai1; otherwise it puts classify, and id when the type
                // extra is 1, and calls jiazai. Example: right after a full load out is 2, so this
                // sends pageNum 2 and leaves out at 3.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Intent intent = getIntent();
                        String tag1 = intent.getStringExtra("tag");
                        int tag = Integer.valueOf(tag1);
                        String kaishi = intent.getStringExtra("kaishi");
                        String jieshu = intent.getStringExtra("jieshu");
                        //获取公司id
                        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                        int companyId = sharedPreferences.getInt("companyId", 0);
                        if(tag == 1){
                            String id1 = intent.getStringExtra("id");
                            int id = Integer.valueOf(id1);
                            try {

                                js_request.put("empId", id);
                                js_request.put("companyId", companyId);
                                js_request.put("type", biaoshi);
                                if(riqi == 1){
                                    js_request.put("beginDate",shijian1.getText().toString());
                                    js_request.put("endDate",jiezhi2.getText().toString());
                                }else{
                                    js_request.put("beginDate",kaishi);
                                    js_request.put("endDate",jieshu);
                                }
                                // out rises when the body is built, not when a reply arrives, so
                                // the next pull-up asks for the following page whether or not this
                                // one loaded.
                                js_request.put("pageNum", out);
                                out++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jiazai1();




                        }else{
                            String out1 = intent.getStringExtra("classify");
                            int classify = Integer.valueOf(out1);
                            String type1 = intent.getStringExtra("type");
                            int intValue = Integer.valueOf(type1);
                            try {
                                if(intValue == 1){
                                    String id1 = intent.getStringExtra("orgId");
                                    int id = Integer.valueOf(id1);
                                    js_request.put("id", id);
                                }

                                js_request.put("classify", classify);
                                js_request.put("companyId", companyId);
                                js_request.put("type", biaoshi);
                                if(riqi == 1){
                                    js_request.put("beginDate",shijian1.getText().toString());
                                    js_request.put("endDate",jiezhi2.getText().toString());
                                }else{
                                    js_request.put("beginDate",kaishi);
                                    js_request.put("endDate",jieshu);
                                }
                                js_request.put("pageNum", out);
                                out++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jiazai();
                        }
                        // Called as soon as the request is issued; the appended rows appear later,
                        // when Analysis1 runs.
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }
        });
        // Opens MubiaoxingqingActivity2 with the tapped row's id and a tag of 1. The position
        // indexes list1, the list this page's adapter shows after setdata.
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BumenXiangxiActivity.this, MubiaoxingqingActivity2.class);
                intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
                intent.putExtra("tag", String.valueOf(1));
                startActivity(intent);
            }
        });
        //进行中界面
        View tab02 = mInflater.inflate(R.layout.activity_tab_jinxing, null);
        // Second page: the same wiring as the first, with listview2, adapter1, text1 and list2.
        // Its pull handlers are copies of the first page's and also act on the selected page.
        listview2 = (ListViewForScrollView) tab02.findViewById(R.id.list_jinxing);
        PullToRefreshLayout pop1 = (PullToRefreshLayout) tab02.findViewById(R.id.refresh_view);
        adapter1 = new MyAdapter1(this);
        listview2.setAdapter(adapter1);
        text1 = (TextView) tab02.findViewById(R.id.text1);
        //刷新数据
        pop1.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        //下拉重新获取listview的数据
                        String tag1 = getIntent().getStringExtra("tag");
                        int tag = Integer.valueOf(tag1);
                        if(tag == 1){
                            yuangong();
                        }else{
                            getFromServer();
                        }


                        //下拉刷新完成
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Intent intent = getIntent();
                        String tag1 = intent.getStringExtra("tag");
                        int tag = Integer.valueOf(tag1);
                        String kaishi = intent.getStringExtra("kaishi");
                        String jieshu = intent.getStringExtra("jieshu");
                        //获取公司id
                        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                        int companyId = sharedPreferences.getInt("companyId", 0);
                        if(tag == 1){
                            String id1 = intent.getStringExtra("id");
                            int id = Integer.valueOf(id1);
                            try {

                                js_request.put("empId", id);
                                js_request.put("companyId", companyId);
                                js_request.put("type", biaoshi);
                                if(riqi == 1){
                                    js_request.put("beginDate",shijian1.getText().toString());
                                    js_request.put("endDate",jiezhi2.getText().toString());
                                }else{
                                    js_request.put("beginDate",kaishi);
                                    js_request.put("endDate",jieshu);
                                }
                                js_request.put("pageNum", out);
                                out++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jiazai1();




                        }else{
                            String out1 = intent.getStringExtra("classify");
                            int classify = Integer.valueOf(out1);
                            String type1 = intent.getStringExtra("type");
                            int intValue = Integer.valueOf(type1);
                            try {
                                if(intValue == 1){
                                    String id1 = intent.getStringExtra("orgId");
                                    int id = Integer.valueOf(id1);
                                    js_request.put("id", id);
                                }

                                js_request.put("classify", classify);
                                js_request.put("companyId", companyId);
                                js_request.put("type", biaoshi);
                                if(riqi == 1){
                                    js_request.put("beginDate",shijian1.getText().toString());
                                    js_request.put("endDate",jiezhi2.getText().toString());
                                }else{
                                    js_request.put("beginDate",kaishi);
                                    js_request.put("endDate",jieshu);
                                }
                                js_request.put("pageNum", out);
                                out++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jiazai();
                        }
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }
        });
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BumenXiangxiActivity.this, MubiaoxingqingActivity2.class);
                // Position indexes list2, which adapter1 shows.
                intent.putExtra("id", String.valueOf(list2.get(position).optInt("id")));
                intent.putExtra("tag", String.valueOf(1));
                startActivity(intent);
            }
        });
        //延迟界面
        View tab05 = mInflater.inflate(R.layout.activity_tab_yanchi, null);
        // Third page, wired the same way with listview4, adapter2, text3 and list3.
        listview4 = (ListViewForScrollView) tab05.findViewById(R.id.list_yanchi);
        PullToRefreshLayout pop3 = (PullToRefreshLayout) tab05.findViewById(R.id.refresh_view);
        adapter2 = new MyAdapter2(this);
        listview4.setAdapter(adapter2);
        text3 = (TextView) tab05.findViewById(R.id.text3);
        //刷新数据
        pop3.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        //下拉重新获取listview的数据
                        String tag1 = getIntent().getStringExtra("tag");
                        int tag = Integer.valueOf(tag1);
                        if(tag == 1){
                            yuangong();
                        }else{
                            getFromServer();
                        }


                        //下拉刷新完成
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Intent intent = getIntent();
                        String tag1 = intent.getStringExtra("tag");
                        int tag = Integer.valueOf(tag1);
                        String kaishi = intent.getStringExtra("kaishi");
                        String jieshu = intent.getStringExtra("jieshu");
                        //获取公司id
                        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                        int companyId = sharedPreferences.getInt("companyId", 0);
                        if(tag == 1){
                            String id1 = intent.getStringExtra("id");
                            int id = Integer.valueOf(id1);
                            try {

                                js_request.put("empId", id);
                                js_request.put("companyId", companyId);
                                js_request.put("type", biaoshi);
                                if(riqi == 1){
                                    js_request.put("beginDate",shijian1.getText().toString());
                                    js_request.put("endDate",jiezhi2.getText().toString());
                                }else{
                                    js_request.put("beginDate",kaishi);
                                    js_request.put("endDate",jieshu);
                                }
                                js_request.put("pageNum", out);
                                out++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jiazai1();




                        }else{
                            String out1 = intent.getStringExtra("classify");
                            int classify = Integer.valueOf(out1);
                            String type1 = intent.getStringExtra("type");
                            int intValue = Integer.valueOf(type1);
                            try {
                                if(intValue == 1){
                                    String id1 = intent.getStringExtra("orgId");
                                    int id = Integer.valueOf(id1);
                                    js_request.put("id", id);
                                }

                                js_request.put("classify", classify);
                                js_request.put("companyId", companyId);
                                js_request.put("type", biaoshi);
                                if(riqi == 1){
                                    js_request.put("beginDate",shijian1.getText().toString());
                                    js_request.put("endDate",jiezhi2.getText().toString());
                                }else{
                                    js_request.put("beginDate",kaishi);
                                    js_request.put("endDate",jieshu);
                                }
                                js_request.put("pageNum", out);
                                out++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jiazai();
                        }
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }
        });
        listview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BumenXiangxiActivity.this, MubiaoxingqingActivity2.class);
                // Position indexes list3, which adapter2 shows.
                intent.putExtra("id", String.valueOf(list3.get(position).optInt("id")));
                intent.putExtra("tag", String.valueOf(1));
                startActivity(intent);
            }
        });
        // The order of adding fixes the page index: tab01 is 0, tab02 is 1, tab05 is 2.
        viewList.add(tab01);
        viewList.add(tab02);

        viewList.add(tab05);
        return viewList;

    }

    /**
     * Serves the three prebuilt pages. Each page is both the view and its key object, so
     * instantiateItem adds it to the container and returns it, and isViewFromObject compares by
     * identity.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        private List<View> viewList;

        public MyViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;

        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing a page keeps it in viewList. The same view is added back when the pager
            // needs it again, so its list, adapter and scroll state survive.
            container.removeView(viewList.get(position));
        }

    }


    // 背景半透明
    public void backgroundAlpha(float bgAlpha)
    {
        // Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque). Both
        // popups pass 0.7 when they are built, and the dismiss listener sets 1 again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }
    // 设置popWindow的DISMISS监听
    class poponDismissListener1 implements PopupWindow.OnDismissListener{

        /**
         * Both popups share this listener, so closing the menu also restores full alpha and, once
         * a range was confirmed, rewrites the date fields. On confirm it writes back the values
         * just stored, so nothing changes.
         */
        @Override
        public void onDismiss() {
            // 改变背景透明度
            backgroundAlpha(1f);
            // A date popup closed without confirming keeps the confirmed range in the fields.
            if(riqi == 1){
                shijian1.setText(riqiKaishi);
                jiezhi2.setText(riqiJieshu);
            }
        }
    }

    //更多菜单弹窗
    protected void initPopuptWindow() {
        // 获取自定义布局文件的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.gengduo, null, false);
        // 创建PopupWindow实例

        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        //防止虚拟软键盘被弹出菜单遮住
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //设置进入退出动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        //设置是否可以获取焦点
        popWin.setFocusable(true);

        // The window dims as soon as the popup is built. Only the dismiss listener set next
        // restores it, so every way of closing the menu goes through dismiss.
        backgroundAlpha(0.7f);//0.0-1.0
        popWin.setOnDismissListener(new poponDismissListener1());


        TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        // Swaps the menu for the date popup: it dismisses the menu, builds the date popup into
        // popWin and shows it vertically centred, using the tapped item only for its window.
        TextView camera = (TextView) popupWindow_view.findViewById(R.id.camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
                initPopuptWindow1();
                popWin.showAtLocation(v, Gravity.CENTER_VERTICAL,0,0);
            }
        });
        TextView native_picture = (TextView) popupWindow_view.findViewById(R.id.native_picture);
        native_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SousuomubiaoActivity1 with the current scope: the id extra for tag 1,
                // otherwise classify and orgId, plus type and a date range. These extras are
                // passed on as strings without parsing.
                Intent intent1 = getIntent();
                String tag1 = intent1.getStringExtra("tag");
                int tag = Integer.valueOf(tag1);
                String type = intent1.getStringExtra("type");
                String kaishi = intent1.getStringExtra("kaishi");
                String jieshu = intent1.getStringExtra("jieshu");
                Intent intent = new Intent(BumenXiangxiActivity.this, SousuomubiaoActivity1.class);

                if(tag == 1){
                    String id = intent1.getStringExtra("id");

                    intent.putExtra("id", id);
                }else{
                    String orgId = intent1.getStringExtra("orgId");
                    String classify = intent1.getStringExtra("classify");
                    intent.putExtra("classify", classify);
                    intent.putExtra("orgId", orgId);
                }
                intent.putExtra("type", type);

                // shijian1 is null until the date popup has been opened once. After that, the
                // fields' current text is sent even if no range was confirmed. Before that, the
                // kaishi and jieshu extras are sent, and String.valueOf turns a missing extra into
                // the text null.
                if(shijian1 == null){
                    intent.putExtra("kaishi", String.valueOf(kaishi));
                    intent.putExtra("jieshu", String.valueOf(jieshu));
                }else{
                    intent.putExtra("kaishi", shijian1.getText().toString());
                    intent.putExtra("jieshu", jiezhi2.getText().toString());
                }

                startActivity(intent);
                popWin.dismiss();
            }
        });
    }

    //日期选择弹窗
    protected void initPopuptWindow1() {
        // 获取自定义布局文件的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popwin_shijian, null, false);
        // 创建PopupWindow实例

        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        //防止虚拟软键盘被弹出菜单遮住
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //设置进入退出动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        //设置是否可以获取焦点
        popWin.setFocusable(true);

        backgroundAlpha(0.7f);//0.0-1.0
        popWin.setOnDismissListener(new poponDismissListener1());

        // Cancel only dismisses: no request is sent and riqi stays as it was.
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters. riqi and the stored dates are set before the fetch, so this
                // request and later load-more bodies use the popup fields. They are also set
                // before dismiss, so the dismiss listener writes back these same values.
                riqi = 1;
                String sr = shijian1.getText().toString();
                String sr1 = jiezhi2.getText().toString();
                riqiKaishi = sr;
                riqiJieshu = sr1;
                // In the header each - becomes . and the two dates are joined with ~. The request
                // still sends the - form read from the fields.
                String out = sr.replaceAll("-",".");
                String out1 = sr1.replaceAll("-",".");
                kaishi.setText(out + "~" + out1);
                String type1 = getIntent().getStringExtra("tag");
                int ty = Integer.valueOf(type1);
                // This branches on the tag extra. Tag 1 posts to the employee endpoint
                // through getFromServer00; any other value posts to the classify endpoint through
                // getFromServer0.
                if(ty == 1){
                    getFromServer00();
                }else{
                    getFromServer0();
                }

                popWin.dismiss();
            }
        });
        // Points shijian1 at this popup's new view, replacing any earlier one; a fresh pair of
        // fields is created on every opening.
        shijian1 = (TextView) popupWindow_view.findViewById(R.id.shijian1);
        Calendar c = Calendar.getInstance();
        int year = c. get(Calendar. YEAR);
        // Calendar.MONTH counts from 0, hence the +1. Both fields start at today's date, with a
        // leading zero on months below 10 and the day written as it is.
        int moth = c. get(Calendar. MONTH)+1;
        int day = c. get(Calendar. DAY_OF_MONTH);
        if(moth < 10){
            shijian1.setText(year +"-0"+ moth+ "-" + day);
        }else{
            shijian1.setText(year +"-"+ moth+ "-" + day);
        }
        RelativeLayout kaishi = (RelativeLayout) popupWindow_view.findViewById(R.id.shijian);
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens at today's date, not at the field's current value, and a chosen
                // date only changes the field text.
                DatePickerDialog dialog = new DatePickerDialog(BumenXiangxiActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from 0, so the test < 9 pads months 1 to 9. For
                        // example, monthOfYear 8 writes 09 and monthOfYear 9 writes 10.
                        if(monthOfYear < 9 ){
                            shijian1.setText(year +"-0"+(monthOfYear + 1)+ "-" + dayOfMonth);
                        }else{
                            shijian1.setText(year +"-"+(monthOfYear + 1)+ "-" + dayOfMonth);
                        }

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                //生成一个日期提示对话框
                dialog.show();
            }
        });
        // jiezhi2 is preset and picked the same way as shijian1. No check relates the end date to
        // the start date before they are sent.
        jiezhi2 = (TextView) popupWindow_view.findViewById(R.id.jiezhi2);
        if(moth < 10){
            jiezhi2.setText(year +"-0"+ moth+ "-" + day);
        }else{
            jiezhi2.setText(year +"-"+ moth+ "-" + day);
        }
        RelativeLayout jiezhi = (RelativeLayout) popupWindow_view.findViewById(R.id.jiezhi);
        jiezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(BumenXiangxiActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if(monthOfYear < 9 ){
                            jiezhi2.setText(year +"-0"+(monthOfYear + 1)+ "-" + dayOfMonth);
                        }else{
                            jiezhi2.setText(year +"-"+(monthOfYear + 1)+ "-" + dayOfMonth);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                //生成一个日期提示对话框
                dialog.show();
            }
        });
    }
    //全部界面设置适配器
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Starts with an empty list so getCount is 0 before the first setdata. After that it holds
         * the activity's list1 object itself, so rows Analysis1 appends appear once notify runs.
         */
        private List<JSONObject> arrayList;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            arrayList = new ArrayList<>();
        }

        public void setdata(List<JSONObject> list1) {
            this.arrayList = list1;

            // Notifies through the activity's adapter field, which refers to this instance because
            // getData creates the only MyAdapter.
            adapter.notifyDataSetChanged();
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
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates list_mubiao_item, caches its child views in a ViewHolder and
            // stores it as the row's tag; a recycled row reuses them. Everything below must
            // therefore set each view again for the new position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_mubiao_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.fenlei = (TextView) convertView.findViewById(R.id.fenlei);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
                holder.text_xiangqing = (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu = (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.imageButton2 = (ImageView) convertView.findViewById(R.id.imageButton2);
                holder.shenhetu = (ImageView) convertView.findViewById(R.id.shenhetu);
                //员工详情
                holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BumenXiangxiActivity.this, GerenxinxiActivity.class);
                        try {
                            intent.putExtra("id", String.valueOf(list1.get((Integer) v.getTag(R.id.imageButton2)).getInt("responsible")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Must run on every bind, recycled rows included, or the image click would use the row
            // this view showed before.
            holder.imageButton2.setTag(R.id.imageButton2, position);
            try {
                int okrs = arrayList.get(position).optInt("okrs");
                int kpis = arrayList.get(position).optInt("kpis");
                // These listeners capture position, so each bind replaces them. When the count is
                // 0, an empty listener overrides one left from a recycled row, so a tap does
                // nothing.
                if(okrs== 0){
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }else{
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BumenXiangxiActivity.this, OKRsActivity.class);
                            intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
                            startActivity(intent);
                        }
                    });
                }
                if(kpis== 0){
                    holder.textView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }else{
                    holder.textView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // KPIsActivity gets the row's id, auditor and responsible as strings;
                            // optInt sends 0 for a missing one.
                            Intent intent = new Intent(BumenXiangxiActivity.this, KPIsActivity.class);
                            intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
                            intent.putExtra("auditor", String.valueOf(list1.get(position).optInt("auditor")));
                            intent.putExtra("responsible", String.valueOf(list1.get(position).optInt("responsible")));
                            startActivity(intent);
                        }
                    });
                }
                holder.renwu.setVisibility(View.GONE);
                String photo = arrayList.get(position).optString("photo");
                // An empty photo string, which optString also returns for a missing key, shows the
                // moren80 drawable. Otherwise the photo address is bound with circular cropping
                // and GIFs ignored.
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)//忽略GIF格式的图片
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageButton2, photo, options);
                }

                holder.text_shijian.setText(arrayList.get(position).optString("beginTime"));
                holder.text_riqi.setText(arrayList.get(position).optString("endTime"));
                holder.text_name.setText(arrayList.get(position).optString("realName"));
                // The rate is shown as an integer followed by %, so reachRate 75 shows 75%. The
                // OKR and KPI counts are shown as their raw text.
                holder.textView2.setText("达成率: "+arrayList.get(position).optInt("reachRate") + "%");
                holder.textView4.setText("OKRs: "+arrayList.get(position).optString("okrs"));
                holder.textView5.setText("KPIs: "+arrayList.get(position).optString("kpis"));
                // classify must be an integer: getInt throws for a missing one, and the catch
                // skips the rest of this row's binding. Values 0 to 3 each set a fixed label.
                // Other values write nothing, so a recycled row keeps its previous label.
                int classify = arrayList.get(position).getInt("classify");
                if(classify == 0){
                    holder.fenlei.setText("财务层面");
                }else if(classify == 1){
                    holder.fenlei.setText("客户层面");
                }else if(classify == 2){
                    holder.fenlei.setText("内部流程");
                }else if(classify == 3){
                    holder.fenlei.setText("学习成长");
                }
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                // status is required like classify. Values 0 to 4 each set an icon, a label and a
                // colour; other values change none of them.
                int status = arrayList.get(position).getInt("status");
                holder.renwu.setVisibility(View.GONE);
                if(status == 0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status == 1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else  if(status == 2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status == 3){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status == 4){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                //显示剩余时间
                if(status == 2){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }else{
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                int laveDay = arrayList.get(position).getInt("laveDay");
                // A negative laveDay picks the other label and drops the sign with substring(1).
                // For example, laveDay -3 shows 3 and laveDay 5 shows 5, each followed by the day
                // suffix.
                if(laveDay >= 0){
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay) + "天");
                }else{
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay).substring(1) + "天");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }
    //进行中界面设置适配器
    private class MyAdapter1 extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Second page's adapter, bound to list2 with the same recycling and tag scheme as
         * MyAdapter. It starts empty so getCount is 0 before the first setdata.
         */
        private List<JSONObject> arrayList= new ArrayList<>();

        public MyAdapter1(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list2) {
            this.arrayList = list2;
            // Goes through the activity's adapter1 field, which refers to this instance because
            // getData creates the only MyAdapter1.
            adapter1.notifyDataSetChanged();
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
                convertView = mInflater.inflate(R.layout.list_mubiao_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.fenlei = (TextView) convertView.findViewById(R.id.fenlei);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
                holder.text_xiangqing = (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu = (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.imageButton2 = (ImageView) convertView.findViewById(R.id.imageButton2);
                holder.shenhetu = (ImageView) convertView.findViewById(R.id.shenhetu);
                //员工详情
                holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BumenXiangxiActivity.this, GerenxinxiActivity.class);
                        try {
                            // The image click reads list2 at the position tagged on the button.
                            intent.putExtra("id", String.valueOf(list2.get((Integer) v.getTag(R.id.imageButton2)).getInt("responsible")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageButton2.setTag(R.id.imageButton2, position);
            try {
                int okrs = arrayList.get(position).optInt("okrs");
                int kpis = arrayList.get(position).optInt("kpis");
                if(okrs== 0){
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }else{
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BumenXiangxiActivity.this, OKRsActivity.class);
                            // The OKRsActivity and KPIsActivity clicks on this page read the row
                            // from list2.
                            intent.putExtra("id", String.valueOf(list2.get(position).optInt("id")));
                            startActivity(intent);
                        }
                    });
                }
                if(kpis== 0){
                    holder.textView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }else{
                    holder.textView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BumenXiangxiActivity.this, KPIsActivity.class);
                            intent.putExtra("id", String.valueOf(list2.get(position).optInt("id")));
                            intent.putExtra("auditor", String.valueOf(list2.get(position).optInt("auditor")));
                            intent.putExtra("responsible", String.valueOf(list2.get(position).optInt("responsible")));
                            startActivity(intent);
                        }
                    });
                }
                holder.renwu.setVisibility(View.GONE);
                String photo = arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)//忽略GIF格式的图片
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageButton2, photo, options);
                }

                // getString throws when beginTime, realName or endTime is missing, which ends
                // binding for this row in the catch. The first page reads these keys with
                // optString instead.
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                holder.text_name.setText(arrayList.get(position).getString("realName"));
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                holder.textView2.setText("达成率: "+arrayList.get(position).optInt("reachRate") + "%");
                holder.textView4.setText("OKRs: "+arrayList.get(position).optString("okrs"));
                holder.textView5.setText("KPIs: "+arrayList.get(position).optString("kpis"));
                int classify = arrayList.get(position).getInt("classify");
                if(classify == 0){
                    holder.fenlei.setText("财务层面");
                }else if(classify == 1){
                    holder.fenlei.setText("客户层面");
                }else if(classify == 2){
                    holder.fenlei.setText("内部流程");
                }else if(classify == 3){
                    holder.fenlei.setText("学习成长");
                }
                int status = arrayList.get(position).getInt("status");
                // renwu is hidden with GONE before the status branch. Statuses 0 and 1 only swap
                // its image while it stays gone; 3 and 4 switch it to INVISIBLE, which keeps its
                // space.
                holder.renwu.setVisibility(View.GONE);
                if(status == 0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                    holder.renwu.setImageResource(R.drawable.jieshoumubiao);
                }else if(status == 1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                    holder.renwu.setImageResource(R.drawable.shenhemubiao);
                }else  if(status == 2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status == 3){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                    holder.renwu.setVisibility(View.INVISIBLE);
                }else if(status == 4){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                    holder.renwu.setVisibility(View.INVISIBLE);
                }
                //显示剩余时间
                if(status == 2){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }else{
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                // Same remaining-time rule as the first page: laveDay -2 shows 2 under the other
                // label, laveDay 0 shows 0.
                int laveDay = arrayList.get(position).getInt("laveDay");
                if(laveDay >= 0){
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay) + "天");
                }else{
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay).substring(1) + "天");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }
    //完成界面设置适配器
    private class MyAdapter2 extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Third page's adapter, bound to list3 and starting empty. It uses the same recycling, tag
         * and click scheme as the other two.
         */
        private List<JSONObject> arrayList = new ArrayList<>();

        public MyAdapter2(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list3) {
            this.arrayList = list3;
            // Goes through the activity's adapter2 field, which refers to this instance because
            // getData creates the only MyAdapter2.
            adapter2.notifyDataSetChanged();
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
                convertView = mInflater.inflate(R.layout.list_mubiao_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.fenlei = (TextView) convertView.findViewById(R.id.fenlei);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
                holder.text_xiangqing = (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu = (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.imageButton2 = (ImageView) convertView.findViewById(R.id.imageButton2);
                holder.shenhetu = (ImageView) convertView.findViewById(R.id.shenhetu);
                //员工详情
                holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BumenXiangxiActivity.this, GerenxinxiActivity.class);
                        try {
                            // The image click reads list3 at the tagged position.
                            intent.putExtra("id", String.valueOf(list3.get((Integer) v.getTag(R.id.imageButton2)).getInt("responsible")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageButton2.setTag(R.id.imageButton2, position);
            try {
                int okrs = arrayList.get(position).optInt("okrs");
                int kpis = arrayList.get(position).optInt("kpis");
                if(okrs == 0){
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }else{
                    holder.textView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BumenXiangxiActivity.this, OKRsActivity.class);
                            intent.putExtra("id", String.valueOf(list3.get(position).optInt("id")));
                            startActivity(intent);
                        }
                    });
                }
                if(kpis== 0){
                    holder.textView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }else{
                    holder.textView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BumenXiangxiActivity.this, KPIsActivity.class);
                            intent.putExtra("id", String.valueOf(list3.get(position).optInt("id")));
                            intent.putExtra("auditor", String.valueOf(list3.get(position).optInt("auditor")));
                            intent.putExtra("responsible", String.valueOf(list3.get(position).optInt("responsible")));
                            startActivity(intent);
                        }
                    });
                }

                String photo = arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)//忽略GIF格式的图片
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageButton2, photo, options);
                }
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                holder.text_name.setText(arrayList.get(position).getString("realName"));
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                // Here name is read with getString too, so it is required on this page, unlike the
                // other two pages, which use optString.
                holder.text_xiangqing.setText(arrayList.get(position).getString("name"));

                holder.textView2.setText("达成率: "+arrayList.get(position).optInt("reachRate") + "%");
                holder.textView4.setText("OKRs: "+arrayList.get(position).optString("okrs"));
                holder.textView5.setText("KPIs: "+arrayList.get(position).optString("kpis"));
                int classify = arrayList.get(position).getInt("classify");
                if(classify == 0){
                    holder.fenlei.setText("财务层面");
                }else if(classify == 1){
                    holder.fenlei.setText("客户层面");
                }else if(classify == 2){
                    holder.fenlei.setText("内部流程");
                }else if(classify == 3){
                    holder.fenlei.setText("学习成长");
                }
                int status = arrayList.get(position).getInt("status");
                // On this page renwu is only hidden and never gets an image or a different
                // visibility.
                holder.renwu.setVisibility(View.GONE);
                if(status == 0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status == 1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else  if(status == 2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status == 3){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status == 4){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                //显示剩余时间
                if(status == 2){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }else{
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                int laveDay = arrayList.get(position).getInt("laveDay");
                if(laveDay >= 0){
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay) + "天");
                }else{
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay).substring(1) + "天");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById. All three adapters share it
     * because they inflate the same list_mubiao_item layout.
     */
    public class ViewHolder {

        public TextView shijian;
        public TextView tianshu;
        public TextView text_xiangqing;
        public TextView fenlei;
        public TextView textView2;
        public TextView textView4;
        public TextView textView5;
        /**
         * shenhe and shenhetu take the status label, colour and icon; shijian and tianshu take the
         * remaining-time label and day count.
         */
        public TextView shenhe;
        public ImageView shenhetu;
        public TextView text_riqi;
        public TextView text_name;
        public TextView text_shijian;
        public ImageView imageButton2;
        public ImageView renwu;
    }
}
