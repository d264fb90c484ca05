/*
 * Builds and submits a task assignment: a form takes a title, score, description, hours and a date
 * range from a popup, while deliverable, auditor, responsible person and participants come back
 * from picker activities to onActivityResult under request codes 0 to 3. On creation getFromServer
 * posts the stored client id to task/orgPrincipal, and Analysis uses the reply to wire the
 * responsible and auditor pickers. Publishing checks the form, the hours against the date span and
 * that auditor and responsible differ. A confirmation popup then calls getFromServer1 to post
 * everything to task/assign. The date and confirmation popups share popWin and dim the window
 * until dismissed.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Picks returned by other activities are kept in fields until getFromServer1 reads them when the
 * confirmation popup is accepted.
 */
public class FenpaiActivity extends Activity {
    /**
     * Holds whichever popup was built last, date range or confirmation; each init method replaces
     * it, and that popup's buttons act on this field.
     */
    private PopupWindow popWin;
    private ProgressDialog progressDialog;
    private SeekBar seek;
    private RelativeLayout canyu,jiaofu,tianjia,fuze,shenheren;
    private EditText biaoti,jifen,miaoshu,baifenbi;//文本输入
    /**
     * empId1 holds the deliverable text returned by JiaofujianActivity1; empId4 holds the
     * participants' ID string from Canyurentianjia, sent unchanged as participates.
     */
    private String  empName,empId1,empName1,empId4;
    /**
     * empId is the picked auditor and stays 0 until one is picked, meaning the current user
     * audits; empId3 is the picked responsible person; out is the whole days between the confirmed
     * start and end dates.
     */
    private int empId,empId3,out;
    private TextView name,canyuren1,shenhe;
    /**
     * Both date pickers write these same three fields, so they hold whichever date was set most
     * recently.
     */
    private int mYear, mMonth, mDay;
    /**
     * Full yyyy-MM-dd start and end dates, set only when the date popup is confirmed with start
     * not after end.
     */
    private String qiShi, jieShu;
    private TextView text_fanhui,qizhi,jiezhi2,shijian1,textView58;//起止时间
    private TextView fabu,jiao;//发布
    /**
     * Filled by Analysis with the single orgPrincipal object.
     */
    private List<JSONObject> list1=null;
    /**
     * Names and photos of the chosen participants, index-aligned with the integer IDs in name2;
     * all three are passed back to the participant picker on its next open.
     */
    private ArrayList<String> name1,photo;
    private ArrayList<Integer> name2;
    /**
     * Request body for task/assign; each put replaces its key, so a repeated submission overwrites
     * the earlier values rather than adding new ones.
     */
    private JSONObject js_request = new JSONObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpai);

        text_fanhui = (TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        canyu = (RelativeLayout)findViewById(R.id.canyu);
        canyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new date popup is built on every tap, so its start and end texts reset to
                // today each time.
                initPopuptWindow();
                popWin.showAsDropDown(v);
            }
        });

        fabu = (TextView)findViewById(R.id.fabu);
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first empty field, in this order: title, date range,
                // responsible, hours, auditor. The auditor text is pre-filled with the stored
                // realName in getFromServer, so it is empty only when none is stored.
                if (biaoti.getText().toString().equals("")){
                    Toast.makeText(FenpaiActivity.this,"标题不能为空",Toast.LENGTH_LONG).show();
                }else if(qizhi.getText().toString().equals("")){
                    Toast.makeText(FenpaiActivity.this,"起止时间不能为空",Toast.LENGTH_LONG).show();
                }else if(name.getText().toString().equals("")){
                    Toast.makeText(FenpaiActivity.this,"责任人不能为空",Toast.LENGTH_LONG).show();
                }else if(baifenbi.getText().toString().equals("")){
                    Toast.makeText(FenpaiActivity.this,"权重不能为空",Toast.LENGTH_LONG).show();
                }else if(shenhe.getText().toString().equals("")){
                    Toast.makeText(FenpaiActivity.this,"审核人不能为空",Toast.LENGTH_LONG).show();
                }else{
                    // Hours may not exceed 24 per calendar day of the range, both ends included:
                    // out 0 (same day) allows 24, and dates two days apart give out 2 and allow
                    // (2+1)*24 = 72.
                    if(out==0){
                        if(Double.valueOf(baifenbi.getText().toString())>24){
                            Toast.makeText(FenpaiActivity.this,"输入的工时大于起止日期的天数小时，请重新输入！",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }else{
                        if(Double.valueOf(baifenbi.getText().toString())>((out+1)*24)){
                            Toast.makeText(FenpaiActivity.this,"输入的工时大于起止日期的天数小时，请重新输入！",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // The stored login id stands in for the auditor when none was picked, the same
                    // default getFromServer1 sends.
                    SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
                    int id = sp.getInt("id",0);
                    // Compares the responsible person with the effective auditor: the current user
                    // when empId is 0, otherwise the picked one.
                    if (empId==0) {
                        if (empId3==id) {
                            Toast.makeText(FenpaiActivity.this,"任务审核人和责任人不能是同一个人！",Toast.LENGTH_LONG).show();
                        }else {
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                        }
                    }else{
                        if(empId==empId3){
                            Toast.makeText(FenpaiActivity.this,"任务审核人和责任人不能是同一个人！",Toast.LENGTH_LONG).show();
                        }else{
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                        }
                    }

                }
            }
        });
        jiaofu = (RelativeLayout)findViewById(R.id.jiaofu);
        jiaofu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current deliverable text; the reply returns with request code 0 and
                // replaces it.
                Intent intent1 = new Intent(FenpaiActivity.this, JiaofujianActivity1.class);
                intent1.putExtra("jiao",jiao.getText().toString());
                startActivityForResult(intent1, 0);
            }
        });

        tianjia = (RelativeLayout)findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the responsible id, the current participant ID string (the text "null"
                // before any pick), a fixed out value of 2 and the three participant lists; the
                // reply returns with request code 3.
                Intent intent1 = new Intent(FenpaiActivity.this, Canyurentianjia.class);
                intent1.putExtra("responsible",String.valueOf(empId3));
                intent1.putExtra("buf",String.valueOf(empId4));
                intent1.putExtra("out",String.valueOf(2));
                intent1.putStringArrayListExtra("cityList",name1);
                intent1.putStringArrayListExtra("cityList1",photo);
                intent1.putIntegerArrayListExtra("cityList2",name2);
                startActivityForResult(intent1, 3);
            }
        });

        // Listeners above read these views only when clicked, so looking them up after wiring the
        // listeners still works.
        jiao = (TextView)findViewById(R.id.jiao);
        biaoti = (EditText)findViewById(R.id.biaoti);
        jifen = (EditText)findViewById(R.id.jifen);
        miaoshu = (EditText)findViewById(R.id.miaoshu);
        fuze = (RelativeLayout)findViewById(R.id.fuze);
        baifenbi = (EditText)findViewById(R.id.baifenbi);
        shenheren = (RelativeLayout)findViewById(R.id.shenheren);
        shenhe = (TextView)findViewById(R.id.shenhe);
        qizhi = (TextView)findViewById(R.id.qizhi);
        name = (TextView)findViewById(R.id.name);
        canyuren1 = (TextView)findViewById(R.id.canyuren1);
        // Must run after shenhe is looked up, since it writes the user's name into that view
        // straight away.
        getFromServer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any reply carrying data is applied, and a null data leaves
        // every earlier pick as it was.
        if (data!=null){
            switch (requestCode) {
                case 0:
                    // 交付件
                    Bundle extras = data.getExtras();
                    empId1 = extras.getString("jiaofu");
                    jiao.setText(empId1);
                    break;
                case 1:
                    //审核人
                    Bundle bundle = data.getExtras();
                    empName = bundle.getString("empName");
                    String s_id1 = bundle.getString("empId");
                    // The auditor ID arrives as a string and is kept as an int for the equality
                    // check in the publish handler and the auditor key of the request.
                    empId = Integer.valueOf(s_id1);
                    shenhe.setText(empName);
                    break;
                case 2:
                    // 责任人
                    Bundle bundle1 = data.getExtras();
                    empName1 = bundle1.getString("empName");
                    String s_id2 = bundle1.getString("empId");
                    // Responsible id as an int; the participant loop below and the publish check
                    // both compare against it.
                    empId3 = Integer.valueOf(s_id2);
                    name.setText(empName1);
                    break;
                case 3:
                    //参与人
                    Bundle bundle2 = data.getExtras();
                    String empName2 = bundle2.getString("empName");
                    empId4 = bundle2.getString("empId");
                    canyuren1.setText(empName2);
                    // The three lists are index-aligned, position i in names, photos and integer
                    // IDs describing the same person, so each removal takes the same index from
                    // all three.
                    name1=bundle2.getStringArrayList("cityList");
                    name2=bundle2.getIntegerArrayList("cityList2");
                    photo=bundle2.getStringArrayList("cityList1");
                    // Keeps the responsible person out of the three participant lists.
                    for (int i=0;i<name2.size();i++){
                        if(empId3==name2.get(i)){
                            name1.remove(i); photo.remove(i); name2.remove(i);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Parses the orgPrincipal reply on the getFromServer callback and sets the click handlers of
     * the responsible and auditor rows, which have none before this runs. getJSONObject and
     * getString throw JSONException when a key is missing; getFromServer catches it, and the rows
     * then stay without handlers. Returns a one-element list holding the principal object.
     */
    public List<JSONObject> Analysis(String json) throws JSONException {
        list1= new ArrayList<JSONObject>();
        //分析jsom数据
        JSONObject jb = new JSONObject(json);
        JSONObject archives = jb.getJSONObject("orgPrincipal");
        final String ID = archives.getString("empId");
        fuze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers send the captured principal empId, or "0" when it is empty; this
                // result returns with request code 2 and sets empId3 and the name text.
                Intent intent1 = new Intent(FenpaiActivity.this, FenpairenActivity1.class);
                if(ID.equals("")){
                    intent1.putExtra("id",String.valueOf(0));
                }else {
                    intent1.putExtra("id",String.valueOf(ID));
                }
                intent1.putExtra("text","责任人");
                startActivityForResult(intent1, 2);
            }
        });
        shenheren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This result returns with request code 1 and sets empId and the auditor text.
                Intent intent1 = new Intent(FenpaiActivity.this, Shenheren1.class);
                if(ID.equals("")){
                    intent1.putExtra("id",String.valueOf(0));
                }else {
                    intent1.putExtra("id",String.valueOf(ID));
                }
                intent1.putExtra("text","审核人");
                startActivityForResult(intent1, 1);
            }
        });

        list1.add(archives);
        return list1;
    }

    // 请求数据
    public void getFromServer(){
        // A local body, separate from the js_request field used for task/assign.
        JSONObject js_request = new JSONObject();
        //第一步：获取本地保存的值
        SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
        final int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");
        // Shows the current user as auditor, who is also the default auditor while empId is 0.
        shenhe.setText(realName);

        try {
            //请求体
            js_request.put("clientId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // App.jiekou is prefixed to the path; the JSON body carries only clientId.
        RequestParams params = new RequestParams(App.jiekou +"task/orgPrincipal");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    // Analysis wires the picker rows here; a JSON error is only printed, leaving
                    // those rows inert.
                    Analysis(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only logged, so the responsible and auditor rows never get click handlers in
                // this activity instance.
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

    // 日期选择
    protected void initPopuptWindow() {
        // 获取自定义布局文件的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popwin_shijian, null,
                false);
        // 创建PopupWindow实例,宽度填满,高度自适应
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Each call creates a new focusable popup and stores it in popWin, replacing any earlier
        // one.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        popWin.setFocusable(true); // 获取焦点
        // Dims the activity to 0.7 while the popup is open; poponDismissListener1 sets it back to
        // 1.
        backgroundAlpha(0.7f);
        popWin.setOnDismissListener(new poponDismissListener1());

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
                // qizhi is only filled from here, so a non-empty qizhi also means qiShi and jieShu
                // are set when the request is built.
                String start = shijian1.getText().toString();
                String end = jiezhi2.getText().toString();

                //保存起始时间字符串日期、结束时间字符串日期
                Date from = null;
                Date to = null;

                //定义转换格式，得到Date对象，
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Both texts are only ever written in yyyy-MM-dd form by this method, which is the
                // pattern parsed here.
                try {
                    from= sdf.parse(start);
                    to = sdf.parse(end);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //将Date对象设置到Calendar对象中用于获取计算所需毫秒数
                Calendar cal1 = Calendar.getInstance();
                // out is the millisecond difference divided by 86,400,000 and truncated to whole
                // days: equal dates give 0, consecutive dates give 1. It is stored before the
                // start and end order is checked below.
                Calendar cal2 = Calendar.getInstance();
                cal1.setTime(from);
                cal2.setTime(to);
                //得到从起始日期到结束日期的毫秒数并转换为天数
                out = (int) ((cal2.getTime().getTime() - cal1.getTime().getTime()) / (1000 * 60 * 60 * 24));

                // Drops the leading "yyyy-" so the summary shows only MM-dd. The full dates are
                // kept in qiShi and jieShu for the request.
                String start1 = start.substring(5);
                String end1 = end.substring(5);

                // Zero-padded yyyy-MM-dd strings sort in date order, so a string compare is
                // enough; a later start gives a positive value and the popup stays open with a
                // warning.
                int x= start.compareTo(end);

                if(x>0){
                    Toast.makeText(FenpaiActivity.this,"结束时间不能小于开始时间！",Toast.LENGTH_LONG).show();
                }else{
                    // Only a valid range updates qiShi, jieShu and the summary, then closes the
                    // popup.
                    qiShi = start;
                    jieShu = end;
                    qizhi.setText(start1+"～"+end1);
                    popWin.dismiss();
                }
            }
        });

        shijian1 = (TextView)popupWindow_view.findViewById(R.id.shijian1);
        final Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1 below; single-digit months and days get a
        // leading zero, so month 0 and day 5 give "01" and "05".
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        //为TextView设置日期
        shijian1.setText(new StringBuilder().append(mYear)
                .append("-").append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? ("0" + mDay) : mDay));
        RelativeLayout kaishi = (RelativeLayout)popupWindow_view.findViewById(R.id.shijian);
        // The start picker opens on today rather than the date already shown, and writes the
        // chosen date to shijian1.
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取系统时间
                Calendar c = Calendar.getInstance();
                //直接创建一个DatePickerDialog对话框实例，并将它显示出来
                new DatePickerDialog(FenpaiActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            //绑定监听器
                            public void onDateSet(DatePicker dp,
                                                  int year, int month, int dayOfMonth) {
                                mYear = year;
                                mMonth = month;
                                mDay = dayOfMonth;
                                //获取TextView文本框对象,并设置当前日期
                                shijian1.setText(new StringBuilder().append(mYear).append("-")
                                        .append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
                                        .append("-")
                                        .append((mDay < 10) ? ("0" + mDay) : mDay));
                            }
                        }
                        //设置初始日期
                        , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The end text uses the mYear, mMonth and mDay just set from today above, so both texts
        // start equal.
        jiezhi2 = (TextView)popupWindow_view.findViewById(R.id.jiezhi2);
        jiezhi2.setText(new StringBuilder().append(mYear)
                .append("-").append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
                .append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
        RelativeLayout jiezhi = (RelativeLayout)popupWindow_view.findViewById(R.id.jiezhi);
        // The end picker works like the start one but writes to jiezhi2.
        jiezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取系统时间
                final Calendar c = Calendar.getInstance();
                //直接创建一个DatePickerDialog对话框实例，并将它显示出来
                new DatePickerDialog(FenpaiActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            //绑定监听器
                            public void onDateSet(DatePicker dp,
                                                  int year, int month, int dayOfMonth) {
                                mYear = year;
                                mMonth = month;
                                mDay = dayOfMonth;
                                //获取TextView文本框对象,并设置当前日期
                                jiezhi2.setText(new StringBuilder().append(mYear).append("-")
                                        .append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
                                        .append("-")
                                        .append((mDay < 10) ? ("0" + mDay) : mDay));
                            }
                        }
                        //设置初始日期
                        , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    // 请求数据确定分派
    public void getFromServer1(){
        //第一步：获取本地保存的值
        SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
        // Values come from the config preferences under id, realName and companyId; missing ones
        // default to 0 or empty.
        int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");
        int companyId = sp.getInt("companyId", 0);
        try {
            //请求体
            js_request.put("clientId", id);
            js_request.put("companyId", companyId);
            js_request.put("realName", realName);
            js_request.put("name", biaoti.getText().toString());
            // With no picked auditor (empId 0) the current user is sent as auditor.
            if(empId==0){
                js_request.put("auditor", id);
            }else {
                js_request.put("auditor", empId);
            }
            js_request.put("responsible", empId3);
            // The full yyyy-MM-dd texts last confirmed in the popup are sent, not the shortened
            // MM-dd summary in qizhi.
            js_request.put("beginDate", qiShi);
            js_request.put("endDate", jieShu);
            js_request.put("participates", empId4);
            // An empty score is sent as the number 0; otherwise the raw text is sent as a string.
            if(jifen.getText().toString().equals("")){
                js_request.put("rewardScore", 0);
            }else{
                js_request.put("rewardScore", jifen.getText().toString());
            }
            if(miaoshu.getText().toString().equals("")){
                js_request.put("description", "");
            }else{
                js_request.put("description", miaoshu.getText().toString());
            }
            // The deliverable defaults to an empty string until the deliverable picker has
            // returned.
            if(empId1!=null){
                js_request.put("deliver", empId1);
            }else{
                js_request.put("deliver", "");
            }
            // Hours go as a number, the same value the publish handler checked against the date
            // span.
            js_request.put("hours", Double.valueOf(baifenbi.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted with the same JSON-body setup as the orgPrincipal request.
        RequestParams params = new RequestParams(App.jiekou +"task/assign");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    JSONObject jo = new JSONObject(result);
                    int aa = jo.getInt("code");
                    // Code 200 dismisses the progress dialog shown by the confirm button, opens
                    // ListViewActivity with tag "1" and closes this screen; any other code shows a
                    // failure toast and also closes it.
                    if(aa==200){
                        progressDialog.dismiss();
                        Intent intent1 = new Intent(FenpaiActivity.this, ListViewActivity.class);
                        intent1.putExtra("tag",String.valueOf(1));
                        startActivity(intent1);
                        finish();
                    }else{
                        progressDialog.dismiss();
                        Toast.makeText(FenpaiActivity.this,"发布失败！",Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                // On a network error the screen stays open, so the form can be submitted again.
                progressDialog.dismiss();
                Toast.makeText(FenpaiActivity.this,"发布失败！",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 确定提交请求
    protected void initPopuptWindow2() {
        // 获取自定义布局文件的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null,
                false);
        // 创建PopupWindow实例,宽度填满,高度自适应
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Replaces popWin with the confirmation popup; its cancel button dismisses only this
        // popup.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // Dims to 0.6; poponDismissListener restores full opacity when the popup closes.
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());

        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        TextView yuju = (TextView)popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要分派任务吗？");

        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is stored before the request so the callbacks of
                // getFromServer1 can dismiss it.
                progressDialog = ProgressDialog.show(FenpaiActivity.this, "", "正在加载中...");
                getFromServer1();
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the whole activity window, 0 to 1; the popups call it with 0.7 or
        // 0.6 and their dismiss listeners with 1.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().setAttributes(lp);
    }

    /**
     * Dismiss listener of the confirmation popup; restores the window to full opacity.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Dismiss listener of the date popup; same effect as poponDismissListener.
     */
    class poponDismissListener1 implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
