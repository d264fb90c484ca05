/*
 * Shows the details of one task and lets the user unlink it from its target. The task id comes
 * from the launching intent and the client id from the "config" preferences. Both go to the
 * "home/details" endpoint. The reply is parsed twice: Analysis fills the status block, the fields,
 * the record list and list2, and Analysis1 joins the participant names. When the intent's "tag" is
 * 1, a button opens a confirmation popup that posts to "target/relieveTaskRel" using the id kept
 * in list2. Both popups share popWin and dim the window until they are dismissed.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Renwuxiangqing1 extends AppCompatActivity{
     private TextView text_fanhui,daishenhe,shijian,tianshu;
     private TextView textView38, textView39, textView40,textView41;
     private TextView textView1;//积分
     private TextView textView2;//交付物
    private TextView textView3,pinjia1,pinjia2;//评价
    private TextView textView;//工时
     private EditText text_xiangqing,dabiaozhi;//任务名称、达标值
     private EditText ed_neirong;//内容
     private ListViewForScrollView list;//执行记录
     private MyAdapter adapter;
    private ImageView shenhetu;//状态图
    private  ScrollView scrollView;
    /**
     * Both popups store themselves here, so each init replaces the previous one, and the unlink
     * callbacks dismiss whichever popup is current.
     */
    private PopupWindow popWin;
    private TextView mubiao;
    private RelativeLayout pinjia;
    /**
     * Execution records from "taskRecord". The adapter receives this same list object, so a row
     * position and list1.get(position) refer to the same record. Null until the first parse.
     */
    private List<JSONObject> list1 =null;
    /**
     * Holds only the inner task object; getFromServer1 reads the task id from index 0.
     */
    private List<JSONObject> list2 =null;
    /**
     * Participant objects from "partics", rebuilt on each call of Analysis1.
     */
    private List<JSONObject> list3 =null;
    /**
     * Created when the unlink is confirmed and dismissed by the getFromServer1 callbacks.
     */
    private ProgressDialog progressDialog;
    private Button anniu;
     /**
      * Collects the comma-joined participant names; recreated on each call of Analysis1.
      */
     private StringBuffer str = null;

    @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_renwuxiangqing1);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
         text_fanhui = (TextView) findViewById(R.id.text_fanhui);
         text_fanhui.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 onBackPressed();
                 finish();
             }
         });
         // The views bound here must exist before a response arrives, because the parsers write
         // into them and into anniu.
         intview();
         text_xiangqing = (EditText) findViewById(R.id.text_xiangqing);
         ed_neirong = (EditText) findViewById(R.id.ed_neirong);
        adapter = new MyAdapter(Renwuxiangqing1.this);
        list = (ListViewForScrollView) findViewById(R.id.list);
        list.setAdapter(adapter);
        // The clicked position indexes list1, which is the list the adapter displays.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initPopuptWindow7(position);
                popWin.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });
        // Sent only after the views and the adapter exist; the callback fills them.
        getFromServer();

     }
    private void intview() {
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        daishenhe = (TextView) findViewById(R.id.daishenhe);
        shijian = (TextView) findViewById(R.id.shijian);
        tianshu = (TextView) findViewById(R.id.tianshu);
        shenhetu = (ImageView) findViewById(R.id.shenhetu);
        textView38 = (TextView) findViewById(R.id.textView38);
        textView39 = (TextView) findViewById(R.id.textView39);
        textView41=(TextView)findViewById(R.id.textView41);
        textView40 = (TextView) findViewById(R.id.textView40);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        pinjia1 = (TextView) findViewById(R.id.pingjia1);
        pinjia2 = (TextView) findViewById(R.id.pingjia2);
        pinjia=(RelativeLayout)findViewById(R.id.pinjia);
        textView = (TextView) findViewById(R.id.textView);
        mubiao=(TextView)findViewById(R.id.mubiao);
        dabiaozhi=(EditText)findViewById(R.id.dabiaozhi);
        // The target value is only displayed; disabling the field stops it from being edited.
        dabiaozhi.setEnabled(false);
        anniu=(Button)findViewById(R.id.anniu);
    }
    //解析方法1
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        // New lists on each call make a reload replace the previous data instead of appending to
        // it.
        list1=new ArrayList<>();
        list2=new ArrayList<>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject orgInfo = json.getJSONObject("taskInfo");//状态1：执行记录
        JSONArray orgs1= orgInfo.getJSONArray("taskRecord");
        for(int i = 0; i < orgs1.length(); i++) {
            JSONObject name= orgs1.getJSONObject(i);
            // These getString results are discarded; the calls only check presence, so a record
            // without "content" or "operTime" aborts the whole parse.
            name.getString("content");
            name.getString("operTime");
             list1.add(name);
        }
        JSONObject orgInfo1 = orgInfo.getJSONObject("taskInfo");//状态2:执行详情
        // optInt never throws; the getInt calls that follow act as required-key checks.
        orgInfo1.optInt("id");
        orgInfo1.getInt("companyId");
        int status = orgInfo1.getInt("status"); //0待接受 1待审核 2进行中 3待评价 4驳回 5已完成 6取消
         int laveDay = orgInfo1.getInt("laveDay");
         String evaluate = orgInfo1.optString("evaluate");
         int degree = orgInfo1.optInt("degree"); //1优秀 2良好 3合格 4待改进
        Intent intent = getIntent();
        String c = intent.getStringExtra("tag");
        int tag = Integer.valueOf(c);
        // Only tag 1 shows and wires the unlink button; any other number hides it.
        if(tag==1){
            anniu.setVisibility(View.VISIBLE);
            anniu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPopuptWindow2();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            });
        }else{
            anniu.setVisibility(View.GONE);
        }
         // Each status sets the icon, the label and the label colour. Statuses 0, 1, 4 and 6 hide
         // the day views, and a status outside 0–6 changes none of these views.
         if(status==0){//待接受
             shijian.setVisibility(View.INVISIBLE);
             tianshu.setVisibility(View.INVISIBLE);
             shenhetu.setImageResource(R.drawable.weijieshou1);
             daishenhe.setText("待接受");
             daishenhe.setTextColor(getResources().getColor(R.color.huangse));
        }else if(status==1){//待审核
             shijian.setVisibility(View.INVISIBLE);
             tianshu.setVisibility(View.INVISIBLE);
             shenhetu.setImageResource(R.drawable.cheng1);
             daishenhe.setText("待审核");
             daishenhe.setTextColor(getResources().getColor(R.color.shenhe));
         }else if(status==2){//进行中
            shijian.setVisibility(View.VISIBLE);
            tianshu.setVisibility(View.VISIBLE);
            // Zero and positive days show as remaining. A negative value shows as a delay, with
            // substring(1) removing the minus sign: -5 becomes "5", and because -5 < -3 the
            // serious-delay suffix is added, while -3 shows just "3天".
            if(laveDay==0){
                shijian.setText("剩余");
                tianshu.setText(String.valueOf(0) + "天");
            }else if(laveDay>0){
                shijian.setText("剩余");
                tianshu.setText(String.valueOf(laveDay) + "天");
            }else{
                if(laveDay<-3){
                    shijian.setText("延迟");
                    tianshu.setText(String.valueOf(laveDay).substring(1) + "天(严重延误)");
                }else {
                    shijian.setText("延迟");
                    tianshu.setText(String.valueOf(laveDay).substring(1) + "天");
                }
            }
             shenhetu.setImageResource(R.drawable.jingxingzhong1);
            daishenhe.setText("进行中");
            daishenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
        }else if(status==3){//待评价
             shijian.setVisibility(View.VISIBLE);
             tianshu.setVisibility(View.VISIBLE);
             // Same day logic as status 2; only the icon, label and colour differ.
             if(laveDay==0){
                shijian.setText("剩余");
                tianshu.setText(String.valueOf(0) + "天");
             }else if(laveDay>0){
                shijian.setText("剩余");
                tianshu.setText(String.valueOf(laveDay) + "天");
            }else{
                if(laveDay<-3){
                    shijian.setText("延迟");
                    tianshu.setText(String.valueOf(laveDay).substring(1) + "天(严重延误)");
                }else {
                    shijian.setText("延迟");
                    tianshu.setText(String.valueOf(laveDay).substring(1) + "天");
                }
             }
             shenhetu.setImageResource(R.drawable.yiwancheng1);
             daishenhe.setText("待评价");
             daishenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
        }else if(status==4){//驳回
             shijian.setVisibility(View.INVISIBLE);
             tianshu.setVisibility(View.INVISIBLE);
             shenhetu.setImageResource(R.drawable.yanchi1);
             daishenhe.setText("驳回");
             daishenhe.setTextColor(getResources().getColor(R.color.yanchi));
        }else if(status==5){//已完成
             shijian.setVisibility(View.VISIBLE);
             tianshu.setVisibility(View.VISIBLE);
             // Only the completed status reveals the evaluation block. Degrees 1–4 map to labels,
             // and any other value, including the 0 that optInt returns for a missing key, blanks
             // the label.
             pinjia.setVisibility(View.VISIBLE);
             pinjia1.setVisibility(View.VISIBLE);
             pinjia2.setVisibility(View.VISIBLE);
             pinjia1.setText(evaluate);
             if(degree==1){
                 textView3.setText("优秀");
             }else if(degree==2){
                 textView3.setText("良好");
             }else if(degree==3){
                 textView3.setText("合格");
             }else if(degree==4){
                 textView3.setText("待改进");
             }else {
                 textView3.setText("");
             }
             int delayDay = orgInfo1.optInt("delayDay");
              shenhetu.setImageResource(R.drawable.yanchi1);
             daishenhe.setText("已完成");
             daishenhe.setTextColor(getResources().getColor(R.color.yanchi));
             // With delayDay 2 the view shows "延迟" and "2天完成" beside the late icon. A zero or
             // negative value replaces the icon and colour with the on-time ones and hides the day
             // views.
             if(delayDay>0){
                 shijian.setText("延迟");
                 tianshu.setText(String.valueOf(delayDay) + "天完成");
             }else {
                 shenhetu.setImageResource(R.drawable.yiwancheng1);
                 daishenhe.setText("已完成");
                 daishenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                 shijian.setVisibility(View.INVISIBLE);
                 tianshu.setVisibility(View.INVISIBLE);
             }
        }else if(status==6){//取消
             shijian.setVisibility(View.INVISIBLE);
             tianshu.setVisibility(View.INVISIBLE);
             shenhetu.setImageResource(R.drawable.quxiao1);
             daishenhe.setText("取消");
             daishenhe.setTextColor(getResources().getColor(R.color.quxiao));
        }
         String beginTime = orgInfo1.optString("beginTime");//开始时间
         // Discarded getInt calls: a task without "responsible" or "auditor" aborts the parse
         // here, after the status block is already drawn.
         orgInfo1.getInt("responsible");
         orgInfo1.getInt("auditor");
         String endTime = orgInfo1.optString("endTime");//结束时间
         // Both times lose their first five characters and are joined with "～".
         textView40.setText(beginTime.substring(5) + "～" + endTime.substring(5));

         String name = orgInfo1.optString("name");//任务名称
         text_xiangqing.setText(name);
         String rewardScore = orgInfo1.optString("rewardScore");//积分 sum
         textView1.setText(rewardScore);
         String audName = orgInfo1.optString("audName");//审核人
         textView38.setText(audName);
         String resName = orgInfo1.optString("resName");//负责人
         textView39.setText(resName);
         String weight = orgInfo1.optString("hours");//工时
         // A value without a ".", or none, is shown whole. "8.0" is shown as "8", while "7.5" is
         // shown unchanged.
         String intNumber = weight.indexOf(".") < 0 ? weight : weight.substring(0,weight.indexOf("."));
         // out1 is the last character, or empty when hours is empty because of the Math.max guard.
         // An empty value therefore shows as empty.
         String out1 = weight.substring(Math.max(0, weight.length() - 1), weight.length());
         if(out1.equals("0")){
             textView.setText(intNumber);
         }else {
             textView.setText(weight);
         }
         String deliver = orgInfo1.optString("deliver");//交付物
         textView2.setText(deliver);
         String description = orgInfo1.optString("description");//描述
         ed_neirong.setText(description);
         String relValue = orgInfo1.optString("relValue");//达标值
         dabiaozhi.setText(relValue);
         String targetName = orgInfo1.optString("targetName");//关联目标
         // optString returns "" for a missing key, so an absent target also shows the placeholder
         // in the divider colour.
         if(targetName.equals("")){
             mubiao.setText("暂无关联目标");
             mubiao.setTextColor(getResources().getColor(R.color.divider));
         }else {
             mubiao.setTextColor(getResources().getColor(R.color.mubiao1));
             mubiao.setText(targetName);
         }
         // Unlinking depends on this entry, so it is only possible after a parse reaches this
         // point.
         list2.add(orgInfo1);
        adapter.setdata(list1);
        return list1;
    }
    //解析方法2 参与人
    public  List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list3=new ArrayList<>();
        str=new StringBuffer();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject orgInfo = json.getJSONObject("taskInfo");
        JSONObject orgInfo1=orgInfo.getJSONObject("taskInfo");
        JSONArray orgs = orgInfo1.optJSONArray("partics");
        for(int i = 0; i < orgs.length(); i++){
            JSONObject nam= orgs.getJSONObject(i);
            // The result is discarded and has no effect.
            nam.optString("realName");
            list3.add(nam);
        }
        for (int b=0;b<list3.size();b++){
            // Only the first name is written without a leading comma.
            if(b==0){
                str.append(list3.get(b).optString("realName"));
            }else {
                str.append("," + list3.get(b).optString("realName"));
            }
            // Runs on every pass, so the view ends with the full joined text. With no participants
            // the view keeps its previous text.
            textView41.setText(str);
        }
       return list1;
    }
    //获取服务器数据
    public void  getFromServer(){
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String b = intent.getStringExtra("id");
        int id = Integer.valueOf(b);
        SharedPreferences sharedPreferences = getSharedPreferences("config",
                MODE_PRIVATE);
        int id1 = sharedPreferences.getInt("id", 0);
        try {
            js_request.put("clientId", id1);
            js_request.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "home/details");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // Analysis runs first. If it throws, Analysis1 is skipped, the button is
                    // hidden and a load-failure toast appears. Views set before the failing key
                    // keep their new values.
                    Analysis(responseInfo);//解析方法1
                    Analysis1(responseInfo);//解析方法2
                } catch (JSONException e) {
                    e.printStackTrace();
                    anniu.setVisibility(View.GONE);
                    Toast.makeText(Renwuxiangqing1.this, "加载失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, so the screen keeps its layout defaults.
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
    //解除关联
    public void  getFromServer1(){
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config",
                MODE_PRIVATE);
        int id1 = sharedPreferences.getInt("id", 0);
        try {
            // Needs list2 from a completed Analysis call.
            js_request.put("id",list2.get(0).getInt("id"));
            js_request.put("clientId",id1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"target/relieveTaskRel");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject json_1 = new JSONObject(responseInfo);
                    int code=json_1.optInt("code");
                    if(code==200){
                        progressDialog.dismiss();
                        popWin.dismiss();
                        Toast.makeText(Renwuxiangqing1.this, "解除成功", Toast.LENGTH_LONG).show();
                        Intent i = new Intent("jiechu");
                        sendBroadcast(i);
                        finish();
                    }else{
                        progressDialog.dismiss();
                        popWin.dismiss();
                        Toast.makeText(Renwuxiangqing1.this, "解除失败", Toast.LENGTH_LONG).show();
                        // Reloads so the screen reflects the task's state on the server after the
                        // refusal.
                        getFromServer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Renwuxiangqing1.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                // The toast appears 1.5 s later. new Handler() posts the runnable to the looper of
                // the thread that runs this callback.
                new Handler().postDelayed(runnable, 1500);
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error and cancellation alike, so the progress dialog and
                // popup are closed even when the request fails.
                progressDialog.dismiss();
                popWin.dismiss();
            }
        });
    }


     /**
      * Caches a row's two text views in the row's tag, so a recycled row skips the findViewById
      * lookups.
      */
     public  class ViewHolder{
        public TextView textView23;
        public TextView text_shijian;
     }
     /**
      * Lists execution records. The list starts empty, so it shows no rows until the first parse.
      */
     private class MyAdapter  extends BaseAdapter {
           private List<JSONObject> arrayList=new ArrayList<>();
           private LayoutInflater mInflater;
           public MyAdapter(Context context)
           {
            this.mInflater = LayoutInflater.from(context);
           }
         /**
          * Keeps the caller's list object instead of a copy, then redraws the rows.
          */
         public  void setdata(List<JSONObject> list1){
              arrayList=list1;
              notifyDataSetChanged();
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
             // Rows have no stable id of their own, so the position serves as the id.
             return position;
        }

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
             ViewHolder holder;
             // Inflates a row only when none is recycled; otherwise it reuses the holder kept in
             // the tag.
             if (convertView == null) {
                 holder = new ViewHolder();
                 convertView= mInflater.inflate(R.layout.item_xiaoxi, null);
                 holder.textView23 = (TextView) convertView.findViewById(R.id.textView23);
                 holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                 convertView.setTag(holder);
             } else {
                 holder = (ViewHolder) convertView.getTag();
             }
             try {
                 holder.textView23.setText(arrayList.get(position).getString("content"));
                 // The time drops its first five characters, like the task dates. A missing key is
                 // caught here and only logged.
                 holder.text_shijian.setText(arrayList.get(position).getString("operTime").substring(5));
             } catch (JSONException e) {
                 e.printStackTrace();
             }
              return convertView;
        }
        }
    //解除关联确认弹窗
    protected void initPopuptWindow2() {
         LayoutInflater layoutInflater = LayoutInflater.from(Renwuxiangqing1.this);
        View popupWindow_view = layoutInflater.inflate(R.layout.pop_queding, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
         popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
         popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
         popWin.setAnimationStyle(R.style.PopupAnimation);
         popWin.update();
          // Dims the activity behind the popup; the dismiss listener restores full opacity.
          backgroundAlpha(0.6f);
         popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao=(Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView jujue=(TextView)popupWindow_view.findViewById(R.id.yuju);
        jujue.setText("你确定要解除关联吗？");
        Button queding=(Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog must exist before getFromServer1 runs, because its callbacks dismiss
                // it.
                progressDialog = ProgressDialog.show(Renwuxiangqing1.this, "", "正在加载中...");
                getFromServer1();
            }
        });
    }
    //执行记录详情弹窗
    protected void initPopuptWindow7(int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(Renwuxiangqing1.this);
        View popupWindow_view = layoutInflater.inflate(R.layout.renwujilu, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        TextView textView=(TextView)popupWindow_view.findViewById(R.id.textView);
        // Uses the same position as the clicked row, because the adapter shows list1 itself.
        textView.setText(list1.get(position).optString("content"));
        ImageView btn_Cancel=(ImageView)popupWindow_view.findViewById(R.id.chexiao);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        Button wancheng=(Button)popupWindow_view.findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
    }
    /**
     * Sets the alpha of the whole activity window: 0.6 while a popup is open, 1 to restore.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Restores full opacity whenever either popup closes, whatever closed it.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

}
