/*
 * Shows the detail page of one target loaded from a server, chosen by the "id" string extra and
 * sent with the client id stored in the "config" preferences. onCreate looks up the views, then
 * getFromServer posts to target/details; on code 200, Analysis fills the parent row, the
 * child-target list, the record list and the numeric fields, and Analysis1 builds the participant
 * line. The "gengduo" link fetches further child-target pages through getFromServer2, which
 * appends to list0 and pages with the out counter that Analysis sets to 2. A "tag" extra of 1
 * makes the form read-only. A "guanbi" broadcast finishes each open instance of this screen.
 * Tapping a record opens a popup with its full content and dims the window until the popup closes.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.utils.Ceshi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Child targets and the parent target open new instances of this same activity, so several can be
 * stacked, each with its own receiver.
 */
public class MubiaoxingqingActivity3 extends AppCompatActivity {
    private TextView  guanbi, text_fanhui;

    private ListViewForScrollView list, list_mubiao;
    private TextView text1;
    private RelativeLayout renwu, mubiao,diyi,dier,canyuren,shenhe,qizhi1,fz,fenlei,leixing;
    private ImageView line,shenhetu,jiaobiao,jiaobiao1,jiaobiao2,jiaobiao3,jiaobiao4,jiaobiao5,jiaobiao6,jiaobiao7,jiaobiao8,jiaobiao9,jiaobiao10;
    private ImageView imageView33,imageView34,imageView35,imageView36;
    private TextView okrs,daishenhe,gengduo,shijian,tianshu,shanchu;
    private Button anniu;
    private MyAdapter1 adapter1;
    private MyAdapter adapter;
    /**
     * Child targets shown by list_mubiao: a new list is made in each Analysis run, and Analysis2
     * appends later pages to it.
     */
    private List<JSONObject> list0 = null;
    private ProgressDialog progressDialog;
    private EditText edtext2, edtext3,edtext1;
    private EditText jiaofu,renwu1;
    private SeekBar seek;
    /**
     * Id of the parent target, set by Analysis and sent as the "id" extra when the parent row is
     * tapped.
     */
    private int id;
    /**
     * Page number for the next target/subordinate request: Analysis sets it to 2 when the first
     * page came back with the details, and each getFromServer2 call sends it and then adds one.
     */
    private int out;
    /**
     * Record popup, rebuilt by initPopuptWindow7 on each record tap, so it always refers to the
     * last one shown.
     */
    private PopupWindow popWin;
    /**
     * Holds one element, the inner targetInfo object added at the end of Analysis; list2.get(0)
     * supplies this target's id to the OKRs link and the cancel request, so both need Analysis to
     * have run.
     */
    private List<JSONObject> list2 =null;
    private JSONObject js_request1 = new JSONObject();
    private EditText edtext;
    private EditText text_xiangqing,ed_neirong;
    private EditText textView,baifenbi1,ed_dabiao,ed_chipin,ed_tiaozhan;
    private TextView textView24,text_shijian,textView26;
    private int status,empId3;
    private String empId1;
    private int empId;
    private String empName;
    private String empName1;
    private int empId4;
    /**
     * Comma-joined participant ids, built by Analysis1 alongside str1.
     */
    private StringBuffer str=null;
    /**
     * Comma-joined participant names, built by Analysis1 and shown in textView41.
     */
    private StringBuffer str1=null;
    private TextView textView41,textView40,textView39,textView38,textView3;
    /**
     * Participants parsed from the reply by Analysis1; replaced on each call.
     */
    private List<Ceshi> list3=null;
    private TextView textView58;
    private int reachRate;
    private ScrollView  scrollView;
    /**
     * Operation records shown by list through MyAdapter; the popup reads from the same list, so a
     * list position matches a record here.
     */
    private List<JSONObject> list1=null;
    private MyReceiver mMyReceiver;
    /**
     * Set from the parent target in Analysis; the auditor read later in Analysis from the target
     * itself goes to a local and leaves this field unchanged.
     */
    private int auditor;
    /**
     * Responsible person's id of this target, read from the inner targetInfo in Analysis.
     */
    private int responsible;
    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView fenlei1,leixing1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the layout is set and is closed only in getFromServer's reply
        // handlers, either after a reply is parsed or on a request error.
        progressDialog = ProgressDialog.show(this, "", "正在加载中...");
        setContentView(R.layout.activity_mubiaoxingqing1);

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Runs the default back handling and then finishes explicitly, so the screen
                // closes even if back handling was overridden elsewhere.
                onBackPressed();
                finish();
            }
        });

        guanbi = (TextView) this.findViewById(R.id.guanbi);
        guanbi.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Every live instance of this activity registered a receiver for this action in
                // onCreate, so one tap closes the whole stack of target pages opened from each
                // other, not just this one.
                Intent intent=new Intent("guanbi");
                sendBroadcast(intent);
                finish();
            }
        });

        adapter = new MyAdapter(this);
        list = (ListViewForScrollView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is built for the tapped position before it is shown, because its text
                // comes from list1 at that position.
                initPopuptWindow7(position);
                popWin.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });

        adapter1 = new MyAdapter1(this);
        list_mubiao = (ListViewForScrollView) findViewById(R.id.list_mubiao);
        list_mubiao.setAdapter(adapter1);
        list_mubiao.setOnItemClickListener(new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A child target opens in a fresh instance of this activity with its id as a
                // string and tag "1", so the child page is read-only.
                Intent sy=new Intent(MubiaoxingqingActivity3.this,MubiaoxingqingActivity3.class);
                sy.putExtra("id",String.valueOf(list0.get(position).optInt("id")));
                sy.putExtra("tag",String.valueOf(1));
                startActivity(sy);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Starts the page at the top; the embedded list views could otherwise move the scroll
        // position once they fill.
        scrollView.smoothScrollTo(0, 0);

        text_xiangqing = (EditText) findViewById(R.id.text_xiangqing);
        text_xiangqing.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Returning false lets the EditText still handle the event itself, so it keeps scrolling
        // its own text; on ACTION_UP the ScrollView is allowed to intercept touches again, so
        // later drags outside the text scroll the page.
        text_xiangqing.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 内容可滚动时阻止父控件拦截触摸事件
                if (v.getId() == R.id.text_xiangqing && canVerticalScroll(text_xiangqing)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        text_xiangqing.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionCode, KeyEvent event) {
                // Only warns about an empty name; returning false leaves the normal handling of
                // the editor action in place.
                if (text_xiangqing.getText().toString().length()==0){
                    Toast.makeText(MubiaoxingqingActivity3.this, "任务名称不能为空", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        ed_neirong=(EditText)findViewById(R.id.ed_neirong);
        ed_neirong.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Same scroll handling as for the name field, applied to the description field.
        ed_neirong.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 内容可滚动时阻止父控件拦截触摸事件
                if (v.getId() == R.id.ed_neirong && canVerticalScroll(ed_neirong)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        ed_neirong.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionCode, KeyEvent event) {
                return false;
            }
        });

        // The views looked up here are used by the reply handler of the request started on the
        // next line.
        intview();
        getFromServer();

        seek = (SeekBar) findViewById(R.id.mySeekBar);
        // Display only: the user cannot drag it, and Analysis sets its progress from reachRate.
        seek.setEnabled(false);

        textView58=(TextView)findViewById(R.id.textView58);

        registerMyReceiver();  //注册广播
    }

    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter matches only the "guanbi" action, so other broadcasts never reach this
        // receiver.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);   //设置最高优先级
        filter.addAction("guanbi");
        registerReceiver(mMyReceiver, filter);
    }
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast closes this page, whatever extras it carries.
            finish();     //关闭页面
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; each instance registers and unregisters its own
        // receiver.
        unregisterReceiver(mMyReceiver);//注销广播
        super.onDestroy();
    }

    /**
     * Tells whether the text can move vertically: the laid-out text height minus the visible
     * height (view height less top and bottom padding) gives the scroll room. Example: text 500 px
     * high in a 320 px view with 10 px padding on each side gives room 500 - 300 = 200; at scrollY
     * 0 the test 0 < 199 is true, and at scrollY 199 the test 199 > 0 is true. When the text is
     * shorter, the room is negative and scrollY 0 gives false.
     */
    private boolean canVerticalScroll(EditText editText) {
        // 滚动的距离
        int scrollY = editText.getScrollY();
        // 控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        // 控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // 控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // Room of exactly 0 means the text fits the view, so the parent may keep its touch events.
        if (scrollDifference == 0){
            return false;
        }
        // True when the text is already scrolled down, or when there is still text below the
        // visible part.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Looks up the page's views and sets the listeners that do not depend on server data; the
     * views are filled later by Analysis.
     */
    private void intview() {
        renwu = (RelativeLayout) findViewById(R.id.renwu);
        mubiao = (RelativeLayout) findViewById(R.id.mubiao);
        diyi=(RelativeLayout)findViewById(R.id.diyi);
        dier=(RelativeLayout)findViewById(R.id.dier);

        renwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sy=new Intent(MubiaoxingqingActivity3.this,OKRsActivity.class);
                // Needs Analysis to have filled list2; the opened screen gets this target's id as
                // a string.
                sy.putExtra("id",String.valueOf(list2.get(0).optInt("id")));
                startActivity(sy);
            }
        });

        diyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sy=new Intent(MubiaoxingqingActivity3.this,MubiaoxingqingActivity3.class);
                // Uses the parent id stored by Analysis and opens the parent as a read-only page
                // (tag "1").
                sy.putExtra("id",String.valueOf(id));
                sy.putExtra("tag",String.valueOf(1));
                startActivity(sy);
            }
        });

        // The listener does nothing, so tapping this row has no effect.
        dier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        canyuren=(RelativeLayout)findViewById(R.id.canyuren);
        shenhe=(RelativeLayout)findViewById(R.id.shenhe);
        qizhi1=(RelativeLayout)findViewById(R.id.qizhi1);
        fenlei=(RelativeLayout)findViewById(R.id.fenlei);
        leixing=(RelativeLayout)findViewById(R.id.leixing);
        fenlei1=(TextView)findViewById(R.id.fenlei1);
        leixing1=(TextView)findViewById(R.id.leixing1);



        fz=(RelativeLayout)findViewById(R.id.fz);
        textView24=(TextView)findViewById(R.id.textView24);
        text_shijian=(TextView)findViewById(R.id.text_shijian);
        textView26=(TextView)findViewById(R.id.textView26);
        text1 = (TextView) findViewById(R.id.text1);
        line=(ImageView)findViewById(R.id.line);
        okrs=(TextView)findViewById(R.id.okrs);
        textView=(EditText)findViewById(R.id.textView);
        baifenbi1=(EditText)findViewById(R.id.baifenbi1);
        ed_dabiao=(EditText)findViewById(R.id.ed_dabiao);
        ed_chipin=(EditText)findViewById(R.id.ed_chipin);
        ed_tiaozhan=(EditText)findViewById(R.id.ed_tiaozhan);
        daishenhe=(TextView)findViewById(R.id.daishenhe);
        gengduo=(TextView)findViewById(R.id.gengduo);
        shijian=(TextView)findViewById(R.id.shijian);
        tianshu=(TextView)findViewById(R.id.tianshu);
        shenhetu=(ImageView)findViewById(R.id.shenhetu);
        textView38=(TextView)findViewById(R.id.textView38);
        textView39=(TextView)findViewById(R.id.textView39);
        textView41=(TextView)findViewById(R.id.textView41);
        textView40=(TextView)findViewById(R.id.textView40);
        textView3=(TextView)findViewById(R.id.textView3);
        shanchu=(TextView)findViewById(R.id.shanchu);
        jiaobiao=(ImageView)findViewById(R.id.jiaobiao);
        jiaobiao1=(ImageView)findViewById(R.id.jiaobiao1);
        jiaobiao2=(ImageView)findViewById(R.id.jiaobiao2);
        jiaobiao3=(ImageView)findViewById(R.id.jiaobiao3);
        jiaobiao4=(ImageView)findViewById(R.id.jiaobiao4);
        jiaobiao5=(ImageView)findViewById(R.id.jiaobiao5);
        jiaobiao6=(ImageView)findViewById(R.id.jiaobiao6);
        jiaobiao7=(ImageView)findViewById(R.id.jiaobiao7);
        jiaobiao8=(ImageView)findViewById(R.id.jiaobiao8);
        jiaobiao9=(ImageView)findViewById(R.id.jiaobiao9);
        jiaobiao10=(ImageView)findViewById(R.id.jiaobiao10);
        anniu=(Button)findViewById(R.id.anniu);

        // Each tap requests the next page of child targets; the reply is appended to the list by
        // Analysis2.
        gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromServer2();
            }
        });

    }

    /**
     * Loads the details of the target named by the "id" extra, which must be a decimal integer
     * string: Integer.valueOf throws NumberFormatException otherwise, including when the extra is
     * absent.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();


        Intent intent = getIntent();
        String number = intent.getStringExtra("id");
        int finalnumber = Integer.valueOf(number);

        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);//指定操作的文件名称
        // This local id is the client id from preferences (0 when none is stored), not the field
        // that holds the parent target's id.
        int id = sp.getInt("id", 0);

        try {
            js_request.put("clientId", id);
            js_request.put("id", finalnumber);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The request body is the JSON object {clientId, id} sent as the raw content of a POST to
        // the target/details path of App.jiekou.
        RequestParams params = new RequestParams(App.jiekou+"target/details");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {

                Log.i("chenggong", responseInfo.toString());
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo);
                    // The loading dialog is closed for every reply. On other codes the server
                    // message is shown.
                    progressDialog.dismiss();
                    // Analysis runs before Analysis1, and both parse the same reply. A
                    // JSONException in Analysis skips Analysis1 and only prints the stack trace,
                    // leaving the page partly filled.
                    if (json.optInt("code")==200){
                        Analysis(responseInfo);
                        Analysis1(responseInfo);
                    } else {
                        Toast.makeText(MubiaoxingqingActivity3.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch ( JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                // A failed request also closes the loading dialog, so it never stays on screen
                // after an error.
                progressDialog.dismiss();
                Toast.makeText(MubiaoxingqingActivity3.this, "加载失败", Toast.LENGTH_LONG).show();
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
     * Posts a cancel request for the target in list2 with the company id, operator name and client
     * id from preferences and the text of edtext, then reloads the details whatever the reply code
     * is.
     */
    public void getFromServer1() {
        JSONObject js_request2 = new JSONObject();

        SharedPreferences sp1 = getSharedPreferences("config", Context.MODE_PRIVATE);//指定操作的文件名称
        int id = sp1.getInt("id", 0);
        String realName = sp1.getString("realName", "");
        int companyId = sp1.getInt("companyId", 0);
        try {
            js_request2.put("companyId", companyId);
            // If this lookup throws, the keys after it are not added, and the request is still
            // sent with only companyId.
            js_request2.put("targetId", list2.get(0).getInt("id"));
            js_request2.put("opEmpName", realName);
            js_request2.put("clientId", id);
            js_request2.put("evaluate", edtext.getText().toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"target/cancel");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request2.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo);
                    int code = json.getInt("code");
                    String msg = json.optString("msg");
                    // getFromServer does not show the loading dialog again; it only dismisses it
                    // when the reply arrives.
                    if (code == 200) {
                        getFromServer();
                    } else {
                        // On a non-200 code, the dialog and popup are closed and the server
                        // message is shown before the reload.
                        progressDialog.dismiss();
                        Toast.makeText(MubiaoxingqingActivity3.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }
                } catch ( JSONException e) {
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
     * Appends one page of child targets to list0, which Analysis must have created first, and
     * gives the same list back to adapter1.
     */
    public List<JSONObject> Analysis2(String jsonserver) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonserver);
        JSONArray array = jsonObject.getJSONArray("subordinate");
        // An empty page means there are no more pages, so the more link is hidden; out has already
        // moved past this page number.
        if (array.length()==0){
           gengduo.setVisibility(View.GONE);
        }
        for (int k1 = 0; k1 < array.length(); k1++) {
            JSONObject jsonObject1 = array.getJSONObject(k1);
            String name = jsonObject1.optString("name");
            String reachRate = jsonObject1.optString("reachRate");
            int id=jsonObject1.optInt("id");
            list0.add(jsonObject1);
        }
        // The adapter already holds list0, so this call mainly triggers a redraw with the appended
        // rows.
        adapter1.setdata(list0);

        return list1;
    }

    /**
     * Requests the next page of child targets for the id in the extra; no loading dialog is shown
     * for paging.
     */
    public void getFromServer2() {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String number = intent.getStringExtra("id");
        int finalnumber = Integer.valueOf(number);
        try {
            // The current page is sent and the counter is advanced at once. Example: after
            // Analysis sets out to 2, the first tap sends pageNum 2 and the second sends 3. Taps
            // also advance the counter when the request fails.
            js_request.put("pageNum", out);
            out=out+1;

            js_request.put("id", finalnumber);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The body is {pageNum, id}; no client id is sent with this request.
        RequestParams params = new RequestParams(App.jiekou+"target/subordinate");

        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // A reply that is not valid JSON or has no "subordinate" array only prints a
                    // stack trace, and the list stays as it was.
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
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fills most of the page from the details reply. The reply's "targetInfo" object carries
     * parentTarget, subordinates and targetRecord, plus a nested "targetInfo" with this target's
     * own fields.
     */
    public List<JSONObject> Analysis(String jsonserver) throws JSONException {

        // New lists on each call, so a reload replaces the old rows instead of adding to them.
        list0 = new ArrayList<JSONObject>();
        list1 = new ArrayList<JSONObject>();
        list2 = new ArrayList<JSONObject>();

        JSONObject json = new JSONObject(jsonserver);
        JSONObject o = json.getJSONObject("targetInfo");


        JSONObject parentTarget = o.optJSONObject("parentTarget");
        // With no parent, the parent row and its connector line are hidden and the next row gets
        // new margins in pixels.
        if (parentTarget==null){
            diyi.setVisibility(View.GONE);
            line.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dier.getLayoutParams();
                layoutParams.setMargins(70, -15, 30, 0);
                dier.setLayoutParams(layoutParams);

        }else {
            line.setVisibility(View.VISIBLE);
            diyi.setVisibility(View.VISIBLE);
            String name = parentTarget.optString("name");
            // Kept in fields so the parent row's click handler can open the parent later.
            id = parentTarget.optInt("id");
            auditor = parentTarget.optInt("auditor");
            String reachRate = parentTarget.optString("reachRate");
            textView24.setText(name);
            text_shijian.setText(reachRate+"%");
        }

        // getJSONArray throws when "subordinates" is missing, which stops the rest of this method.
        JSONArray orgs = o.getJSONArray("subordinates");
        if (orgs.length()==0){
            list_mubiao.setVisibility(View.GONE);
        }else {
            // The first page of child targets comes with the details, so paging through
            // getFromServer2 starts at 2. A reload resets this counter.
            out=2;
            list_mubiao.setVisibility(View.VISIBLE);
            for (int k = 0; k < orgs.length(); k++) {
                JSONObject jsonObject = orgs.getJSONObject(k);

                String name = jsonObject.optString("name");
                String reachRate = jsonObject.optString("reachRate");
                 int id=jsonObject.optInt("id");
                list0.add(jsonObject);
            }
            adapter1.setdata(list0);
        }



        // Records are collected here but handed to the adapter only at the end of the method.
        JSONArray orgs1 = o.getJSONArray("targetRecord");
        for (int k1 = 0; k1 < orgs1.length(); k1++) {
            JSONObject jsonObject1 = orgs1.getJSONObject(k1);
            String name = jsonObject1.optString("content");
            String staffId = jsonObject1.optString("operTime");
            list1.add(jsonObject1);
        }


        JSONObject ob = o.getJSONObject("targetInfo");
        int id=ob.optInt("id");
        int companyId=ob.getInt("companyId");
        int auditor=ob.getInt("auditor");
        responsible=ob.getInt("responsible");
        String evaluate=ob.optString("evaluate");
        int kpis=ob.optInt("kpis");
        int okrs=ob.optInt("okrs");
        this.okrs.setText(String.valueOf(okrs));
        // With no OKRs the row gets a listener that does nothing, replacing the one set in intview
        // that opens OKRsActivity.
        if (okrs==0){
            this.renwu.setClickable(false);
            this.renwu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The more link is shown only when kpis is above 3. Example: kpis 5 shows it, kpis 3 hides
        // it.
        if (kpis<=3){
            gengduo.setVisibility(View.GONE);
        }else {
            gengduo.setVisibility(View.VISIBLE);
        }

        status=ob.getInt("status");
        int laveDay=ob.getInt("laveDay");

        Intent intent = getIntent();
        String tag= intent.getStringExtra("tag");
        // Every launch must carry a numeric "tag" extra; Integer.valueOf throws
        // NumberFormatException otherwise, and that exception is not caught by the JSONException
        // handler in getFromServer.
        int finaltag=Integer.valueOf(tag);
        // Tag 1 makes the page read-only: the rows and fields stop taking input, and the corner
        // marks, the delete text and the button are hidden. The OKRs row stays clickable.
        if (finaltag==1){
            this.shenhe.setClickable(false);
            this.fz.setClickable(false);
            this.canyuren.setClickable(false);
            this.qizhi1.setClickable(false);
            this.baifenbi1.setEnabled(false);
            this.textView.setEnabled(false);
            this.fenlei.setClickable(false);
            this.leixing.setClickable(false);
            this.text_xiangqing.setEnabled(false);
            this.ed_neirong.setEnabled(false);
            this.mubiao.setClickable(false);
            this.renwu.setClickable(true);
            this.ed_chipin.setEnabled(false);
            this.ed_tiaozhan.setEnabled(false);
            this.ed_dabiao.setEnabled(false);
            this.shanchu.setVisibility(View.GONE);
            this.jiaobiao.setVisibility(View.GONE);
            this.jiaobiao1.setVisibility(View.GONE);
            this.jiaobiao2.setVisibility(View.GONE);
            this.jiaobiao3.setVisibility(View.GONE);
            this.jiaobiao4.setVisibility(View.GONE);
            this.jiaobiao5.setVisibility(View.GONE);
            this.jiaobiao6.setVisibility(View.GONE);
            this.jiaobiao7.setVisibility(View.GONE);
            this.jiaobiao8.setVisibility(View.GONE);
            this.jiaobiao9.setVisibility(View.GONE);
            this.jiaobiao10.setVisibility(View.GONE);
            this.anniu.setVisibility(View.GONE);
        }

        //待接受
        if (status==0){
            // Only the in-progress state shows the remaining-days text; the other states hide it
            // but keep its space.
            shijian.setVisibility(View.INVISIBLE);
            tianshu.setVisibility(View.INVISIBLE);
            shenhetu.setImageResource(R.drawable.weijieshou1);
            daishenhe.setText("待接受");
            daishenhe.setTextColor(getResources().getColor(R.color.huangse));

//         待审核
        }else if (status==1){
            shijian.setVisibility(View.INVISIBLE);
            tianshu.setVisibility(View.INVISIBLE);
            shenhetu.setImageResource(R.drawable.cheng1);
            daishenhe.setText("待审核");
            daishenhe.setTextColor(getResources().getColor(R.color.shenhe));

        }
//         进行中
        else if (status==2){
            shijian.setVisibility(View.VISIBLE);
            tianshu.setVisibility(View.VISIBLE);
            // Zero and positive values both show the remaining days; a negative value shows that
            // the deadline has passed and hides the day count. Example: laveDay -2 gives the
            // passed-deadline text with no number.
            if (laveDay==0){
                shijian.setText("剩余");
                tianshu.setText(String.valueOf(0)+"天");
            }else if (laveDay>0){
                shijian.setText("剩余");
                tianshu.setText(String.valueOf(laveDay)+"天");
            }else{
                shijian.setText("已截止");
                tianshu.setVisibility(View.GONE);
            }
                shenhetu.setImageResource(R.drawable.jingxingzhong1);
                daishenhe.setText("进行中");
                daishenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));

// 驳回
        }else if (status==3){
            shijian.setVisibility(View.INVISIBLE);
            tianshu.setVisibility(View.INVISIBLE);
            shenhetu.setImageResource(R.drawable.yanchi1);
            daishenhe.setText("驳回");
            daishenhe.setTextColor(getResources().getColor(R.color.yanchi));

        }
//         取消
       else if (status==4){
            shijian.setVisibility(View.INVISIBLE);
            tianshu.setVisibility(View.INVISIBLE);
            shenhetu.setImageResource(R.drawable.quxiao1);
            daishenhe.setText("取消");
            daishenhe.setTextColor(getResources().getColor(R.color.quxiao));
        }

        String beginTime = ob.optString("beginTime");
        String endTime = ob.optString("endTime");
        // Hyphens in both dates become dots, and the two dates are joined with "~" into one range.
        String newStr2 = beginTime.replaceAll("-", ".");
        String newStr3 = endTime.replaceAll("-", ".");
        this.textView40.setText(newStr2+"~"+newStr3);

        String name = ob.optString("name");
        this.text_xiangqing.setText(name);
        this.textView26.setText(name);


        String audName = ob.optString("audName");
        this.textView38.setText(audName);
        String resName = ob.optString("resName");
        this.textView39.setText(resName);


        String description = ob.optString("description");
        this.ed_neirong.setText(description);
        int type=ob.optInt("type");
        // Type values other than 0, 1 and 2 leave the label text as it was.
        if (type==0){
            leixing1.setText("个人目标");
        }else if(type==1){
            leixing1.setText("部门目标");
        }else if(type==2){
            leixing1.setText("企业目标");
        }

        int classify=ob.optInt("classify");
        // Classify values other than 0 to 3 leave the label text as it was.
        if (classify==0){
            fenlei1.setText("财务层面");
        }else if (classify==1){
            fenlei1.setText("客户层面");
        }else if (classify==2){
            fenlei1.setText("内部流程");
        }else if (classify==3){
            fenlei1.setText("学习成长");
        }


        // optDouble gives NaN when "value" is missing, and NaN is then shown as text.
        Double value = ob.optDouble("value");
        textView.setText(String.valueOf(value.doubleValue()));

        //末位为0时只显示整数部分
        String weight = ob.optString("weight");

        // Drops the fraction when the last character is "0". Example: "12.0" gives "12", while
        // "12.5" stays as it is. The string must contain a dot, because indexOf returns -1 without
        // one and substring then throws.
        String newWeight = weight.substring(0, weight.indexOf("."));
        String substring2 = weight.substring(weight.length() - 1, weight.length());
        if (substring2.equals("0")){
            baifenbi1.setText(newWeight);
        }else {
            baifenbi1.setText(weight);
        }


        String reachRate = ob.optString("reachRate");
        text1.setText(reachRate + "%");
        // reachRate must be an integer string for the seek bar. Example: "85" shows 85% and sets
        // the progress to 85.
        seek.setProgress(Integer.valueOf(reachRate));

        textView58.setText(reachRate + "%");

        String relValue = ob.optString("relValue");

        // Same trimming rule as for weight, applied to the reach value.
        String newRelValue = relValue.substring(0, relValue.indexOf("."));
        String substring = relValue.substring(relValue.length() - 1, relValue.length());
        if (substring.equals("0")){
            ed_dabiao.setText(String.valueOf(newRelValue));
        }else {
            ed_dabiao.setText(String.valueOf(relValue));
        }

        String flatValue = ob.optString("flatValue");

        // Same trimming rule, applied to the flat value.
        String newFlatValue = flatValue.substring(0, flatValue.indexOf("."));
        String substring1 = flatValue.substring(flatValue.length() - 1, flatValue.length());
        if (substring1.equals("0")){
            ed_chipin.setText(String.valueOf(newFlatValue));
        }else {
            ed_chipin.setText(String.valueOf(flatValue));
        }

        String dareValue = ob.optString("dareValue");

        // Same trimming rule, applied to the dare value.
        String newDareValue = dareValue.substring(0, dareValue.indexOf("."));
        String substring3 = dareValue.substring(dareValue.length() - 1, dareValue.length());
        if (substring3.equals("0")){
            ed_tiaozhan.setText(String.valueOf(newDareValue));
        }else {
            ed_tiaozhan.setText(String.valueOf(dareValue));
        }

        // After this, list2.get(0) is this target, which the OKRs link and the cancel request rely
        // on.
        list2.add(ob);
        // The records are handed over last, so the record list is updated only when every earlier
        // step has passed without an exception.
        adapter.setdata(list1);

        return list1;
    }

    /**
     * Reads the nested targetInfo.partics array into Ceshi objects, then joins their ids and names
     * with commas. Example: participants with ids 7 and 9 and names A and B give "7,9" in str and
     * "A,B" in textView41.
     */
    public List<Ceshi> Analysis1(String jsonserver) throws JSONException {
        list3 = new ArrayList<>();
        str=new StringBuffer();
        str1=new StringBuffer();

        JSONObject json = new JSONObject(jsonserver);
        JSONObject o3=json.getJSONObject("targetInfo");
        JSONObject o4=o3.getJSONObject("targetInfo");
        JSONArray partics = o4.optJSONArray("partics");
        for (int i = 0; i < partics.length(); i++) {
            Ceshi cishi=new Ceshi();
            JSONObject jsonObject1 = partics.getJSONObject(i);
            String realName = jsonObject1.optString("realName");
            int participateId = jsonObject1.optInt("participateId");
            cishi.setRealName(realName);
            cishi.setParticipateId(participateId);
            list3.add(cishi);
        }

        for (int b=0;b<list3.size();b++){
            // Only the first entry is written without a leading comma, so the result has no comma
            // at the start.
            if (b==0){
                str.append(list3.get(b).getParticipateId());
                str1.append(list3.get(b).getRealName());
            }else {
                str.append(","+list3.get(b).getParticipateId());
                str1.append(","+list3.get(b).getRealName());
            }
            // The text is reset on each pass, so the last pass shows the full list; with no
            // participants, textView41 keeps its earlier text.
            textView41.setText(str1);
        }

        return list3;
    }
//点击列表弹框
protected void initPopuptWindow7(int position) {
    // Builds a focusable, full-width popup for one record, with the keyboard allowed and the popup
    // resized above it.
    View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.renwujilu, null, false);
    this.popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    this.popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    this.popWin.setAnimationStyle(R.style.PopupAnimation); //设置动画
    this.popWin.update();
    // Dims the activity window while the popup is open; the dismiss listener set next restores
    // full brightness however the popup closes.
    backgroundAlpha(0.6f);
    this.popWin.setOnDismissListener(new poponDismissListener());

    TextView textView = (TextView) popupWindow_view.findViewById(R.id.textView);
    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    // The position comes from list, whose adapter shows list1, so the popup shows the same record
    // that was tapped.
    textView.setText(list1.get(position).optString("content"));

    ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
    btn_Cancel.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            popWin.dismiss();
        }
    });

    // Both the close icon and this button only close the popup; the dismiss listener then restores
    // the window brightness.
    Button wancheng = (Button) popupWindow_view.findViewById(R.id.wancheng);
    wancheng.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            popWin.dismiss();
        }
    });

}

    /**
     * Resets the window alpha to 1 whenever the popup closes, undoing the dimming from
     * initPopuptWindow7.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Changes the alpha of the whole activity window, from 0 (transparent) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Shared by both adapters; each adapter fills only the fields that its own row layout has.
     */
    public class ViewHolder {
        public TextView textView23,textView24,text_shijian;
        public View view;
    }

    /**
     * Feeds the record list. Each row shows a record's content and its operTime.
     */
    private class MyAdapter extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList();
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the list it is given, not a copy, and redraws the rows.
         */
        public void setdata(List<JSONObject> arrayList) {
            this.arrayList = arrayList;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and then reused through the holder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.item_xiaoxi, null);
                holder.textView23 = (TextView) convertView.findViewById(R.id.textView23);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView23.setText(arrayList.get(position).optString("content"));
            // Drops the first five characters of operTime, so the value must be at least five
            // characters long or substring throws.
            holder.text_shijian.setText(arrayList.get(position).optString("operTime").substring(5));
            return convertView;
        }

    }

    /**
     * Feeds the child-target list. Each row shows a name, a reach rate in percent and a divider.
     */
    private class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList();
        private LayoutInflater mInflater;

        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the list it is given, so rows that Analysis2 adds to list0 appear after this call
         * redraws the list.
         */
        public void setdata(List<JSONObject> arrayList) {
            this.arrayList = arrayList;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.mubiao, null);
                holder.textView24 = (TextView) convertView.findViewById(R.id.textView24);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.view=convertView.findViewById(R.id.view);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Hides the divider under the last row only. Example: with 3 rows, position 2 has no
            // divider. Rows are reused, so the divider is set again for each row.
            if (position==adapter1.getCount()-1){
                holder.view.setVisibility(View.GONE);
            }else {
                holder.view.setVisibility(View.VISIBLE);
            }

            holder.textView24.setText(arrayList.get(position).optString("name"));
            // The reach rate is shown as given by the server, with a percent sign added.
            holder.text_shijian.setText(arrayList.get(position).optString("reachRate")+"%");
            return convertView;
        }
    }
}
