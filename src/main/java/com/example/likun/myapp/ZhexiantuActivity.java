/*
 * Shows a line chart of integral values and a list of likes for one person whose id and name
 * arrive as Intent extras. onResume and the toggle post {"clientId": id} to either the
 * leaderboard/weekLine or leaderboard/monthLine endpoint. The success callback parses the reply
 * into parallel label and value lists for the WXSportStatistics chart and, for the weekly reply
 * only, into the JSONObject rows that MyAdapter renders. The Analysis methods store their results
 * in the shared listday, listValueNum and list1 fields as well as returning them. Chart taps come
 * back through onSelectItem, which selects and redraws the tapped point.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.likun.App;
import com.example.likun.View.WXSportStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ZhexiantuActivity extends AppCompatActivity implements WXSportStatistics.SelectItem {
    private WXSportStatistics wxs_statistics;
    private TextView text,fanhui;
    private TextView textView41;
    private String beginTime;
    /**
     * Chart values, replaced by each parse; index i pairs with index i of listday.
     */
    private  List<Integer> listValueNum;

    private View view;
    private int realName;
    /**
     * Chart x-axis labels, rebuilt by Analysis or Analysis1 on every reply.
     */
    private List<String> listday;
    private TextView textView;
    private ToggleButton test;
    private ListView list;
    /**
     * Rows of the likes list; Analysis11 builds it and hands the same reference to the adapter.
     */
    private List<JSONObject> list1=null;
    private MyAdapter adapter;
    private View view12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhexiantu);
        fanhui=(TextView)findViewById(R.id.text_fanhui);
        text=(TextView)findViewById(R.id.text);
        textView=(TextView)findViewById(R.id.textView);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        text.setText(name);
        textView41=(TextView)findViewById(R.id.textView41);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        wxs_statistics=(WXSportStatistics)findViewById(R.id.wxs_statistics);
        view12=findViewById(R.id.view12);
        // Drawable alpha runs from 0 to 255, so 70 leaves the background about 27% opaque.
        view12.getBackground().setAlpha(70);
        view=findViewById(R.id.view);
        view.getBackground().setAlpha(70);
        test=(ToggleButton)findViewById(R.id.ToggleButton);
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label read at click time picks the request: "周" sends the weekLine request,
                // and any other label sends the monthLine request.
                if (test.getText().toString().equals("周")) {
                    getFromServer();
                    test.setText("周");
                }
                else {
                    getFromServer1();
                    test.setText("月");
                }
            }
        });
        list=(ListView) findViewById(R.id.list);
        adapter =new MyAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the activity, and it always loads the weekly
        // data.
        getFromServer();
    }

    /**
     * Collects the createDate of each weekLine.sevenDays entry as chart labels, in array order.
     * getInt on integral still runs, so an entry without a numeric integral throws JSONException
     * and no list is returned.
     */
    public List<String> Analysis(String jsonStr) throws JSONException {

        listday = new ArrayList<String>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject weekLine = json.getJSONObject("weekLine");
        JSONArray js1 = weekLine.getJSONArray("sevenDays");
                     for (int i = 0; i < js1.length(); i++)
                        {
                            JSONObject name = js1.getJSONObject(i);
                           String  beginTime = name.getString("createDate");
                            int realName = name.getInt("integral");

                            listday.add(beginTime);


                        }
        return listday;
    }
    /**
     * Makes the same pass over weekLine.sevenDays as Analysis but keeps integral, so the two lists
     * line up index by index; for example, seven entries give seven labels and seven values.
     */
    public List<Integer> Analysis111(String jsonStr) throws JSONException {

        listValueNum = new ArrayList<Integer>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject weekLine = json.getJSONObject("weekLine");
        JSONArray js1 = weekLine.getJSONArray("sevenDays");
        for (int i = 0; i < js1.length(); i++)
        {
            JSONObject name = js1.getJSONObject(i);
           String strr = name.getString("createDate");
            int realName = name.getInt("integral");

             listValueNum.add(realName);


        }
        return listValueNum;
    }

    /**
     * Builds the likes rows from weekLine.empLikes and pushes them into the adapter. An empty
     * array shows textView in place of the ListView. Each row is the raw JSONObject; the adapter
     * reads photo, giveEmpName and createTime from it when drawing.
     */
    public List<JSONObject> Analysis11(String jsonStr) throws JSONException {

        list1 = new ArrayList<JSONObject>();///数据源,每一项为一行的数据
        JSONObject json = new JSONObject(jsonStr);
        JSONObject weekLine = json.getJSONObject("weekLine");
        JSONArray js = weekLine.getJSONArray("empLikes");
        if (js.length()==0)
        {
            textView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }else
        {
            textView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < js.length(); i++)
        {
            JSONObject name = js.getJSONObject(i);
            String  createTime= name.optString("createTime");
            String  giveEmpName = name.optString("giveEmpName");
            String  photo = name.optString("photo");

            list1.add(name);


        }
        adapter.setdata(list1);
        return list1;
    }

    /**
     * Monthly counterpart of Analysis111: it reads integral from the top-level monthLine array,
     * which, unlike the weekly reply, is not nested under another object.
     */
    public List<Integer> Analysis2(String jsonStr) throws JSONException {

        listValueNum = new ArrayList<Integer>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray js1 = json.getJSONArray("monthLine");
        for (int i = 0; i < js1.length(); i++)
        {
            JSONObject name = js1.getJSONObject(i);
            String strr = name.getString("createDate");
            int realName = name.getInt("integral");
            listValueNum.add(realName);
        }
        return listValueNum;
    }

    /**
     * Monthly labels taken from the top-level monthLine createDate values, in the same order as
     * the values from Analysis2.
     */
    public List<String> Analysis1(String jsonStr) throws JSONException {

        listday = new ArrayList<String>();
        JSONObject json = new JSONObject(jsonStr);
         JSONArray js1 = json.getJSONArray("monthLine");
        for (int i = 0; i < js1.length(); i++)
        {
            JSONObject name = js1.getJSONObject(i);
            String beginTime = name.getString("createDate");
            int realName = name.getInt("integral");

            listday.add(beginTime);
        }
        return listday;
    }

    /**
     * Posts {"clientId": id} as JSON to leaderboard/weekLine. The id comes from the "id" string
     * extra, and Integer.valueOf throws NumberFormatException if that extra is missing or not a
     * whole number.
     */
    public void getFromServer()
    {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String id1=intent.getStringExtra("id");
        int id = Integer.valueOf(id1).intValue();
        try
        {
            js_request.put("clientId", id);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The endpoint path is appended to App.jiekou.
        RequestParams params = new RequestParams(App.jiekou+"leaderboard/weekLine");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String s)
            {
                Log.i("chenggong",s.toString());
                try {
                    // This parse has its own try block, so a malformed empLikes section still lets
                    // the chart below be built from sevenDays.
                    Analysis11(s);//json数据解析及创建行数据源
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {

                    listday=Analysis(s);
                    listValueNum=Analysis111(s);
                    // Labels and values are passed together only after both parses succeed; a
                    // JSONException in either one leaves the chart as it was.
                    wxs_statistics.setValue(listValueNum,false,true,listday,ZhexiantuActivity.this,R.id.wxs_statistics);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                // Failures are only logged; the chart and list keep their previous content.
                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the same request as getFromServer to leaderboard/monthLine. Its reply only feeds the
     * chart, so the likes list keeps whatever the last weekly reply put there.
     */
    public void getFromServer1()
    {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String id1=intent.getStringExtra("id");
        int id = Integer.valueOf(id1).intValue();
        try
        {
            js_request.put("clientId", id);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"leaderboard/monthLine");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String s)
            {
                Log.i("chenggong",s.toString());

                try {
                    listday=Analysis1(s);
                    listValueNum=Analysis2(s);
                    wxs_statistics.setValue(listValueNum,false,true,listday,ZhexiantuActivity.this,R.id.wxs_statistics);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Caches the three child views of an item_zan row so that recycled rows skip findViewById.
     */
    public class ViewHolder
    {
        public TextView text_name,shijian;
        public ImageView imageView27;
    }

    private class MyAdapter extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        public void setdata(List<JSONObject> list1)
        {
            // Keeps the caller's list by reference, then notifies the ListView to redraw;
            // Analysis11 passes a fresh list each time.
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
            return position;
        }
        @Override

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new row only when the ListView has none to recycle; otherwise it reuses
            // the holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_zan, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.shijian=(TextView) convertView.findViewById(R.id.shijian);
                holder.imageView27=(ImageView)convertView.findViewById(R.id.imageView27);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
               String photo=arrayList.get(position).optString("photo");
                // optString yields "" when photo is absent, so a missing or an empty photo falls
                // back to moren80. Otherwise xUtils loads the URL as a circular image, ignoring
                // GIFs.
                if (photo.equals( ""))
                {
                    holder.imageView27.setImageResource(R.drawable.moren80);
                }else
                {
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageView27,photo,options);
                }

                // getString throws when giveEmpName or createTime is missing; the catch logs the
                // exception and the row is still returned.
                holder.text_name.setText(arrayList.get(position).getString("giveEmpName")+ "赞了你");
               holder.shijian.setText(arrayList.get(position).getString("createTime"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
           return convertView;
        }
    }

    // 折线图中某一项被点击时，选中该项并重绘
    @Override

    public void onSelectItem(int vid, int item) {
        // Only taps from this chart's id are handled. The tapped index goes into both select and
        // selectbottom before ShowView redraws.
        switch (vid) {
            case R.id.wxs_statistics:
                wxs_statistics.select=item;
                wxs_statistics.selectbottom=item;
                wxs_statistics.ShowView();
                break;
            default:
                break;
        }
    }

}
