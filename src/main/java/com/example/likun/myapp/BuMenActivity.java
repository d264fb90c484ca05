/*
 * Shows one department's task statistics for a date range as two lists: its sub-departments and
 * its employees, each row drawn as three proportional bars from finRatio, delRatio and proRatio.
 * On start it reads the department id, title and range from the launching intent, posts them with
 * the client and company ids from the "config" preferences to the taskData endpoint, and parses
 * orgDatas into list1 and empDatas into list2. Each list feeds its own adapter. A popup lets the
 * user pick a new range; confirming rewrites the header label kaishi and re-requests with the
 * popup's dates, and that label then carries the confirmed range forward when the user drills
 * down. Tapping a sub-department opens another instance of this activity for it, while tapping an
 * employee first posts a permission check and opens GerenActivity only when the reply's code is
 * 200.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BuMenActivity extends Activity {
    private TextView text_fanhui;
    /**
     * kaishi is the header label: it shows riqi until a range is confirmed in the popup, then
     * "start~end" with dots; both click handlers compare it against riqi to decide which range to
     * forward. vier is shown or hidden by the parse methods, and shijian1 and jiezhi2 belong to
     * the most recently built popup, so they stay null until the popup has been opened once.
     */
    private TextView kaishi,vier,jiezhi2,shijian1,textView60;
    private TextView text;
    private ScrollView scrollView;
    private ListViewForScrollView  lv,lv1;
    /**
     * Both lists stay null until the first successful parse. Each parse replaces them with a fresh
     * list, which is handed by reference to the matching adapter, so a row position in a list view
     * indexes the same list the click handlers read.
     */
    private List<JSONObject> list1=null,list2=null;
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    /**
     * Shared by every employee tap: each tap overwrites its clientId, companyId and empId keys,
     * and getFromServer2 then posts the whole object as the permission-check body.
     */
    private JSONObject  js_request1=new JSONObject();
    /**
     * Rebuilt on every tap of textView60, so it always refers to the popup currently showing, or
     * most recently shown.
     */
    private PopupWindow popWin;
    /**
     * riqi is the header text received in the "kaishi1" extra, while kaishi1 and jieshu1 hold the
     * range from the "kaishi" and "jieshu" extras. Until a range is confirmed in the popup, these
     * three values are forwarded unchanged to the next page.
     */
    private String riqi,kaishi1,jieshu1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bu_men);
        //顶部
        text_fanhui= (TextView) findViewById(R.id.text_fanhui);
        kaishi= (TextView) findViewById(R.id.kaishi);
        vier= (TextView) findViewById(R.id.vier);
        //返回
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this page for the previous screen in the back stack, which in a
                // drill-down is the parent department's page.
                onBackPressed();
                finish();
            }
        });
        text= (TextView) findViewById(R.id.text);
        scrollView= (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        //获取企业数据
        Intent intent=getIntent();
        // "name" is the page title; the sub-department click handler passes the tapped row's name
        // here, so each level shows its own department.
        String  hua=intent.getStringExtra("name");
         // The extras are crossed on purpose: "kaishi1" holds the display label and goes into
         // riqi, while "kaishi" holds the start date and goes into kaishi1.
         riqi=intent.getStringExtra("kaishi1");
         kaishi1=intent.getStringExtra("kaishi");
         jieshu1=intent.getStringExtra("jieshu");
        // The header starts as the incoming label. This equality with riqi is what the click
        // handlers test later.
        kaishi.setText(riqi);
        text.setText(hua);
        //部门
        lv= (ListViewForScrollView) findViewById(R.id.list_bumen);
        adapter=new MyAdapter(this);
        lv.setAdapter(adapter);

        // A tap on a sub-department row drills down by opening a new BuMenActivity on top of this
        // one, so the back button walks back up the hierarchy.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到下级部门
                Intent intent =new Intent(BuMenActivity.this,BuMenActivity.class);
                try {
                    //把选中的条目传递给页面
                    intent.putExtra("id",String.valueOf(list1.get(position).getInt("id")));
                    //把选中的条目传递给页面
                    intent.putExtra("name",list1.get(position).getString("name"));
                    // The label still equals riqi only while no range has been confirmed in the
                    // popup, so the range received from the launching intent is forwarded
                    // unchanged. The else branch is reached only after the confirm button has
                    // rewritten the label, so the confirmed range is read back from the label with
                    // the dots turned into dashes. The "kaishi1" extra always carries the label text, so the
                    // next page shows the same header.
                    if(kaishi.getText().toString().equals(riqi)){
                        intent.putExtra("kaishi",String.valueOf(kaishi1));
                        intent.putExtra("jieshu",String.valueOf(jieshu1));
                        intent.putExtra("kaishi1",String.valueOf(kaishi.getText().toString()));
                    }else{
                        intent.putExtra("kaishi",confirmedDate(0));
                        intent.putExtra("jieshu",confirmedDate(1));
                        intent.putExtra("kaishi1",String.valueOf(kaishi.getText().toString()));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                startActivity(intent);
            }
        });
        lv1= (ListViewForScrollView) findViewById(R.id.list_qiye1);
        adapter1=new MyAdapter1(this);
        lv1.setAdapter(adapter1);
        //监听
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //先取出存储的
                SharedPreferences sharedPreferences=getSharedPreferences("config", Context.MODE_PRIVATE);
                // Both ids fall back to 0 when the preferences hold no value, and 0 is then sent
                // as is.
                final int id1 = sharedPreferences.getInt("id", 0);
                int companyId1 = sharedPreferences.getInt("companyId", 0);
                try {
                    js_request1.put("clientId",id1);
                    js_request1.put("companyId",companyId1);
                    js_request1.put("empId",list2.get(position).getInt("empId"));
                    // The row position is passed along so the response handler can read that
                    // employee's empId and empName from list2 once the reply arrives.
                    getFromServer2(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        //时间
        textView60= (TextView) findViewById(R.id.textView60);
        textView60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built on each tap, which also resets both date fields to today.
                initPopuptWindow();
                // Anchored to the tapped view's window and centred vertically, with no offset.
                popWin.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
            }
        });
        //网络请求
        getFromServer();
    }
    /**
     * Sets the alpha of the whole activity window: 0.7 while the popup is open dims everything
     * behind it, and the dismiss listener puts it back to 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    // 时间选择
    protected void initPopuptWindow() {
        // 获取自定义布局文件popwin_shijian.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popwin_shijian, null, false);
        // 创建PopupWindow实例
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup asks for the soft keyboard when needed and resizes for it instead of being
        // covered.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // Focus is set after update(), so it also affects how the popup takes key events.
        popWin.setFocusable(true);
        // 背景变暗
        backgroundAlpha(0.7f);
        // Every way of closing the popup, whether cancel, confirm or a system dismiss, ends in
        // dismiss(), so the window brightness is always restored here.
        popWin.setOnDismissListener(new poponDismissListener1());
        //取消
        Button quxiao= (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching the label or reloading, so the previous range stays in
                // force.
                popWin.dismiss();
            }
        });
        //确定
        Button queding= (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dashes are turned into dots only for display; confirmedDate reverses this when
                // the range is forwarded, for example ".03." back to "-03-".
                String out = shijian1.getText().toString().replaceAll("-", ".");
                String out1 = jiezhi2.getText().toString().replaceAll("-", ".");
                // After this the label no longer equals riqi, which switches both click handlers
                // to forward the confirmed range.
                kaishi.setText(out + "~" + out1);
                // 点击完成之后刷新数据
                getFromServer1();
                popWin.dismiss();
            }
        });
        //日期
        //默认日期
        shijian1=(TextView) popupWindow_view.findViewById(R.id.shijian1);
        //当前日期
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month shown to the user.
        int year = c.get(Calendar.YEAR);
        int moth = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Months below 10 get a leading zero; the day is appended without padding, so day 5 shows
        // as "5".
        if (moth < 10) {
            //日期
            shijian1.setText(year+"-0"+moth+"-"+day);
        } else {
            //日期
            shijian1.setText(year+"-"+moth+"-"+day);
        }
        // This local RelativeLayout is the popup's start-date row. It shadows the kaishi field
        // only inside this method, so the header label is untouched here.
        RelativeLayout kaishi= (RelativeLayout) popupWindow_view.findViewById(R.id.shijian);
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker always opens on today's date, not on the date already shown in
                // shijian1.
                final DatePickerDialog dialog = new DatePickerDialog(BuMenActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so values 0 to 8 (months 1 to 9) get the zero
                        // pad: 8 becomes "-09-" and 9 becomes "-10-".
                        if (monthOfYear < 9) {
                            //日期
                            shijian1.setText(year+"-0"+(monthOfYear + 1)+"-"+dayOfMonth);
                        } else {
                            //日期
                            shijian1.setText(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth);
                        }

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        //默认日期
        jiezhi2= (TextView) popupWindow_view.findViewById(R.id.jiezhi2);
        if(moth<10){
            //默认日期
            jiezhi2.setText(year+"-0"+moth+"-"+day);
        }else{
            //默认日期
            jiezhi2.setText(year+"-"+moth+"-"+day);
        }
        RelativeLayout jiezhi= (RelativeLayout) popupWindow_view.findViewById(R.id.jiezhi);
        jiezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Same picker as the start row but writing to jiezhi2; it also opens on today's
                // date.
                final DatePickerDialog dialog = new DatePickerDialog(BuMenActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same zero-based month padding as the start picker.
                        if (monthOfYear < 9) {
                            jiezhi2.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                        } else {
                            jiezhi2.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

    }
    // 解析数据
    public List<JSONObject> Analysis(String  jsonStr) throws JSONException {
        // list1 is replaced before any parsing, so a JSONException partway through leaves list1 as
        // a partial new list while the adapter still shows the old one.
        list1=new ArrayList<>();
        JSONObject json=new JSONObject(jsonStr);
        // getJSONObject throws when "taskData" is missing, which aborts the whole parse.
        JSONObject taskData = json.getJSONObject("taskData");
        //拿到部门信息
        JSONArray  orgs1=taskData.optJSONArray("orgDatas");
        //判断控件是否显示
        if(orgs1.length()==0){
            // Analysis1 sets vier the same way, so whichever parse runs last decides whether vier
            // shows.
            vier.setVisibility(View.GONE);
        }else{
            vier.setVisibility(View.VISIBLE);
        }
        for(int i=0;i<orgs1.length();i++){
            JSONObject jso=orgs1.getJSONObject(i);
            String name =jso.optString("name");
            // getInt throws when a field is absent or not numeric, so one bad row stops the loop,
            // and every row after it, from being added.
            int  id=jso.getInt("id");
            int  processing=jso.getInt("processing");
            int finish=jso.getInt("finish");
            int delay=jso.getInt("delay");
            int  proRatio=jso.getInt("proRatio");
            int  finRatio=jso.getInt("finRatio");
            int delRatio=jso.getInt("delRatio");

            //放入集合中
            list1.add(jso);

        }
        //刷新数据
        adapter.setdata(list1);
        // Returns the same list the adapter now holds.
        return list1;
    }
    //解析数据
    public List<JSONObject> Analysis1(String  jsonStr) throws JSONException {
        // Mirrors Analysis for employee rows: a fresh list2, rows from empDatas, then the employee
        // adapter is refreshed.
        list2=new ArrayList<>();
        JSONObject json=new JSONObject(jsonStr);
        JSONObject taskData = json.getJSONObject("taskData");
        //拿到员工信息
        JSONArray  orgs1=taskData.optJSONArray("empDatas");
        // In getFromServer this runs after Analysis, so the employee count decides vier. In
        // getFromServer1 it runs first, so the department count decides.
        if(orgs1.length()==0){
            vier.setVisibility(View.GONE);
        }else{
            vier.setVisibility(View.VISIBLE);
        }
        for(int i=0;i<orgs1.length();i++){
            JSONObject jso=orgs1.getJSONObject(i);
            String empName =jso.optString("empName");
            // empId is required here because the click handler later reads it with getInt to build
            // the permission request.
            int  empId=jso.getInt("empId");
            int  processing=jso.getInt("processing");
            int finish=jso.getInt("finish");
            int delay=jso.getInt("delay");
            int  proRatio=jso.getInt("proRatio");
            int  finRatio=jso.getInt("finRatio");
            int delRatio=jso.getInt("delRatio");
            // optString gives "" for a missing photo, which MyAdapter1 treats as "use the default
            // image".
            String photo=jso.optString("photo");

            list2.add(jso);

        }
        //刷新数据
        adapter1.setdata(list2);
        return list2;
    }
    //网部门请求数据
    public  void getFromServer() {
        //创建json类
        JSONObject js_request=new JSONObject();
        //获取部门
        Intent intent=getIntent();
        // The "id" extra must be a decimal integer string, because Integer.valueOf throws
        // otherwise; this file's own drill-down always sends String.valueOf of an int.
        String id= intent.getStringExtra("id");
        int id1=Integer.valueOf(id);


        //开始时间
        String kaishi=intent.getStringExtra("kaishi");
        //结束时间
        String jieshu=intent.getStringExtra("jieshu");
        //先取出存储的
        SharedPreferences sharedPreferences=getSharedPreferences("config", Context.MODE_PRIVATE);
        final int id2 = sharedPreferences.getInt("id", 0);
        int companyId1 = sharedPreferences.getInt("companyId", 0);
        try {
            // The request body has five keys: the client and company ids from preferences, the
            // department id, and the incoming range as beginDate and endDate.
            js_request.put("clientId",id2);
            js_request.put("companyId",companyId1);
            js_request.put("id",id1);
            js_request.put("beginDate",kaishi.toString());
            js_request.put("endDate",jieshu.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both list loads post to the same taskData endpoint, and getFromServer2 uses checkViewAut
        // under the same base.
        RequestParams params = new RequestParams(App.jiekou + "home/taskData");
        // The body is sent as JSON content, not as form fields.
        params.setAsJsonContent(true);
        //请求服务器
        params.setBodyContent(js_request.toString());
        // The post is asynchronous, so onCreate finishes with empty lists and rows appear only
        // when onSuccess parses the reply.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                //请求成功
                Log.i("chenggong",s.toString());
                //解析回来的json数据
                try {
                    // The reply is parsed here only to check which arrays exist; each Analysis
                    // call parses the full string again.
                    JSONObject json = new JSONObject(s);
                    JSONObject taskData = json.getJSONObject("taskData");
                    JSONArray  orgs1=taskData.optJSONArray("orgDatas");
                    // Each list is rebuilt only when its array is present, so a reply without
                    // orgDatas leaves the department list as it was.
                    if(orgs1!=null){
                        //解析数据
                        Analysis(s);
                    }
                    JSONArray  orgs2=taskData.optJSONArray("empDatas");
                    if(orgs2!=null){
                        Analysis1(s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request is only logged, and both lists keep whatever they showed before.
            @Override
            public void onError(Throwable throwable, boolean b) {
                //请求失败
                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }
    //更改时间刷新数据
    public void getFromServer1() {
        //创建json类
        JSONObject js_request=new JSONObject();
        //获取部门
        Intent intent=getIntent();
        String id= intent.getStringExtra("id");
        // The department id again comes from this page's intent, so a refresh always covers the
        // same department.
        int id1=Integer.valueOf(id);
        //先取出存储的
        SharedPreferences sharedPreferences=getSharedPreferences("config", Context.MODE_PRIVATE);
        final int id2 = sharedPreferences.getInt("id", 0);
        int companyId1 = sharedPreferences.getInt("companyId", 0);
        try {
            js_request.put("clientId",id2);
            js_request.put("companyId",companyId1);
            js_request.put("id",id1);
            // The range comes from the popup's text fields in their dashed form, not from the
            // header label or the intent.
            js_request.put("beginDate",shijian1.getText().toString());
            js_request.put("endDate",jiezhi2.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "home/taskData");
        params.setAsJsonContent(true);
        //请求服务器
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                //请求成功
                Log.i("chenggong",s.toString());
                try {
                    //解析数据
                    Analysis1(s);
                    Analysis(s);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                //请求失败
                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    //请求判断权限
    public  void getFromServer2(final int i) {

        // Asks the server whether the logged-in client may view the chosen employee, using the
        // body that the row click just filled.
        RequestParams params = new RequestParams(App.jiekou + "home/checkViewAut");
        params.setAsJsonContent(true);
        //请求服务器
        params.setBodyContent(js_request1.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                //请求成功
                Log.i("chenggong",s.toString());
                JSONObject js = null;
                try {
                    js = new JSONObject(s);
                    // getInt throws when the reply has no numeric "code", which falls to the catch
                    // and shows nothing.
                    int code = js.getInt("code");
                    // Only code 200 opens the employee page; any other code shows the
                    // no-permission dialog.
                    if(code==200){
                        //跳转到员工页面
                        Intent intent =new Intent(BuMenActivity.this,GerenActivity.class);
                        try {
                            //把选中的条目传递给页面
                            intent.putExtra("id",String.valueOf(list2.get(i).getInt("empId")));
                            //把选中的条目传递给页面
                            intent.putExtra("empName",list2.get(i).getString("empName"));
                            // Same rule as the department click: forward the incoming range until
                            // the popup range is confirmed, then forward the confirmed range instead.
                            // The "kaishi1" extra is the display label, not a date.
                            if(kaishi.getText().toString().equals(riqi)){
                                intent.putExtra("kaishi",String.valueOf(kaishi1));
                                intent.putExtra("jieshu",String.valueOf(jieshu1));
                                intent.putExtra("kaishi1",String.valueOf(kaishi.getText().toString()));
                            }else{
                                intent.putExtra("kaishi",confirmedDate(0));
                                intent.putExtra("jieshu",confirmedDate(1));
                                intent.putExtra("kaishi1",String.valueOf(kaishi.getText().toString()));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        startActivity(intent);



                    }else{
                        // The dialog tells the user they have no permission to view this
                        // employee's task data, and its only button closes it.
                        new AlertDialog.Builder(BuMenActivity.this)
                                .setTitle("温馨提示")
                                .setMessage("对不起,您无权限查看该员工任务数据！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                //请求失败
                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //适配器
    public final class ViewHolder {

        /**
         * Caches the views of one department row so a recycled row skips repeating findViewById.
         */
        public TextView bumen;
        /**
         * In department rows this is a TextView showing the first two characters of the name,
         * unlike ViewHolder1 where it is an ImageView.
         */
        public TextView imageView39;
        public TextView zanwu;
        public TextView jindutiao1;
        public TextView jindutiao11;
        public TextView jindutiao111;
        public View jindutiao2;
        public View jindutiao22;
        public View jindutiao222;
        public RelativeLayout panduan;

    }
    /**
     * Binds list1 to list_qiye_item rows: a name, its two-character head, and three bars whose
     * widths are percentages of 80% of the screen width.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount returns 0 before the first reply arrives.
         */
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        // 设置数据
        public void setdata(List<JSONObject> lis){
            // Keeps the caller's list itself, so list1 and this adapter point at the same rows.
            this.arrayList=lis;
            notifyDataSetChanged();
        }

        public int getCount() {
            return arrayList.size();
        }

        /**
         * Click handlers index list1 directly by position, so getItem and getItemId are never
         * needed to return data.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_qiye_item, null);
                holder.bumen = (TextView) convertView.findViewById(R.id.bumen);
                holder.imageView39 = (TextView) convertView.findViewById(R.id.imageView39);
                holder.zanwu= (TextView) convertView.findViewById(R.id.zanwu);
                holder.jindutiao1= (TextView) convertView.findViewById(R.id.jindutiao1);
                holder.jindutiao2= convertView.findViewById(R.id.jindutiao2);
                holder.jindutiao11= (TextView) convertView.findViewById(R.id.jindutiao11);
                holder.jindutiao22= convertView.findViewById(R.id.jindutiao22);
                holder.jindutiao111= (TextView) convertView.findViewById(R.id.jindutiao111);
                holder.jindutiao222= convertView.findViewById(R.id.jindutiao222);
                holder.panduan= (RelativeLayout) convertView.findViewById(R.id.panduan);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WindowManager wm = getWindowManager();
            // The screen width is read on every bind; width0 is 80% of it and stands for 100
            // percent. For example, 1080 pixels gives width0 864.
            int width = wm.getDefaultDisplay().getWidth();
            double width1=(double)width;
            int  width0=(int)(width1*0.8);
            try {
                holder.bumen.setText(arrayList.get(position).getString("name"));
                //判断字符串长度，取名称前两个字
                String name =arrayList.get(position).getString("name");
                // Names longer than two characters are cut to their first two, and shorter ones
                // are shown whole, so an empty name gives an empty head.
                String nameHead =name.length()>2?name.substring(0,2):name;

                holder.imageView39.setText(nameHead);
                //判断进度条，百分比判断
                int proRatio=arrayList.get(position).getInt("proRatio");
                int finRatio=arrayList.get(position).getInt("finRatio");
                int delRatio=arrayList.get(position).getInt("delRatio");
                //判断是否都为零,有一个不为零后面都执行、
                if((proRatio==0)&(finRatio==0)&(delRatio==0)){
                    //暂无数据
                    holder.zanwu.setVisibility(View.VISIBLE);
                    // With all three ratios at zero the row shows the no-data text and hides all
                    // three percentage labels. The blocks below still run and may change
                    // visibility again.
                    holder.zanwu.setText("暂无数据");
                    holder.jindutiao1.setVisibility(View.GONE);
                    holder.jindutiao11.setVisibility(View.GONE);
                    holder.jindutiao111.setVisibility(View.GONE);

                }else{
                    // zanwu is set in both branches because a recycled row might otherwise keep a
                    // no-data text from an earlier item.
                    holder.zanwu.setVisibility(View.GONE);


                }
                //已完成进度条判断,等于100之后都变成一个颜色
                if(arrayList.get(position).getInt("finRatio")==100){
                    // The three ratio blocks run in order and each sets visibility, so a later
                    // block overrides an earlier one. For example, with finRatio 100 and delRatio
                    // 0, this block hides jindutiao22, but the delRatio block shows it again at
                    // width 0.
                    holder.jindutiao2.setVisibility(View.VISIBLE);
                    holder.jindutiao1.setVisibility(View.VISIBLE);
                    holder.jindutiao22.setVisibility(View.GONE);
                    holder.jindutiao11.setVisibility(View.GONE);
                    holder.jindutiao222.setVisibility(View.GONE);
                    holder.jindutiao111.setVisibility(View.GONE);

                    //设置宽度
                    holder.jindutiao2.getLayoutParams().width = (arrayList.get(position).getInt("finRatio")*width0)/100;
                    holder.jindutiao1.setText(arrayList.get(position).getString("finRatio"));
                    holder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yiwancheng));


                }else{
                    holder.jindutiao1.setVisibility(View.VISIBLE);
                    // Widths use integer division. With width0 864, finRatio 25 gives 25*864/100 =
                    // 216 pixels, and finRatio 33 gives 28512/100, truncated to 285.
                    holder.jindutiao2.setVisibility(View.VISIBLE);
                    //设置宽度
                    holder.jindutiao2.getLayoutParams().width = (arrayList.get(position).getInt("finRatio")*width0)/100;
                    holder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yiwancheng));
                    //判断百分比是否为零
                    if(arrayList.get(position).getInt("finRatio")==0){
                        //完成进度条
                        holder.jindutiao1.setVisibility(View.GONE);

                    }else{
                        //完成进度条
                        holder.jindutiao1.setText(arrayList.get(position).getString("finRatio"));
                    }

                }
                //延迟进度条判断,等于100后面都放一个颜色
                if(arrayList.get(position).getInt("delRatio")==100){
                    // At delRatio 100 the delay colour fills jindutiao2, the bar the finRatio
                    // block used, and its label shows "100".
                    holder.jindutiao2.setVisibility(View.VISIBLE);
                    holder.jindutiao1.setVisibility(View.VISIBLE);
                    holder.jindutiao22.setVisibility(View.GONE);
                    holder.jindutiao11.setVisibility(View.GONE);
                    holder.jindutiao222.setVisibility(View.GONE);
                    holder.jindutiao111.setVisibility(View.GONE);
                    //设置宽度
                    holder.jindutiao2.getLayoutParams().width = (arrayList.get(position).getInt("delRatio")*width0)/100;
                    holder.jindutiao1.setText(arrayList.get(position).getString("delRatio"));
                    holder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yanchi));


                }else{
                    // Otherwise the delay bar is jindutiao22 with label jindutiao11, sized the
                    // same way as the finish bar.
                    holder.jindutiao22.setVisibility(View.VISIBLE);
                    holder.jindutiao11.setVisibility(View.VISIBLE);
                    //设置宽度
                    holder.jindutiao22.getLayoutParams().width = (arrayList.get(position).getInt("delRatio")*width0)/100;
                    holder.jindutiao22.setBackgroundColor(getResources().getColor(R.color.yanchi));
                    //判断百分比是否为零
                    if(arrayList.get(position).getInt("delRatio")==0){
                        //延迟进度条
                        holder.jindutiao11.setVisibility(View.GONE);

                    }else{
                        //延迟进度条
                        holder.jindutiao11.setText(arrayList.get(position).getString("delRatio"));
                    }

                }
                //进行中进度条判断,等于100后面都放一个颜色
                if(arrayList.get(position).getInt("proRatio")==100){
                    // At proRatio 100 jindutiao2 is repainted once more, in the in-progress
                    // colour, and the other bars and labels are hidden.
                    holder.jindutiao2.setVisibility(View.VISIBLE);
                    holder.jindutiao1.setVisibility(View.VISIBLE);
                    holder.jindutiao22.setVisibility(View.GONE);
                    holder.jindutiao11.setVisibility(View.GONE);
                    holder.jindutiao222.setVisibility(View.GONE);
                    holder.jindutiao111.setVisibility(View.GONE);
                    //设置宽度
                    holder.jindutiao2.getLayoutParams().width = (arrayList.get(position).getInt("proRatio")*width0)/100;
                    holder.jindutiao1.setText(arrayList.get(position).getString("proRatio"));
                    holder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));


                }else{
                    // Otherwise the in-progress bar is jindutiao222 with label jindutiao111.
                    holder.jindutiao222.setVisibility(View.VISIBLE);
                    holder.jindutiao111.setVisibility(View.VISIBLE);
                    //设置宽度
                    holder.jindutiao222.getLayoutParams().width = (arrayList.get(position).getInt("proRatio")*width0)/100;
                    holder.jindutiao222.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));
                    //判断百分比是否为零
                    if(arrayList.get(position).getInt("proRatio")==0){
                        //进行中进度条
                        holder.jindutiao111.setVisibility(View.GONE);

                    }else{
                        //进行中进度条
                        holder.jindutiao111.setText(arrayList.get(position).getString("proRatio"));
                    }

                }


            } catch (JSONException e) {
                // A JSON error is only printed, and the row is returned in whatever state the bind
                // reached.
                e.printStackTrace();
            }



            // Returns the reused or newly inflated row, which is always non-null.
            return convertView;
        }
    }

    //部门员工适配器
    public final class ViewHolder1 {
        /**
         * In employee rows this is an ImageView for the photo, unlike ViewHolder where it is a
         * TextView.
         */
        public ImageView imageView39;
        public TextView bumen;
        public TextView zanwu;
        public TextView jindutiao1;
        public TextView jindutiao11;
        public TextView jindutiao111;
        public View jindutiao2;
        public View jindutiao22;
        public View jindutiao222;
        public RelativeLayout panduan;
    }
    /**
     * Binds list2 to list_qiye_item1 rows: a photo, empName, and the same three-bar layout and
     * ordering rules as MyAdapter.
     */
    private class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        // 设置数据
        public void setdata(List<JSONObject> lis){
            // Keeps the caller's list itself, so list2 and this adapter point at the same rows.
            this.arrayList=lis;
            notifyDataSetChanged();
        }

        public int getCount() {
            return arrayList.size();
        }

        /**
         * The employee click handler indexes list2 directly, so getItem and getItemId are never
         * needed to return data.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;
            if (convertView == null) {
                holder = new ViewHolder1();
                // A row is inflated only for a null convertView; a recycled one brings its
                // ViewHolder1 in its tag.
                convertView = mInflater.inflate(R.layout.list_qiye_item1, null);
                holder.bumen = (TextView) convertView.findViewById(R.id.bumen);
                holder.imageView39 = (ImageView) convertView.findViewById(R.id.imageView39);
                holder.zanwu= (TextView) convertView.findViewById(R.id.zanwu);
                holder.jindutiao1= (TextView) convertView.findViewById(R.id.jindutiao1);
                holder.jindutiao2= convertView.findViewById(R.id.jindutiao2);
                holder.jindutiao11= (TextView) convertView.findViewById(R.id.jindutiao11);
                holder.jindutiao22= convertView.findViewById(R.id.jindutiao22);
                holder.jindutiao111= (TextView) convertView.findViewById(R.id.jindutiao111);
                holder.jindutiao222= convertView.findViewById(R.id.jindutiao222);
                holder.panduan= (RelativeLayout) convertView.findViewById(R.id.panduan);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }

            WindowManager wm =  getWindowManager();
            // Same bar scale as MyAdapter: 80% of the screen width counts as 100 percent.
            int width = wm.getDefaultDisplay().getWidth();
            double width1=(double)width;
            int  width0=(int)(width1*0.8);
            try {
                //请求图片
                String tupian=arrayList.get(position).optString("photo");
                // A missing or empty photo falls back to the bundled default image. Because the
                // image view is recycled, each bind sets it one way or the other.
                if((tupian).equals("")){
                    holder.imageView39.setImageResource(R.drawable.moren80);
                }else{
                    // A non-empty photo is loaded by xUtils as a circular image, with GIF
                    // animation ignored.
                    ImageOptions mImageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageView39,tupian,mImageOptions);
                }
                // empName is required here, and getString throws if it is absent.
                holder.bumen.setText(arrayList.get(position).getString("empName"));
                //判断进度条，百分比判断

                int proRatio=arrayList.get(position).getInt("proRatio");
                int finRatio=arrayList.get(position).getInt("finRatio");
                int delRatio=arrayList.get(position).getInt("delRatio");
                //判断是否都为零,有一个不为零后面都执行、
                if((proRatio==0)&(finRatio==0)&(delRatio==0)){
                    //暂无数据
                    holder.zanwu.setVisibility(View.VISIBLE);
                    holder.zanwu.setText("暂无数据");
                    holder.jindutiao1.setVisibility(View.GONE);
                    holder.jindutiao11.setVisibility(View.GONE);
                    holder.jindutiao111.setVisibility(View.GONE);

                }else{
                    holder.zanwu.setVisibility(View.GONE);
                }
                //已完成进度条判断,等于100之后都变成一个颜色
                if(arrayList.get(position).getInt("finRatio")==100){
                    // Same order as MyAdapter: finish, then delay, then in-progress, with later
                    // blocks winning on shared views.
                    holder.jindutiao2.setVisibility(View.VISIBLE);
                    holder.jindutiao1.setVisibility(View.VISIBLE);
                    holder.jindutiao22.setVisibility(View.GONE);
                    holder.jindutiao11.setVisibility(View.GONE);
                    holder.jindutiao222.setVisibility(View.GONE);
                    holder.jindutiao111.setVisibility(View.GONE);

                    //设置宽度
                    holder.jindutiao2.getLayoutParams().width = (arrayList.get(position).getInt("finRatio")*width0)/100;
                    holder.jindutiao1.setText(arrayList.get(position).getString("finRatio"));
                    holder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yiwancheng));


                }else{
                    holder.jindutiao1.setVisibility(View.VISIBLE);
                    holder.jindutiao2.setVisibility(View.VISIBLE);
                    //设置宽度
                    holder.jindutiao2.getLayoutParams().width = (arrayList.get(position).getInt("finRatio")*width0)/100;
                    holder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yiwancheng));
                    //判断百分比是否为零
                    if(arrayList.get(position).getInt("finRatio")==0){
                        //完成进度条
                        holder.jindutiao1.setVisibility(View.GONE);

                    }else{
                        //完成进度条
                        holder.jindutiao1.setText(arrayList.get(position).getString("finRatio"));
                    }

                }
                //延迟进度条判断,等于100后面都放一个颜色
                if(arrayList.get(position).getInt("delRatio")==100){
                    // At delRatio 100 the delay colour fills jindutiao2 and its label shows "100".
                    holder.jindutiao2.setVisibility(View.VISIBLE);
                    holder.jindutiao1.setVisibility(View.VISIBLE);
                    holder.jindutiao22.setVisibility(View.GONE);
                    holder.jindutiao11.setVisibility(View.GONE);
                    holder.jindutiao222.setVisibility(View.GONE);
                    holder.jindutiao111.setVisibility(View.GONE);
                    //设置宽度
                    holder.jindutiao2.getLayoutParams().width = (arrayList.get(position).getInt("delRatio")*width0)/100;
                    holder.jindutiao1.setText(arrayList.get(position).getString("delRatio"));
                    holder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yanchi));


                }else{
                    holder.jindutiao22.setVisibility(View.VISIBLE);
                    holder.jindutiao11.setVisibility(View.VISIBLE);
                    //设置宽度
                    holder.jindutiao22.getLayoutParams().width = (arrayList.get(position).getInt("delRatio")*width0)/100;
                    holder.jindutiao22.setBackgroundColor(getResources().getColor(R.color.yanchi));
                    //判断百分比是否为零
                    if(arrayList.get(position).getInt("delRatio")==0){
                        //延迟进度条
                        holder.jindutiao11.setVisibility(View.GONE);

                    }else{
                        //延迟进度条
                        holder.jindutiao11.setText(arrayList.get(position).getString("delRatio"));
                    }

                }
                //进行中进度条判断,等于100后面都放一个颜色
                if(arrayList.get(position).getInt("proRatio")==100){
                    // At proRatio 100 jindutiao2 is repainted in the in-progress colour, and the
                    // other bars and labels are hidden.
                    holder.jindutiao2.setVisibility(View.VISIBLE);
                    holder.jindutiao1.setVisibility(View.VISIBLE);
                    holder.jindutiao22.setVisibility(View.GONE);
                    holder.jindutiao11.setVisibility(View.GONE);
                    holder.jindutiao222.setVisibility(View.GONE);
                    holder.jindutiao111.setVisibility(View.GONE);
                    //设置宽度
                    holder.jindutiao2.getLayoutParams().width = (arrayList.get(position).getInt("proRatio")*width0)/100;
                    holder.jindutiao1.setText(arrayList.get(position).getString("proRatio"));
                    holder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));


                }else{
                    holder.jindutiao222.setVisibility(View.VISIBLE);
                    holder.jindutiao111.setVisibility(View.VISIBLE);
                    //设置宽度
                    holder.jindutiao222.getLayoutParams().width = (arrayList.get(position).getInt("proRatio")*width0)/100;
                    holder.jindutiao222.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));
                    //判断百分比是否为零
                    if(arrayList.get(position).getInt("proRatio")==0){
                        //进行中进度条
                        holder.jindutiao111.setVisibility(View.GONE);

                    }else{
                        //进行中进度条
                        holder.jindutiao111.setText(arrayList.get(position).getString("proRatio"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



            // Returns the reused or newly inflated row.
            return convertView;
        }
    }
    /**
     * Attached to each new popup so that closing it by any route restores full window brightness.
     */
    class poponDismissListener1 implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // 恢复背景透明度
            backgroundAlpha(1f);

        }
    }

    /**
     * One end of the confirmed range shown in kaishi (0 the start, 1 the end), with its dots
     * turned back into dashes.
     */
    private String confirmedDate(int end) {
        // Splits the label on "~" (0 is the start, 1 the end) and escapes the dot because
        // replaceAll takes a regex. An unescaped "." would match every character. For example,
        // "x.y~z.w" with end 1 gives "z-w".
        return kaishi.getText().toString().split("~")[end].replaceAll("\\.", "-");
    }
}
