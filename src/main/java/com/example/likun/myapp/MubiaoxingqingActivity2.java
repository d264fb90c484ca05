/*
 * Fills a detail screen for one target, loaded from the server by the "id" string extra of the
 * launching intent. onCreate wires the views and calls getFromServer, which posts clientId and id
 * to target/details; on code 200 it passes the same response text to Analysis (parent target,
 * subordinate list, operation records, status and value fields) and then to Analysis1 (participant
 * names). Two lists share the ViewHolder type: MyAdapter shows records, and tapping one opens a
 * popup with its full content; MyAdapter1 shows subordinate targets, and tapping one opens
 * MubiaoxingqingActivity3. The gengduo view loads further subordinate pages through getFromServer2
 * and Analysis2, which append to list0 using the page counter out that Analysis sets. A "guanbi"
 * broadcast, registered in onCreate and unregistered in onDestroy, finishes the activity.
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
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MubiaoxingqingActivity2 extends AppCompatActivity {

    private TextView text_fanhui,text1,text_shijian,textView26,textView24,okrs,textView40,textView41,
            textView38,textView39,textView3,gengduo,shanchu,shijian,tianshu,textView58;
    /**
     * Operation records ("targetRecord") shown by MyAdapter and read by the record popup; Analysis
     * recreates it on each load.
     */
    private List<JSONObject> list1 = null;
    /**
     * Holds the target's own info object at index 0 once Analysis has run; renwu's click handler
     * and getFromServer1 read its "id" from there, so they rely on a completed load.
     */
    private List<JSONObject> list2 = null;
    /**
     * Subordinate targets shown by MyAdapter1; Analysis recreates it and Analysis2 appends later
     * pages to the same list object, which the adapter also holds.
     */
    private List<JSONObject> list0 = null;
    /**
     * Participants parsed by Analysis1, each holding a realName and a participateId.
     */
    private List<Ceshi> list3 = null;
    private ScrollView scrollView;
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    private ListViewForScrollView list, list_mubiao;
    private EditText text_xiangqing, ed_neirong, textView, baifenbi1,ed_dabiao,
            ed_chipin, ed_tiaozhan,renwu1;
    private EditText edtext1, edtext2, edtext3,edtext;
    private int mYear, mMonth, mDay;
    private PopupWindow popWin;
    private String empId1, empName1;
    private JSONObject js_request1 = new JSONObject();
    private StringBuffer str = null, str1 = null;
    private RelativeLayout  fz,canyuren,shenhe,renwu,diyi,dier,
            qizhi1,fenlei,leixing,mubiao;
    private TextView fenlei1,leixing1,daishenhe;
    private SeekBar seek;
    private ImageView shenhetu,line,
    jiaobiao,jiaobiao1,jiaobiao2,jiaobiao3,jiaobiao4,jiaobiao5,jiaobiao6,jiaobiao7,jiaobiao8,jiaobiao9
            ,jiaobiao10;
    private ImageView imageView33, imageView34, imageView35, imageView36;
    private Button anniu;
    private MyReceiver mMyReceiver;
    private ProgressDialog progressDialog;

    /**
     * out is the page number that getFromServer2 will request next; id is the parent target's id
     * that diyi opens; status is the target's status code that picks the badge in Analysis.
     */
    private int status,id,out,responsible,auditor,reachRate;
    private String empName;
    private int empId,empId3,empId4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the layout is set and is dismissed in getFromServer's
        // callbacks.
        progressDialog = ProgressDialog.show(this, "", "正在加载中...");
        setContentView(R.layout.activity_mubiaoxingqing);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls finish() after onBackPressed() so the activity closes even if back
                // handling were overridden to do nothing.
                onBackPressed();
                finish();
            }
        });

        adapter = new MyAdapter(this);
        list = (ListViewForScrollView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // initPopuptWindow7 must run first: it builds a new PopupWindow and stores it in
                // popWin, which the next line then shows.
                initPopuptWindow7(position);
                popWin.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });

        adapter1 = new MyAdapter1(this);
        list_mubiao = (ListViewForScrollView) findViewById(R.id.list_mubiao);
        list_mubiao.setAdapter(adapter1);
        list_mubiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MubiaoxingqingActivity2.this, MubiaoxingqingActivity3.class);
                // Passes the tapped subordinate's id as a string plus tag "1", the same extras
                // this activity reads in getFromServer and Analysis.
                intent.putExtra("id",String.valueOf(list0.get(position).optInt("id")));
                intent.putExtra("tag",String.valueOf(1));
                startActivity(intent);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Starts the outer ScrollView at the top.
        scrollView.smoothScrollTo(0, 0);
        text_xiangqing = (EditText) findViewById(R.id.text_xiangqing);
        text_xiangqing.setMovementMethod(ScrollingMovementMethod.getInstance());
        text_xiangqing.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.text_xiangqing) {
                    // While the field's text can scroll, the parent ScrollView is asked not to
                    // intercept touches so drags scroll the field's own text; on ACTION_UP the
                    // request is released so the page can scroll again.
                    if (canVerticalScroll(text_xiangqing)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText go on handling the event itself, so text
                // scrolling and cursor placement still work.
                return false;
            }
        });

        text_xiangqing.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a warning: an empty name shows a toast, and returning false leaves the
                // editor action to its default handling.
                if(text_xiangqing.getText().toString().length()!=0){
                }else {
                    Toast.makeText(MubiaoxingqingActivity2.this,  "任务名称不能为空",Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        ed_neirong = (EditText) findViewById(R.id.ed_neirong);
        ed_neirong.setMovementMethod(ScrollingMovementMethod.getInstance());
        ed_neirong.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.ed_neirong) {
                    if (canVerticalScroll(ed_neirong)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        ed_neirong.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });


        // intview must run before getFromServer, because the response handlers write to the views
        // it looks up.
        intview();
        getFromServer();

        // The seek bar is disabled, so it only displays reachRate as set in Analysis.
        seek = (SeekBar)findViewById(R.id.mySeekBar);
        seek.setEnabled(false);
        textView58 = (TextView)findViewById(R.id.textView58);
        registerMyReceiver();

    }

    /**
     * Priority 1000 only changes the order in which this receiver gets ordered broadcasts of the
     * "guanbi" action; any such broadcast makes MyReceiver finish the activity.
     */
    public  void  registerMyReceiver(){
        mMyReceiver=new MyReceiver();
        IntentFilter filter=new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("guanbi");


        registerReceiver(mMyReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerMyReceiver in onCreate; the receiver must be unregistered before the
        // activity is gone.
        unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }
    /**
     * Decides whether the text overflows the visible box and is not pinned at the bottom edge.
     * Example: content height 300 and visible height 200 give a difference of 100; scrollY 0
     * returns true (0 < 99), and scrollY 99 returns true (99 > 0). When the text is shorter than
     * the box, say a difference of -50, scrollY 0 fails both tests and the result is false. A
     * difference of 1 at scrollY 0 is also false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Exact fit: nothing can scroll.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void intview() {

        renwu = (RelativeLayout)findViewById(R.id.renwu);
        mubiao = (RelativeLayout)findViewById(R.id.mubiao);
        diyi = (RelativeLayout)findViewById(R.id.diyi);
        dier = (RelativeLayout)findViewById(R.id.dier);

        // The target id comes from list2, so this only works after Analysis has filled it;
        // Analysis swaps in an empty listener when the target has zero OKRs.
        renwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MubiaoxingqingActivity2.this, OKRsActivity.class);
                intent.putExtra("id",String.valueOf(list2.get(0).optInt("id")));
                startActivity(intent);

            }
        });
        diyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MubiaoxingqingActivity2.this, MubiaoxingqingActivity3.class);
                // id is the parent target's id, stored by Analysis; diyi is hidden when there is
                // no parent target.
                intent1.putExtra("id",String.valueOf(id));
                intent1.putExtra("tag",String.valueOf(1));
                startActivity(intent1);
            }
        });
        dier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        canyuren = (RelativeLayout)findViewById(R.id.canyuren);
        shenhe = (RelativeLayout)findViewById(R.id.shenhe);
        qizhi1 = (RelativeLayout)findViewById(R.id.qizhi1);
        fenlei = (RelativeLayout)findViewById(R.id.fenlei);
        leixing = (RelativeLayout)findViewById(R.id.leixing);
        fenlei1 = (TextView)findViewById(R.id.fenlei1);
        leixing1 = (TextView)findViewById(R.id.leixing1);
        fz = (RelativeLayout)findViewById(R.id.fz);
        textView24=(TextView)findViewById(R.id.textView24);
        text_shijian=(TextView)findViewById(R.id.text_shijian);
        textView26=(TextView)findViewById(R.id.textView26);
        text1=(TextView)findViewById(R.id.text1);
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
        textView38 = (TextView)findViewById(R.id.textView38);
        textView39 = (TextView)findViewById(R.id.textView39);
        textView41 = (TextView)findViewById(R.id.textView41);
        textView40=(TextView)findViewById(R.id.textView40);
        textView3=(TextView)findViewById(R.id.textView3);
        shanchu=(TextView)findViewById(R.id.shanchu);

        jiaobiao = (ImageView)findViewById(R.id.jiaobiao);
        jiaobiao1 = (ImageView)findViewById(R.id.jiaobiao1);
        jiaobiao2 = (ImageView)findViewById(R.id.jiaobiao2);
        jiaobiao3 = (ImageView)findViewById(R.id.jiaobiao3);
        jiaobiao4 = (ImageView)findViewById(R.id.jiaobiao4);
        jiaobiao5 = (ImageView)findViewById(R.id.jiaobiao5);
        jiaobiao6 = (ImageView)findViewById(R.id.jiaobiao6);
        jiaobiao7 = (ImageView)findViewById(R.id.jiaobiao7);
        jiaobiao8 = (ImageView)findViewById(R.id.jiaobiao8);
        jiaobiao9 = (ImageView)findViewById(R.id.jiaobiao9);
        jiaobiao10 = (ImageView)findViewById(R.id.jiaobiao10);
        anniu = (Button)findViewById(R.id.anniu);

        // Each tap requests the next page of subordinate targets and appends it to the lower list.
        gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromServer2();
            }
        });
    }

    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        // The "id" extra must hold an integer string; Integer.valueOf throws on a missing or
        // non-numeric value.
        String out = intent.getStringExtra("id");

        int id = Integer.valueOf(out);

        SharedPreferences sp1 = getSharedPreferences("config", MODE_PRIVATE);
        // clientId is the "id" kept in the "config" preferences, 0 if it has never been stored.
        int clientId = sp1.getInt("id",0);

        try {
            js_request.put("clientId", clientId);
            js_request.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams((App.jiekou + "target/details"));
        // The request body is sent as JSON text rather than as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.optInt("code");
                    // The loading dialog closes on code 200, and in any case once the request
                    // finishes.
                    if (code == 200) {
                        progressDialog.dismiss();
                        String result = responseInfo.toString();

                        // Both parsers read the full response independently; if Analysis throws a
                        // JSONException, Analysis1 is skipped and the exception is only printed.
                        Analysis(result);
                        Analysis1(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; onFinished still dismisses the dialog.
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Posts a cancel request for the current target with the text of edtext as "evaluate", then
     * reloads the details through getFromServer.
     */
    public void getFromServer1() {
        JSONObject js_request2 = new JSONObject();
        SharedPreferences sp1 = getSharedPreferences("config", MODE_PRIVATE);
        int id = sp1.getInt("id",0);
        String realName = sp1.getString("realName", "");
        int companyId = sp1.getInt("companyId", 0);

        try {
            js_request2.put("companyId", companyId);
            // Needs list2 to have been filled by Analysis; getInt throws if the stored object
            // lacks "id".
            js_request2.put("targetId", list2.get(0).getInt("id"));
            js_request2.put("opEmpName", realName);
            js_request2.put("clientId", id);
            js_request2.put("evaluate", edtext.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params1 = new RequestParams((App.jiekou + "target/cancel"));
        params1.setAsJsonContent(true);
        params1.setBodyContent(js_request2.toString());
        x.http().post(params1, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");

                    // On code 200 the details are reloaded without closing the popup; on any other
                    // code the server message is shown, popWin is closed and the details are
                    // reloaded as well.
                    if (code == 200) {
                        getFromServer();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(MubiaoxingqingActivity2.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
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
     * Parses one page from target/subordinate and adds each entry of its "subordinate" array to
     * list0.
     */
    public List<JSONObject> Analysis2(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgs1 = json.getJSONArray("subordinate");

        // An empty page means no more subordinates, so the "more" control is hidden.
        if(orgs1.length()==0){
            gengduo.setVisibility(View.GONE);
        }

        for (int i = 0;i<orgs1.length();i++){
            JSONObject name = null;

            name = orgs1.getJSONObject(i);
            String name1 =name.optString("name");
            String reachRate1 =name.optString("reachRate");
            int id2=name.optInt("id");

            list0.add(name);

        }
        // list0 is the same list object the adapter already holds; setdata again triggers
        // notifyDataSetChanged so the new rows appear.
        adapter1.setdata(list0);
        return list1;
    }
    public void getFromServer2() {
        JSONObject js_request = new JSONObject();

        Intent intent = getIntent();
        String taget= intent.getStringExtra("id");

        int id = Integer.valueOf(taget);
        try {

            // Sends the current page number and then advances it. Example: Analysis sets out to 2,
            // so the first tap asks for page 2, the next for page 3. If Analysis found no
            // subordinates, out keeps its previous value, starting at 0.
            js_request.put("pageNum",out);
            out++;
            js_request.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams((App.jiekou + "target/subordinate"));
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    String result = responseInfo.toString();
                    Analysis2(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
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
     * Parses target/details and fills most of the screen. It reads three objects: targetInfo (the
     * response part), its parentTarget, and the nested targetInfo holding the target's own fields.
     * Lists are recreated first, so a reload replaces earlier rows instead of appending. The
     * method ends by putting the own-info object into list2 and the records into MyAdapter.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list0 = new ArrayList<JSONObject>();
        list1 = new ArrayList<JSONObject>();
        list2 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);

        JSONObject orgInfo = json.getJSONObject("targetInfo");

        JSONObject parentTarget = orgInfo.optJSONObject("parentTarget");

        // Without a parent target the connecting line and the parent row are hidden, and dier's
        // margins are changed so it moves up; the cast requires dier to sit in a LinearLayout.
        if(parentTarget == null){
            line.setVisibility(View.GONE);
            diyi.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dier.getLayoutParams();
            // setMargins takes pixel values; the negative top margin pulls dier 15 pixels up.
            layoutParams.setMargins(70, -15, 30, 0);
            dier.setLayoutParams(layoutParams);
        }else {
            line.setVisibility(View.VISIBLE);
            diyi.setVisibility(View.VISIBLE);
            String name =parentTarget.optString("name");
            // Stored in fields so the diyi click handler can open the parent target.
            id = parentTarget.optInt("id");
            auditor = parentTarget.optInt("auditor");
            String reachRate = parentTarget.optString("reachRate");

            textView24.setText(name);
            text_shijian.setText(reachRate + "%");
        }

        JSONArray subordinates = orgInfo.getJSONArray("subordinates");

        if(subordinates.length()==0){
            list_mubiao.setVisibility(View.GONE);
        }else {
            // Resets paging: page 1 came with this response, so the first "more" tap asks for page
            // 2.
            out=2;
            list_mubiao.setVisibility(View.VISIBLE);
            for (int i = 0;i<subordinates.length();i++){
                JSONObject name = null;

                name = subordinates.getJSONObject(i);
                String name1 =name.optString("name");
                String reachRate1 =name.optString("reachRate");
                int id2=name.optInt("id");


                list0.add(name);
            }
            adapter1.setdata(list0);
        }

        JSONArray orgs1 = orgInfo.getJSONArray("targetRecord");
        for (int i = 0;i<orgs1.length();i++){
            JSONObject name = null;

            name = orgs1.getJSONObject(i);
            String content =name.optString("content");
            String operTime = name.optString("operTime");


            list1.add(name);
        }

        // The target's own fields sit in a second targetInfo object nested inside the first.
        JSONObject orgInfo1 = orgInfo.getJSONObject("targetInfo");
        int out= orgInfo1.optInt("id");
        int clientId = orgInfo1.getInt("companyId");
        int auditor1 = orgInfo1.getInt("auditor");
        responsible = orgInfo1.getInt("responsible");
        String evaluate = orgInfo1.optString("evaluate");
        int kpis = orgInfo1.optInt("kpis");
        int okrs1 = orgInfo1.optInt("okrs");
        okrs.setText(String.valueOf(okrs1));
        // With no OKRs, the renwu row's handler is replaced by one that does nothing, so tapping
        // it no longer opens OKRsActivity.
        if(okrs1==0){
            renwu.setClickable(false);
            renwu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // The "more" control shows only when kpis is above 3; Analysis2 hides it again when a page
        // comes back empty.
        if(kpis>3){
            gengduo.setVisibility(View.VISIBLE);
        }else {
            gengduo.setVisibility(View.GONE);
        }
        status = orgInfo1.getInt("status");
        int laveDay = orgInfo1.getInt("laveDay");

        Intent intent = getIntent();

        // The "tag" extra must be an integer string. Tags 1 and 2 lock every editable field and
        // selector and hide the delete text and corner marks; tag 2 also hides the anniu button.
        // Any other tag keeps the layout's defaults.
        int tag = Integer.valueOf(intent.getStringExtra("tag"));

        if(tag==1){

            shenhe.setClickable(false);
            fz.setClickable(false);
            canyuren.setClickable(false);
            qizhi1.setClickable(false);
            baifenbi1.setEnabled(false);
            textView.setEnabled(false);
            fenlei.setClickable(false);
            leixing.setClickable(false);
            text_xiangqing.setEnabled(false);
            ed_chipin.setEnabled(false);
            ed_tiaozhan.setEnabled(false);
            ed_dabiao.setEnabled(false);
            ed_neirong.setEnabled(false);
            mubiao.setClickable(false);
            // Left clickable so the OKR row can still be opened while the rest of the form is
            // locked.
            renwu.setClickable(true);
            shanchu.setVisibility(View.GONE);
            jiaobiao.setVisibility(View.GONE);
            jiaobiao1.setVisibility(View.GONE);
            jiaobiao2.setVisibility(View.GONE);
            jiaobiao3.setVisibility(View.GONE);
            jiaobiao4.setVisibility(View.GONE);
            jiaobiao5.setVisibility(View.GONE);
            jiaobiao6.setVisibility(View.GONE);
            jiaobiao7.setVisibility(View.GONE);
            jiaobiao8.setVisibility(View.GONE);
            jiaobiao9.setVisibility(View.GONE);
            jiaobiao10.setVisibility(View.GONE);
        }else if(tag==2){

            shenhe.setClickable(false);
            fz.setClickable(false);
            canyuren.setClickable(false);
            qizhi1.setClickable(false);
            baifenbi1.setEnabled(false);
            textView.setEnabled(false);
            fenlei.setClickable(false);
            leixing.setClickable(false);
            text_xiangqing.setEnabled(false);
            ed_neirong.setEnabled(false);
            ed_chipin.setEnabled(false);
            ed_tiaozhan.setEnabled(false);
            ed_dabiao.setEnabled(false);
            mubiao.setClickable(false);
            renwu.setClickable(true);
            shanchu.setVisibility(View.GONE);
            jiaobiao.setVisibility(View.GONE);
            jiaobiao1.setVisibility(View.GONE);
            jiaobiao2.setVisibility(View.GONE);
            jiaobiao3.setVisibility(View.GONE);
            jiaobiao4.setVisibility(View.GONE);
            jiaobiao5.setVisibility(View.GONE);
            jiaobiao6.setVisibility(View.GONE);
            jiaobiao7.setVisibility(View.GONE);
            jiaobiao8.setVisibility(View.GONE);
            jiaobiao9.setVisibility(View.GONE);
            jiaobiao10.setVisibility(View.GONE);
            anniu.setVisibility(View.GONE);
        }


        // status picks the badge image, label and colour: 0 awaiting acceptance, 1 awaiting
        // review, 2 in progress, 3 rejected, 4 cancelled. Only status 2 shows the remaining-days
        // text; other values leave the badge as it was.
        if(status==0){
            shijian.setVisibility(View.INVISIBLE);
            tianshu.setVisibility(View.INVISIBLE);
            shenhetu.setImageResource(R.drawable.weijieshou1);
            daishenhe.setText("待接受");
            daishenhe.setTextColor(getResources().getColor(R.color.huangse));
        }else if(status==1){
            shijian.setVisibility(View.INVISIBLE);
            tianshu.setVisibility(View.INVISIBLE);
            shenhetu.setImageResource(R.drawable.cheng1);
            daishenhe.setText("待审核");
            daishenhe.setTextColor(getResources().getColor(R.color.shenhe));

        }else if(status==2){
            shijian.setVisibility(View.VISIBLE);
            tianshu.setVisibility(View.VISIBLE);

            // laveDay is the number of days left. Example: 5 shows "剩余" and "5天", 0 shows "0天",
            // and any negative value shows "已截止" with the day count hidden.
            if(laveDay==0){
                shijian.setText("剩余");
                tianshu.setText(String.valueOf(0) + "天");
            }else if(laveDay > 0){
                shijian.setText("剩余");
                tianshu.setText(String.valueOf(laveDay) + "天");
            }else{
                shijian.setText("已截止");
                tianshu.setVisibility(View.GONE);
            }
            shenhetu.setImageResource(R.drawable.jingxingzhong1);
            daishenhe.setText("进行中");
            daishenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
        }else if(status==3){
            shijian.setVisibility(View.INVISIBLE);
            tianshu.setVisibility(View.INVISIBLE);
            shenhetu.setImageResource(R.drawable.yanchi1);
            daishenhe.setText("驳回");
            daishenhe.setTextColor(getResources().getColor(R.color.yanchi));
        }else if(status==4){
            shijian.setVisibility(View.INVISIBLE);
            tianshu.setVisibility(View.INVISIBLE);
            shenhetu.setImageResource(R.drawable.quxiao1);
            daishenhe.setText("取消");
            daishenhe.setTextColor(getResources().getColor(R.color.quxiao));
        }

        String beginTime = orgInfo1.optString("beginTime");
        String endTime = orgInfo1.optString("endTime");


        // replaceAll swaps every hyphen for a dot, and the two dates are joined with "~".
        String newStr2 =  beginTime.replaceAll("-",".");
        String newStr3 =  endTime.replaceAll("-",".");
        textView40.setText(newStr2+"~"+newStr3);


        String name = orgInfo1.optString("name");
        text_xiangqing.setText(name);
        textView26.setText(name);


        String audName = orgInfo1.optString("audName");
        textView38.setText(audName);

        String resName = orgInfo1.optString("resName");
        textView39.setText(resName);

        String description = orgInfo1.optString("description");
        ed_neirong.setText(description);

        int type = orgInfo1.optInt("type");
        if(type==0){
            leixing1.setText("个人目标");
        }else if(type==1){
            leixing1.setText("部门目标");
        }else if(type==2){
            leixing1.setText("企业目标");
        }

        int classify = orgInfo1.optInt("classify");
        if(classify==0){
            fenlei1.setText("财务层面");
        }else if(classify==1){
            fenlei1.setText("客户层面");
        }else if(classify==2){
            fenlei1.setText("内部流程");
        }else if(classify==3){
            fenlei1.setText("学习成长");
        }

        // optDouble yields NaN when "value" is absent, so the field would then show "NaN".
        Double value = orgInfo1.optDouble("value");
        textView.setText(String.valueOf(Double.valueOf(value)));

        String weight = orgInfo1.optString("weight");

        // A trailing zero digit drops the fraction. Example: "12.0" gives "12", while "12.5" is
        // shown as is. The string must contain a decimal point, since indexOf returns -1 otherwise
        // and substring would throw.
        String out2=weight.substring(0,weight.indexOf("."));
        String  out1 =  weight.substring(weight.length()-1, weight.length());
        if(out1.equals("0")){
            baifenbi1.setText(out2);
        }else {
            baifenbi1.setText(weight);
        }

        String reachRate = orgInfo1.optString("reachRate");

        text1.setText(reachRate + "%");
        // reachRate must be an integer string, for example "80", which shows "80%" and sets the
        // seek bar to 80; Integer.valueOf throws on a decimal or empty value.
        seek.setProgress(Integer.valueOf(reachRate));
        textView58.setText(reachRate+ "%");

        String relValue = orgInfo1.optString("relValue");

        // Same trailing-zero trimming as weight, applied here to the "reached" value and below to
        // the flat and challenge values; each needs a decimal point.
        String out2_1=relValue.substring(0,relValue.indexOf("."));
        String  out3 =  relValue.substring(relValue.length()-1, relValue.length());
        if(out3.equals("0")){
            ed_dabiao.setText(String.valueOf(out2_1));
        }else {
            ed_dabiao.setText(String.valueOf(relValue));
        }

        String flatValue = orgInfo1.optString("flatValue");
        String out2_2=flatValue.substring(0,flatValue.indexOf("."));
        String  out4 =  flatValue.substring(flatValue.length()-1, flatValue.length());
        if(out4.equals("0")){
            ed_chipin.setText(String.valueOf(out2_2));
        } else {
            ed_chipin.setText(String.valueOf(flatValue));
        }
        String dareValue = orgInfo1.optString("dareValue");
        String out2_3=dareValue.substring(0,dareValue.indexOf("."));
        String  out5 =  dareValue.substring(dareValue.length()-1, dareValue.length());
        if(out5.equals("0")){
            ed_tiaozhan.setText(String.valueOf(out2_3));
        }else {
            ed_tiaozhan.setText(String.valueOf(dareValue));
        }

        // Stores the own-info object at index 0 for the renwu click handler and getFromServer1.
        list2.add(orgInfo1);

        adapter.setdata(list1);
        return list1;

    }

    /**
     * Builds the participant list and shows the names joined by commas. Example: two participants
     * named A and B give "A,B" in textView41, and their participateIds are joined the same way
     * into str. With no participants, textView41 keeps its earlier text.
     */
    public List<Ceshi> Analysis1(String jsonStr) throws JSONException {
        list3 = new ArrayList<Ceshi>();
        str = new StringBuffer();
        str1 = new StringBuffer();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject targetInfo = json.getJSONObject("targetInfo");
        // Participants sit in the nested targetInfo object, the same one Analysis reads the
        // target's fields from.
        JSONObject targetInfo2 = targetInfo.getJSONObject("targetInfo");
        JSONArray partics = targetInfo2.optJSONArray("partics");

        for (int i = 0;i<partics.length();i++){
            Ceshi cishi = new Ceshi();
            JSONObject nam = partics.getJSONObject(i);
            String name =nam.optString("realName");
            int id =nam.optInt("participateId");
            cishi.setRealName(name);
            cishi.setParticipateId(id);
            list3.add(cishi);
        }
        for(int b=0;b<list3.size();b++){
            // The first item gets no leading comma, so the joined text has no separator at the
            // start.
            if(b==0){
                str.append(list3.get(b).getParticipateId());
                str1.append(list3.get(b).getRealName());

            }else{
                str.append("," + list3.get(b).getParticipateId());
                str1.append("," +list3.get(b).getRealName());
            }
            // Set on every pass, so after the loop it holds the full list.
            textView41.setText(str1);
        }
        return list3;

    }


    /**
     * Adapter for the record list: each row shows a record's content and its operTime without the
     * first five characters.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list1) {
            // Keeps the caller's list rather than a copy, so the list passed in must stay in place
            // while it is displayed.
            arrayList = list1;
            this.notifyDataSetChanged();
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

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused: a new row is inflated and its ViewHolder stored as a tag only when
            // convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_xiaoxi, null);
                holder.textView23 = (TextView) convertView.findViewById(R.id.textView23);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String content = arrayList.get(position).optString("content");
            holder.textView23.setText(content);

            String operTime = arrayList.get(position).optString("operTime");

            // Drops the first five characters, for example a four-digit year and its separator
            // when the time starts that way; operTime must be at least five characters long or
            // substring throws.
            String relName2 =  operTime.substring(5);
            holder.text_shijian.setText(relName2);

            return convertView;
        }

    }
    /**
     * Row holder shared by both adapters: MyAdapter fills textView23 and text_shijian, while
     * MyAdapter1 fills textView24, text_shijian and the divider view.
     */
    public class ViewHolder {
        public TextView textView23,textView24,text_shijian;
        public View view;

    }


    /**
     * Creates a fresh focusable popup for one record each time it is called and replaces popWin
     * with it; the caller must show it afterwards. The window behind is dimmed to 0.6 alpha and
     * poponDismissListener restores it when the popup closes.
     */
    protected void initPopuptWindow7(int position) {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.renwujilu, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Lets the popup use the soft keyboard, and resize mode shrinks it when the keyboard
        // opens.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); //设置需要输入法
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        TextView textView = (TextView)popupWindow_view.findViewById(R.id.textView);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // position indexes list1, the same list MyAdapter shows, so a tapped row maps to its
        // record.
        String content =list1.get(position).optString("content");
        textView.setText(content);

        ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);// 取消按钮
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                popWin.dismiss();
            }
        });
        // The finish button only closes the popup; it sends nothing.
        Button wancheng = (Button) popupWindow_view.findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                popWin.dismiss();
            }
        });

    }

    /**
     * Any broadcast this receiver gets finishes the activity; registerMyReceiver limits it to the
     * "guanbi" action.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Sets the whole window's alpha, from 0.0 (fully transparent) to 1.0 (opaque); used to dim the
     * screen behind a popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // 隐藏popWnd后背景恢复1f
            backgroundAlpha(1f);
        }

    }

    /**
     * Adapter for subordinate targets: each row shows a name and its reachRate with "%", and a
     * divider under every row but the last.
     */
    private class MyAdapter1 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list0) {
            arrayList = list0;
            this.notifyDataSetChanged();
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

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.mubiao, null);
                holder.textView24 = (TextView) convertView.findViewById(R.id.textView24);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.view = convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Hides the divider under the last row only. Example: with 3 rows, position 2 hides it
            // and positions 0 and 1 show it. adapter1 is this adapter, so the count is its own.
            if (position == adapter1.getCount() - 1) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }

            String name = arrayList.get(position).optString("name");
            holder.textView24.setText(name);

            String reachRate = arrayList.get(position).optString("reachRate");
            holder.text_shijian.setText(reachRate+"%");

            return convertView;
        }

    }
}
