/*
 * Shows one person's history for a single month: a header built from Intent extras, summary
 * figures with a photo, and a line chart of integral values. onCreate derives year and month text
 * from the "date" extra and starts one request. getFromServer posts empId and date to
 * leaderboard/historyLine. On success, Analysis11 fills the summary views from
 * historyLine.empData, while Analysis and Analysis111 turn historyLine.monthLine into parallel
 * label and value lists for the chart. Chart taps come back through onSelectItem.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ZhexiantulishiActivity extends AppCompatActivity implements WXSportStatistics.SelectItem {
    private WXSportStatistics wxs_statistics;
    private TextView text,fanhui;
    private TextView gongsi,textView40,textView41,textView43,textView44,textView45;
    private List<JSONObject> list1=null;
    /**
     * Chart labels, index-aligned with listValueNum.
     */
    private List<String> listday;
    private List<Integer> listValueNum;
    private ImageView imageView5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhexiantulishi);
        fanhui=(TextView)findViewById(R.id.text_fanhui);
        text=(TextView)findViewById(R.id.text);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String date = intent.getStringExtra("date");

        text.setText(name);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhexiantulishiActivity.this.onBackPressed();
                ZhexiantulishiActivity.this.finish();
            }
        });

        gongsi=(TextView)findViewById(R.id.gongsi) ;
        // The year is the first four characters of date and the month is the last two, so a value
        // shaped like YYYY-MM or YYYYMM yields both. A null date, or one shorter than four
        // characters, throws here and onCreate fails.
        String nian=date.substring(0,4);
        String yue=date.substring(date.length()-2,date.length());
        textView40=(TextView)findViewById(R.id.textView40) ; textView40.setText(nian+"年"+yue+"月");
        textView41=(TextView)findViewById(R.id.textView41) ; textView41.setText(nian+"年"+yue+"月折线图");
        textView43=(TextView)findViewById(R.id.textView43) ;
        textView44=(TextView)findViewById(R.id.textView44) ;
        textView45=(TextView)findViewById(R.id.textView45) ;
        imageView5=(ImageView)findViewById(R.id.imageView5);
      wxs_statistics = (WXSportStatistics) findViewById(R.id.wxs_statistics);
        // Loaded once per creation; onResume does not reload.
        getFromServer();

    }


    /**
     * id must be a numeric string extra or Integer.valueOf throws; date is sent exactly as
     * received.
     */
    public void getFromServer()
    {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String id1=intent.getStringExtra("id");
        int id = Integer.valueOf(id1).intValue();
        String date = intent.getStringExtra("date");
        try
        {
            js_request.put("empId", id);
            js_request.put("date", date);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"leaderboard/historyLine");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String s)
            {
                Log.i("chenggong",s.toString());
                try {
                    // The summary parse has its own try block, so a missing empData does not stop
                    // the chart from being drawn.
                    Analysis11(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {

                    listday=Analysis(s);
                    listValueNum=Analysis111(s);
                    wxs_statistics.setValue(listValueNum,false,true,listday,ZhexiantulishiActivity.this,R.id.wxs_statistics);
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
     * Fills gongsi, textView43 to textView45 and the photo from historyLine.empData. optString
     * turns absent keys into "", so missing figures show blank, while a missing historyLine or
     * empData throws. The returned list1 is a new, empty list.
     */
    public List<JSONObject> Analysis11(String jsonStr) throws JSONException {

        list1 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject orgInfo = json.getJSONObject("historyLine");
        JSONObject name= orgInfo.getJSONObject("empData");
       String name2= name.optString("orgName");
           gongsi.setText(name2);
        String excellent= name.optString("finishTask");
        textView43.setText(excellent);
        String getIntegral= name.optString("integral");
        textView44.setText(getIntegral);
        String excRatio= name.optString("excRatio");
        textView45.setText(excRatio);
        String photo=name.optString("photo");
        // An absent or empty photo shows moren128; otherwise the URL is loaded as a circular
        // image, ignoring GIFs.
        if (photo.equals( ""))
        {
            imageView5.setImageResource(R.drawable.moren128);
        }else
        {
            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(true)
                    .setCircular(true)
                    .build();
            x.image().bind(imageView5,photo,options);
        }

        return list1;
    }




    /**
     * Chart labels from the createDate values of historyLine.monthLine. integral is read too, so
     * an entry without a numeric integral throws.
     */
    public List<String> Analysis(String jsonStr) throws JSONException {

        listday = new ArrayList<String>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject weekLine = json.getJSONObject("historyLine");
        JSONArray js1 = weekLine.getJSONArray("monthLine");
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
     * Values from the same array in the same order, so index i matches label i from Analysis; for
     * example, thirty entries give thirty points.
     */
    public List<Integer> Analysis111(String jsonStr) throws JSONException {

        listValueNum = new ArrayList<Integer>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject weekLine = json.getJSONObject("historyLine");
        JSONArray js1 = weekLine.getJSONArray("monthLine");
        for (int i = 0; i < js1.length(); i++)
        {
            JSONObject name = js1.getJSONObject(i);
            String strr = name.getString("createDate");
            int realName = name.getInt("integral");

            listValueNum.add(realName);


        }
        return listValueNum;
    }
    // 折线图中某一项被点击时，选中该项并重绘
    @Override
    public void onSelectItem(int vid, int item) {
        // Only taps from this chart's id are handled. The index is stored in both select and
        // selectbottom, then ShowView redraws.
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
