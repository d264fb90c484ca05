/*
 * Runs a task-creation screen. On start it fetches the organisation principal and uses that person
 * as the default auditor; the current user is the default responsible person. Picker activities
 * return the auditor, responsible person, participants and deliverable through onActivityResult,
 * and a popup sets the start and end dates. The publish button checks the form and opens a
 * confirmation popup. Confirming fills the shared js_request and posts it to the task/create
 * endpoint, then either opens the list screen or sends a broadcast, depending on the "out" extra
 * that launched this activity.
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

public class ChuangjianActivity extends Activity {

    /**
     * Holds whichever popup was built last, either the date-range popup or the confirmation popup;
     * each builder replaces it, and the cancel and confirm buttons dismiss it through this field.
     */
    private PopupWindow popWin;
    private TextView jiezhi2;
    /**
     * Last date picked in either date dialog (month is zero-based as in Calendar); used only to
     * format the text shown in the date fields.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView jiao;
    private TextView text_fanhui;
    private TextView fabu;
    private TextView qizhi;
    /**
     * Full yyyy-MM-dd start and end dates, set only once the range popup is confirmed with a start
     * that is not after the end, and sent as beginDate and endDate.
     */
    private String qiShi, jieShu;
    private RelativeLayout canyu;
    private RelativeLayout jiaofu;
    private RelativeLayout tianjia;
    private RelativeLayout shenheren;
    private RelativeLayout fuze;
    private EditText biaoti;
    private TextView shenhe;
    private TextView name;
    private EditText miaoshu;
    private EditText baifenbi;
    /**
     * Auditor id, first set from the organisation principal and replaced by the auditor picker
     * (request code 1).
     */
    private int empId;
    private String empName;
    private String empName1;
    private TextView shijian1;
    /**
     * Whole days between the confirmed start and end dates, used to cap the hours entered.
     */
    private int out;
    /**
     * Deliverable text returned by the deliverable screen (request code 0); sent as "deliver", or
     * as an empty string while still null.
     */
    private String empId1;
    private TextView textView58;
    private TextView canyuren1;
    /**
     * name1, photo and name2 are parallel lists (names, photos, Integer ids) from the participant
     * picker; they are passed back to it so an earlier selection can be shown again.
     */
    private ArrayList<String> name1;
    private ArrayList<String> photo;
    private ArrayList<Integer> name2;
    private SeekBar seek;
    /**
     * Participant ids as one string from the participant picker, sent as "participates" and passed
     * back to the picker as "buf".
     */
    private String empId4;
    private ProgressDialog progressDialog;
    /**
     * Responsible person's id from request code 2; 0 means none was picked, and the logged-in
     * user's id is used instead.
     */
    private int empId3;
    /**
     * After Analysis runs, holds a single JSONObject: the organisation principal. Stays null until
     * the first request succeeds.
     */
    private List<JSONObject> list1 = null;
    /**
     * Request body shared across the activity: Analysis and the auditor result write "auditor"
     * into it ahead of time, and getFromServer1 adds every other field just before posting.
     */
    private JSONObject js_request = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuangjian);
        initView();
    }

    private void initView() {
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        qizhi = (TextView) findViewById(R.id.qizhi);
        jiao = (TextView) findViewById(R.id.jiao);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();

            }
        });
        fabu = (TextView) findViewById(R.id.fabu);
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first empty field, so only one toast shows
                // at a time. The auditor and responsible labels can already be filled from
                // defaults.
                if (biaoti.getText().toString().equals("")) {
                    Toast.makeText(ChuangjianActivity.this, "标题不能为空", Toast.LENGTH_LONG).show();
                } else if (qizhi.getText().toString().equals("")) {
                    Toast.makeText(ChuangjianActivity.this, "起止时间不能为空", Toast.LENGTH_LONG).show();
                } else if (baifenbi.getText().toString().equals("")) {
                    Toast.makeText(ChuangjianActivity.this, "工时不能为空", Toast.LENGTH_LONG).show();
                } else if (shenhe.getText().toString().equals("")) {
                    Toast.makeText(ChuangjianActivity.this, "审核人不能为空", Toast.LENGTH_LONG).show();
                } else if (name.getText().toString().equals("")) {
                    Toast.makeText(ChuangjianActivity.this, "责任人不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // Caps hours at 24 for each day of the range, counting both ends. A start two
                    // days before the end gives out = 2, so the limit is (2 + 1) * 24 = 72. A
                    // single-day range gives out = 0 and a limit of 24. The parse is safe here
                    // because the field was checked as non-empty above.
                    if (out == 0) {
                        if (Double.valueOf(baifenbi.getText().toString()) > 24) {
                            Toast.makeText(ChuangjianActivity.this, "输入的工时大于起止日期的天数小时，请重新输入！", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        if (Double.valueOf(baifenbi.getText().toString()) > (out + 1) * 24) {
                            Toast.makeText(ChuangjianActivity.this, "输入的工时大于起止日期的天数小时，请重新输入！", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                   // Logged-in user's id from the "config" preferences, 0 if absent. It stands in
                   // for the responsible person when none was picked.
                   SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                    final int id = sp.getInt("id", 0);
                    // The auditor must differ from the responsible person. With no explicit pick
                    // (empId3 == 0), the logged-in user is the responsible one, so that id is
                    // compared with the auditor instead.
                    if(empId3==0) {
                        if (empId == id) {
                            Toast.makeText(ChuangjianActivity.this, "任务审核人和责任人不能是同一个人！", Toast.LENGTH_LONG).show();
                        }else {
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                        }

                    }else {
                        if (empId3 == empId) {
                            Toast.makeText(ChuangjianActivity.this, "任务审核人和责任人不能是同一个人！", Toast.LENGTH_LONG).show();
                        }else {
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                        }
                    }
                }
            }
        });
        canyu = (RelativeLayout) findViewById(R.id.canyu);
        canyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow();
                popWin.showAsDropDown(v);
            }
        });
        jiaofu = (RelativeLayout) findViewById(R.id.jiaofu);
        jiaofu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current deliverable text is passed in so the deliverable screen can show it;
                // the new value returns under request code 0.
                Intent intent = new Intent(ChuangjianActivity.this, JiaofujianActivity1.class);
                intent.putExtra("jiao", jiao.getText().toString());
                startActivityForResult(intent,0);
            }
        });
        tianjia = (RelativeLayout) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChuangjianActivity.this, Canyurentianjia.class);
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                int id = sp.getInt("id", 0);
                // The participant picker receives the responsible person's id, falling back to the
                // logged-in user, plus the earlier selection (ids string and the three parallel
                // lists). Its answer arrives under request code 3.
                if(empId3==0) {
                    intent.putExtra("responsible",String.valueOf(id));
                }else {
                    intent.putExtra("responsible", String.valueOf(empId3));
                }
                intent.putExtra("text","参与人");
                intent.putExtra("buf",String.valueOf(empId4));
                intent.putExtra("out",String.valueOf(2));
                intent.putStringArrayListExtra("cityList", name1);
                intent.putStringArrayListExtra("cityList1", photo);
                intent.putIntegerArrayListExtra("cityList2", name2);
                startActivityForResult(intent, 3);
            }
        });
        shenheren = (RelativeLayout) findViewById(R.id.shenheren);
        fuze = (RelativeLayout) findViewById(R.id.fuze);


        fuze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChuangjianActivity.this, FenpairenwuActivity.class);
                try {
                    // Hands the org principal's empId to the picker, or "0" when it is blank or
                    // not loaded yet.
                    if(list1 == null || list1.isEmpty() || list1.get(0).getString("empId").equals("")) {
                        intent.putExtra("id", String.valueOf(0));
                    }else {
                        intent.putExtra("id", String.valueOf(list1.get(0).getString("empId")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("text", "责任人");
                startActivityForResult(intent, 2);
            }
        });
        // Same as the responsible picker, but for the auditor, with the answer under request code
        // 1.
        shenheren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChuangjianActivity.this, Shenheren2.class);
                try {
                    if(list1 == null || list1.isEmpty() || list1.get(0).getString("empId").equals("")) {
                        intent.putExtra("id",String.valueOf(0));
                    }else {
                        intent.putExtra("id", String.valueOf(list1.get(0).getString("empId")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("text", "审核人");
                startActivityForResult(intent, 1);
            }
        });

        biaoti = (EditText) findViewById(R.id.biaoti);
        shenhe = (TextView) findViewById(R.id.shenhe);
        name = (TextView) findViewById(R.id.name);
        canyuren1 = (TextView) findViewById(R.id.canyuren1);
        miaoshu = (EditText) findViewById(R.id.miaoshu);
        baifenbi = (EditText) findViewById(R.id.baifenbi);

        // Sent once at creation, so the default auditor fills in asynchronously after the form is
        // shown.
        getFromServer();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that closes without returning data leaves every field as it was.
        if (data != null)
            switch (requestCode) {
                case 0:
                    // Stores the deliverable both for display and as the value sent as "deliver".
                    empId1 = data.getExtras().getString("jiaofu");
                    jiao.setText(empId1);
                    break;
                case 1:
                    Bundle bundle = data.getExtras();
                    empName = bundle.getString("empName");
                    String empId1 = bundle.getString("empId");
                    // The picked auditor id is written straight into js_request as well, replacing
                    // the organisation principal default set by Analysis.
                    empId = Integer.valueOf(empId1);
                    try {
                        js_request.put("auditor", empId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    shenhe.setText(empName);
                    break;
                case 2:
                    Bundle bundle1 = data.getExtras();
                    empName1 = bundle1.getString("empName");
                    String empId2 = bundle1.getString("empId");
                    // Overrides the logged-in-user default for the responsible person. This id is
                    // also used to remove that person from the participant lists.
                    empId3 = Integer.valueOf(empId2);
                    name.setText(empName1);
                    break;
                case 3:
                    Bundle bundle2 = data.getExtras();
                    String empName2=bundle2.getString("empName");
                    // Kept as the raw string so it can be sent unchanged as "participates" and
                    // passed back to the picker as "buf".
                    empId4=bundle2.getString("empId");

                    canyuren1.setText(empName2);
                    name1 = bundle2.getStringArrayList("cityList");
                    name2 = bundle2.getIntegerArrayList("cityList2");
                    photo = bundle2.getStringArrayList("cityList1");

                    // drop the responsible person from the three participant lists
                    for (int k=0;k<name2.size();k++){
                        // name2 holds Integer objects; comparing one with the int empId3 unboxes
                        // it, so ids match by value. The same index is removed from all three
                        // lists to keep them aligned.
                        if(empId3== name2.get(k)){
                            name1.remove(k); photo.remove(k); name2.remove(k);
                        }
                    }

                    break;
                default:
                    break;
            }
    }

    /**
     * Builds the date-range popup. Each call creates a new PopupWindow, dims the activity and
     * resets both date fields to today.
     */
    protected void initPopuptWindow() {

        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popwin_shijian,
                null, false);

        popWin = new PopupWindow(popupWindow_view,

                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Lets the popup take input focus and resizes the window when the soft keyboard opens.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        popWin.setFocusable(true);

        // The dismiss listener restores full opacity, so cancel, confirm and outside touches all
        // undo this dimming.
        backgroundAlpha(0.7f);//设置背景半透明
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

                String string_jiezhishijian = shijian1.getText().toString();//时间
                String string_jiezhishijian1 = jiezhi2.getText().toString();//时间
                // Both fields always hold zero-padded yyyy-MM-dd text written by this popup, so
                // the format matches what parse expects.
                SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = null;
                Date date2 = null;
                try {
                    date1 = myFmt.parse(string_jiezhishijian);
                    date2 = myFmt.parse(string_jiezhishijian1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal1.setTime(date1);
                cal2.setTime(date2);
                // Integer division by the milliseconds in a day gives whole days. Equal dates give
                // 0, and an end one day after the start gives 1.
                long l=cal2.getTime().getTime()-cal1.getTime().getTime();
                int days=(int) (l/(1000*60*60*24));
                out=days;
                // substring(5) drops the year and its dash, so the summary shows only MM-dd for
                // each end of the range.
                String new_jiezhishijian = string_jiezhishijian.substring(5);
                String new_jiezhishijian1 = string_jiezhishijian1.substring(5);
                // The text is zero-padded yyyy-MM-dd, so string order matches date order, and a
                // positive result means the start is after the end. In that case the popup stays
                // open and qiShi/jieShu keep their old values.
                int t = string_jiezhishijian.compareTo(string_jiezhishijian1);
                if (t > 0) {
                    Toast.makeText(ChuangjianActivity.this, "结束时间不能小于开始时间！", Toast.LENGTH_LONG).show();
                } else {
                    qiShi = string_jiezhishijian;
                    jieShu = string_jiezhishijian1;
                    qizhi.setText(new_jiezhishijian + "～" + new_jiezhishijian1);
                    popWin.dismiss();
                }
            }
        });

        shijian1 = (TextView) popupWindow_view.findViewById(R.id.shijian1);
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        // Seeds the shared picker fields with today. The dialogs below still open on today's date
        // rather than on the last value picked.
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mDay = mDay;
        // Calendar months are zero-based, so one is added, and months and days below 10 are
        // zero-padded. Month index 2 and day 5 become "03" and "05".
        shijian1.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
        RelativeLayout kaishi = (RelativeLayout) popupWindow_view.findViewById(R.id.shijian);
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();

                // Only this field's text and the shared mYear/mMonth/mDay fields change; the end
                // field is left as is.
                DatePickerDialog dialog = new DatePickerDialog(ChuangjianActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        ChuangjianActivity.this.mYear = year;
                        ChuangjianActivity.this.mMonth = monthOfYear;
                        ChuangjianActivity.this.mDay = dayOfMonth;
                        shijian1.setText(new StringBuilder().append(ChuangjianActivity.this.mYear).append("-").append((ChuangjianActivity.this.mMonth + 1) < 10 ? "0" + (ChuangjianActivity.this.mMonth + 1) : (ChuangjianActivity.this.mMonth + 1)).append("-").append((ChuangjianActivity.this.mDay < 10) ? "0" + ChuangjianActivity.this.mDay : ChuangjianActivity.this.mDay));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        jiezhi2 = (TextView) popupWindow_view.findViewById(R.id.jiezhi2);
        // Uses the local today values, not the fields, so the end date also starts at today.
        jiezhi2.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
        RelativeLayout jiezhi = (RelativeLayout) popupWindow_view.findViewById(R.id.jiezhi);
        jiezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();

                DatePickerDialog dialog = new DatePickerDialog(ChuangjianActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        ChuangjianActivity.this.mYear = year;
                        ChuangjianActivity.this.mMonth = monthOfYear;
                        ChuangjianActivity.this.mDay = dayOfMonth;
                        jiezhi2.setText(new StringBuilder().append(ChuangjianActivity.this.mYear).append("-").append((ChuangjianActivity.this.mMonth + 1) < 10 ? "0" + (ChuangjianActivity.this.mMonth + 1) : (ChuangjianActivity.this.mMonth + 1)).append("-").append((ChuangjianActivity.this.mDay < 10) ? "0" + ChuangjianActivity.this.mDay : ChuangjianActivity.this.mDay));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

    }

    /**
     * Builds the confirmation popup. Confirming is what triggers the create request; cancelling
     * only dismisses the popup and restores the background.
     */
    protected void initPopuptWindow2() {

        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        popWin = new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);//设置背景半透明
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView textView = (TextView) popupWindow_view.findViewById(R.id.yuju);
        textView.setText("你确定要创建任务吗？");
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is kept in the field so the request callbacks can dismiss
                // it.
                progressDialog = progressDialog.show(ChuangjianActivity.this, "", "正在加载中...");
                getFromServer1();
            }
        });

    }

    /**
     * Fills the shared js_request and posts it. The "out" extra from the launching intent chooses
     * the mode: 1 also sends relTargetId from the "id" extra and ends with a broadcast; 0 opens
     * the list screen.
     */
    public void getFromServer1() {
        Intent inten = getIntent();
        final String out = inten.getStringExtra("out");
        final int out1 = Integer.valueOf(out);
        SharedPreferences sp1 = getSharedPreferences("config", MODE_PRIVATE);
        final int id = sp1.getInt("id", 0);
         // Local name shadows the responsible-name TextView field; this is the logged-in user's
         // real name, sent as "realName".
         String name = sp1.getString("realName", "");
        int companyId = sp1.getInt("companyId", 0);
        try {
            if (out1 == 1) {
                String id2 = inten.getStringExtra("id");
                int relTargetId = Integer.valueOf(id2);
                js_request.put("relTargetId", relTargetId);
            }

            js_request.put("clientId", id);
            js_request.put("companyId", companyId);
            js_request.put("realName", name);
            js_request.put("name", biaoti.getText().toString());
            // Uses the same fallback as the checks: with no explicit pick, the logged-in user is
            // the responsible person.
            if (empId3 == 0) {
                js_request.put("responsible", id);
            } else {
                js_request.put("responsible", empId3);
            }
            js_request.put("beginDate", qiShi);
            js_request.put("endDate", jieShu);
            js_request.put("participates",empId4);
            if(miaoshu.getText().toString().equals("")){
                js_request.put("description","");
            }else {
                js_request.put("description",miaoshu.getText().toString());
            }
            if (empId1!=null){
                js_request.put("deliver",empId1);
            }else {
                js_request.put("deliver","");
            }

            // Safe to parse because the publish checks required this field to be non-empty and
            // within the day limit.
            js_request.put("hours", Double.valueOf(baifenbi.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Target is the base address in App.jiekou plus "task/create". The body is the JSON text
        // of js_request, including the auditor already stored there.
        RequestParams params = new RequestParams(App.jiekou + "task/create");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("chenggong", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // Only code 200 counts as success. Every other code shows a failure toast and
                    // still closes this screen.
                    if (code == 200) {
                        if (out1 == 0) {
                            progressDialog.dismiss();
                            Intent intent = new Intent(ChuangjianActivity.this, ListViewActivity.class);
                            intent.putExtra("tag", String.valueOf(1));
                            startActivity(intent);
                            finish();
                        } else {
                            progressDialog.dismiss();
                            // In mode 1 the result is reported with a "jiechu" broadcast instead
                            // of opening a new screen.
                            Intent intent1 = new Intent("jiechu");
                            sendBroadcast(intent1);
                            finish();

                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(ChuangjianActivity.this, "创建失败！", Toast.LENGTH_LONG).show();
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("shibai", throwable.toString());
                // The null check covers an error arriving when no progress dialog was shown. The
                // screen stays open so the user can retry.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Parses the orgPrincipal response. It sets the auditor id (optInt gives 0 if "empId" is
     * missing), writes it into js_request and shows the name. It then replaces list1 with a
     * one-item list holding the principal, which the two pickers read for their "id" extra.
     * getJSONObject throws if "orgPrincipal" is absent, and the caller catches that.
     */
    public List<JSONObject> Analysis(String json) throws JSONException {
        list1 = new ArrayList<JSONObject>();
        JSONObject jsonObject = new JSONObject(json);
        JSONObject orgPrincipal = jsonObject.getJSONObject("orgPrincipal");
        empId = orgPrincipal.optInt("empId");
        js_request.put("auditor",empId);
        String empName1 = orgPrincipal.optString("empName");
        if (empName1 == null) {
            return null;
        }
        shenhe.setText(empName1);
        list1.add(orgPrincipal);
        // This local shadows the field but points to the same list, so callers get the list that
        // was just stored.
        List<JSONObject> list1 = this.list1;
        return list1;
    }

    public void getFromServer() {
        // A separate local object shadows the shared field, so only clientId is sent here and the
        // task body is left untouched.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id = sp.getInt("id", 0);
        String name = sp.getString("realName", "");
        // Shows the logged-in user as responsible by default, which matches empId3 starting at 0.
        this.name.setText(name);
        try {
            js_request.put("clientId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fetches the organisation principal for the logged-in user. Analysis runs on success, and
        // on error the auditor stays empty.
        RequestParams params = new RequestParams(App.jiekou + "task/orgPrincipal");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("chenggong", s.toString());
                try {
                    Analysis(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("shibai", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Changes the alpha of the whole activity window: the popups pass 0.6 or 0.7 to dim it, and
     * the dismiss listeners pass 1 to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Dismiss listener for the date-range popup; it undoes the dimming applied when the popup was
     * built.
     */
    class poponDismissListener1 implements PopupWindow.OnDismissListener {

        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
    /**
     * Dismiss listener for the confirmation popup, doing the same restore as the one above.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
}
