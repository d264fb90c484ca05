/*
 * Shows one employee's tasks on four ViewPager pages, filled from the server endpoints
 * home/personalAll, home/personalPro, home/personalFin and home/personalDel. Each page has a fetch
 * method. It builds a JSON body from the launching Intent's extras, the stored companyId, and
 * either the Intent dates or the popup date range, then posts it with xUtils and passes the reply
 * to a parser that fills that page's list and BaseAdapter. Pull-down refetches a page; pull-up
 * sends the shared pageNum in a per-page request object and appends the reply. Two RadioGroups and
 * the pager keep the selected page in step, and a bottom popup opens a date-range picker or a
 * task-creation screen.
 */
package com.example.likun.myapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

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

/**
 * 个人首页
 */
public class GerenActivity extends AppCompatActivity implements PullToRefreshLayout.OnPullListener{
    /**
     * Four marker views, one per page. Every branch that touches them sets exactly one VISIBLE and
     * the other three INVISIBLE, so a change to the page count must add a view and update every
     * switch below.
     */
    private View view1, view2, view3,view4;
    private ViewPager mPager;//页卡内容
    /**
     * The four page views, built once by getData. The order here is the page order that
     * onPageSelected and the date popup's confirm button map to the fetch methods.
     */
    private List<View> viewList;//Viewpager视图数组

    private TextView text_fanhui;
    private ImageButton gengduo;
    /**
     * mGroup selects a page and triggers its fetch. mGroup1 holds the four count buttons, and
     * checking one of them only forwards the choice to mGroup.
     */
    private RadioGroup mGroup;
    private RadioGroup mGroup1;

    /**
     * These buttons show the per-status totals written by Analysis and shuaxin from the countTask
     * object. The other parsers never change them.
     */
    private RadioButton quanbu_shuzi;
    private RadioButton jinxing_shuzi;
    private RadioButton wancheng_shuzi;
    private RadioButton yanchi_shuzi;

    /**
     * One row list per page. Each Analysis method replaces it with a new list; each shuaxin method
     * appends to it. The item-click and avatar-click listeners index into these fields, so they
     * must be the same objects the adapters hold, which setdata ensures.
     */
    private List<JSONObject> list1=null;
    private List<JSONObject> list2=null;
    private List<JSONObject> list3=null;
    private List<JSONObject> list4=null;

    /**
     * Each adapter keeps a reference to the list passed to setdata, not a copy. Appending to
     * list1..list4 and calling setdata again is how loaded pages reach the screen.
     */
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    private MyAdapter2 adapter2;
    private MyAdapter3 adapter3;

    private ListViewForScrollView listview1;
    private ListViewForScrollView listview2;
    private ListViewForScrollView listview3;
    private ListViewForScrollView listview4;

    /**
     * Request bodies used only by the load-more path (xiala to xiala3). They live for the whole
     * activity, so keys put by one pull-up, including pageNum, are still there on the next one and
     * are overwritten rather than rebuilt.
     */
    private JSONObject js_request=new JSONObject();
    private JSONObject js_request1=new JSONObject();
    private JSONObject js_request2=new JSONObject();
    private JSONObject js_request3=new JSONObject();

    /**
     * Holds whichever popup was built last. Both init methods assign it, so click handlers that
     * call popWin.dismiss() act on the window that is current when they run.
     */
    private PopupWindow popWin;
    private TextView text;
    private TextView kaishi;
    private TextView text0,text1,text2,text3;
    /**
     * shijian1 and jiezhi2 hold the begin and end dates as text. They stay null until
     * initPopuptWindow1 has run once, and every read of them is guarded by tag==1, which is set
     * only from that popup's confirm button.
     */
    private TextView shijian1;
    private TextView jiezhi2;
    /**
     * 0 until the date popup is confirmed, then 1 for the rest of the activity. At 1, every fetch
     * and load-more uses the popup dates instead of the Intent's kaishi and jieshu extras.
     */
    private int tag;
    /**
     * Page counter shared by all four pages. Each Analysis method sets it to 2 when its reply has
     * at least one row, and each load-more sends the current value and then adds one. Example:
     * after a fresh load, the first pull-up sends 2 and the next sends 3. A pull-up on another
     * page in between would continue from 3.
     */
    private int pageNum;//分页

    /**
     * Wires the views, listeners and popup trigger, fills the header from the Intent, and starts
     * the first fetch for page 0. initViewPager must run before any fetch, because the parsers
     * write into the list views and empty-state texts it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text=(TextView)findViewById(R.id.text);

        //返回
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish() is called after onBackPressed as well, so the activity closes even if
                // back handling is overridden elsewhere in the chain.
                onBackPressed();
                finish();
            }
        });

        kaishi= (TextView) findViewById(R.id.kaishi);
        mPager = (ViewPager)findViewById(R.id.viewpager);//页卡
        mGroup=(RadioGroup)findViewById(R.id.radiogroup1);//圆点
        mGroup1=(RadioGroup)findViewById(R.id.radiogroup2);//数字
        quanbu_shuzi=(RadioButton) findViewById(R.id.quanbu_shuzi);
        jinxing_shuzi=(RadioButton) findViewById(R.id.jinxing_shuzi);
        wancheng_shuzi=(RadioButton) findViewById(R.id.wancheng_shuzi);
        yanchi_shuzi=(RadioButton) findViewById(R.id.yanchi_shuzi);
        // This check runs before mGroup has a listener, so it marks page 0 without moving the
        // pager or starting a request. The first request is made explicitly at the end of
        // onCreate.
        mGroup.check(R.id.tab_quanbu);

        initViewPager();
        // Page 0 starts selected, so only its marker is shown. These lookups must follow
        // setContentView and precede the listeners below, which dereference the fields.
        view1 = findViewById(R.id.view);
        view2 = findViewById(R.id.view1);
        view3 = findViewById(R.id.view2);
        view4 = findViewById(R.id.view3);
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        // A tap on a page selector moves the pager, refetches that page, and shows only its
        // marker. Moving the pager also fires onPageSelected, which checks the matching buttons in
        // both groups and starts the same page's fetch.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_quanbu:
                        mPager.setCurrentItem(0);
                        getFromServer();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.tab_jinxing:
                        mPager.setCurrentItem(1);
                        getFromServer1();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.tab_wancheng:
                        mPager.setCurrentItem(2);
                        getFromServer2();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.tab_yanchi:
                        mPager.setCurrentItem(3);
                        getFromServer3();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Tapping a count button forwards the selection to mGroup, whose listener moves the pager
        // and fetches. The marker visibility is also set here directly.
        mGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.quanbu_shuzi:
                        mGroup.check(R.id.tab_quanbu);
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.jinxing_shuzi:
                        mGroup.check(R.id.tab_jinxing);
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.wancheng_shuzi:
                        mGroup.check(R.id.tab_wancheng);
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.yanchi_shuzi:
                        mGroup.check(R.id.tab_yanchi);
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        //弹出更多菜单
        gengduo=(ImageButton)findViewById(R.id.gengduo);
        // Each tap builds a new popup through initPopuptWindow rather than reusing one, so
        // listeners and the dimmed background are set fresh every time.
        gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow();
                popWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);

            }
        });

        // kaishi1 is a display string for the header. The kaishi and jieshu extras, read by the
        // fetch methods, are the actual request dates until the popup sets tag to 1.
        Intent intent=getIntent();
        String str=intent.getStringExtra("empName");
        String riqi=intent.getStringExtra("kaishi1");
        kaishi.setText(riqi);
        text.setText(str);
        // Initial load of page 0 and of the four counts. It runs with tag still 0, so it uses the
        // Intent dates.
        getFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sets the whole window's alpha. The popups pass 0.7 to dim the activity while open, and the
     * dismiss listener passes 1.0 to restore it.
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    //弹出更多菜单
    protected void initPopuptWindow() {

        // Builds the bottom menu popup. Each call creates a new PopupWindow and stores it in
        // popWin, replacing any earlier one.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.gengduo, null, false);

        // The last argument true makes the popup focusable, so touches outside it and the back key
        // dismiss it, and that dismissal also runs the alpha-restoring listener.
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        popWin.setFocusable(true);
        // The dimming is undone only by poponDismissListener1, so every path that closes the popup
        // must go through dismiss() for the window to brighten again.
        backgroundAlpha(0.7f);
        popWin.setOnDismissListener(new poponDismissListener1());


        TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView camera = (TextView) popupWindow_view.findViewById(R.id.camera);
        // Swaps the menu for the date-range popup. The old popup is dismissed first because
        // initPopuptWindow1 overwrites popWin, after which the old window could no longer be
        // reached through the field.
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWin.dismiss();
                initPopuptWindow1();
                // popWin now refers to the date popup just built, not the menu. v is the tapped
                // menu row, which only supplies the window token for showAtLocation.
                popWin.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);

            }
        });
        TextView native_picture = (TextView) popupWindow_view.findViewById(R.id.native_picture);
        // Opens RenwuActivity1 and passes the employee id from this activity's own Intent under
        // the key responsible, unchanged as a string.
        native_picture.setOnClickListener(new View.OnClickListener() {//新建任务
            public void onClick(View v) {
                Intent intent=new Intent(GerenActivity.this,RenwuActivity1.class);
                intent.putExtra("responsible",getIntent().getStringExtra("id"));
                startActivity(intent);
                popWin.dismiss();
            }
        });
    }

    //弹出查询日期的弹出框****************************************************************************************************************************

    protected void initPopuptWindow1() {

        View popupWindow_view;
        // Builds the date-range popup. Both date fields start at today's date, each row opens a
        // DatePickerDialog that rewrites its field, and the confirm button reloads the data for
        // the chosen range.
        popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popwin_shijian, null, false);

        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        popWin.setFocusable(true);
        backgroundAlpha(0.7f);
        popWin.setOnDismissListener(new poponDismissListener1());


        //取消
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWin.dismiss();

            }
        });

        //确定 将选择的日期传递到界面
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        // Confirm reads both fields as text, shows them in the header, switches all later requests
        // to the popup dates, and reloads the counts, page 0, and the page currently shown.
        queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String sr=shijian1.getText().toString();
                String sr1=jiezhi2.getText().toString();
                // Only the display copy changes separators; the fields keep dashes for the request
                // body. Example: "2024-03-5" and "2024-04-12" become the header
                // "2024.03.5~2024.04.12".
                String out = sr.replaceAll("-", ".");
                String out1 = sr1.replaceAll("-", ".");
                kaishi.setText(out+"~"+out1);
                // Must be set before the fetch calls below, because getFromServer1..3 choose
                // between Intent dates and popup dates by this flag.
                tag=1;
                // Reloads the countTask totals and page 0's list using the field values directly,
                // without checking tag.
                getFromServer0();
                // the chosen tab reloads too, as its own tab click does
                if(mPager.getCurrentItem()==1){
                    getFromServer1();
                }else if(mPager.getCurrentItem()==2){
                    getFromServer2();
                }else if(mPager.getCurrentItem()==3){
                    getFromServer3();
                }
                popWin.dismiss();
            }
        });

        shijian1=(TextView)popupWindow_view.findViewById(R.id.shijian1);
        // Calendar.MONTH is zero-based, hence the +1 below. The day is never padded, so fields can
        // read like "2024-03-5". The server receives exactly this text as beginDate and endDate.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取当前年份
        int moth = c.get(Calendar.MONTH)+1;//获取当前月份
        int day = c.get(Calendar.DAY_OF_MONTH);//获取日
        // Only the month gets a leading zero. Example: month 3 and day 5 give "...-03-5"; month 11
        // and day 5 give "...-11-5".
        if(moth<10){
            shijian1.setText(year+"-0"+moth+"-"+day);
        }else{
            shijian1.setText(year+"-"+moth+"-"+day);
        }
        // This local RelativeLayout hides the activity's kaishi TextView within this method only.
        // The confirm listener above was compiled against the field and still writes to the
        // header.
        RelativeLayout kaishi=(RelativeLayout)popupWindow_view.findViewById(R.id.shijian);
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date, not on the date already in the field, so
                // reopening it does not start from the earlier choice.
                Calendar calendar = Calendar.getInstance();
                //创建一个DatePickerDialog对象
                DatePickerDialog dialog = new DatePickerDialog(GerenActivity.this,
                        //绑定监听器
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                // monthOfYear is zero-based, so < 9 means a displayed month of 1
                                // to 9. Example: 8 prints "-09-" and 9 prints "-10-".
                                if(monthOfYear<9){
                                    shijian1.setText(year+"-0"+(monthOfYear+1)+"-"+dayOfMonth);
                                }else
                                {
                                    shijian1.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                                }


                            }
                        },
                        //设置初始日期
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dialog.show();
            }
        });
        // The end field uses the same today-based default and padding rule as the begin field
        // above, so an untouched popup sends a one-day range.
        jiezhi2=(TextView)popupWindow_view.findViewById(R.id.jiezhi2);
        if(moth<10){
            jiezhi2.setText(year+"-0"+moth+"-"+day);
        }else{
            jiezhi2.setText(year+"-"+moth+"-"+day);
        }

        RelativeLayout jiezhi=(RelativeLayout)popupWindow_view.findViewById(R.id.jiezhi);
        jiezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                //创建一个DatePickerDialog对象
                DatePickerDialog dialog = new DatePickerDialog(GerenActivity.this,
                        //绑定监听器
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Same zero-based month padding as for the begin date, applied to
                                // the end field.
                                if(monthOfYear<9){
                                    jiezhi2.setText(year+"-0"+(monthOfYear+1)+"-"+dayOfMonth);
                                }else{
                                    jiezhi2.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                                }

                            }
                        },
                        //设置初始日期
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dialog.show();
            }
        });
    }

    /**
     * Fetches the countTask totals and page 0's rows for the popup's date range, and passes the
     * reply to Analysis, which resets list1. The caller must have built the popup, or shijian1 and
     * jiezhi2 are still null.
     */
    public void getFromServer0() {
        JSONObject js_request0=new JSONObject();
        Intent intent=getIntent();
        String id1=intent.getStringExtra("id");
        // The id extra must be a decimal integer string; Integer.valueOf throws
        // NumberFormatException on null or on any other text.
        int id=Integer.valueOf(id1);

        SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
        // Falls back to 0 when no companyId was ever stored in the config preferences, and 0 is
        // then sent as-is.
        int companyId = pref.getInt("companyId", 0);
        try {
            js_request0.put("empId",id);
            js_request0.put("companyId",companyId);
            js_request0.put("beginDate",shijian1.getText().toString());
            js_request0.put("endDate",jiezhi2.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // App.jiekou is the server base prefixed to the relative path. The body goes out as a raw
        // JSON string because setAsJsonContent is true.
        RequestParams params=new RequestParams(App.jiekou+"home/personalAll");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // A JSONException from the parser is only printed. The counts, the list and
                    // the empty-state view then keep whatever they had when parsing stopped.
                    Analysis(responseInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike getFromServer, a failure here is only logged, with no Toast.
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


    //******************************************解析数据********************************************************************

    public List<JSONObject> Analysis(String jsonStr) throws JSONException {

        // Parses a page-0 reply shaped as list.countTask plus list.personalAll. It updates the
        // four count buttons, replaces list1, toggles the empty-state text, and hands the rows to
        // the first adapter.
        list1 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);

        // getJSONObject and getJSONArray throw when a key is missing. A reply lacking list,
        // countTask or personalAll therefore ends the parse, and the caller only prints the
        // exception.
        JSONObject orgInfo = json.getJSONObject("list");
        JSONObject orgInfo1 = orgInfo.getJSONObject("countTask");
        String all=orgInfo1.optString("all");
        // optString returns "" when a count key is absent, so that count button shows empty text
        // rather than failing.
        quanbu_shuzi.setText(all);

        String delay=orgInfo1.optString("delay");
        yanchi_shuzi.setText(delay);

        String processing=orgInfo1.optString("processing");
        jinxing_shuzi.setText(processing);

        String finish=orgInfo1.optString("finish");
        wancheng_shuzi.setText(finish);

        JSONArray orgs1 =  orgInfo.getJSONArray("personalAll");
        // The empty-state text and the list swap visibility, so exactly one of them is shown after
        // each fresh load. The shuaxin path never changes this.
        if(orgs1.length()==0){
            text0.setVisibility(View.VISIBLE);
            listview1.setVisibility(View.GONE);
        }else{
            listview1.setVisibility(View.VISIBLE);
            text0.setVisibility(View.GONE);
        }
        for (int i = 0; i <orgs1.length(); i++) {

            // Each row is kept as the raw JSONObject for the adapter. The getInt calls throw
            // JSONException if a row lacks status, laveDay, id, companyId or responsible, or holds
            // a non-integer there.
            JSONObject  name =orgs1.getJSONObject(i);
            int status=name.getInt("status");
            int laveDay=name.getInt("laveDay");
            int id=name.getInt("id");
            int companyId=name.getInt("companyId");
            int responsible=name.getInt("responsible");

            String realName=name.optString("realName");
            String beginTime=name.optString("beginTime");
            String rewardScore=name.optString("rewardScore");
            String description=name.optString("description");
            String endTime=name.optString("endTime");
            String weight=name.optString("weight");
            String photo=name.optString("photo");

            list1.add(name);
            // Runs inside the loop, so it takes effect only when the array has at least one row.
            // An empty reply leaves pageNum unchanged.
            pageNum=2;
        }

        // Binds the adapter to the same list object the click listeners read, keeping positions in
        // both in step.
        adapter.setdata(list1);
        return list1;
    }

    /**
     * Fetches page 0 and the counts. It uses the Intent dates until tag is 1 and the popup dates
     * after that. Called from onCreate, the first page selector, onPageSelected(0) and pull-down
     * on page 0.
     */
    public void getFromServer() {
        JSONObject js_request0=new JSONObject();
        Intent intent=getIntent();
        String id1=intent.getStringExtra("id");
        int id=Integer.valueOf(id1);
        String kaishi1=intent.getStringExtra("kaishi");
        String jieshu1=intent.getStringExtra("jieshu");
        SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
        int companyId = pref.getInt("companyId", 0);
        try {
            js_request0.put("companyId",companyId);
            js_request0.put("empId",id);
            // Chooses the date source. When tag is 0, the kaishi and jieshu extras must be
            // present, since toString() on a null extra throws NullPointerException before the
            // request is sent.
            if(tag==1){
                js_request0.put("beginDate",shijian1.getText().toString());
                js_request0.put("endDate",jiezhi2.getText().toString());
            }else{
                js_request0.put("beginDate",kaishi1.toString());
                js_request0.put("endDate",jieshu1.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou+"home/personalAll");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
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
                // x.app() is the application context xUtils was initialised with, so the error
                // toast does not depend on this activity's context.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
     * Parses a load-more reply in the same shape as Analysis but appends rows to list1 instead of
     * replacing it. It refreshes the count buttons, leaves the empty-state view and pageNum as
     * they were, and needs Analysis to have created list1 first.
     */
    public List<JSONObject> shuaxin(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);

        JSONObject orgInfo = json.getJSONObject("list");
        JSONObject orgInfo1 = orgInfo.getJSONObject("countTask");
        String all=orgInfo1.optString("all");
        quanbu_shuzi.setText(all);

        String delay=orgInfo1.optString("delay");
        yanchi_shuzi.setText(delay);

        String processing=orgInfo1.optString("processing");
        jinxing_shuzi.setText(processing);

        String finish=orgInfo1.optString("finish");
        wancheng_shuzi.setText(finish);

        JSONArray orgs1 =  orgInfo.getJSONArray("personalAll");

        for (int i = 0; i <orgs1.length(); i++) {

            JSONObject  name =orgs1.getJSONObject(i);
            int status=name.getInt("status");
            int laveDay=name.getInt("laveDay");
            int id=name.getInt("id");
            int companyId=name.getInt("companyId");
            int responsible=name.getInt("responsible");

            String realName=name.optString("realName");
            String beginTime=name.optString("beginTime");
            String rewardScore=name.optString("rewardScore");
            String description=name.optString("description");
            String endTime=name.optString("endTime");
            String weight=name.optString("weight");
            String photo=name.optString("photo");

            // Rows are appended without checking ids, so a page that repeats earlier rows shows
            // them twice.
            list1.add(name);
        }
        adapter.setdata(list1);
        return list1;
    }
    /**
     * Posts the shared js_request for page 0 and appends the reply through shuaxin. onLoadMore
     * fills the body just before calling this.
     */
    public void xiala() {
        RequestParams params=new RequestParams(App.jiekou+"home/personalAll");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    shuaxin(responseInfo);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(),Toast.LENGTH_LONG).show();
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
     * Parses a page-1 reply whose list key is directly the row array, with no counts. It replaces
     * list2 and toggles the page-1 empty-state text.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list2 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);

        JSONArray orgInfo = json.getJSONArray("list");
        if(orgInfo.length()==0){
            text1.setVisibility(View.VISIBLE);
            listview2.setVisibility(View.GONE);
        }else{
            text1.setVisibility(View.GONE);
            listview2.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i <orgInfo.length(); i++) {

            JSONObject  name =orgInfo.getJSONObject(i);
            // getInt throws if status, laveDay or id is missing or not an integer, which ends the
            // parse before list2 reaches adapter1.
            int status=name.getInt("status");
            int laveDay=name.getInt("laveDay");
            int id=name.getInt("id");

            String realName=name.optString("realName");
            String beginTime=name.optString("beginTime");
            String rewardScore=name.optString("rewardScore");
            String description=name.optString("description");
            String endTime=name.optString("endTime");
            String weight=name.optString("weight");
            String photo=name.optString("photo");

            list2.add(name);
            // Shared with the other pages. A non-empty page-1 reply resets numbering to 2 for
            // every page's next pull-up.
            pageNum=2;
        }
        adapter1.setdata(list2);
        return list2;
    }
    /**
     * Fetches page 1 from home/personalPro, choosing Intent or popup dates by tag as getFromServer
     * does.
     */
    public void getFromServer1() {
        // This local hides the js_request field, so a page-1 fetch never touches the load-more
        // body used for page 0.
        JSONObject js_request=new JSONObject();
        Intent intent=getIntent();
        String id1=intent.getStringExtra("id");
        int id=Integer.valueOf(id1);
        String kaishi1=intent.getStringExtra("kaishi");
        String jieshu1=intent.getStringExtra("jieshu");
        SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
        int companyId = pref.getInt("companyId", 0);
        try {
            js_request.put("companyId",companyId);
            js_request.put("empId",id);
            if(tag==1){
                js_request.put("beginDate",shijian1.getText().toString());
                js_request.put("endDate",jiezhi2.getText().toString());
            }else{
                js_request.put("beginDate",kaishi1.toString());
                js_request.put("endDate",jieshu1.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou+"home/personalPro");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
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
     * Appends a page-1 load-more reply to list2, with the same row parsing as Analysis1 but no
     * visibility change. It needs Analysis1 to have run so that list2 is not null.
     */
    public List<JSONObject> shuaxin1(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);

        JSONArray orgInfo = json.getJSONArray("list");

        for (int i = 0; i <orgInfo.length(); i++) {

            JSONObject  name =orgInfo.getJSONObject(i);
            int status=name.getInt("status");
            int laveDay=name.getInt("laveDay");
            int id=name.getInt("id");

            String realName=name.optString("realName");
            String beginTime=name.optString("beginTime");
            String rewardScore=name.optString("rewardScore");
            String description=name.optString("description");
            String endTime=name.optString("endTime");
            String weight=name.optString("weight");
            String photo=name.optString("photo");

            list2.add(name);
        }
        adapter1.setdata(list2);
        return list2;
    }
    /**
     * Posts js_request1, which the page-1 onLoadMore fills, and appends the reply through
     * shuaxin1.
     */
    public void xiala1() {
        RequestParams params=new RequestParams(App.jiekou+"home/personalPro");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request1.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    shuaxin1(responseInfo);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(),Toast.LENGTH_LONG).show();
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
     * Parses a page-2 reply from the list array. It replaces list3 and toggles the page-2
     * empty-state text. Only status and id are read as integers here; the adapter reads laveDay
     * when drawing.
     */
    public List<JSONObject> Analysis2(String jsonStr) throws JSONException {
        list3 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);

        JSONArray orgInfo = json.getJSONArray("list");
        if(orgInfo.length()==0){
            text2.setVisibility(View.VISIBLE);
            listview3.setVisibility(View.GONE);
        }else{
            text2.setVisibility(View.GONE);
            listview3.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i <orgInfo.length(); i++) {//status,id,beginTime,realName,rewardScore,description,endTime,weight,photo

            JSONObject  name =orgInfo.getJSONObject(i);
            int status=name.getInt("status");
            int id=name.getInt("id");

            String realName=name.optString("realName");
            String beginTime=name.optString("beginTime");
            String rewardScore=name.optString("rewardScore");
            String description=name.optString("description");
            String endTime=name.optString("endTime");
            String weight=name.optString("weight");
            String photo=name.optString("photo");

            list3.add(name);
            // A non-empty page-2 reply also resets the shared pageNum to 2.
            pageNum=2;
        }
        adapter2.setdata(list3);
        return list3;
    }
    /**
     * Fetches page 2 from home/personalFin. It is the only page fetch besides page 0 that shows a
     * Toast on failure.
     */
    public void getFromServer2() {
        // A local body again, so js_request2, used by load-more, keeps its own accumulated keys.
        JSONObject js_request=new JSONObject();
        Intent intent=getIntent();
        String id1=intent.getStringExtra("id");
        int id=Integer.valueOf(id1);
        String kaishi1=intent.getStringExtra("kaishi");
        String jieshu1=intent.getStringExtra("jieshu");
        SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
        int companyId = pref.getInt("companyId", 0);
        try {
            js_request.put("companyId",companyId);
            js_request.put("empId",id);
            if(tag==1){
                js_request.put("beginDate",shijian1.getText().toString());
                js_request.put("endDate",jiezhi2.getText().toString());
            }else{
                js_request.put("beginDate",kaishi1.toString());
                js_request.put("endDate",jieshu1.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou+"home/personalFin");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis2(responseInfo);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(),Toast.LENGTH_LONG).show();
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
     * Appends a page-2 load-more reply to list3 and rebinds adapter2. It relies on Analysis2
     * having created list3.
     */
    public List<JSONObject> shuaxin2(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);

        JSONArray orgInfo = json.getJSONArray("list");

        for (int i = 0; i <orgInfo.length(); i++) {//status,id,beginTime,realName,rewardScore,description,endTime,weight,photo

            JSONObject  name =orgInfo.getJSONObject(i);
            int status=name.getInt("status");
            int id=name.getInt("id");

            String realName=name.optString("realName");
            String beginTime=name.optString("beginTime");
            String rewardScore=name.optString("rewardScore");
            String description=name.optString("description");
            String endTime=name.optString("endTime");
            String weight=name.optString("weight");
            String photo=name.optString("photo");

            list3.add(name);
        }
        adapter2.setdata(list3);
        return list3;
    }
    /**
     * Posts js_request2 for page 2's pull-up. Failures here are only logged.
     */
    public void xiala2() {
        RequestParams params=new RequestParams(App.jiekou+"home/personalFin");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request2.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    shuaxin2(responseInfo);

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
     * Parses a page-3 reply from the list array. It replaces list4, toggles the page-3 empty-state
     * text, and requires integer status, laveDay and id on every row.
     */
    public List<JSONObject> Analysis3(String jsonStr) throws JSONException {
        list4 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);

        JSONArray orgInfo = json.getJSONArray("list");
        if(orgInfo.length()==0){
            text3.setVisibility(View.VISIBLE);
            listview4.setVisibility(View.GONE);
        }else{
            text3.setVisibility(View.GONE);
            listview4.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i <orgInfo.length(); i++) {

            JSONObject  name =orgInfo.getJSONObject(i);
            int status=name.getInt("status");
            int laveDay=name.getInt("laveDay");
            int id=name.getInt("id");

            String realName=name.optString("realName");
            String beginTime=name.optString("beginTime");
            String rewardScore=name.optString("rewardScore");
            String description=name.optString("description");
            String endTime=name.optString("endTime");
            String weight=name.optString("weight");
            String photo=name.optString("photo");

            list4.add(name);
            pageNum=2;
        }
        adapter3.setdata(list4);
        return list4;
    }
    /**
     * Fetches page 3 from home/personalDel, with the same date choice by tag as the other page
     * fetches.
     */
    public void getFromServer3() {
        JSONObject js_request=new JSONObject();
        Intent intent=getIntent();
        String id1=intent.getStringExtra("id");
        int id=Integer.valueOf(id1);
        String kaishi1=intent.getStringExtra("kaishi");
        String jieshu1=intent.getStringExtra("jieshu");
        SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
        int companyId = pref.getInt("companyId", 0);
        try {
            js_request.put("companyId",companyId);
            js_request.put("empId",id);
            if(tag==1){
                js_request.put("beginDate",shijian1.getText().toString());
                js_request.put("endDate",jiezhi2.getText().toString());
            }else{
                js_request.put("beginDate",kaishi1.toString());
                js_request.put("endDate",jieshu1.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou+"home/personalDel");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis3(responseInfo);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(),Toast.LENGTH_LONG).show();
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
     * Appends a page-3 load-more reply to list4. It needs Analysis3 to have created list4.
     */
    public List<JSONObject> shuaxin3(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);

        JSONArray orgInfo = json.getJSONArray("list");

        for (int i = 0; i <orgInfo.length(); i++) {

            JSONObject  name =orgInfo.getJSONObject(i);
            int status=name.getInt("status");
            int laveDay=name.getInt("laveDay");
            int id=name.getInt("id");

            String realName=name.optString("realName");
            String beginTime=name.optString("beginTime");
            String rewardScore=name.optString("rewardScore");
            String description=name.optString("description");
            String endTime=name.optString("endTime");
            String weight=name.optString("weight");
            String photo=name.optString("photo");

            list4.add(name);
        }
        adapter3.setdata(list4);
        return list4;
    }
    /**
     * Posts js_request3, which page 3's onLoadMore fills, and appends the reply through shuaxin3.
     */
    public void xiala3() {
        RequestParams params=new RequestParams(App.jiekou+"home/personalDel");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request3.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    shuaxin3(responseInfo);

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
     *初始化ViewPager
     */
    private void initViewPager(){
        // getData also fills the list, adapter and empty-text fields, so it must run before any
        // parser or fetch touches them.
        viewList = getData();
        mPager.setAdapter(new MyViewPagerAdapter(viewList));
        // Swiping drives the selectors: each page position checks the matching buttons in both
        // RadioGroups and refetches that page, so the pager, mGroup and mGroup1 stay in step.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }
            @Override
            public void onPageSelected(int position) {

                // Positions follow the viewList order from getData: 0 personalAll, 1 personalPro,
                // 2 personalFin, 3 personalDel.
                switch (position) {
                    case 0:
                        mGroup.check(R.id.tab_quanbu);
                        mGroup1.check(R.id.quanbu_shuzi);
                        getFromServer();
                        break;
                    case 1:
                        mGroup.check(R.id.tab_jinxing);
                        mGroup1.check(R.id.jinxing_shuzi);
                        getFromServer1();
                        break;
                    case 2:
                        mGroup.check(R.id.tab_wancheng);
                        mGroup1.check(R.id.wancheng_shuzi);
                        getFromServer2();
                        break;
                    case 3:
                        mGroup.check(R.id.tab_yanchi);
                        mGroup1.check(R.id.yanchi_shuzi);
                        getFromServer3();
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pull-down on page 0, reached because getData registers the activity itself as that page's
     * listener. The other pages use anonymous listeners with the same pattern.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

        // A Handler created here posts to the main thread's looper, so the fetch starts about 300
        // ms after the pull, on the UI thread.
        new Handler() {
            public void handleMessage(android.os.Message msg) {
                getFromServer();
                // The request is asynchronous, so the refresh indicator is closed as soon as the
                // request is sent, before the reply arrives.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 300);

    }

    /**
     * Pull-up on page 0. It updates js_request with paging, ids and dates after a 200 ms delay,
     * then posts it through xiala so the reply is appended.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

        new Handler() {
            public void handleMessage(android.os.Message msg) {
                Intent intent=getIntent();
                String id1=intent.getStringExtra("id");
                int id=Integer.valueOf(id1);
                String kaishi1=intent.getStringExtra("kaishi");
                String jieshu1=intent.getStringExtra("jieshu");
                SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
                int companyId = pref.getInt("companyId", 0);
                try {
                    // A negative pageNum is only incremented and no page key is written. Otherwise
                    // the current value is sent and then incremented. Example: after a fresh load
                    // sets 2, successive pulls send 2, then 3.
                    if(pageNum<0){
                        pageNum++;

                    }else{
                        js_request.put("pageNum",pageNum);
                        pageNum++;
                    }

                    // These keys are rewritten on every pull, so a date change made in the popup
                    // between pulls reaches the next load-more body.
                    js_request.put("companyId",companyId);
                    js_request.put("empId",id);
                    if(tag==1){
                        js_request.put("beginDate",shijian1.getText().toString());
                        js_request.put("endDate",jiezhi2.getText().toString());
                    }else{
                        js_request.put("beginDate",kaishi1.toString());
                        js_request.put("endDate",jieshu1.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                xiala();

                // As with refresh, the indicator is closed right after the request is sent, not
                // when the reply arrives.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 200);

    }

    /**
     * 初始化viewList数据
     */
    public List<View> getData() {
        // Inflates the four page layouts, attaches each page's list view, adapter, item-click,
        // empty-state text and pull listener, and returns them in page order. It also reassigns
        // the viewList field.
        viewList = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View tab01 = mInflater.inflate(R.layout.activity_tab_quanbu, null);

        PullToRefreshLayout pop=(PullToRefreshLayout) tab01.findViewById(R.id.refresh_view);
        // Page 0's pull events go to this activity's own onRefresh and onLoadMore.
        pop.setOnPullListener(this);
        listview1 = (ListViewForScrollView) tab01.findViewById(R.id.list_quanbu);
        adapter = new MyAdapter(this);
        listview1.setAdapter(adapter);
        // Opens the detail screen for the tapped row. position indexes list1, which is the list
        // the adapter was given, and the extra tag is always "0" from this screen.
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GerenActivity.this, Renwuxiangqing1.class);
                try {
                    // The task id is sent as a string. getInt throws if the row lacks an integer
                    // id, and the exception is only printed, so the detail screen opens without
                    // the id extra.
                    intent.putExtra("id",String.valueOf(list1.get(position).getInt("id")));
                    intent.putExtra("tag",String.valueOf(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                startActivity(intent);

            }
        });
        text0=(TextView)tab01.findViewById(R.id.text);

        View tab02 = mInflater.inflate(R.layout.activity_tab_jinxing, null);
        listview2 = (ListViewForScrollView) tab02.findViewById(R.id.list_jinxing);
        PullToRefreshLayout pop1=(PullToRefreshLayout) tab02.findViewById(R.id.refresh_view);
        // Page 1's pull-down calls getFromServer1, and its pull-up fills js_request1 and calls
        // xiala1. The timing, paging and date rules match page 0's.
        pop1.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        getFromServer1();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        Intent intent=getIntent();
                        String id1=intent.getStringExtra("id");
                        int id=Integer.valueOf(id1);
                        String kaishi1=intent.getStringExtra("kaishi");
                        String jieshu1=intent.getStringExtra("jieshu");
                        SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
                        int companyId = pref.getInt("companyId", 0);
                        try {
                            // Same paging rule as page 0, using the same shared pageNum counter.
                            if(pageNum<0){
                                pageNum++;

                            }else{
                                js_request1.put("pageNum",pageNum);
                                pageNum++;
                            }

                            js_request1.put("companyId",companyId);
                            js_request1.put("empId",id);
                            if(tag==1){
                                js_request1.put("beginDate",shijian1.getText().toString());
                                js_request1.put("endDate",jiezhi2.getText().toString());
                            }else{
                                js_request1.put("beginDate",kaishi1.toString());
                                js_request1.put("endDate",jieshu1.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        xiala1();

                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);

            }
        });
        text1=(TextView)tab02.findViewById(R.id.text1);
        adapter1 = new MyAdapter1(this);
        listview2.setAdapter(adapter1);
        // Tapped rows index list2, the list last passed to adapter1.
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GerenActivity.this, Renwuxiangqing1.class);
                try {
                    intent.putExtra("id",String.valueOf(list2.get(position).getInt("id")));
                    intent.putExtra("tag",String.valueOf(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                startActivity(intent);

            }
        });

        View tab04 = mInflater.inflate(R.layout.activity_tab_wancheng, null);
        listview3 = (ListViewForScrollView) tab04.findViewById(R.id.list_wancheng);
        PullToRefreshLayout pop2=(PullToRefreshLayout) tab04.findViewById(R.id.refresh_view);
        // Page 2's pull listener: refresh calls getFromServer2, and load-more fills js_request2
        // and posts it through xiala2.
        pop2.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        getFromServer2();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        Intent intent=getIntent();
                        String id1=intent.getStringExtra("id");
                        int id=Integer.valueOf(id1);
                        String kaishi1=intent.getStringExtra("kaishi");
                        String jieshu1=intent.getStringExtra("jieshu");
                        SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
                        int companyId = pref.getInt("companyId", 0);
                        try {
                            // Same paging step as the other pages, applied to js_request2.
                            if(pageNum<0){
                                pageNum++;

                            }else{
                                js_request2.put("pageNum",pageNum);
                                pageNum++;
                            }

                            js_request2.put("companyId",companyId);
                            js_request2.put("empId",id);
                            if(tag==1){
                                js_request2.put("beginDate",shijian1.getText().toString());
                                js_request2.put("endDate",jiezhi2.getText().toString());
                            }else{
                                js_request2.put("beginDate",kaishi1.toString());
                                js_request2.put("endDate",jieshu1.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        xiala2();

                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);

            }
        });
        adapter2 = new MyAdapter2(this);
        listview3.setAdapter(adapter2);
        // Tapped rows index list3, the list held by adapter2.
        listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GerenActivity.this, Renwuxiangqing1.class);
                try {
                    intent.putExtra("id",String.valueOf(list3.get(position).getInt("id")));
                    intent.putExtra("tag",String.valueOf(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                startActivity(intent);

            }
        });
        text2=(TextView)tab04.findViewById(R.id.text2);

        View tab05 = mInflater.inflate(R.layout.activity_tab_yanchi, null);
        listview4 = (ListViewForScrollView) tab05.findViewById(R.id.list_yanchi);
        PullToRefreshLayout pop3=(PullToRefreshLayout) tab05.findViewById(R.id.refresh_view);
        // Page 3's pull listener: refresh calls getFromServer3, and load-more fills js_request3
        // and posts it through xiala3.
        pop3.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        getFromServer3();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        Intent intent=getIntent();
                        String id1=intent.getStringExtra("id");
                        int id=Integer.valueOf(id1);
                        String kaishi1=intent.getStringExtra("kaishi");
                        String jieshu1=intent.getStringExtra("jieshu");
                        SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
                        int companyId = pref.getInt("companyId", 0);
                        try {
                            // Same paging step, written into js_request3.
                            if(pageNum<0){
                                pageNum++;

                            }else{
                                js_request3.put("pageNum",pageNum);
                                pageNum++;
                            }


                            js_request3.put("companyId",companyId);
                            js_request3.put("empId",id);
                            if(tag==1){
                                js_request3.put("beginDate",shijian1.getText().toString());
                                js_request3.put("endDate",jiezhi2.getText().toString());
                            }else{
                                js_request3.put("beginDate",kaishi1.toString());
                                js_request3.put("endDate",jieshu1.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        xiala3();

                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);

            }
        });
        adapter3 = new MyAdapter3(this);
        listview4.setAdapter(adapter3);
        // Tapped rows index list4, the list held by adapter3.
        listview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GerenActivity.this, Renwuxiangqing1.class);
                try {
                    intent.putExtra("id",String.valueOf(list4.get(position).getInt("id")));
                    intent.putExtra("tag",String.valueOf(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                startActivity(intent);

            }
        });
        text3=(TextView)tab05.findViewById(R.id.text3);

        // The order added here fixes each view's pager position, and with it which fetch
        // onPageSelected and the confirm button call for that page.
        viewList.add(tab01);
        viewList.add(tab02);
        viewList.add(tab04);
        viewList.add(tab05);
        return viewList;
    }
    /**
     * Serves the four prebuilt page views. Views are added to and removed from the container but
     * never recreated, so their adapters and listeners survive paging.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        private List<View> viewList;//Viewpager视图数组
        public MyViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view for this position and returns it as its own key.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container only; it stays in viewList for the next
            // instantiateItem.
            container.removeView(viewList.get(position));

        }
    }

    /**
     * Draws page 0's rows from raw JSONObjects: avatar, dates, name, reward, target, hours, a
     * status badge, and a remaining-or-late day label. Status 5 rows later get a completed-late
     * variant.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

        private List<JSONObject>arrayList = new ArrayList<JSONObject>();

        /**
         * Keeps the caller's list object instead of copying it, then redraws. Later appends by
         * shuaxin show up on this call because it is the same object.
         */
        public void setdata(List<JSONObject> list1) {
            this.arrayList = list1;
            notifyDataSetChanged();
        }

        public MyAdapter(Context context) {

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
            // Rows have no stable id, so the position is used as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            ViewHolder holder;
            // Inflates and caches the row views only when the ListView has no recycled row.
            // Otherwise the cached holder is reused, so every field set below must be set on each
            // call or an old value shows through.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.list_quanbu_item ,null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi= (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu=(ImageView) convertView.findViewById(R.id.renwu);
                holder.text_shijian= (TextView) convertView.findViewById(R.id.text_shijian);

                holder.textView2= (TextView) convertView.findViewById(R.id.textView2);
                holder.jiangli= (TextView) convertView.findViewById(R.id.jiangli);
                holder.quanzhong=(TextView) convertView.findViewById(R.id.quanzhong);
                holder.mubiao= (TextView) convertView.findViewById(R.id.mubiao);
                holder.text_xiangqing= (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe= (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu= (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian=(TextView) convertView.findViewById(R.id.shijian);
                holder.imageButton2=(ImageView)convertView.findViewById(R.id.imageButton2);
                holder.shenhetu=(ImageView)convertView.findViewById(R.id.shenhetu);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // The listener is replaced on every bind, so a recycled row opens the profile for its
            // current position. It passes the row's responsible id to GerenxinxiActivity as a
            // string.
            holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(GerenActivity.this,GerenxinxiActivity.class);
                    try {
                        intent.putExtra("id",String.valueOf(list1.get(position).getInt("responsible")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            try {
                String url=arrayList.get(position).optString("photo");
                // optString yields "" for a missing photo, which selects the bundled default
                // avatar. Otherwise xUtils loads the URL as a circular image, skipping GIF
                // animation.
                if(url.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageButton2, url,options);
                }
                holder.renwu.setVisibility(View.GONE);
                // getString throws for a missing beginTime, endTime or realName, which skips the
                // rest of this row's binding; the row is still returned.
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                holder.text_name.setText(arrayList.get(position).getString("realName"));
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                holder.jiangli.setText("奖励： "+arrayList.get(position).optString("rewardScore"));
                holder.textView2.setText("达标值： "+arrayList.get(position).optString("relValue"));
                // An empty or absent targetName shows the fixed no-target text in the divider
                // color; otherwise the name is shown in the target color.
                if(arrayList.get(position).optString("targetName").equals("")){
                    holder.mubiao.setText("暂无关联目标");
                    holder.mubiao.setTextColor(getResources().getColor(R.color.divider));
                }else{
                    holder.mubiao.setTextColor(getResources().getColor(R.color.mubiao));
                    holder.mubiao.setText(arrayList.get(position).optString("targetName"));}

                String out = arrayList.get(position).optString("hours");
                // A value without a '.' is shown whole.
                String intNumber = out.indexOf(".") < 0 ? out : out.substring(0, out.indexOf("."));
                // Example: "8.0" ends in 0 and shows "8"; "7.5" does not and shows as received. An
                // absent value is "", which fails endsWith and shows blank.
                if(out.endsWith("0")){
                    holder.quanzhong.setText("工时(h): " + intNumber);
                }else{
                    holder.quanzhong.setText("工时(h): "+arrayList.get(position).optString("hours"));
                }
                // Maps status 0 to 6 to a badge image, text and color. These same seven labels are
                // repeated in each adapter, with MyAdapter2 using a different image and color for
                // 3.
                int status=arrayList.get(position).getInt("status");
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==6){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // The day label rows are shown only for status 2, 3 or 5; every other status hides
                // them.
                if(!(status==2||status==3||status==5)){
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }else{
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }
                // Non-negative laveDay reads as days left. Negative values drop the minus sign
                // with substring(1). Example: -2 shows "2天", and -5, being below -3, shows
                // "5天(严重延误)".
                int laveDay=arrayList.get(position).getInt("laveDay");
                if(laveDay>=0){
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay)+"天");
                }else if(laveDay<-3){
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay).substring(1)+"天(严重延误)");
                }else{
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay).substring(1)+"天");
                }
                // optInt gives 0 when delayDay is absent. For status 5, a positive delayDay keeps
                // the day label and shows a late-completion count; otherwise the normal completed
                // badge is restored and the label hidden.
                int delayDay=arrayList.get(position).optInt("delayDay");
                if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                    if(delayDay>0){
                        holder.shijian.setText("延迟");
                        holder.tianshu.setText(String.valueOf(delayDay)+"天完成");
                    }else{
                        holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                        holder.shenhe.setText("已完成");
                        holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                        holder.shijian.setVisibility(View.INVISIBLE);
                        holder.tianshu.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
    /**
     * Draws page 1's rows with the same layout and badge mapping as MyAdapter. Day labels appear
     * only for status 2 or 3, and there is no severe-delay suffix or status-5 variant.
     */
    private class MyAdapter1 extends BaseAdapter {

        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

        private List<JSONObject>arrayList = new ArrayList<JSONObject>();

        /**
         * Stores the caller's list by reference and redraws, so list2 and this adapter always hold
         * the same rows.
         */
        public void setdata(List<JSONObject> list2) {
            this.arrayList = list2;
            notifyDataSetChanged();
        }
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            ViewHolder holder;
            // Same holder caching as MyAdapter: every bound field is reassigned below for recycled
            // rows.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.list_quanbu_item ,null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi= (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu=(ImageView) convertView.findViewById(R.id.renwu);
                holder.text_shijian= (TextView) convertView.findViewById(R.id.text_shijian);

                holder.textView2= (TextView) convertView.findViewById(R.id.textView2);
                holder.jiangli= (TextView) convertView.findViewById(R.id.jiangli);
                holder.quanzhong=(TextView) convertView.findViewById(R.id.quanzhong);
                holder.mubiao= (TextView) convertView.findViewById(R.id.mubiao);
                holder.text_xiangqing= (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe= (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu= (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian=(TextView) convertView.findViewById(R.id.shijian);

                holder.imageButton2=(ImageView)convertView.findViewById(R.id.imageButton2);
                holder.shenhetu=(ImageView)convertView.findViewById(R.id.shenhetu);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // Rebound each time so the profile opened matches the row's current position in list2.
            holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(GerenActivity.this,GerenxinxiActivity.class);
                    try {
                        intent.putExtra("id",String.valueOf(list2.get(position).getInt("responsible")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            // The renwu icon is hidden on every bind, including recycled rows.
            holder.renwu.setVisibility(View.GONE);
            try {
                String url=arrayList.get(position).optString("photo");
                if(url.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageButton2, url,options);
                }
                holder.jiangli.setText("奖励： "+arrayList.get(position).optString("rewardScore"));
                holder.textView2.setText("达标值： "+arrayList.get(position).optString("relValue"));
                if(arrayList.get(position).optString("targetName").equals("")){
                    holder.mubiao.setText("暂无关联目标");
                    holder.mubiao.setTextColor(getResources().getColor(R.color.divider));
                }else{
                    holder.mubiao.setTextColor(getResources().getColor(R.color.mubiao));
                    holder.mubiao.setText(arrayList.get(position).optString("targetName"));}

                String out = arrayList.get(position).optString("hours");
                // Same hours rule as the first list: "8.0" shows as "8".
                String intNumber = out.indexOf(".") < 0 ? out : out.substring(0, out.indexOf("."));
                // Example: "6.0" shows as "6", while "6.5" is shown unchanged.
                if(out.endsWith("0")){
                    holder.quanzhong.setText("工时(h): " + intNumber);
                }else{
                    holder.quanzhong.setText("工时(h): "+arrayList.get(position).optString("hours"));
                }
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                holder.text_name.setText(arrayList.get(position).getString("realName"));
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                int status=arrayList.get(position).getInt("status");
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==6){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // Only statuses 2 and 3 show the day label on this page.
                if(!(status==2||status==3)){
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }else{
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }
                // Same sign handling as MyAdapter without the severe threshold. Example: -4 shows
                // "延迟" and "4天".
                int laveDay=arrayList.get(position).getInt("laveDay");
                if(laveDay>=0){
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay)+"天");
                }else{
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay).substring(1)+"天");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
    /**
     * Draws page 2's rows. The text_xiangqing value is required here, and the day label is managed
     * only for status 5, where a positive laveDay is shown as a late-completion count.
     */
    private class MyAdapter2 extends BaseAdapter {

        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

        private List<JSONObject>arrayList = new ArrayList<JSONObject>();

        /**
         * Same by-reference binding as the other adapters, shared with list3.
         */
        public void setdata(List<JSONObject> list3) {
            this.arrayList = list3;
            notifyDataSetChanged();
        }

        public MyAdapter2(Context context) {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            ViewHolder holder;
            // Inflates once per new row and caches lookups in a ViewHolder for reuse.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.list_quanbu_item ,null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);//姓名
                holder.text_riqi= (TextView) convertView.findViewById(R.id.text_riqi);//结束
                holder.renwu=(ImageView) convertView.findViewById(R.id.renwu);
                holder.text_shijian= (TextView) convertView.findViewById(R.id.text_shijian);//开始时间

                holder.textView2= (TextView) convertView.findViewById(R.id.textView2);
                holder.jiangli= (TextView) convertView.findViewById(R.id.jiangli);
                holder.quanzhong=(TextView) convertView.findViewById(R.id.quanzhong);
                holder.mubiao= (TextView) convertView.findViewById(R.id.mubiao);
                holder.text_xiangqing= (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe= (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu= (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian=(TextView) convertView.findViewById(R.id.shijian);

                holder.imageButton2=(ImageView)convertView.findViewById(R.id.imageButton2);
                holder.shenhetu=(ImageView)convertView.findViewById(R.id.shenhetu);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // Rebound on each call so the profile intent uses this position's responsible id from
            // list3.
            holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(GerenActivity.this,GerenxinxiActivity.class);
                    try {
                        intent.putExtra("id",String.valueOf(list3.get(position).getInt("responsible")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            holder.renwu.setVisibility(View.GONE);
            try {
                String url=arrayList.get(position).optString("photo");
                if(url.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageButton2, url,options);
                }
                holder.jiangli.setText("奖励： "+arrayList.get(position).optString("rewardScore"));
                holder.textView2.setText("达标值： "+arrayList.get(position).optString("relValue"));
                if(arrayList.get(position).optString("targetName").equals("")){
                    holder.mubiao.setText("暂无关联目标");
                    holder.mubiao.setTextColor(getResources().getColor(R.color.divider));
                }else{
                    holder.mubiao.setTextColor(getResources().getColor(R.color.mubiao));
                    holder.mubiao.setText(arrayList.get(position).optString("targetName"));}
                String out = arrayList.get(position).optString("hours");
                // Same hours rule as the first list: "8.0" shows as "8".
                String intNumber = out.indexOf(".") < 0 ? out : out.substring(0, out.indexOf("."));
                // Example: "4.0" shows "4"; "4.25" is shown as received.
                if(out.endsWith("0")){
                    holder.quanzhong.setText("工时(h): " + intNumber);
                }else{
                    holder.quanzhong.setText("工时(h): "+arrayList.get(position).optString("hours"));
                }
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));//开始时间
                holder.text_name.setText(arrayList.get(position).getString("realName"));//姓名
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));//结束时间
                // getString here, unlike optString in the other adapters, throws when name is
                // missing, which skips the remaining fields for that row.
                holder.text_xiangqing.setText(arrayList.get(position).getString("name"));
                int status=arrayList.get(position).getInt("status");
                int laveDay=arrayList.get(position).getInt("laveDay");
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==3){
                    // On this page status 3 uses the same image and color as status 2, with its
                    // own text.
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==6){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // Only status 5 touches the day label visibility here. A positive laveDay switches
                // the badge to the late color and shows "N天完成"; zero or less hides the label.
                if(status==5){
                    if(laveDay>0){
                        holder.shenhetu.setImageResource(R.drawable.yanchi1);
                        holder.shenhe.setText("已完成");
                        holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                        holder.shijian.setText("延迟");
                        holder.tianshu.setText(String.valueOf(laveDay)+"天完成");
                        holder.shijian.setVisibility(View.VISIBLE);
                        holder.tianshu.setVisibility(View.VISIBLE);
                    }else{
                        holder.shijian.setVisibility(View.INVISIBLE);
                        holder.tianshu.setVisibility(View.INVISIBLE);
                    }
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }

            return convertView;

        }

    }
    /**
     * Draws page 3's rows. For status 2 or 3 it always labels the day count as a delay, printing
     * laveDay as received, with a severe-delay suffix above 3.
     */
    private class MyAdapter3 extends BaseAdapter {

        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

        private List<JSONObject>arrayList = new ArrayList<JSONObject>();

        /**
         * Stores list4 by reference, so shuaxin3's appends show up on this call.
         */
        public void setdata(List<JSONObject> list4) {
            this.arrayList = list4;
            notifyDataSetChanged();
        }

        public MyAdapter3(Context context) {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            ViewHolder holder;
            // Same holder reuse as the other adapters; each bound field is rewritten on every
            // call.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.list_quanbu_item ,null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);//姓名
                holder.text_riqi= (TextView) convertView.findViewById(R.id.text_riqi);//结束
                holder.renwu=(ImageView) convertView.findViewById(R.id.renwu);
                holder.text_shijian= (TextView) convertView.findViewById(R.id.text_shijian);//开始时间

                holder.textView2= (TextView) convertView.findViewById(R.id.textView2);
                holder.jiangli= (TextView) convertView.findViewById(R.id.jiangli);
                holder.quanzhong=(TextView) convertView.findViewById(R.id.quanzhong);
                holder.mubiao= (TextView) convertView.findViewById(R.id.mubiao);
                holder.text_xiangqing= (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe= (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu= (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian=(TextView) convertView.findViewById(R.id.shijian);

                holder.imageButton2=(ImageView)convertView.findViewById(R.id.imageButton2);
                holder.shenhetu=(ImageView)convertView.findViewById(R.id.shenhetu);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // Profile clicks read the responsible id from list4 at the bound position.
            holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(GerenActivity.this,GerenxinxiActivity.class);
                    try {
                        intent.putExtra("id",String.valueOf(list4.get(position).getInt("responsible")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });

            holder.renwu.setVisibility(View.GONE);
            try {
                String url=arrayList.get(position).optString("photo");
                if(url.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageButton2, url,options);
                }
                holder.jiangli.setText("奖励： "+arrayList.get(position).optString("rewardScore"));
                holder.textView2.setText("达标值： "+arrayList.get(position).optString("relValue"));
                if(arrayList.get(position).optString("targetName").equals("")){
                    holder.mubiao.setText("暂无关联目标");
                    holder.mubiao.setTextColor(getResources().getColor(R.color.divider));
                }else{
                    holder.mubiao.setTextColor(getResources().getColor(R.color.mubiao));
                    holder.mubiao.setText(arrayList.get(position).optString("targetName"));}
                String out = arrayList.get(position).optString("hours");
                // Same hours rule as the first list: "8.0" shows as "8".
                String intNumber = out.indexOf(".") < 0 ? out : out.substring(0, out.indexOf("."));
                // Example: "3.0" shows "3"; "2.5" shows as received.
                if(out.endsWith("0")){
                    holder.quanzhong.setText("工时(h): " + intNumber);
                }else{
                    holder.quanzhong.setText("工时(h): "+arrayList.get(position).optString("hours"));
                }
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));//开始时间
                holder.text_name.setText(arrayList.get(position).getString("realName"));//姓名
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));//结束时间
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                int laveDay=arrayList.get(position).getInt("laveDay");
                int status=arrayList.get(position).getInt("status");
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==6){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // The label is visible only for status 2 and 3, as on page 1.
                if(!(status==2||status==3)){
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }else{
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }
                // The number is printed without changing its sign. Example: 5 shows "5天(严重延误)",
                // while 2 shows "2天".
                if(laveDay>3){
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay)+"天(严重延误)");
                }else{
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay)+"天");
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return convertView;

        }

    }
    /**
     * Caches the row's child views after one findViewById pass, so recycled rows skip the lookups.
     * All four adapters share this holder because they inflate the same row layout.
     */
    public class ViewHolder {

        public TextView  text_xiangqing;
        public TextView text_name;
        public TextView text_riqi;
        public TextView shenhe;//任务状态
        public TextView tianshu;

        public ImageView renwu;
        public ImageView imageButton2;
        public TextView text_shijian;
        public TextView jiangli;
        public TextView quanzhong;
        public TextView mubiao;

        public TextView textView2;
        public TextView shijian;
        public ImageView shenhetu;//任务状态
    }

    /**
     * Restores full window alpha whenever either popup is dismissed, undoing the 0.7 dimming set
     * in both init methods.
     */
    class poponDismissListener1 implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {

            backgroundAlpha(1.0f);

        }

    }
}
