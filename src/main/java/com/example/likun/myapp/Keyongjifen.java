/*
 * Shows the signed-in client's assignable point balance and a paged list of point applications,
 * and lets the user approve pending ones. getFromServer posts the stored client id to
 * employee/adminAssignable, and Analysis1 replaces the list and the balance. Both parsers store
 * the response's nextId in js_request2; on pull-up, getFromServer11 posts js_request2 and
 * Analysis11 appends the next page. Pull-down reruns getFromServer. Approving a row fills
 * js_request1 and calls getFromServer2, which reloads the first page when the server answers code
 * 200.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Keyongjifen extends AppCompatActivity {
    private ListViewForScrollView list;
    /**
     * Rows from the latest parse. Analysis1 replaces this list and Analysis11 appends to it, and
     * both pass the same reference to the adapter, so a list position also indexes the adapter's
     * rows.
     */
    private List<JSONObject> list1=new ArrayList<JSONObject>();
    private MyAdapter adapter;
    /**
     * getFromServer1 sends this object as it stands; getFromServer builds its own local body
     * instead of using it.
     */
    private JSONObject js_request=new JSONObject();
    private TextView text_fanhui,mingxi,jifen;
    private Button shenqing;
    boolean hasMoreData=true;
    /**
     * Body for employee/agreeApply, filled by a row's approve button with clientId and the row id
     * just before getFromServer2 runs.
     */
    private JSONObject js_request1=new JSONObject();
    /**
     * Created by the approve button and dismissed in getFromServer2's callbacks.
     */
    private ProgressDialog progressDialog;
    private ScrollView scrollView;
    /**
     * Paging cursor holding clientId and the nextId from the latest response. It stays empty until
     * a first response is parsed, so a load-more before that posts "{}".
     */
    private JSONObject js_request2=new JSONObject();



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyongjifen);
         // Runs before the views and adapter exist. This works because xUtils delivers onSuccess
         // on the main thread, which only happens after onCreate has returned and jifen and the
         // adapter have been assigned.
         getFromServer();
        text_fanhui= (TextView) findViewById(R.id.text_fanhui);
        mingxi= (TextView) findViewById(R.id.mingxi);
        jifen= (TextView) findViewById(R.id.jifen);
        shenqing= (Button) findViewById(R.id.shenqing);
        scrollView= (ScrollView) findViewById(R.id.scrollView);

        // Keeps the outer ScrollView at the top, since the list inside it is sized to all its
        // rows.
        scrollView.smoothScrollTo(0,0);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same "guangbo" broadcast as the hardware back key in onKeyDown, so
                // either way of leaving notifies receivers.
                Intent intent = new Intent("guangbo");
                sendBroadcast(intent);
                onBackPressed();
                finish();
            }
        });

        mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Keyongjifen.this,Shenqingmingxi1.class);
                startActivity(intent);
            }
        });


        shenqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Keyongjifen.this, CitySelectorActivity1.class);

                // Both extras are passed as the string "2", not as ints, so the receiver must read
                // them with getStringExtra.
                intent.putExtra("tag", String.valueOf(2));
                intent.putExtra("out", String.valueOf(2));
                intent.putExtra("text", "分配积分");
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
                    public void handleMessage(Message msg)
                    {
                        getFromServer();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 500);

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        // Loads the page after nextId through the js_request2 cursor;
                        // loadmoreFinish likewise runs before the response.
                        getFromServer11();
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    };
                }.sendEmptyMessageDelayed(0, 100);
            }

        });


        list= (ListViewForScrollView) findViewById(R.id.list);
        adapter= new MyAdapter(this);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(Keyongjifen.this,Shenqingxiangqing.class);
                try {
                    // position indexes list1, which holds the adapter's rows. If the row has no
                    // "id", getInt throws, the stack trace is printed, and the activity still
                    // starts without the extra.
                    intent.putExtra("id",String.valueOf(list1.get(position).getInt("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });






    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key broadcasts; the call then falls through to default handling, which
        // finishes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent=new Intent("guangbo");
            sendBroadcast(intent);

        }
        return super.onKeyDown(keyCode, event);
    }








    private int mCurrentIndex7;


    /**
     * Not read: load-more appends each row of a page once. Analysis1 still sets mCurrentIndex7 to 9.
     */
    private static final int oneLoadCount = 10;


    /**
     * Parses a first-page response. For {"assignable":"50","nextId":20,"myAssignable":[a,b,c]}
     * with stored id 7, jifen shows "50", js_request2 becomes {"clientId":7,"nextId":20} and the
     * list holds a, b, c. A missing "myAssignable" makes getJSONArray throw after the balance and
     * cursor have already been updated, so the old rows stay on screen.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonStr);
        String assignable = jsonObject.optString("assignable");

        jifen.setText(assignable);

        // optInt yields 0 when nextId is absent or not numeric, and that 0 is still written to the
        // cursor.
        int nextId = jsonObject.optInt("nextId");
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        int id2 = sharedPreferences.getInt("id", 0);

        try {
            js_request2.put("clientId",id2);
            js_request2.put("nextId",nextId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray orgInfo = jsonObject.getJSONArray("myAssignable");
        // A fresh list, so a pull-down refresh drops every page that load-more had appended.
        list1 = new ArrayList<JSONObject>();
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject oj = orgInfo.getJSONObject(i);
            // These extracted values are not used; the whole row object is stored and the adapter
            // reads its fields itself.
            String realName = oj.optString("realName");
            String integral = oj.optString("integral");
            String photo = oj.optString("photo");
            int id = oj.optInt("id");
            int isAgree = oj.optInt("isAgree");


            list1.add(oj);
        }
        mCurrentIndex7 = 10 - 1;
        adapter.setdata(list1);


        return list1;
    }

  /**
   * Parses a load-more response. It updates the cursor the same way as Analysis1 but leaves the
   * balance alone and appends to the existing list1. Rows are added without checking ids, so a
   * page returned twice appears twice.
   */
  public List<JSONObject> Analysis11(String jsonStr) throws JSONException {



        JSONObject jsonObject = new JSONObject(jsonStr);

        int nextId = jsonObject.optInt("nextId");
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        int id2 = sharedPreferences.getInt("id", 0);

        try {
            js_request2.put("clientId",id2);
            js_request2.put("nextId",nextId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray orgInfo = jsonObject.getJSONArray("myAssignable");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject oj = orgInfo.getJSONObject(i);
            String realName = oj.optString("realName");
            String integral = oj.optString("integral");
            String photo = oj.optString("photo");
            int id = oj.optInt("id");
            int isAgree = oj.optInt("isAgree");


            list1.add(oj);
        }

        // Passing the same reference again is what triggers notifyDataSetChanged, so the appended
        // rows are drawn.
        adapter.setdata(list1);


        return list1;
    }




  /**
   * Builds a body with only clientId (0 when no id is stored) and no nextId, so the request always
   * asks for the first page.
   */
  public void getFromServer(){

      JSONObject js_request=new JSONObject();

       int id;
       SharedPreferences sharedPreferences=this.getSharedPreferences("config", MODE_PRIVATE);

         id=sharedPreferences.getInt("id", 0);
         try {
            js_request.put("clientId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // App.jiekou supplies the base address; each request here appends its own endpoint path.
        RequestParams params = new RequestParams(App.jiekou+"employee/adminAssignable");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    // A malformed body is only logged, and the list and balance keep their
                    // previous values.
                    Analysis1(result);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show the exception message for the whole app through x.app()
                // rather than the activity context.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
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
     * Same endpoint as getFromServer, but it posts the js_request2 cursor so the server returns
     * the following page.
     */
    public void getFromServer11(){



        RequestParams params = new RequestParams(App.jiekou+"employee/adminAssignable");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request2.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    Analysis11(result);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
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
     * Same request and parsing as getFromServer, except the body is the js_request field, so the
     * result replaces the list.
     */
    public void getFromServer1(){

        RequestParams params = new RequestParams(App.jiekou+"employee/adminAssignable");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    Analysis1(result);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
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
     * Posts the approval stored in js_request1. Code 200 dismisses the dialog and reloads the
     * first page, so the balance and isAgree flags refresh. Any other code shows the
     * insufficient-points toast.
     */
    public void getFromServer2(){

        RequestParams params = new RequestParams(App.jiekou+"employee/agreeApply");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request1.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                    // A response without "code" makes getInt throw; the catch only logs, and the
                    // dialog is still closed by onFinished.
                    int code=jsonObj.getInt("code");
                if(code==200){
                    progressDialog.dismiss();
                    getFromServer();
                }else{
                    progressDialog.dismiss();
                    Toast.makeText(Keyongjifen.this,"您的可用积分不足！",Toast.LENGTH_LONG).show();
                }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the dialog also
                // closes when the request fails.
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {

        public TextView text_name;

        public TextView text_bumen;

        public TextView tianjia1;
        public Button tianjia;
        public ImageView imageView3;
    }


    /**
     * Binds each row object to item_tongshi: avatar, name, requested points, and either an approve
     * button or an approved label.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private List<JSONObject> arrayList=new ArrayList<JSONObject>();

        public MyAdapter(Context context) {

            this.mInflater = LayoutInflater.from(context);

        }

        /**
         * Keeps the caller's reference rather than a copy, so later appends to list1 show after
         * the next notifyDataSetChanged.
         */
        public void setdata(List<JSONObject> list1) {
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
            // The row id is just the position; the server id is read from the JSON when the row is
            // clicked.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // A null convertView means a new row must be inflated; otherwise the holder saved in
            // its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_tongshi, null);

                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);


                holder.text_bumen = (TextView) convertView.findViewById(R.id.text_bumen);


                holder.tianjia1= (TextView) convertView.findViewById(R.id.tianjia1);

                holder.tianjia = (Button) convertView.findViewById(R.id.tianjia);
                holder.imageView3= (ImageView) convertView.findViewById(R.id.imageView3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // optString returns "" when "photo" is missing, which selects the default drawable.
            String photo=arrayList.get(position).optString("photo");


            if(photo.equals("")){

                holder.imageView3.setImageResource(R.drawable.moren60);
            }else {

                // Loads the avatar from the photo URL as a circle, skipping GIF animation.
                org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
                        .setIgnoreGif(true)
                        .setCircular(true)
                        .build();


                x.image().bind(holder.imageView3, photo, imageOptions);
            }


            holder.text_name.setText(arrayList.get(position).optString("realName"));



            holder.text_bumen.setTextColor(getResources().getColor(R.color.lala));
            holder.text_bumen.setText("申请积分"+arrayList.get(position).optString("integral")+"分");
            // isAgree 1 marks an approved application: the label shows and the button is hidden. A
            // recycled row may keep an older listener, but its button is then hidden.
            if(arrayList.get(position).optInt("isAgree")==1){
                holder.tianjia.setVisibility(View.GONE);
                holder.tianjia1.setVisibility(View.VISIBLE);
            }else{
                holder.tianjia1.setVisibility(View.GONE);
                holder.tianjia.setVisibility(View.VISIBLE);

            holder.tianjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {  int id;
                        SharedPreferences sharedPreferences=getSharedPreferences("config", MODE_PRIVATE);

                        id=sharedPreferences.getInt("id", 0);

                        js_request1.put("clientId",id);
                        // list1 and arrayList are the same list after setdata, so position picks
                        // the tapped row's server id.
                        js_request1.put("id",list1.get(position).getInt("id"));
                        // The dialog is shown before the request, and getFromServer2's callbacks
                        // dismiss it.
                        progressDialog=ProgressDialog.show(Keyongjifen.this, "", "正在加载中...");
                        getFromServer2();



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
            }
            return convertView;
        }
    }
}
