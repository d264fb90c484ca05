/*
 * Shows the tasks linked to one target, whose numeric id comes from the starting intent's "id"
 * extra, and lets the user page through them, search them and unlink a task. getFromServer and
 * sousuo fetch the first page and pass it to Analysis, which replaces list1. A pull-up calls
 * jiazai, which posts the next pageNum and passes the reply to Analysis11 to append. Both parsers
 * hand list1 to MyAdapter, which keeps that same list, so later changes to list1 appear on the
 * next notifyDataSetChanged. Unlinking runs from a row button to a confirm popup, then
 * getFromServer1, then a "jiechu" broadcast that MyReceiver turns into a reload or a local row
 * removal; out, biaoshi and posss carry page, search-mode and row state between these steps.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.View.SearchBarLayout;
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

public class JiechuguanlianActivity extends AppCompatActivity {
    /**
     * Rows shown by the adapter. It starts empty, Analysis replaces it, and Analysis11 only
     * appends to it.
     */
    private List<JSONObject> list1=new ArrayList<>();
    private ListViewForScrollView listview;
    private MyAdapter adapter;
    private TextView text_fanhui;
    private ImageButton chuanjian;
    private PopupWindow popWin;
    private TextView zanwu;
    private ProgressDialog progressDialog;
    private MyReceiver mMyReceiver;
    /**
     * Next page number for load-more. Analysis sets it to 2 whenever a first page has rows, and
     * each load-more sends it as pageNum and then adds one. So after the first load-more it is 3,
     * and MyReceiver reads out<3 as "only the first page is loaded".
     */
    private int out;
    /**
     * Position of the row last opened through an item click or unlinked by its button. MyReceiver
     * removes this index when more than one page is loaded.
     */
    private int posss;
    private SearchBarLayout mSearchBar;
    /**
     * 0 while browsing and 1 after a search is submitted. When it is 1, jiazai posts to
     * target/searchTasks and onLoadMore sends keywords; otherwise both use target/tasks. Clearing
     * the search box sets it back to 0.
     */
    private int biaoshi=0;
    /**
     * Body for the unlink request. A row's unlink button fills id, clientId, companyId and
     * opEmpName, and getFromServer1 sends it, so it holds the task of the row whose button was
     * pressed last.
     */
    private JSONObject js_request=new JSONObject();
    /**
     * Body for load-more only, built up across pulls. Each pull puts its keys into this same
     * object, overwriting pageNum and id but keeping any other keys from earlier pulls.
     * getFromServer and sousuo build their own local object of the same name.
     */
    private JSONObject js_request0=new JSONObject();
    /**
     * Created with the activity on the main thread. The receiver's list change and message 1 run
     * through it, so the adapter refresh runs on the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public  void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiechuguanlian);
        // intview must run first, because getFromServer's reply reaches Analysis, which uses
        // zanwu, listview and adapter set up there.
        intview();
        getFromServer();
        // Registered here and unregistered in onDestroy, so "jiechu" broadcasts are handled only
        // while this activity exists.
        registerMyReceiver();

    }

    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only orders delivery among receivers of an ordered broadcast;
        // getFromServer1 sends "jiechu" with the plain sendBroadcast.
        filter.setPriority(1000);//设置优先级
        filter.addAction("jiechu");
        registerReceiver(mMyReceiver, filter);
    }

    /**
     * 接收解除关联的广播，刷新界面
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the "jiechu" action, which getFromServer1 sends after a successful unlink, is
            // acted on.
            if ("jiechu".equals(intent.getAction())) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // With out below 3, only the first page is loaded, so the first page is
                    // fetched again. After a load-more, the row at posss is removed from list1
                    // instead, and the appended pages stay. Because MyAdapter shares list1, the
                    // removal shows on the refresh below. Example: first page loaded, out=2, the
                    // page is reloaded; one load-more done, out=3, the row is removed.
                    if(out<3){
                        getFromServer();
                    }else{
                        list1.remove(posss);
                    }

                    // The refresh is queued through handler after the list change above.
                    Message message=new Message();
                    message.what=1;
                    handler.sendMessage(message);

                }
            });

            }

        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }



   private void intview(){
       text_fanhui=(TextView)findViewById(R.id.text_fanhui);
       text_fanhui.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               JiechuguanlianActivity.this.onBackPressed();
               finish();
           }
       });
       chuanjian=(ImageButton)findViewById(R.id.chuanjian);
       chuanjian.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // This local out is the target id string from the intent, not the page counter. It
               // is passed on together with out="1".
               String out=getIntent().getStringExtra("id");
               Intent intent = new Intent(JiechuguanlianActivity.this, ChuangjianActivity.class);
               intent.putExtra("id", out);
               intent.putExtra("out",String.valueOf(1));
               startActivity(intent);
           }
       });



       zanwu=(TextView)findViewById(R.id.zanwu);
       listview=(ListViewForScrollView)findViewById(R.id.list_quanbu);
       adapter=new MyAdapter(this);
       listview.setAdapter(adapter);

       listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent = new Intent(JiechuguanlianActivity.this, Renwuxiangqing1.class);
               // The task id is read with optInt, so a row without an id sends "0".
               intent.putExtra("id", String.valueOf(list1.get(position).optInt("id")));
               intent.putExtra("tag", String.valueOf(1));
               posss=position;
               startActivity(intent);

           }
       });



       PullToRefreshLayout pop = (PullToRefreshLayout) findViewById(R.id.refresh_view);
       pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

           @Override
           public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
               // 下拉刷新操作
               new Handler() {
                   @Override
                   public void handleMessage(Message msg) {
                       getFromServer();
                       // 千万别忘了告诉控件刷新完毕了哦！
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
                       // These are the same config values (0 when absent) and intent id that
                       // getFromServer uses. Integer.valueOf throws if the extra is missing or not
                       // a number.
                       SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                       int id = sharedPreferences.getInt("id", 0);
                       int companyId = sharedPreferences.getInt("companyId", 0);
                       String out1 = getIntent().getStringExtra("id");
                       int id1 = Integer.valueOf(out1);
                       try {
                           // Browsing sends clientId, companyId, id and the page. Search mode
                           // sends keywords, id and the page, matching what sousuo sent for page
                           // one. pageNum takes the value before the increment: with out=2 it
                           // sends 2 and leaves 3.
                           if(biaoshi==0){
                               js_request0.put("clientId", id);
                               js_request0.put("companyId", companyId);
                               js_request0.put("id", id1);
                               js_request0.put("pageNum", out);
                               out=out+1;
                           }else{
                               js_request0.put("keywords", mSearchBar.getEditor().getText().toString());
                               js_request0.put("id", id1);
                               js_request0.put("pageNum", out);
                               out=out+1;
                           }


                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                       // jiazai reads js_request0 and biaoshi to pick the endpoint. loadmoreFinish
                       // below is reported without waiting for its reply.
                       jiazai();

                       pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                   }
               }.sendEmptyMessageDelayed(0, 200);


           }
       });

       mSearchBar = (SearchBarLayout) findViewById(R.id.SearchBarLayout);

       mSearchBar.getEditor().addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Clearing the search box reloads the full first page, and load-more pages through
               // it again.
               if (s.length() == 0) {
                   biaoshi=0;
                   getFromServer();

               }
           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });

       mSearchBar.getEditor().setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // Any editor action, not only search, runs sousuo with the current text. biaoshi is
               // set to 1 afterwards, so later load-more pulls search too. Returning false lets
               // the default action handling go on.
               sousuo();
               biaoshi=1;
               return false;
           }
       });

   }

    /**
     * Appends each object of a load-more reply's "list" array to list1, then hands list1 back to
     * the adapter. It does not check the reply's code, and a reply without "list" throws
     * JSONException before anything is added. The getInt reads throw when a row lacks status,
     * laveDay, id, companyId or responsible. That ends the loop with earlier rows already appended
     * and setdata not reached.
     */
    public List<JSONObject> Analysis11(String jsonStr) throws JSONException {


        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");

        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            int status = name.getInt("status");
            int laveDay = name.getInt("laveDay");

            int id = name.getInt("id");
            int auditor = name.optInt("auditor");
            int companyId = name.getInt("companyId");
            int responsible = name.getInt("responsible");
            double value = name.optDouble("value");
            String realName = name.optString("realName");   //姓名
            String photo = name.optString("photo");   //图片
            String beginTime = name.optString("beginTime");   //开始时间
            String rewardScore = name.optString("rewardScore");
            String description = name.optString("description");
            String endTime = name.optString("endTime");
            String hours = name.optString("hours");   //工时


            list1.add(name);
        }
        // An empty page adds nothing and only refreshes the adapter, so pulling past the last page
        // leaves the rows as they are while out still advances.
        adapter.setdata(list1);

        return list1;
    }

    /**
     * Posts the load-more body js_request0 that onLoadMore built, to target/searchTasks in search
     * mode or target/tasks otherwise. The reply is appended through Analysis11. Errors are only
     * logged, and out has already been advanced by the caller.
     */
    public void jiazai(){
        RequestParams params = null;
        if(biaoshi==0){
            params=  new RequestParams(App.jiekou+"target/tasks");
        }else{
            params=  new RequestParams(App.jiekou+"target/searchTasks");

        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis11(responseInfo);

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
     * Replaces list1 with the rows of a first-page reply, for getFromServer and sousuo. An empty
     * "list" hides the list and shows zanwu; otherwise the reverse. Example: 0 rows shows zanwu
     * and leaves out unchanged; 5 rows shows the list and sets out to 2, so the next load-more
     * asks for page 2.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        // This is a new list, not a cleared one, so the adapter keeps showing the old rows until
        // setdata below hands it this list.
        list1=new ArrayList<>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray orgInfo = json.getJSONArray("list");
        if(orgInfo.length()==0){
            zanwu.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }else{
            listview.setVisibility(View.VISIBLE);
            zanwu.setVisibility(View.GONE);
        }
        for (int i = 0; i < orgInfo.length(); i++) {

            JSONObject name = orgInfo.getJSONObject(i);
            int status = name.getInt("status");
            int laveDay = name.getInt("laveDay");

            int id = name.getInt("id");
            int auditor = name.optInt("auditor");
            int companyId = name.getInt("companyId");
            int responsible = name.getInt("responsible");
            double value = name.optDouble("value");
            String realName = name.optString("realName");   //姓名
            String photo = name.optString("photo");   //图片
            String beginTime = name.optString("beginTime");   //开始时间
            String rewardScore = name.optString("rewardScore");
            String description = name.optString("description");
            String endTime = name.optString("endTime");
            String hours = name.optString("hours");   //工时
            // This is set inside the loop, so out becomes 2 only when the page has at least one
            // row.
            out = 2;

            list1.add(name);
        }
        adapter.setdata(list1);

        return list1;
    }


    /**
     * Requests the first page of the target's tasks. It sends clientId and companyId from the
     * "config" preferences (0 when absent) and the intent's id. Only a reply with code 200 goes to
     * Analysis; any other code leaves the rows as they are. It is called on start, on pull-down,
     * when the search box is cleared, after a failed unlink and from MyReceiver.
     */
    public void getFromServer() {
        // This local body shadows the js_request0 field, so load-more state is untouched. The
        // local out below likewise shadows the page counter.
        JSONObject js_request0=new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        int id = sharedPreferences.getInt("id", 0);
        int companyId = sharedPreferences.getInt("companyId", 0);
        String out=getIntent().getStringExtra("id");
        // Throws NumberFormatException when the intent has no numeric "id" extra.
        int id1=Integer.valueOf(out);
        try {
            js_request0.put("clientId", id);
            js_request0.put("companyId",companyId);
            js_request0.put("id",id1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+"target/tasks");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    if(new JSONObject(responseInfo).optInt("code")==200){
                        Analysis(responseInfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JiechuguanlianActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };

                // The network-error toast appears 1500 ms after the failure.
                Handler handler = new Handler();
                handler.postDelayed(runnable , 1500);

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
     * Sends the unlink body in js_request, filled by a row's button, to target/relieveTaskRel. It
     * expects popWin and progressDialog to exist, since the confirm button creates both before
     * calling it.
     */
    public void getFromServer1() {


        RequestParams params = new RequestParams(App.jiekou+"target/relieveTaskRel");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // Only code 200 counts as success. The broadcast reaches MyReceiver, which
                    // reloads or removes the row at posss. Any other code shows failure and
                    // reloads the first page.
                    if(new JSONObject(responseInfo).optInt("code")==200){
                        progressDialog.dismiss();

                        popWin.dismiss();
                        Toast.makeText(JiechuguanlianActivity.this, "解除成功", Toast.LENGTH_LONG).show();
                        final Intent intent = new Intent("jiechu");
                        sendBroadcast(intent);

                    }else{
                        progressDialog.dismiss();
                        popWin.dismiss();
                        Toast.makeText(JiechuguanlianActivity.this, "解除失败", Toast.LENGTH_LONG).show();
                        getFromServer();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JiechuguanlianActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };

                Handler handler = new Handler();
                handler.postDelayed(runnable , 1500);

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // This runs after success, error or cancel, so the dialog and popup close on every
            // outcome, including an unparsable reply. Dismissing again after onSuccess already did
            // so is harmless.
            @Override
            public void onFinished() {
                progressDialog.dismiss();
                popWin.dismiss();
            }
        });
    }
    /**
     * Searches the target's tasks for the search bar's text and shows the result as a first page
     * through Analysis, which sets out to 2 when rows come back. Unlike getFromServer, it passes
     * every reply to Analysis without checking code. So a reply without "list" throws and is only
     * logged.
     */
    public void sousuo(){
        JSONObject js_request0=new JSONObject();
        String out=getIntent().getStringExtra("id");
        int id1=Integer.valueOf(out);

        try {
            js_request0.put("keywords", mSearchBar.getEditor().getText().toString());
            js_request0.put("id",id1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+"target/searchTasks");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());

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
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JiechuguanlianActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };

                Handler handler = new Handler();
                handler.postDelayed(runnable , 1500);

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
     * Shows whatever list setdata last gave it. It starts with an empty list of its own, so
     * getCount is 0 before the first reply.
     */
    private  class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<JSONObject> arrayList;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            arrayList = new ArrayList<JSONObject>();
        }

        /**
         * Keeps the given list itself, not a copy, so later appends to list1 or removals from it
         * show after the next notifyDataSetChanged. Here adapter is this same instance.
         */
        public void setdata(List<JSONObject> list1) {
            this.arrayList = list1;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Views are looked up once per inflated row and kept in a ViewHolder tag; recycled
            // rows reuse them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_quanbu_item1, null);
                holder.text_name=(TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.jiangli = (TextView) convertView.findViewById(R.id.jiangli);
                holder.quanzhong = (TextView) convertView.findViewById(R.id.quanzhong);
                holder.mubiao = (TextView) convertView.findViewById(R.id.mubiao);
                holder.text_xiangqing = (TextView) convertView.findViewById( R.id.text_xiangqing);
                holder.shenhe = (TextView) convertView.findViewById( R.id.shenhe);
                holder.tianshu = (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian =(TextView) convertView.findViewById(R.id.shijian);
                holder.imageButton2=(ImageView) convertView.findViewById(R.id.imageButton2);
                holder.shenhetu=(ImageView) convertView.findViewById(R.id.shenhetu);
                // This listener is attached once per inflated view, which may later show another
                // row. So it finds the row at click time with getPositionForView instead of
                // capturing position, and opens the profile for that row's responsible id.
                holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(JiechuguanlianActivity.this, GerenxinxiActivity.class);
                        try {
                            intent.putExtra("id",String.valueOf(list1.get(listview.getPositionForView(v)).getInt("responsible")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                });
                convertView.setTag(holder);

            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                String photo=arrayList.get(position).optString("photo");
                // An empty photo string, which optString also returns for a missing key, shows the
                // default image. Otherwise the photo is loaded as a circle, with gifs ignored.
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            //忽略 gif 格式的图片
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageButton2, photo, options);
                }
                // getString throws when beginTime or endTime is missing. The catch below then
                // skips the rest of this row's binding, and a recycled view keeps its old text.
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                holder.text_name.setText(arrayList.get(position).optString("realName"));
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                holder.jiangli.setText("奖励： "+arrayList.get(position).optString("rewardScore"));
                holder.textView2.setText("达标值： "+arrayList.get(position).optString("relValue"));
                // When hours contains a '.', "8.0" shows "8", "7.5" shows "7.5", and
                // "2.50" shows "2", since only the last character is checked. Without a '.',
                // the value is shown as it is.
                String out=arrayList.get(position).optString("hours");
                String intNumber=out.indexOf(".")<0?out:out.substring(0,out.indexOf("."));
                String abc=out.indexOf(".")<0?"":out.substring(out.length()-1,out.length());

                if(abc.equals("0")){
                    holder.quanzhong.setText("工时(h): "+intNumber);
                }else{
                    holder.quanzhong.setText("工时(h): "+arrayList.get(position).optString("hours"));
                }




                // Each status from 0 to 6 sets its own badge image, label and colour. Every branch
                // gives the unlink button the same handler.
                int status=arrayList.get(position).getInt("status");
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                    holder.renwu.setImageResource(R.drawable.jiechu);
                    // The handler is set again on every bind with this bind's position, so it
                    // follows the row the view now shows. It stores the row in posss, opens the
                    // confirm popup, and fills js_request with the task id from list1 and the
                    // user's config values. The request itself is sent only from the popup's
                    // confirm button.
                    holder.renwu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            posss=position;
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0,0);
                            SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                            int id = sharedPreferences.getInt("id", 0);
                            int companyId = sharedPreferences.getInt("companyId", 0);
                            String realName=sharedPreferences.getString("realName","");

                            try {
                                js_request.put("id", list1.get(position).getInt("id"));
                                js_request.put("clientId",id);
                                js_request.put("companyId",companyId);
                                js_request.put("opEmpName",realName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));

                    holder.renwu.setImageResource(R.drawable.jiechu);
                    holder.renwu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            posss=position;
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0,0);
                            SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                            int id = sharedPreferences.getInt("id", 0);
                            int companyId = sharedPreferences.getInt("companyId", 0);
                            String realName=sharedPreferences.getString("realName","");

                            try {
                                js_request.put("id", list1.get(position).getInt("id"));
                                js_request.put("clientId",id);
                                js_request.put("companyId",companyId);
                                js_request.put("opEmpName",realName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                    holder.renwu.setImageResource(R.drawable.jiechu);
                    holder.renwu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            posss=position;
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0,0);
                            SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                            int id = sharedPreferences.getInt("id", 0);
                            int companyId = sharedPreferences.getInt("companyId", 0);
                            String realName=sharedPreferences.getString("realName","");

                            try {
                                js_request.put("id", list1.get(position).getInt("id"));
                                js_request.put("clientId",id);
                                js_request.put("companyId",companyId);
                                js_request.put("opEmpName",realName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));

                    holder.renwu.setImageResource(R.drawable.jiechu);
                    holder.renwu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            posss=position;
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0,0);
                            SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                            int id = sharedPreferences.getInt("id", 0);
                            int companyId = sharedPreferences.getInt("companyId", 0);
                            String realName=sharedPreferences.getString("realName","");

                            try {
                                js_request.put("id", list1.get(position).getInt("id"));
                                js_request.put("clientId",id);
                                js_request.put("companyId",companyId);
                                js_request.put("opEmpName",realName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                        }
                    });
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));

                    holder.renwu.setImageResource(R.drawable.jiechu);
                    holder.renwu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            posss=position;
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0,0);

                            SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                            int id = sharedPreferences.getInt("id", 0);
                            int companyId = sharedPreferences.getInt("companyId", 0);
                            String realName=sharedPreferences.getString("realName","");

                            try {
                                js_request.put("id", list1.get(position).getInt("id"));
                                js_request.put("clientId",id);
                                js_request.put("companyId",companyId);
                                js_request.put("opEmpName",realName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }




                        }
                    });
                }else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));

                    holder.renwu.setImageResource(R.drawable.jiechu);
                    holder.renwu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            posss=position;
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0,0);
                            SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                            int id = sharedPreferences.getInt("id", 0);
                            int companyId = sharedPreferences.getInt("companyId", 0);
                            String realName=sharedPreferences.getString("realName","");

                            try {
                                js_request.put("id", list1.get(position).getInt("id"));
                                js_request.put("clientId",id);
                                js_request.put("companyId",companyId);
                                js_request.put("opEmpName",realName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                }else if(status==6){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));

                    holder.renwu.setImageResource(R.drawable.jiechu);
                    holder.renwu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            posss=position;
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0,0);
                            SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                            int id = sharedPreferences.getInt("id", 0);
                            int companyId = sharedPreferences.getInt("companyId", 0);
                            String realName=sharedPreferences.getString("realName","");

                            try {
                                js_request.put("id", list1.get(position).getInt("id"));
                                js_request.put("clientId",id);
                                js_request.put("companyId",companyId);
                                js_request.put("opEmpName",realName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }



                // Remaining or overdue days show only for status 2, 3 and 5. Other statuses hide
                // them with INVISIBLE, which keeps their space in the layout.
                if(status==2||status==3||status==5){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }else{
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                // laveDay of 0 or more shows remaining days. From -1 to -3 it shows delay days,
                // and below -3 it adds the serious-delay note. substring(1) drops the minus sign,
                // so -5 shows "5天(严重延误)" and -2 shows "2天".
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

                // Completed tasks override the badge set above. A delayDay above 0 (0 when absent)
                // switches to the delay badge and shows how many days late the task finished; for
                // example, delayDay 4 shows "4天完成". Otherwise the normal completed badge returns
                // and the day texts are hidden.
                if(status==5){
                    int delayDay=arrayList.get(position).optInt("delayDay");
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
     * Holds one inflated row's views, so getView looks them up only once per inflation.
     */
    public class ViewHolder {
        public TextView text_name;
        public TextView text_riqi;
        public TextView text_shijian;
        public ImageView renwu;
        public TextView jiangli;
        public TextView quanzhong;
        public TextView mubiao;
        public TextView text_xiangqing;
        public TextView shenhe;
        public TextView textView2;
        public TextView tianshu;
        public TextView shijian;
        public ImageView imageButton2;
        public ImageView shenhetu;
    }


    /**
     * Builds a new confirm popup each time an unlink button is pressed and stores it in popWin,
     * replacing any earlier one; the caller shows it. It dims the window to 0.6 alpha, and
     * poponDismissListener restores 1.0 whenever the popup closes. Cancel only closes it, while
     * confirm shows the progress dialog and sends the unlink request.
     */
    protected void initPopuptWindow2() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow_view = layoutInflater.inflate(R.layout.pop_queding, null, false);

        // The last argument makes the popup focusable, so it takes focus while shown.
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); // 设置要求输入法方式
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());


        Button quxiao=(Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView yuju=(TextView)popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要解除关联吗？");
        Button queding=(Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This dialog is dismissed once getFromServer1's request finishes.
                progressDialog = ProgressDialog.show(JiechuguanlianActivity.this, "", "正在加载中...");
                getFromServer1();
            }
        });
    }

    /**
     * Changes the alpha of this activity's whole window through its layout attributes.
     * initPopuptWindow2 uses it to dim the window, and poponDismissListener uses it to undo the
     * dimming.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * Restores full window alpha however the popup closes: through cancel, after a success or
     * failure toast, or from onFinished.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        // 弹窗关闭事件

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
