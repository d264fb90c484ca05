/*
 * Lets the user pick participants from a list of organisation members, then either saves them to
 * the server or passes them back to the screen that opened this one. The "out" extra sets the
 * mode. In modes 1 and 0, the current participants come from task/findParticipate and are shown
 * checked. The save button posts the grid to updateParticipates (the task endpoint for 1, the
 * target endpoint for 0) and finishes. In any other mode, the grid is seeded from the cityList
 * extras and the choice goes back only as result extras. Rows filled from task/queryOrgEmp toggle
 * flags in orearMenus and add or remove CityItems in cityList, which feeds the horizontal GridView
 * and the count on baocun. The qiyechengyuan row opens QiyejiagouActivity with request code 0, and
 * onActivityResult relays that screen's answer straight back to this screen's caller.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Activity state is shared by the nested adapters. The child rows write to cityList and read
 * empIds, and every handler re-reads the launch intent's "out" extra rather than caching it.
 */
public class Canyurentianjia extends AppCompatActivity {

    /**
     * Holds one group title, set in initData, so the expandable list always has exactly one group.
     */
    private String[] groupData = new String[1];
    /**
     * Index of the group GroupClickListener treats as open, or -1 when it treats none as open. It
     * starts at 1 even though only group 0 exists.
     */
    private int expandFlag = 1;
    private PinnedHeaderExpandableListView explistview;
    private TextView text_fanhui;
    /**
     * Collects the member objects from task/queryOrgEmp. Analysis appends to it and hands the
     * whole list to the adapter.
     */
    private List<JSONObject> list2 = new ArrayList<>();
    private ScrollView scrollView;
    private PinnedHeaderExpandableAdapter adapter;
    private RelativeLayout qiyechengyuan;
    private TextView text;
    private HorizontalScrollView renyuan;
    private GridView gridView;
    private TextView baocun;
    private ArrayList<String> name;
    private ArrayList<Integer> name2;
    private ArrayList<String> photo;
    /**
     * People shown in the bottom grid, in display order. Both save paths and the count on baocun
     * are built from this list.
     */
    List<CityItem> cityList = new ArrayList<>();
    /**
     * Comma-joined names built by the baocun handler and returned as the "empName" result extra.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Comma-joined empIds built in step with stringBuffer, sent as "participates" by
     * getFromServer2 and returned as "empId".
     */
    private StringBuffer stringBuffer1 = new StringBuffer();
    /**
     * Current participants parsed by Analysis3, replaced with a new list on each call.
     */
    private List<JSONObject> list1=null;
    /**
     * These three lists run in parallel: index i of each describes the same person. Analysis3
     * fills them in modes 0 and 1. In other modes, the qiyechengyuan and baocun handlers append
     * cityList to them, and getChildView reads empIds to pre-check rows.
     */
    private List<String> empNames=new ArrayList<>();
    private List<String> photos=new ArrayList<>();
    private List<Integer> empIds=new ArrayList<>();
    /**
     * Builds the views and the single-group adapter before any request starts, because both
     * responses write into them. The "out" extra then decides whether the grid is seeded from the
     * server or from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen1);
        scrollView = (ScrollView)findViewById(R.id.scrollView) ;
        scrollView.smoothScrollTo(0, 0);
        initView();
        initData();
        // The member list and, in modes 0 and 1, the participant list are requested together, and
        // their responses can arrive in either order. Both paths end in a data-set change on the
        // adapter, so rows are redrawn with the pre-check state in either order.
        getFromServer();
        Intent intent=getIntent();
       String out1=intent.getStringExtra("out");
        // The "out" extra must hold a decimal integer string, or Integer.valueOf throws. Modes 1
        // and 0 share the same start-up and differ only in what getFromServer2 sends.
        int out=Integer.valueOf(out1);
        if(out==1){
          getFromServer3();
        }else if(out==0){
            getFromServer3();
        }else {
            // The three extras are parallel lists. photo and name2 must have at least as many
            // entries as name, or the get calls below throw.
            List<String> name=intent.getStringArrayListExtra("cityList");
            List<String> photo=intent.getStringArrayListExtra("cityList1");
            List<Integer> name2=intent.getIntegerArrayListExtra("cityList2");
            if(name!=null) {
                if (name.size() != 0) {
                    renyuan.setVisibility(View.VISIBLE);
                    for (int i = 0; i < name.size(); i++) {
                        CityItem item = new CityItem();
                        item.setCityName(name.get(i));
                        item.setPhoto(photo.get(i));
                        item.setEmpId(name2.get(i));
                        cityList.add(item);
                    }
                    // The button label shows the grid size. For example, three seeded people give
                    // "确定(3)".
                    baocun.setText("确定" + "(" + cityList.size() + ")");
                    setGridView();
                } else {
                    renyuan.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Parses the queryOrgEmp response, keeps each "orgEmps" object whole in list2, and loads list2
     * into the adapter, which clears every row's selection flag.
     */
    public List<JSONObject> Analysis(String responseInfo) throws JSONException {
        JSONObject jsonObject=new JSONObject(responseInfo);
        JSONArray orgs1=jsonObject.getJSONArray("orgEmps");
        for (int i=0;i<orgs1.length();i++){
            JSONObject name=orgs1.getJSONObject(i);
            // The two getString calls only check the keys: an entry without empName or empId
            // throws JSONException and leaves the loop. Entries before it stay in list2, but
            // setItem is skipped. The optInt call has no effect.
            name.getString("empName");
            name.getString("empId");
            name.optInt("selectStatus");
            list2.add(name);
        }
        adapter.setItem(list2);
        return  list2;
    }
    /**
     * Asks the server for the members the user can choose from. It sends the stored client id, the
     * "responsible" extra (which must parse as an integer) and the already chosen participant ids.
     */
    public void getFromServer(){

        JSONObject js_request=new JSONObject();
        int id1;
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        // Falls back to 0 when no "id" has been stored in the "config" preferences.
        id1 = sharedPreferences.getInt("id", 0);
        Intent intent=getIntent();
        String responsible1=intent.getStringExtra("responsible");
        int responsible=Integer.valueOf(responsible1);
        String buf=intent.getStringExtra("buf");

        try {
            js_request.put("clientId",id1);
            js_request.put("responsible",responsible);
           // The text "null" is what String.valueOf gives for a null reference; in that case an
           // empty participates value is sent.
           if(buf.equals("null")) {
               js_request.put("participates","");
           }else {
               js_request.put("participates",buf);
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // App.jiekou is the base address prepended to each endpoint, and the body goes out as JSON
        // text, not form fields.
        RequestParams params = new RequestParams(App.jiekou+"task/queryOrgEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // The post returns at once. The list is filled later, when onSuccess passes the response
        // to Analysis, and failures are only logged.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo.toString() );
                try {
                    Analysis(responseInfo);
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
     * Posts a task update whose auditor is the first selected member's empId from getSelects1. The
     * "id" extra must parse as an integer task id. When nothing is selected, getSelects1 gives
     * null, and Android's JSONObject.put drops a null value, so the key is left out.
     */
    public void getFromServer1(){

        JSONObject js_request=new JSONObject();
        int id1;
        int companyId;
        String name;
        Intent intent=getIntent();
        String id=intent.getStringExtra("id");
      int  id2=Integer.valueOf(id);
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        id1 = sharedPreferences.getInt("id", 0);
        name = sharedPreferences.getString("realName", "");
        companyId = sharedPreferences.getInt("companyId", 0);
        try {
            js_request.put("companyId",companyId);
            js_request.put("taskId",id2);
            js_request.put("opEmpName",name);
            js_request.put("clientId",id1);
            js_request.put("auditor",adapter.getSelects1());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"task/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo.toString() );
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
     * 当添加参与人保存的时候
     */
    public void getFromServer2(){

        // Saves the grid as the participant list. It must run after the baocun handler has filled
        // stringBuffer1, because it sends that buffer as it stands. The client id, operator name
        // and company come from the "config" preferences.
        JSONObject js_request=new JSONObject();
        int id1;
        int companyId;
        String name;
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        id1 = sharedPreferences.getInt("id", 0);
        name = sharedPreferences.getString("realName", "");
        companyId = sharedPreferences.getInt("companyId", 0);
        Intent intent=getIntent();
        String out1=intent.getStringExtra("out");
        int out=Integer.valueOf(out1);
        String id=intent.getStringExtra("id");
        int  id2=Integer.valueOf(id);
        try {
            js_request.put("clientId",id1);
            // This choice and the endpoint choice below must stay paired: out 1 sends taskId to
            // task/updateParticipates, and any other value sends targetId to
            // target/updateParticipates.
            if(out==1) {
                js_request.put("taskId", id2);
            }else {
                js_request.put("targetId", id2);
            }
            js_request.put("opEmpName",name);
            js_request.put("companyId",companyId);
            // For example, a grid holding empIds 3 and 7 sends "3,7"; an empty grid sends an empty
            // buffer.
            js_request.put("participates",stringBuffer1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params;
        if(out==1) {
            params = new RequestParams(App.jiekou + "task/updateParticipates");
        }else {
            params = new RequestParams(App.jiekou + "target/updateParticipates");
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // The response arrives after the baocun handler has already called finish, so the toasts
        // and broadcast run after the screen has closed.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong",responseInfo.toString() );
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo);
                  int code=jsonObject.getInt("code");
                    String msg=jsonObject.optString("msg");
                    // Only code 200 counts as success. Any other code shows the server's "msg"
                    // text, which optString turns into "" when absent.
                    if (code==200){
                        Toast.makeText(Canyurentianjia.this,"修改成功",Toast.LENGTH_LONG).show();
                        // Sends a broadcast with action "shuaxin" to any receivers registered for
                        // it.
                        Intent intent1 = new Intent("shuaxin");
                        sendBroadcast(intent1);
                    }else {
                        Toast.makeText(Canyurentianjia.this,msg,Toast.LENGTH_LONG).show();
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
    /**
     * 查询已参与人的数据
     */

    public void getFromServer3(){

        // Looks up display details for the participant ids carried in the "buf" extra.
        // String.valueOf turns a missing extra into the text "null".
        JSONObject js_request=new JSONObject();
       Intent intent =getIntent();
        String bu=intent.getStringExtra("buf");
        try {
            js_request.put("participates",String.valueOf(bu));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou + "task/findParticipate");


        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong",responseInfo.toString() );
                try {
                    Analysis3(responseInfo);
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
     * Turns the findParticipate response into grid items and into the empNames, photos and empIds
     * lists. These lists later pre-check member rows and are handed to QiyejiagouActivity.
     */
    public List<JSONObject> Analysis3(String responseInfo) throws JSONException {
        list1=new ArrayList<>();
        JSONObject jsonObject=new JSONObject(responseInfo);
        JSONArray orgs1=jsonObject.getJSONArray("partInfos");
        for (int i=0;i<orgs1.length();i++){
            JSONObject name=orgs1.getJSONObject(i);
            name.optString("empName");
            name.optString("orgName");
            name.optString("photo");
            name.optInt("empId");
          list1.add(name);
        }
        // Appends without clearing, so the lists keep whatever they already held. In modes 0 and
        // 1, onResume does not clear them.
        for (int b=0;b<list1.size();b++){
            empNames.add(list1.get(b).optString("empName"));
            photos.add(list1.get(b).optString("photo"));
            empIds.add(list1.get(b).optInt("empId"));
        }
        // The size of empNames, not list1, decides whether the grid is shown, so leftover entries
        // also count here.
        if(empNames.size()!= 0) {
            renyuan.setVisibility(View.VISIBLE);
            for (int i = 0; i < empNames.size(); i++) {
                CityItem item = new CityItem();
                item.setCityName(empNames.get(i));
                item.setPhoto(photos.get(i));
                item.setEmpId(empIds.get(i));
                cityList.add(item);
            }
            baocun.setText("确定" + "(" + cityList.size() + ")");
            setGridView();
            // Redraws the member rows so getChildView can mark the ids now in empIds. This matters
            // when the member list arrived first.
            adapter.notifyDataSetChanged();
        }else {
            renyuan.setVisibility(View.GONE);
        }

        return  list1;
    }
    /**
     * Finds the views and attaches the three click handlers. It must run before initData and the
     * requests, which use explistview, renyuan, gridView and baocun.
     */
    private void initView() {
        explistview=(PinnedHeaderExpandableListView)findViewById(R.id.explistview);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onBackPressed();
                finish();
            }
        });
        qiyechengyuan=(RelativeLayout)findViewById(R.id.qiyechengyuan);
        // Opens QiyejiagouActivity with request code 0, passing the people chosen so far, so its
        // answer comes back through onActivityResult.
        qiyechengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=getIntent();
                String  responsible1=intent.getStringExtra("responsible");
                String  buf=intent.getStringExtra("buf");
                ArrayList<String> name=intent.getStringArrayListExtra("cityList");
                intent.getStringArrayListExtra("cityList1");
                intent.getIntegerArrayListExtra("cityList2");
                String out1=intent.getStringExtra("out");
                String id=intent.getStringExtra("id");
                int out=Integer.valueOf(out1);
                // Modes 1 and 0 pass the participants loaded by Analysis3, plus the "id" extra.
                // The two branches differ only in the "out" value sent.
                if(out==1){
                  Intent  intent1=new Intent(Canyurentianjia.this,QiyejiagouActivity.class);
                    intent1.putStringArrayListExtra("cityList",(ArrayList<String>) empNames);
                    intent1.putStringArrayListExtra("cityList1",(ArrayList<String>) photos);
                    intent1.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) empIds);
                    // Every branch sends tag "4" and forwards "responsible" and "buf" as text, so
                    // a missing value arrives as "null".
                    intent1.putExtra("tag", String.valueOf(4));
                    intent1.putExtra("responsible",String.valueOf(responsible1));
                    intent1.putExtra("buf",String.valueOf(buf));
                    intent1.putExtra("out",String.valueOf(1));
                    intent1.putExtra("id",String.valueOf(id));
                    Canyurentianjia.this.startActivityForResult(intent1, 0);
                }else if(out==0){
                    Intent  intent1=new Intent(Canyurentianjia.this,QiyejiagouActivity.class);
                    intent1.putStringArrayListExtra("cityList",(ArrayList<String>) empNames);
                    intent1.putStringArrayListExtra("cityList1",(ArrayList<String>) photos);
                    intent1.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) empIds);
                    intent1.putExtra("tag", String.valueOf(4));
                    intent1.putExtra("responsible",String.valueOf(responsible1));
                    intent1.putExtra("buf",String.valueOf(buf));
                    intent1.putExtra("out",String.valueOf(0));
                    intent1.putExtra("id",String.valueOf(id));
                    Canyurentianjia.this.startActivityForResult(intent1, 0);
                }else {
                    // In other modes, out is always sent as "2" and no "id" is passed. What is
                    // sent depends on whether rows are ticked here and whether this screen was
                    // given a starting list.
                    Intent intent1 = new Intent(Canyurentianjia.this, QiyejiagouActivity.class);
                    // With nothing ticked in this list, the grid contents are appended to the
                    // three lists, which onResume emptied, and sent.
                    if (adapter.getSelects11().size() == 0) {
                        for (int b=0;b<cityList.size();b++){
                            empNames.add(cityList.get(b).getCityName());
                            photos.add(cityList.get(b).getPhoto());
                            empIds.add(cityList.get(b).getEmpId());
                        }
                        intent1.putStringArrayListExtra("cityList",(ArrayList<String>) empNames);
                        intent1.putStringArrayListExtra("cityList1",(ArrayList<String>) photos);
                        intent1.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) empIds);
                        intent1.putExtra("tag", String.valueOf(4));
                        intent1.putExtra("out", String.valueOf(2));
                        intent1.putExtra("responsible",String.valueOf(responsible1));
                        intent1.putExtra("buf",String.valueOf(buf));
                        Canyurentianjia.this.startActivityForResult(intent1, 0);
                    } else {
                      // Given a starting list, the grid is sent as well. Only on a first visit
                      // with ticked rows are the adapter's selections sent instead.
                      if(name!=null){
                          for (int b=0;b<cityList.size();b++){
                              empNames.add(cityList.get(b).getCityName());
                              photos.add(cityList.get(b).getPhoto());
                              empIds.add(cityList.get(b).getEmpId());
                          }
                          intent1.putStringArrayListExtra("cityList",(ArrayList<String>) empNames);
                          intent1.putStringArrayListExtra("cityList1",(ArrayList<String>) photos);
                          intent1.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) empIds);
                          intent1.putExtra("tag", String.valueOf(4));
                          intent1.putExtra("out", String.valueOf(2));
                          intent1.putExtra("responsible",String.valueOf(responsible1));
                          intent1.putExtra("buf",String.valueOf(buf));
                          Canyurentianjia.this.startActivityForResult(intent1, 0);
                      }else {
                          intent1.putStringArrayListExtra("cityList", (ArrayList<String>) adapter.getSelects11());
                          intent1.putStringArrayListExtra("cityList1", (ArrayList<String>) adapter.getSelects33());
                          intent1.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) adapter.getSelects22());
                          intent1.putExtra("tag", String.valueOf(4));
                          intent1.putExtra("out", String.valueOf(2));
                          intent1.putExtra("responsible",String.valueOf(responsible1));
                          intent1.putExtra("buf",String.valueOf(buf));
                          Canyurentianjia.this.startActivityForResult(intent1, 0);
                      }
                    }

                }

            }
        });
        text=(TextView)findViewById(R.id.text);
        renyuan=(HorizontalScrollView)findViewById(R.id.renyuan);
        gridView=(GridView)findViewById(R.id.grid);
        baocun=(TextView)findViewById(R.id.baocun);
        // Closes the screen with the chosen people. Modes 1 and 0 also save to the server; other
        // modes only return result extras.
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=getIntent();
               String out1=intent.getStringExtra("out");
                int out=Integer.valueOf(out1);
                // Joins the grid in order. For example, people "A" (id 3) and "B" (id 7) give
                // "A,B" in stringBuffer and "3,7" in stringBuffer1.
                if(out==1){
                    for (int b=0;b<cityList.size();b++){
                        if(b==0){
                          stringBuffer.append(cityList.get(b).getCityName());
                            stringBuffer1.append(cityList.get(b).getEmpId());
                        }else {
                            stringBuffer.append(","+cityList.get(b).getCityName());
                            stringBuffer1.append(","+cityList.get(b).getEmpId());
                        }
                    }
                    // The save is asynchronous. The result and finish below do not wait for it,
                    // and only "empName" is returned in these modes.
                    getFromServer2();
                        Bundle bundle = new Bundle();
                        bundle.putString("empName", String.valueOf(stringBuffer));
                        // The result extras are added to this activity's own launch intent and
                        // returned with it.
                        setResult(RESULT_OK, Canyurentianjia.this.getIntent().putExtras(bundle));
                        finish();
                }else if(out==0){
                    for (int b=0;b<cityList.size();b++){
                        if(b==0){
                            stringBuffer.append(cityList.get(b).getCityName());
                            stringBuffer1.append(cityList.get(b).getEmpId());
                        }else {
                            stringBuffer.append(","+cityList.get(b).getCityName());
                            stringBuffer1.append(","+cityList.get(b).getEmpId());
                        }
                    }
                    getFromServer2();
                    Bundle bundle = new Bundle();
                    bundle.putString("empName", String.valueOf(stringBuffer));
                    setResult(RESULT_OK, Canyurentianjia.this.getIntent().putExtras(bundle));
                    finish();
                }else {
                    // No server call in these modes. The caller receives the three lists plus the
                    // joined names and ids.
                    ArrayList<String> name = intent.getStringArrayListExtra("cityList");
                    ArrayList<String> photo = intent.getStringArrayListExtra("cityList1");
                    ArrayList<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
                    // Without a starting list, the grid was built only from rows ticked here, so
                    // the adapter's selections describe it.
                    if (name == null) {
                        for (int b = 0; b < adapter.getSelects11().size(); b++) {
                            if (b == 0) {
                                // If the buffer already holds text, the first name is also
                                // preceded by a comma, so the joined text stays comma-separated.
                                if(stringBuffer.length()>0){
                                    stringBuffer.append(","+adapter.getSelects11().get(b));
                                    stringBuffer1.append(","+adapter.getSelects22().get(b));
                                }else {
                                    stringBuffer.append(adapter.getSelects11().get(b));
                                    stringBuffer1.append(adapter.getSelects22().get(b));
                                }
                            } else {
                                stringBuffer.append(","+adapter.getSelects11().get(b));
                                stringBuffer1.append(","+adapter.getSelects22().get(b));
                            }
                        }
                        // getSelects11, getSelects33 and getSelects22 walk the same flag map in
                        // the same order, so index i of each list describes the same member.
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("cityList", (ArrayList<String>) adapter.getSelects11());
                        bundle.putStringArrayList("cityList1", (ArrayList<String>) adapter.getSelects33());
                        bundle.putIntegerArrayList("cityList2", (ArrayList<Integer>) adapter.getSelects22());
                        bundle.putString("empName", String.valueOf(stringBuffer));
                        bundle.putString("empId", String.valueOf(stringBuffer1));
                        setResult(RESULT_OK, Canyurentianjia.this.getIntent().putExtras(bundle));
                        finish();
                    } else {
                        intent.getStringArrayListExtra("cityList");
                        intent.getStringArrayListExtra("cityList1");
                        intent.getIntegerArrayListExtra("cityList2");
                        // Given a starting list but with nothing ticked here, the grid (the seeded
                        // people minus any unticked) is what gets returned.
                        if (adapter.getSelects11().size() == 0) {
                            for (int b = 0; b < cityList.size(); b++) {
                                if (b == 0) {
                                    stringBuffer.append(cityList.get(b).getCityName());
                                    stringBuffer1.append(cityList.get(b).getEmpId());
                                } else {
                                    stringBuffer.append(","+cityList.get(b).getCityName());
                                    stringBuffer1.append(","+cityList.get(b).getEmpId());
                                }
                            }
                            // Copies the grid into the lists that onResume cleared, so they hold
                            // exactly the grid when bundled.
                            for (int b=0;b<cityList.size();b++){
                                empNames.add(cityList.get(b).getCityName());
                                photos.add(cityList.get(b).getPhoto());
                                empIds.add(cityList.get(b).getEmpId());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("cityList", (ArrayList<String>) empNames);
                            bundle.putStringArrayList("cityList1",(ArrayList<String>) photos);
                            bundle.putIntegerArrayList("cityList2", (ArrayList<Integer>)empIds);
                            bundle.putString("empName", String.valueOf(stringBuffer));
                            bundle.putString("empId", String.valueOf(stringBuffer1));
                            setResult(RESULT_OK, Canyurentianjia.this.getIntent().putExtras(bundle));
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            // The grid holds as many people as were passed in, but its members may
                            // differ, so the grid is returned and the joined text is built from it.
                            if (cityList.size() == name.size()) {
                                ArrayList<String> gridNames = new ArrayList<>();
                                ArrayList<String> gridPhotos = new ArrayList<>();
                                ArrayList<Integer> gridIds = new ArrayList<>();
                                for (int b = 0; b < cityList.size(); b++) {
                                    if (b == 0) {
                                        stringBuffer.append(cityList.get(b).getCityName());
                                        stringBuffer1.append(cityList.get(b).getEmpId());
                                    } else {
                                        stringBuffer.append(","+cityList.get(b).getCityName());
                                        stringBuffer1.append(","+cityList.get(b).getEmpId());
                                    }
                                    gridNames.add(cityList.get(b).getCityName());
                                    gridPhotos.add(cityList.get(b).getPhoto());
                                    gridIds.add(cityList.get(b).getEmpId());
                                }
                                bundle.putStringArrayList("cityList", gridNames);
                                bundle.putStringArrayList("cityList1", gridPhotos);
                                bundle.putIntegerArrayList("cityList2", gridIds);
                                bundle.putString("empName", String.valueOf(stringBuffer));
                                bundle.putString("empId", String.valueOf(stringBuffer1));

                            } else {
                                // The sizes differ. The joined text comes from the grid, but the
                                // lists returned are the starting lists with this screen's ticked
                                // rows appended. For example, 2 passed in plus 1 ticked gives
                                // lists of 3.
                                for (int b = 0; b < cityList.size(); b++) {
                                    if (b == 0) {
                                        stringBuffer.append(cityList.get(b).getCityName());
                                        stringBuffer1.append(cityList.get(b).getEmpId());
                                    } else {
                                        stringBuffer.append(","+cityList.get(b).getCityName());
                                        stringBuffer1.append(","+cityList.get(b).getEmpId());
                                    }
                                }
                                // The starting lists are appended to in step, index by index, so
                                // they remain parallel.
                                for (int i=0;i<adapter.getSelects11().size();i++) {
                                    name.add(adapter.getSelects11().get(i));
                                    photo.add(adapter.getSelects33().get(i));
                                    name2.add(adapter.getSelects22().get(i));
                                }
                                bundle.putStringArrayList("cityList", name);
                                bundle.putStringArrayList("cityList1", photo);
                                bundle.putIntegerArrayList("cityList2", name2);
                                bundle.putString("empName", String.valueOf(stringBuffer));
                                bundle.putString("empId", String.valueOf(stringBuffer1));
                            }
                            setResult(RESULT_OK, Canyurentianjia.this.getIntent().putExtras(bundle));
                            finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Outside modes 0 and 1 the three lists are rebuilt on each trip to the org page. Clearing
        // them when the screen comes back to the front keeps the qiyechengyuan handler from
        // appending cityList onto old entries. In modes 0 and 1 they hold what Analysis3 loaded.
        int out=Integer.valueOf(getIntent().getStringExtra("out"));
        if (out != 1 && out != 0) {
            empNames.clear();
            photos.clear();
            empIds.clear();
        }
        super.onResume();
    }

    /**
     * Relays whatever QiyejiagouActivity returned (names, ids and the three lists) as this
     * screen's own result, and closes. The resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent means the other screen returned no extras, so this screen stays open.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                Bundle bundle = data.getExtras();
                String empName = bundle.getString("empName");
                String empId = bundle.getString("empId");
                ArrayList<String> name = bundle.getStringArrayList("cityList");
                ArrayList<Integer> name2 = bundle.getIntegerArrayList("cityList2");
                ArrayList<String> photo = bundle.getStringArrayList("cityList1");
                Bundle bundle1 = new Bundle();
                bundle1.putString("empName", empName);
                bundle1.putString("empId", empId);
                bundle1.putStringArrayList("cityList", name);
                bundle1.putStringArrayList("cityList1", photo);
                bundle1.putIntegerArrayList("cityList2", name2);
                setResult(RESULT_OK, Canyurentianjia.this.getIntent().putExtras(bundle1));
                this.finish();
                break;
            default:
                break;

        }
    }

    /**
     * GridView作为多选情况
     */
    public class  CityItem{
        private String cityName;
        private String photo;
        private int empId;
        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getEmpId() {
            return empId;
        }

        public void setEmpId(int empId) {
            this.empId = empId;
        }
    }
    /**
     * Lays the grid out as one row: one column per person, inside the horizontal scroller renyuan.
     */
    private void setGridView(){
        int size = cityList.size();
        // The width is in raw pixels, so 3 people give 3 × 104 = 312.
        int gridviewWidth = size * (100 + 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 重点 设置宽度
        gridView.setNumColumns(size);
        // A new adapter is made on every change. It holds cityList itself, so it always shows the
        // list's current contents.
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
        gridView.setAdapter(adapter);
    }
    /**
     * Shows each CityItem in cityList as a name with a circular photo.
     */
    public class GridViewAdapter extends BaseAdapter {
        //再定义一个上下文变量
        Context context;

        List<CityItem> list =new ArrayList<>();
        public GridViewAdapter(Context _context ,List<CityItem> _list ) {
            list=_list;
            context=_context;
        }

        //这4个函数都是BaseAdapter所虚拟的函数,需要补上.
        public int getCount() {
            return list.size();
        }
        public Object getItem(int position) {
            return list.get(position);
        }
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each position and convertView is not reused.
            View v = LayoutInflater.from(context).inflate(R.layout.gridview, null);
            TextView  tvCity=(TextView)v.findViewById(R.id.name);
            ImageView im=(ImageView)v.findViewById(R.id.photo);
            CityItem city=list.get(position);
            tvCity.setText(city.getCityName());
            String photo=city.getPhoto();
            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(true)
                    .setCircular(true)
                    .build();
            // xUtils loads the photo address into the ImageView, cropped to a circle and with GIFs
            // ignored.
            x.image().bind(im,photo,options);
            return v;
        }
    }
    /**
     * Creates the single group and the adapter, opens the group, and installs the group click
     * handler. The adapter is empty until Analysis fills it.
     */
    private void initData() {
        // 一级条目
        for (int i = 0; i < 1; i++) {
            groupData[i] = "我的部门";
        }
        adapter = new PinnedHeaderExpandableAdapter(groupData, getApplicationContext());
        explistview.setAdapter(adapter);
        // Opens the only group at start. expandFlag still holds 1, which GroupClickListener then
        // has to get past.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            explistview.expandGroup(i);

        explistview.setOnGroupClickListener(new GroupClickListener());

    }

    /**
     * Presents the members as the children of the one group. Each child position indexes arrayList
     * and orearMenus together.
     */
    public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
        private String[] groupData;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Member objects from queryOrgEmp. The position in this list is the child position.
         */
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        /**
         * Maps child position to "ticked in this list". Members already chosen elsewhere are shown
         * checked but stored as false, so they are not counted as new selections.
         */
        private Map<Integer,Boolean> orearMenus=new HashMap<>();
        private PinnedHeaderExpandableListView listView;
        /**
         * Unlike setItem, this keeps the given list itself and leaves the flags in orearMenus
         * untouched.
         */
        public void setdata(List<JSONObject> list2) {
            arrayList = list2;
            this.notifyDataSetChanged();
        }

        /**
         * Holds the per-group status given to setGroupClickStatus, keyed by group position.
         */
        private SparseIntArray groupStatusMap = new SparseIntArray();

        public PinnedHeaderExpandableAdapter(String[] groupData, Context context) {
            this.groupData = groupData;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return arrayList.size();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }
        /**
         * Resets flags for positions 0 to size-1 of the incoming list before appending. These
         * match child positions only when arrayList was empty, which setItem guarantees.
         */
        public void addItem(List<JSONObject> list) {
            if (list != null) {
                initSelects(list,false);
                this.arrayList.addAll(list);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Clearing first makes the reset flag keys line up with child positions, so the click
         * handler always finds a flag for each visible row.
         */
        public void setItem(List<JSONObject> list) {
            this.arrayList.clear();
            addItem(list);
        }
        public void initSelects(List<JSONObject> list,boolean select){
            for(int i=0;i<list.size();i++){
                orearMenus.put(i, select);
            }
        }
        /**
         * Returns the empName of the first ticked member, in the HashMap's key order, or null when
         * none is ticked.
         */
        public String getSelects() {
            String name = null;
            for(Integer item : orearMenus.keySet()){
                if(orearMenus.get(item)==true){
                    try {
                        name = arrayList.get(item).getString("empName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return name;
        }
        /**
         * Names of all ticked members in key order. An entry without empName is skipped, which
         * would shorten this list compared with its siblings.
         */
        public List<String> getSelects11() {
            List<String> name =new ArrayList<>();
            for(Integer item : orearMenus.keySet()){
                if(orearMenus.get(item)==true){
                    try {
                        name.add(arrayList.get(item).getString("empName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return name;
        }
        /**
         * Returns the first ticked member's empId as text, or null when none is ticked. If that
         * entry has no integer empId, the result is "0".
         */
        public String getSelects1() {
            int name1 = 0;
            String name=null;
            for(Integer item : orearMenus.keySet()){
                if(orearMenus.get(item)==true){
                    try {
                        name1 = arrayList.get(item).getInt("empId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // name1 keeps 0 when getInt throws, so the text is still produced.
                    name=String.valueOf(name1);

                    break;
                }
            }
            return name;
        }
        public List<Integer> getSelects22() {
            int id ;
            List<Integer> name=new ArrayList<>();
            for(Integer item : orearMenus.keySet()){
                if(orearMenus.get(item)==true){
                    try {
                       id = arrayList.get(item).getInt("empId");
                        name.add(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            return name;
        }
        /**
         * Photo address of the first ticked member, or null when none is ticked.
         */
        public String getSelects3() {
            String name = null;
            for(Integer item : orearMenus.keySet()){
                if(orearMenus.get(item)==true){
                    try {
                        name = arrayList.get(item).getString("photo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return name;
        }
        /**
         * Photo addresses of all ticked members, in the same key order as getSelects11 and
         * getSelects22.
         */
        public List<String> getSelects33() {
            List<String> name =new ArrayList<>();
            for(Integer item : orearMenus.keySet()){
                if(orearMenus.get(item)==true){
                    try {
                        name.add(arrayList.get(item).getString("photo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return name;
        }

        /**
         * Binds one member row. The order matters: the click listener is set first, then checks
         * from the loaded participants and from selectStatus, then the status-2 lock and the photo
         * and name.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder stored in the view's tag lets a recycled row skip the findViewById
            // lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.child, null);
                holder = new ViewHolder();
                holder.imageView28=(ImageView)convertView.findViewById(R.id.imageView28);
                holder.text=(TextView) convertView.findViewById(R.id.childto);
                holder.zhuli=(RelativeLayout)convertView.findViewById(R.id.zhuli);
                holder.selected=(CheckBox)convertView.findViewById(R.id.groupIcon);
                holder.selected1=(CheckBox)convertView.findViewById(R.id.groupIcon1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // The listener needs a final reference to this row's holder.
            final ViewHolder finalHolder1 = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // A checked box is always unticked on click. This is what lets a
                        // pre-checked participant, whose flag is false, be removed. Otherwise the
                        // flag is flipped.
                        if(finalHolder1.selected.isChecked()){
                            orearMenus.put(childPosition, false);
                        }else{
                            // The flag is present because setItem reset one for every position, so
                            // the Boolean never unboxes from null.
                            orearMenus.put(childPosition, !orearMenus.get(childPosition));// 取反
                        }

                    finalHolder1.selected.setChecked(orearMenus.get(childPosition));

                    renyuan.setVisibility(View.VISIBLE);
                    CityItem item=new CityItem();
                    // Ticking adds a grid item built from the row's JSON, and unticking removes
                    // grid entries with the same empId. Either way the grid is rebuilt.
                    if(orearMenus.get(childPosition).equals(true)){
                        item.setCityName(arrayList.get(childPosition).optString("empName"));
                        item.setPhoto(arrayList.get(childPosition).optString("photo"));
                        item.setEmpId(arrayList.get(childPosition).optInt("empId"));
                        cityList.add(item);
                        setGridView();
                    }else {
                        for (int i=0;i<cityList.size();i++){
                            if(arrayList.get(childPosition).optInt("empId")==cityList.get(i).getEmpId()){
                                cityList.remove(i);

                            }
                        }
                        setGridView();
                    }
                    // Keeps the count on the save button equal to the grid size after each change.
                    baocun.setText("确定"+"("+cityList.size()+")");

                }

                });
            Intent intent=getIntent();
            String tag1=intent.getStringExtra("out");
            int tag=Integer.valueOf(tag1);

                // The non-short-circuit | gives the same result as || here, since both sides are
                // plain comparisons.
                boolean b=tag==1 | tag==0;
                if(b){
                    // In modes 1 and 0, rows whose empId was loaded by Analysis3 are drawn checked
                    // with the flag false, so they count as already chosen.
                    if(empIds!=null) {
                        for (int i = 0; i < empIds.size(); i++) {
                            if (arrayList.get(childPosition).optInt("empId") == empIds.get(i)) {
                                holder.selected.setChecked(true);
                                orearMenus.put(childPosition, false);
                            }
                        }
                    }
                }
                // A row without selectStatus throws here, and the catch skips the rest of the
                // binding, so photo and name are not set for that row.
                try {
                    int out=arrayList.get(childPosition).getInt("selectStatus");
                    // Status 1 is checked against the ids passed in "cityList2". Any other status
                    // clears the box, which overrides the mode 1/0 check just above.
                    if(out==1){
                       List<Integer> cityList=intent.getIntegerArrayListExtra("cityList2");
                        if(cityList!=null) {
                            for (int i = 0; i < cityList.size(); i++) {
                                if (arrayList.get(childPosition).optInt("empId") ==cityList.get(i)) {
                                    holder.selected.setChecked(true);
                                    orearMenus.put(childPosition, false);
                                }
                            }
                        }
                    }else{
                        holder.selected.setChecked(false);
                    }

                // Status 2 swaps in the second checkbox and makes the row unclickable.
                if(out==2){
                    holder.selected.setVisibility(View.INVISIBLE);
                    holder.selected1.setVisibility(View.VISIBLE);
                    holder.selected.setClickable(false);
                    // setOnClickListener above turns clicking back on for each bind, so this must
                    // come after it. A recycled row rebound with another status becomes clickable
                    // again.
                    convertView.setClickable(false);
                }else {
                    holder.selected.setVisibility(View.VISIBLE);
                    holder.selected1.setVisibility(View.INVISIBLE);
                }
                    // optString gives "" for a missing photo, which selects the default image.
                    String item=arrayList.get(childPosition).optString("photo");
                    if(item.equals("")){
                        holder.imageView28.setImageResource(R.drawable.moren80);
                    }else {
                        ImageOptions options = new ImageOptions.Builder()
                                .setIgnoreGif(true)
                                .setCircular(true)
                                .build();
                        x.image().bind(holder.imageView28, item, options);
                    }
                    holder.text.setText(arrayList.get(childPosition).getString("empName"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            return convertView;
        }

        /**
         * Every group reports the whole member list as its children; with one group this is simply
         * the member count.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return arrayList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupData[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return groupData.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView != null) {
                view = convertView;
            } else {
                view = createGroupView();
            }
            ImageView iv = (ImageView) view.findViewById(R.id.groupIcon);
            if (isExpanded) {
                iv.setImageResource(R.drawable.sanjiaoxia1);

            } else {
                iv.setImageResource(R.drawable.sanjiaoyou2);
            }
            TextView text = (TextView) view.findViewById(R.id.groupto);

            text.setText(groupData[groupPosition]);
            return view;

        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private View createChildrenView() {
            return inflater.inflate(R.layout.child, null);
        }

        private View createGroupView() {
            return inflater.inflate(R.layout.group, null);
        }

        /**
         * Gives the pinned header one of three states: 2 on the group's last child, 0 on a
         * collapsed group's header row (child -1), and 1 otherwise. With 5 children, child 4 gives
         * 2.
         */
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !explistview.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * The pinned header view must contain a groupto TextView, which gets the group title.
         */
        @Override
        public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
            String groupData = this.groupData[groupPosition];
            ((TextView) header.findViewById(R.id.groupto)).setText(groupData);

        }

        /**
         * Stores the status with the group position as the key.
         */
        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            if (groupStatusMap.keyAt(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }
    }
/**
 * Caches one member row's views. selected is the normal checkbox; selected1 replaces it for
 * status-2 rows.
 */
class ViewHolder{
    public ImageView imageView28;
    public TextView text;
    public RelativeLayout zhuli;
    public CheckBox selected;
    public CheckBox selected1;
}
    /**
     * Keeps at most one group open and tracks it in expandFlag.
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View source, int groupPosition, long id) {
            // With none marked open, the tapped group is opened, scrolled to the top and recorded.
            if (expandFlag == -1) {
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;

            } else if (expandFlag == groupPosition) {
                explistview.collapseGroup(expandFlag);
                expandFlag = -1;
            } else {

                // Another group is marked open, so it is closed first. On the first tap of group
                // 0, expandFlag is still 1: collapseGroup(1) has no group to close, group 0 stays
                // open, and the flag becomes 0. A second tap then closes it.
                explistview.collapseGroup(expandFlag);
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            }
            // Returning true marks the click as handled, so the list does not also toggle the
            // group itself.
            return true;
        }

    }
}
