/*
 * Lets the user pick employees while walking down an organisation tree, then returns the picks or
 * sends them to the server. Each screen loads one unit from org/orgInfos by its "id" extra. Child
 * units fill list1, and tapping one opens a new instance of this activity for that unit; employees
 * fill list, with their ticks kept in MyAdapter1.orearMenus. The "tag" extra picks the job: 4 and
 * 0 gather several people in cityList, and other tags keep one pick in cityList1 or item. Picks
 * travel as parallel name, photo and id lists, and results climb back through setResult and
 * onActivityResult.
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.View.SearchBarLayout;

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
 * The adapters are inner classes so that their click handlers can change cityList, the grid and
 * the count on baocun directly. Most handlers read the "tag" extra again from getIntent() rather
 * than caching it, so every screen in the chain needs that extra as a numeric string;
 * Integer.valueOf throws NumberFormatException on null or on text that is not a number.
 */
public class QiyejiagouActivity1 extends AppCompatActivity {

    /**
     * text_fanhui hands the current picks back as a broadcast and leaves. text shows the unit name
     * written by Analysis. queding opens CitySelectorActivity1. baocun confirms, and its label is
     * rewritten with the pick count after each change.
     */
    private TextView text_fanhui,text,queding,baocun;
    private ListView list0;
    /**
     * adapter1 lists the unit's employees with a checkbox per row; adapter2 lists the results of a
     * name search.
     */
    private MyAdapter1 adapter1;
    private MyAdapter2 adapter2;
    private ImageView pop;
    /**
     * Filled by Analysis2 and passed to adapter2 as the same list object, so a position clicked in
     * list0 indexes this list directly.
     */
    private List<JSONObject> employeeList = null;
    /**
     * Holds the child units of the current unit, set by Analysis; row clicks read their ids from
     * list2, which holds the same entries in the same order.
     */
    private MyAdapter adapter;
    private SearchBarLayout mSearchBar;
    /**
     * The horizontal container around gridView. It is shown as soon as someone is picked and
     * hidden when an empty list is passed in.
     */
    private HorizontalScrollView renyuan;
    private GridView gridView;
    /**
     * The multi-pick strip for tag 4 and tag 0. People are appended in the order they are ticked
     * or found by search, and GridViewAdapter draws this list object itself.
     */
    private List<CityItem> cityList = new ArrayList<>();
    /**
     * The single-pick strip for the other tags. It stays null until the first pick, and each new
     * pick replaces it with a fresh one-element list.
     */
    private List<CityItem> cityList1 = null;
    /**
     * name, photo and name2 are written only by MyReceiver from the broadcast it receives.
     */
    private ArrayList<String> name;
    private  ArrayList<String> photo;
    private ArrayList<Integer> name2;
    /**
     * The person last chosen from the search results. Tag 3 and the hand-over popup read it when
     * selectionMode is 1; before the first search click it is null.
     */
    private CityItem item;
    /**
     * stringBuffer joins names (or, for tag 0, ids) with commas. stringBuffer1 joins ids and is
     * what getFromServer4 sends as participates. stringBuffer2 joins the ticked ids that travel as
     * "buf". These are fields, so each use must reset them first with setLength(0) if old text is
     * not to stay in.
     */
    StringBuffer stringBuffer = new StringBuffer();
    StringBuffer stringBuffer1 = new StringBuffer();
    StringBuffer stringBuffer2 = new StringBuffer();
    /**
     * Rebuilt by every initPopuptWindow call. The callbacks of getFromServer2 dismiss whichever
     * popup is current.
     */
    private PopupWindow popWin;
    private MyReceiver mMyReceiver;
    /**
     * Body of the name search. Each search overwrites the companyId and realName keys, and
     * getFromServer posts it as it stands. The other getFromServer methods build their own local
     * body with the same name.
     */
    private JSONObject js_request = new JSONObject();
    /**
     * Shown by the popup confirm buttons just before getFromServer2 or getFromServer3; their
     * callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    //0：从列表中选择，1：从搜索结果中选择
    private int selectionMode = 0;
    /**
     * Three parallel lists built from cityList just before they are sent. Every pass appends, so
     * onResume clears them; otherwise a screen reached again would send each person twice.
     */
    private List<String> selectedNames = new ArrayList<>();
    private List<String> selectedPhotos = new ArrayList<>();
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * list holds the employees and list1 the child units. Both sit inside scrollView, and list0
     * replaces them while search results are shown.
     */
    private ListViewForScrollView list;
    private ListViewForScrollView list1;
    private ScrollView scrollView;
    /**
     * list2 holds the child-unit objects from Analysis and is read by position when a list1 row is
     * tapped, so it must be loaded before such a tap. list3 holds the employee objects passed to
     * adapter1.
     */
    private List<JSONObject> list2 = null;
    private List<JSONObject> list3 = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiyejiagou1);

        intview();

        getFromServer1();

        Intent intent1 = getIntent();
        String tag1 = intent1.getStringExtra("tag");
        int tag = Integer.valueOf(tag1);
        // For tag 4 and tag 0 the three incoming lists are read in parallel, so index i in each
        // describes one person. Names [A,B], photos [p,q] and ids [4,11] give CityItems (A,p,4)
        // and (B,q,11) and the label 确定(2). The photo and id lists must be at least as long as the
        // name list.
        if (tag == 4) {
            List<String> name = intent1.getStringArrayListExtra("cityList");
            List<Integer> name2 = intent1.getIntegerArrayListExtra("cityList2");
            List<String> photo = intent1.getStringArrayListExtra("cityList1");
            if (name != null) {
                if (name.size() != 0) {
                    renyuan.setVisibility(View.VISIBLE);
                    for (int i = 0; i < name.size(); i++) {
                        CityItem item = new CityItem();
                        item.setCityName(name.get(i));
                        item.setPhoto(photo.get(i));
                        item.setEmpId(name2.get(i));
                        cityList.add(item);
                    }
                    baocun.setText("确定(" + cityList.size() + ")");
                    setGridView();
                } else {
                    renyuan.setVisibility(View.GONE);
                }
            }
        }


        else if (tag == 0) {
            List<String> name = intent1.getStringArrayListExtra("cityList");
            List<Integer> name2 = intent1.getIntegerArrayListExtra("cityList2");
            List<String> photo = intent1.getStringArrayListExtra("cityList1");
            if (name != null) {
                if (name.size() != 0) {
                    renyuan.setVisibility(View.VISIBLE);
                    for (int i = 0; i < name.size(); i++) {
                        CityItem item = new CityItem();
                        item.setCityName(name.get(i));
                        item.setPhoto(photo.get(i));
                        item.setEmpId(name2.get(i));
                        cityList.add(item);
                    }
                    baocun.setText("确定(" + cityList.size() + ")");
                    setGridView();
                } else {
                    renyuan.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Empties the send buffers on every return to this screen. The strip and the ticks are
        // kept, and the buffers are rebuilt from them at the next send.
        super.onResume();
        selectedNames.clear();
        selectedPhotos.clear();
        selectedIds.clear();
    }

    /**
     * Binds every view and installs all listeners. The baocun and list1 listeners capture the tag
     * read once further down, while the other handlers read it afresh on each event.
     */
    private void intview() {
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists read here are the ones this screen was started with. The ticks on this
                // screen are added to them, so the receiver gets what was picked on earlier
                // screens and here.
                Intent i = getIntent();
                String tag1 = i.getStringExtra("tag");
                int tag = Integer.valueOf(tag1);
                // Tag 1 answers on the "zibumen" action and every other tag except 3 answers on
                // "zibumen1". When registered through registerMyReceiver, MyReceiver listens for
                // "zibumen1". If no lists came in, the extras are put as null.
                if (tag == 1) {
                    Intent intent = new Intent("zibumen");
                    ArrayList<Integer> name2 = i.getIntegerArrayListExtra("cityList2");
                    ArrayList<String> name = i.getStringArrayListExtra("cityList");
                    ArrayList<String> photo = i.getStringArrayListExtra("cityList1");
                    // The ticks are appended to the lists that came in, in the same order for
                    // name, photo and id, so index i stays aligned across the three. The
                    // hand-over screens send no lists, so there is nothing to append to then.
                    for (int t = 0; name != null && t < adapter1.getSelects11().size(); t++) {
                        name.add(adapter1.getSelects11().get(t));
                        photo.add(adapter1.getSelects33().get(t));
                        name2.add(adapter1.getSelects22().get(t));
                    }
                    //将name放置到Intent中
                    intent.putStringArrayListExtra("cityList", name);
                    intent.putStringArrayListExtra("cityList1", photo);
                    intent.putIntegerArrayListExtra("cityList2", name2);
                    sendBroadcast(intent);
                    onBackPressed();
                    finish();
                } else if(tag==3){

                    //结束当前Activity
                    onBackPressed();
                    finish();
                }else {
                    // All other tags, such as 4 and 0, take this branch: they send the same
                    // combined lists as tag 1, but on "zibumen1".
                    Intent intent = new Intent("zibumen1");
                    ArrayList<Integer> name2 = i.getIntegerArrayListExtra("cityList2");
                    ArrayList<String> name = i.getStringArrayListExtra("cityList");
                    ArrayList<String> photo = i.getStringArrayListExtra("cityList1");
                    for (int t = 0; name != null && t < adapter1.getSelects11().size(); t++) {
                        name.add(adapter1.getSelects11().get(t));
                        photo.add(adapter1.getSelects33().get(t));
                        name2.add(adapter1.getSelects22().get(t));

                    }
                    //将name放置到Intent中
                    intent.putStringArrayListExtra("cityList", name);
                    intent.putStringArrayListExtra("cityList1", photo);
                    intent.putIntegerArrayListExtra("cityList2", name2);

                    sendBroadcast(intent);
                    onBackPressed();
                    //结束当前Activity
                    finish();
                }

            }
        });
        text = (TextView) findViewById(R.id.text);
        queding = (TextView) findViewById(R.id.queding);
        // Opens CitySelectorActivity1. For tags 4 and 0 it first packs the picks made so far, so
        // that the next screen starts from them.
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = getIntent();
                String responsible1 = i.getStringExtra("responsible");
                String buf1 = i.getStringExtra("buf");
                ArrayList<String> name = i.getStringArrayListExtra("cityList");
                ArrayList<String> photo = i.getStringArrayListExtra("cityList1");
                ArrayList<Integer> name2 = i.getIntegerArrayListExtra("cityList2");
                String tag1 = i.getStringExtra("tag");
                // "out" is parsed before any branching, so it must be numeric for every tag, even
                // tag 3 and tag 1, which then ignore it.
                int tag = Integer.valueOf(tag1);
                String out1 = i.getStringExtra("out");
                int out = Integer.valueOf(out1);
                String id1=i.getStringExtra("id1");

                // With request code 3 the selector's answer comes back to onActivityResult case 3,
                // which forwards it to the screen that opened this one.
                if(tag==3){
                    Intent intent = new Intent(QiyejiagouActivity1.this, CitySelectorActivity1.class);
                    intent.putExtra("tag", String.valueOf(3));
                    intent.putExtra("out", String.valueOf(2));
                    //启动Activity
                    startActivityForResult(intent, 3);
                }

                else if (tag==4) {
                    Intent intent = new Intent(QiyejiagouActivity1.this, CitySelectorActivity1.class);

                    // Joins the ticked ids with commas. Ticks on people with empIds 4 and 11 give
                    // "4,11", and no ticks give "". The buffer is reset first because it is a
                    // field kept between clicks.
                    stringBuffer2.setLength(0);
                    for (int s = 0; s < adapter1.getSelects22().size(); s++) {
                        if (s == 0) {
                            stringBuffer2.append(adapter1.getSelects22().get(s));
                        } else if (s > 0) {
                            stringBuffer2.append("," + String.valueOf(adapter1.getSelects22().get(s)));
                        }
                    }

                  // No incoming lists means this is the first screen in the chain, so only this
                  // screen's ticks are sent. Out 1 and 0 also carry id1 and keep their out value;
                  // any other out value is sent on as 2 without id1.
                  if(name==null){
                      if(out==1){
                          intent.putExtra("out", String.valueOf(1));
                          intent.putExtra("id1", String.valueOf(id1));
                          intent.putStringArrayListExtra("cityList",(ArrayList<String>) adapter1.getSelects11());
                          intent.putStringArrayListExtra("cityList1",(ArrayList<String>) adapter1.getSelects33());
                          intent.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) adapter1.getSelects22());
                          intent.putExtra("tag", String.valueOf(4));
                          intent.putExtra("responsible", String.valueOf(responsible1));
                          intent.putExtra("buf", String.valueOf(stringBuffer2));
                          startActivityForResult(intent, 4);
                      }else if(out==0){
                          intent.putExtra("out", String.valueOf(0));
                          intent.putExtra("id1", String.valueOf(id1));
                          intent.putStringArrayListExtra("cityList",(ArrayList<String>) adapter1.getSelects11());
                          intent.putStringArrayListExtra("cityList1",(ArrayList<String>) adapter1.getSelects33());
                          intent.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) adapter1.getSelects22());
                          intent.putExtra("tag", String.valueOf(4));
                          intent.putExtra("responsible", String.valueOf(responsible1));
                          intent.putExtra("buf", String.valueOf(stringBuffer2));
                          startActivityForResult(intent, 4);
                      } else{
                          intent.putStringArrayListExtra("cityList",(ArrayList<String>) adapter1.getSelects11());
                          intent.putStringArrayListExtra("cityList1",(ArrayList<String>) adapter1.getSelects33());
                          intent.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) adapter1.getSelects22());
                          intent.putExtra("tag", String.valueOf(4));
                          intent.putExtra("responsible", String.valueOf(responsible1));
                          intent.putExtra("buf", String.valueOf(stringBuffer2));
                          intent.putExtra("out", String.valueOf(2));
                          startActivityForResult(intent, 4);
                      }
              }else if (out == 1) {
                        if(adapter1.getSelects11().size()==0){
                            intent.putStringArrayListExtra("cityList", name);
                            intent.putStringArrayListExtra("cityList1",photo);
                            intent.putIntegerArrayListExtra("cityList2",name2);
                        }else{
                            for (int t = 0; t < adapter1.getSelects11().size(); t++) {
                                name.add(adapter1.getSelects11().get(t));
                                photo.add(adapter1.getSelects33().get(t));
                                name2.add(adapter1.getSelects22().get(t));
                                intent.putStringArrayListExtra("cityList", name);
                                intent.putStringArrayListExtra("cityList1",photo);
                                intent.putIntegerArrayListExtra("cityList2",name2);
                            }
                        }
                        // Clearing the tick map means getSelects11 and the other getters return
                        // empty lists until rows are ticked again or the map is refilled. getView
                        // reads a missing entry as unticked, so the checkboxes clear once they are
                        // redrawn.
                        adapter1.orearMenus.clear();
                        intent.putExtra("tag", String.valueOf(4));
                        intent.putExtra("responsible", String.valueOf(responsible1));
                        intent.putExtra("buf", String.valueOf(stringBuffer2));
                        intent.putExtra("out", String.valueOf(1));
                        intent.putExtra("id1", String.valueOf(id1));
                        startActivityForResult(intent, 4);
                } else if (out == 0) {
                  if(adapter1.getSelects11().size()==0){
                        intent.putStringArrayListExtra("cityList", name);
                        intent.putStringArrayListExtra("cityList1",photo);
                        intent.putIntegerArrayListExtra("cityList2",name2);
                    }else{
                      for (int t = 0; t < adapter1.getSelects11().size(); t++) {
                          name.add(adapter1.getSelects11().get(t));
                          photo.add(adapter1.getSelects33().get(t));
                          name2.add(adapter1.getSelects22().get(t));
                          intent.putStringArrayListExtra("cityList", name);
                          intent.putStringArrayListExtra("cityList1",photo);
                          intent.putIntegerArrayListExtra("cityList2",name2);
                      }
                  }
                    adapter1.orearMenus.clear();
                    intent.putExtra("tag", String.valueOf(4));
                    intent.putExtra("responsible", String.valueOf(responsible1));
                    intent.putExtra("buf", String.valueOf(stringBuffer2));
                    intent.putExtra("out", String.valueOf(0));
                    intent.putExtra("id1", String.valueOf(id1));
                    startActivityForResult(intent, 4);
                } else {
                    if(adapter1.getSelects11().size()==0){
                        for (int t = 0; t < cityList.size(); t++) {
                            selectedNames.add(cityList.get(t).getCityName());
                            selectedPhotos.add(cityList.get(t).getPhoto());
                            selectedIds.add(cityList.get(t).getEmpId());
                        }
                        intent.putStringArrayListExtra("cityList", (ArrayList<String>) selectedNames);
                        intent.putStringArrayListExtra("cityList1",(ArrayList<String>) selectedPhotos);
                        intent.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) selectedIds);
                    }else{
                        for (int t = 0; t < adapter1.getSelects11().size(); t++) {
                            name.add(adapter1.getSelects11().get(t));
                            photo.add(adapter1.getSelects33().get(t));
                            name2.add(adapter1.getSelects22().get(t));
                            intent.putStringArrayListExtra("cityList", name);
                            intent.putStringArrayListExtra("cityList1",photo);
                            intent.putIntegerArrayListExtra("cityList2",name2);
                        }
                    }
                    adapter1.orearMenus.clear();
                    intent.putExtra("tag", String.valueOf(4));
                    intent.putExtra("responsible", String.valueOf(responsible1));
                    intent.putExtra("buf", String.valueOf(stringBuffer2));
                    intent.putExtra("out", String.valueOf(2));
                //启动Activity
                startActivityForResult(intent,4);
                }
            }else if(tag==1) {
                    Intent intent = new Intent(QiyejiagouActivity1.this, CitySelectorActivity1.class);
                    intent.putExtra("tag", String.valueOf(1));
                    intent.putExtra("out", String.valueOf(2));
                    //启动Activity
                    startActivity(intent);

                }

             else if(tag==0){
                    String empId = i.getStringExtra("empId");
                    String buf = i.getStringExtra("buf");
                    Intent intent = new Intent(QiyejiagouActivity1.this, CitySelectorActivity1.class);
                    stringBuffer.setLength(0);
                    stringBuffer2.setLength(0);
                    for (int i2 = 0; i2 < cityList.size(); i2++) {
                        if (i2 == 0) {
                            //定义一个StringBuffer来拼接name和id参数
                            stringBuffer.append(cityList.get(i2).getEmpId());
                        } else if (i2 > 0) {
                            stringBuffer.append("," + cityList.get(i2).getEmpId());
                        }
                        selectedNames.add(cityList.get(i2).getCityName());
                        selectedPhotos.add(cityList.get(i2).getPhoto());
                        selectedIds.add(cityList.get(i2).getEmpId());
                    }
                for (int s = 0; s < adapter1.getSelects22().size(); s++) {
                    if (s == 0) {
                        stringBuffer2.append(adapter1.getSelects22().get(s));
                    } else if (s > 0) {
                        stringBuffer2.append("," + String.valueOf(adapter1.getSelects22().get(s)));
                    }
                }
                if (adapter1.getSelects22().size()==0){
                    intent.putExtra("buf", String.valueOf(buf));
                }else {
                    if(buf.equals("")){
                        intent.putExtra("buf", String.valueOf(stringBuffer2));
                    }else{
                        intent.putExtra("buf", String.valueOf(stringBuffer2.append("," + buf) ));
                    }
                }
                intent.putStringArrayListExtra("cityList", (ArrayList<String>) selectedNames);
                intent.putStringArrayListExtra("cityList1",(ArrayList<String>) selectedPhotos);
                intent.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) selectedIds);
                intent.putExtra("tag", String.valueOf(0));
                intent.putExtra("out", String.valueOf(2));
                intent.putExtra("empId1", String.valueOf(stringBuffer));
                intent.putExtra("empId", String.valueOf(empId));
                //启动Activity
                startActivity(intent);

        }
      }
    });
      // Read once here and captured by the baocun and list1 listeners below, so those two handlers
      // use the tag this screen was launched with.
      Intent i = getIntent();
        String tag1 = i.getStringExtra("tag");
        int tag = Integer.valueOf(tag1);
        baocun = (TextView) findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // For out 1 and 0 the strip is joined into names and ids, and getFromServer4
                    // posts the ids, so stringBuffer1 has to be filled before the call. A strip
                    // (A,4),(B,11) gives "A,B" and "4,11". Only empName is returned to the caller;
                    // the server reply is shown later as a toast.
                    if (tag == 4) {
                        String out1 = i.getStringExtra("out");
                        int out = Integer.valueOf(out1);
                        if (out == 1) {
                            // Inside this loop i is the row index; the captured launch intent is
                            // also called i, and the loop variable hides it here.
                            for (int i = 0; i < cityList.size(); i++) {
                                if (i == 0) {
                                    //定义一个StringBuffer来拼接name和id参数
                                    stringBuffer.append(cityList.get(i).getCityName());
                                    stringBuffer1.append(cityList.get(i).getEmpId());
                                } else {
                                    stringBuffer.append("," + cityList.get(i).getCityName());
                                    stringBuffer1.append("," + cityList.get(i).getEmpId());
                                }
                            }
                            getFromServer4();
                            Bundle b = new Bundle();
                            b.putString("empName", String.valueOf(stringBuffer));
                            setResult(RESULT_OK, getIntent().putExtras(b));
                            //关闭当前Activity
                            finish();

                        } else if (out == 0) {
                            for (int i = 0; i < cityList.size(); i++) {
                                if (i == 0) {
                                    //定义一个StringBuffer来拼接name和id参数
                                    stringBuffer.append(cityList.get(i).getCityName());
                                    stringBuffer1.append(cityList.get(i).getEmpId());
                                } else {
                                    stringBuffer.append("," + cityList.get(i).getCityName());
                                    stringBuffer1.append("," + cityList.get(i).getEmpId());
                                }
                            }


                            getFromServer4();
                            Bundle b = new Bundle();
                            b.putString("empName", String.valueOf(stringBuffer));
                            setResult(RESULT_OK, getIntent().putExtras(b));
                            //关闭当前Activity
                            finish();

                        } else {
                            // For other out values no request is sent: the caller gets the joined
                            // names and ids plus the three parallel lists built from the strip.
                            ArrayList<Integer> name2 = i.getIntegerArrayListExtra("cityList2");
                            ArrayList<String> name = i.getStringArrayListExtra("cityList");
                            ArrayList<String> photo = i.getStringArrayListExtra("cityList1");
                            // The strip itself, cityList, is the result: it holds the ticks and
                            // search picks, minus the people unticked.
                            if (true) {
                                for (int i = 0; i < cityList.size(); i++) {
                                    if (i == 0) {
                                        //定义一个StringBuffer来拼接name和id参数
                                        stringBuffer.append(cityList.get(i).getCityName());
                                        stringBuffer1.append(cityList.get(i).getEmpId());
                                    } else {
                                        stringBuffer.append("," + cityList.get(i).getCityName());
                                        stringBuffer1.append("," + cityList.get(i).getEmpId());
                                    }
                                }
                                for (int t = 0; t < cityList.size(); t++) {
                                    selectedNames.add(cityList.get(t).getCityName());
                                    selectedPhotos.add(cityList.get(t).getPhoto());
                                    selectedIds.add(cityList.get(t).getEmpId());
                                }
                                Bundle b = new Bundle();
                                b.putString("empName", String.valueOf(stringBuffer));
                                b.putString("empId", String.valueOf(stringBuffer1));
                                b.putStringArrayList("cityList", (ArrayList<String>) selectedNames);
                                b.putStringArrayList("cityList1",(ArrayList<String>) selectedPhotos);
                                b.putIntegerArrayList("cityList2", (ArrayList<Integer>) selectedIds);
                                setResult(RESULT_OK, getIntent().putExtras(b));
                                finish();
                            } else {
                                Bundle b = new Bundle();
                                if (name == null) {
                                    for (int i = 0; i < adapter1.getSelects11().size(); i++) {
                                        if (i == 0) {
                                            if (stringBuffer.length() > 0) {
                                                stringBuffer.append("," + adapter1.getSelects11().get(i));
                                                stringBuffer1.append("," + String.valueOf(adapter1.getSelects22().get(i)));
                                            } else {
                                                stringBuffer.append(adapter1.getSelects11().get(i));
                                                stringBuffer1.append(adapter1.getSelects22().get(i));
                                            }

                                        } else {
                                            stringBuffer.append("," + adapter1.getSelects11().get(i));
                                            stringBuffer1.append("," + String.valueOf(adapter1.getSelects22().get(i)));
                                        }
                                    }

                                    //定义一个Bundle，在Bundle对象中保存当前选择的城市名字和Id
                                    b.putStringArrayList("cityList", (ArrayList<String>) adapter1.getSelects11());
                                    b.putStringArrayList("cityList1", (ArrayList<String>) adapter1.getSelects33());
                                    b.putIntegerArrayList("cityList2",(ArrayList<Integer>) adapter1.getSelects22());
                                    b.putString("empName", String.valueOf(stringBuffer));
                                    b.putString("empId", String.valueOf(stringBuffer1));

                                    //把Bundle对象放入到Intent对象中，然后添加到请求Intent中
                                    setResult(RESULT_OK, getIntent().putExtras(b));
                                    //关闭当前Activity
                                    finish();
                                } else {
                                    for (int t = 0; t < adapter1.getSelects11().size(); t++) {
                                        name.add(adapter1.getSelects11().get(t));
                                        photo.add(adapter1.getSelects33().get(t));
                                        name2.add(adapter1.getSelects22().get(t));
                                    }
                                    //定义一个StringBuffer来拼接name和id参数
                                    for (int t = 0; t < name.size(); t++) {
                                        if (t == 0) {
                                            stringBuffer.append(name.get(t));
                                            stringBuffer1.append(name2.get(t));
                                        } else {
                                            stringBuffer.append("," + name.get(t));
                                            stringBuffer1.append("," + String.valueOf(name2.get(t)));
                                        }

                                    }
                                    //定义一个Bundle，在Bundle对象中保存当前选择的城市名字和Id
                                    b.putStringArrayList("cityList", name);
                                    b.putStringArrayList("cityList1", photo);
                                    b.putIntegerArrayList("cityList2", name2);
                                    b.putString("empName", String.valueOf(stringBuffer));
                                    b.putString("empId", String.valueOf(stringBuffer1));
                                    //把Bundle对象放入到Intent对象中，然后添加到请求Intent中
                                    setResult(RESULT_OK, getIntent().putExtras(b));
                                    //关闭当前Activity
                                    finish();
                                }
                            }
                        }

                    } else if (tag == 3) {
                        // Single pick. With selectionMode 0 the first ticked row of adapter1 is
                        // returned; if nothing is ticked, that gives empId "0" and a null empName.
                        // With selectionMode 1 the last search pick in item is returned.
                        if (selectionMode == 0) {
                            Bundle b = new Bundle();
                            b.putString("empId", String.valueOf(adapter1.getSelects1()));
                            b.putString("empName", adapter1.getSelects());
                            setResult(RESULT_OK, getIntent().putExtras(b));
                            finish();
                        } else {
                            Bundle b = new Bundle();
                            b.putString("empId", String.valueOf(item.getEmpId()));
                            b.putString("empName", item.getCityName());
                            setResult(RESULT_OK, getIntent().putExtras(b));
                            finish();
                        }
                    } else if (tag == 1) {
                        // Tag 1 asks for confirmation before handing the role over, and tag 0 asks
                        // before adding admins; both popups are centred on the tapped view. Other
                        // tags do nothing here.
                        initPopuptWindow2();
                        popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }

                 else if (tag == 0) {
                    initPopuptWindow1();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            }
        });
        renyuan = (HorizontalScrollView)findViewById(R.id.renyuan);
        gridView=(GridView) findViewById(R.id.grid);

        scrollView=(ScrollView)findViewById(R.id.scrollView);
        // Scrolls the page to the top so it opens at the unit header and not partway down the
        // nested lists.
        scrollView.smoothScrollTo(0,0);
        list= (ListViewForScrollView) findViewById(R.id.list);
        // adapter1 exists from here on, before getFromServer1 is called in onCreate, so the
        // response always has an adapter to fill.
        adapter1=new MyAdapter1(this);
        list.setAdapter(adapter1);


        list1=(ListViewForScrollView)findViewById(R.id.list1);
        adapter=new MyAdapter(this);
        list1.setAdapter(adapter);
        // Tapping a child unit opens this same activity for that unit. The picks made so far go
        // with it, so the choice builds up as the user goes deeper. The request code matches the
        // tag, and onActivityResult handles codes 4 and 3.
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent i = getIntent();
                String responsible1 = i.getStringExtra("responsible");
                String buf1 = i.getStringExtra("buf");
                ArrayList<String> name = i.getStringArrayListExtra("cityList");
                ArrayList<String> photo = i.getStringArrayListExtra("cityList1");
                ArrayList<Integer> name2 = i.getIntegerArrayListExtra("cityList2");
                String out1 = i.getStringExtra("out");
                String id1 = i.getStringExtra("id1");
                int out = Integer.valueOf(out1);
                final Intent intent = new Intent(QiyejiagouActivity1.this, QiyejiagouActivity1.class);
                try {
                    // The child unit's id becomes the "id" extra that getFromServer1 loads on the
                    // new screen. A JSONException here skips the navigation, because the catch is
                    // below.
                    intent.putExtra("id",String.valueOf(list2.get(position).getString("id")));
                    // Mirrors queding's tag 4 packing, but passes the incoming buf on unchanged
                    // instead of rebuilding it from the ticks.
                    if (tag==4){
                        if (name==null){
                        if(out==1){
                            intent.putExtra("out", String.valueOf(1));
                            intent.putExtra("id1", String.valueOf(id1));
                            intent.putStringArrayListExtra("cityList",(ArrayList<String>) adapter1.getSelects11());
                            intent.putStringArrayListExtra("cityList1",(ArrayList<String>) adapter1.getSelects33());
                            intent.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) adapter1.getSelects22());
                            intent.putExtra("tag", String.valueOf(4));
                            intent.putExtra("responsible", String.valueOf(responsible1));
                            intent.putExtra("buf", String.valueOf(buf1));
                            startActivityForResult(intent, 4);
                        }else  if(out==0){
                            intent.putExtra("out", String.valueOf(0));
                            intent.putExtra("id1", String.valueOf(id1));
                            intent.putStringArrayListExtra("cityList",(ArrayList<String>) adapter1.getSelects11());
                            intent.putStringArrayListExtra("cityList1",(ArrayList<String>) adapter1.getSelects33());
                            intent.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) adapter1.getSelects22());
                            intent.putExtra("tag", String.valueOf(4));
                            intent.putExtra("responsible", String.valueOf(responsible1));
                            intent.putExtra("buf", String.valueOf(buf1));
                            startActivityForResult(intent, 4);
                        }else{
                            intent.putStringArrayListExtra("cityList",(ArrayList<String>) adapter1.getSelects11());
                            intent.putStringArrayListExtra("cityList1",(ArrayList<String>) adapter1.getSelects33());
                            intent.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) adapter1.getSelects22());
                            intent.putExtra("tag", String.valueOf(4));
                            intent.putExtra("out", String.valueOf(2));
                            intent.putExtra("responsible", String.valueOf(responsible1));
                            intent.putExtra("buf", String.valueOf(buf1));
                            startActivityForResult(intent, 4);
                        }
                    }else  if(out==1){
                        if(adapter1.getSelects11().size()==0){
                            intent.putStringArrayListExtra("cityList", name);
                            intent.putStringArrayListExtra("cityList1",photo);
                            intent.putIntegerArrayListExtra("cityList2",name2);
                        }else{
                            for (int t = 0; t < adapter1.getSelects11().size(); t++) {
                                name.add(adapter1.getSelects11().get(t));
                                photo.add(adapter1.getSelects33().get(t));
                                name2.add(adapter1.getSelects22().get(t));
                                intent.putStringArrayListExtra("cityList", name);
                                intent.putStringArrayListExtra("cityList1",photo);
                                intent.putIntegerArrayListExtra("cityList2",name2);
                            }
                        }
                        adapter1.orearMenus.clear();
                        intent.putExtra("tag", String.valueOf(4));
                        intent.putExtra("responsible", String.valueOf(responsible1));
                        intent.putExtra("buf", String.valueOf(buf1));
                        intent.putExtra("out", String.valueOf(1));
                        intent.putExtra("id1", String.valueOf(id1));
                        startActivityForResult(intent, 4);
                    }else  if(out==0){
                        if(adapter1.getSelects11().size()==0){
                            intent.putStringArrayListExtra("cityList", name);
                            intent.putStringArrayListExtra("cityList1",photo);
                            intent.putIntegerArrayListExtra("cityList2",name2);
                        }else{
                            for (int t = 0; t < adapter1.getSelects11().size(); t++) {
                                name.add(adapter1.getSelects11().get(t));
                                photo.add(adapter1.getSelects33().get(t));
                                name2.add(adapter1.getSelects22().get(t));
                                intent.putStringArrayListExtra("cityList", name);
                                intent.putStringArrayListExtra("cityList1",photo);
                                intent.putIntegerArrayListExtra("cityList2",name2);
                            }
                        }
                        adapter1.orearMenus.clear();
                        intent.putExtra("tag", String.valueOf(4));
                        intent.putExtra("responsible", String.valueOf(responsible1));
                        intent.putExtra("buf", String.valueOf(buf1));
                        intent.putExtra("out", String.valueOf(0));
                        intent.putExtra("id1", String.valueOf(id1));
                        startActivityForResult(intent, 4);
                    } else{
                        if(adapter1.getSelects11().size()==0){
                            for (int t = 0; t < cityList.size(); t++) {
                                selectedNames.add(cityList.get(t).getCityName());
                                selectedPhotos.add(cityList.get(t).getPhoto());
                                selectedIds.add(cityList.get(t).getEmpId());
                            }
                            intent.putStringArrayListExtra("cityList", (ArrayList<String>) selectedNames);
                            intent.putStringArrayListExtra("cityList1",(ArrayList<String>) selectedPhotos);
                            intent.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) selectedIds);
                        }else{
                            for (int t = 0; t < adapter1.getSelects11().size(); t++) {
                                name.add(adapter1.getSelects11().get(t));
                                photo.add(adapter1.getSelects33().get(t));
                                name2.add(adapter1.getSelects22().get(t));
                                intent.putStringArrayListExtra("cityList", name);
                                intent.putStringArrayListExtra("cityList1",photo);
                                intent.putIntegerArrayListExtra("cityList2",name2);
                            }
                        }
                        adapter1.orearMenus.clear();
                        intent.putExtra("tag", String.valueOf(4));
                        intent.putExtra("responsible", String.valueOf(responsible1));
                        intent.putExtra("buf", String.valueOf(buf1));
                        intent.putExtra("out", String.valueOf(2));
                        //启动Activity
                        startActivityForResult(intent,4);
                    }

                    }
                    else if (tag==3) {
                        // Tag 3 passes only tag and out down. The pick made deeper comes back
                        // through case 3 and is then forwarded again.
                        intent.putExtra("tag", String.valueOf(3));
                        intent.putExtra("out", String.valueOf(2));
                        //启动Activity
                        startActivityForResult(intent, 3);
                    }

                    else  if (tag==1){
                        intent.putExtra("tag", String.valueOf(1));
                        intent.putExtra("out", String.valueOf(2));
                        //启动Activity
                        startActivityForResult(intent, 1);
                    }
                    else if(tag==0){
                        // Same packing as queding's tag 0, except that no empId1 is sent and
                        // request code 0 is used.
                        String empId = i.getStringExtra("empId");
                        String buf = i.getStringExtra("buf");
                        for (int i2 = 0; i2 < cityList.size(); i2++) {
                            selectedNames.add(cityList.get(i2).getCityName());
                            selectedPhotos.add(cityList.get(i2).getPhoto());
                            selectedIds.add(cityList.get(i2).getEmpId());
                        }
                    stringBuffer2.setLength(0);
                    for (int s = 0; s < adapter1.getSelects22().size(); s++) {
                        if (s == 0) {
                            stringBuffer2.append(adapter1.getSelects22().get(s));
                        } else if (s > 0) {
                            stringBuffer2.append("," + String.valueOf(adapter1.getSelects22().get(s)));
                        }
                    }
                    if (adapter1.getSelects22().size()==0){
                        intent.putExtra("buf", String.valueOf(buf));
                    }else {
                        if(buf.equals("")){
                            intent.putExtra("buf", String.valueOf(stringBuffer2));
                        }else{
                            intent.putExtra("buf", String.valueOf(stringBuffer2.append("," + buf) ));
                        }
                    }
                        intent.putStringArrayListExtra("cityList", (ArrayList<String>) selectedNames);
                        intent.putStringArrayListExtra("cityList1",(ArrayList<String>) selectedPhotos);
                        intent.putIntegerArrayListExtra("cityList2",(ArrayList<Integer>) selectedIds);
                        intent.putExtra("empId", String.valueOf(empId));
                        intent.putExtra("tag", String.valueOf(0));
                        intent.putExtra("out", String.valueOf(2));
                        //启动Activity
                        startActivityForResult(intent, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // list0 holds the search results. It stays hidden until a search runs and is hidden again
        // after a result is picked or the text is cleared.
        list0=(ListView)findViewById(R.id.list0);
        adapter2=new MyAdapter2(this);
        list0.setAdapter(adapter2);

        mSearchBar = (SearchBarLayout) findViewById(R.id.SearchBarLayout);
        mSearchBar.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search box brings back the unit's lists; text that is only
                // shortened leaves the results in place.
                if (s.length()==0){
                    list.setVisibility(View.VISIBLE);
                    list1.setVisibility(View.VISIBLE);
                    list0.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 待搜索框中输入文本后，点击搜索按钮后的事件处理
        mSearchBar.getEditor().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                // 点击搜索按钮后的事件处理
                String searchContent = v.getText().toString();
                // Any editor action with non-empty text starts a search. Returning true marks the
                // action as handled, including when the text is empty.
                if (searchContent.length() > 0) {
                    list0.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    list1.setVisibility(View.GONE);
                    try {
                        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                        // companyId comes from the "config" preferences and falls back to 0 when
                        // it was never stored.
                        int companyId = sharedPreferences.getInt("companyId",0);
                        js_request.put("companyId", companyId);
                        js_request.put("realName", v.getText().toString());
                        getFromServer();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        // Turns the tapped result into a CityItem. Tags 4 and 0 append it to the strip, so the
        // same person can appear twice if also ticked. Other tags make it the single pick and set
        // selectionMode to 1, so confirm uses item.
        list0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                list0.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                list1.setVisibility(View.VISIBLE);
                renyuan.setVisibility(View.VISIBLE);
                item = new CityItem();
                item.setCityName(employeeList.get(position).optString("realName"));
                item.setPhoto(employeeList.get(position).optString("photo"));
                item.setEmpId(employeeList.get(position).optInt("id"));
                Intent i = getIntent();
                String tag1 = i.getStringExtra("tag");
                int tag = Integer.valueOf(tag1);
                if (tag == 4) {
                    cityList.add(item);
                setGridView();
                baocun.setText("确定("+cityList.size()+")");
            } else  if(tag == 0) {
                cityList.add(item);
                setGridView();
                baocun.setText("确定("+cityList.size()+")");
            }  else{
                selectionMode=1;
                // A new one-element list replaces the earlier single pick, so the label always
                // reads 确定(1) in this branch.
                cityList1=new ArrayList<>();
                cityList1.add(item);
                setGridView();
                CheckBox mei = (CheckBox) findViewById(R.id.mei);
                for (int i2 = 0; position < adapter1.arrayList.size() && i2 < adapter1.arrayList.get(position).optInt("empId"); i2++) {
                    if (item.getEmpId()==(adapter1.arrayList.get(position).optInt("empId"))){
                        mei.setChecked(true);
                    }
                }
                baocun.setText("确定("+cityList1.size()+")");
            }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                //通过requestCode来识别是否同一个请求
                case 4:
                    // Case 4 copies the joined names and ids and the three parallel lists
                    // unchanged.
                    Bundle b = data.getExtras(); //data为B中回传的Intent
                    String empName = b.getString("empName");
                    String empId=b.getString("empId");
                    ArrayList<String> name=b.getStringArrayList("cityList");
                    ArrayList<Integer> name2 = b.getIntegerArrayList("cityList2");
                    ArrayList<String> photo = b.getStringArrayList("cityList1");
                    Bundle bl = new Bundle();
                    bl.putString("empName", empName);
                    bl.putString("empId", empId);
                    bl.putStringArrayList("cityList",name);
                    bl.putStringArrayList("cityList1", photo);
                    bl.putIntegerArrayList("cityList2", name2);
                    setResult(RESULT_OK, getIntent().putExtras(bl));
                    //关闭当前Activity
                    finish();

                    break;
                // Case 3 copies the single pick. A null name becomes "" with id "0", so the caller
                // always gets both keys.
                case 3:
                    Bundle b1 = data.getExtras(); //data为B中回传的Intent
                    String empName1 = b1.getString("empName");
                    String empId1=b1.getString("empId");
                    int empId3 = Integer.valueOf(empId1);
                    Bundle b11 = new Bundle();
                    if (empName1 == null) {
                        b11.putString("empName",String.valueOf(""));
                        b11.putString("empId",String.valueOf(0));
                    } else {
                        b11.putString("empName",String.valueOf(empName1));
                        b11.putString("empId",String.valueOf(empId3));
                    }
                    setResult(RESULT_OK, getIntent().putExtras(b11));
                    //关闭当前Activity
                    finish();

                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Registers MyReceiver for "zibumen1" with priority 1000. The priority only orders receivers
     * of ordered broadcasts, and this screen sends its own with sendBroadcast.
     */
    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //设置一个IntentFilter(意图过滤器)的优先级 为1000
        intentFilter.setPriority(1000);
        intentFilter.addAction("zibumen1");
        registerReceiver(mMyReceiver, intentFilter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Replaces the strip with the names and photos from the broadcast. It first unticks keys 0 to
     * size-1 of the tick map, counting by the current strip size, then rebuilds cityList and
     * redraws the grid. name2 is only stored in the field.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < cityList.size(); i++) {
                adapter1.orearMenus.put(i, false);
            }
            cityList.clear();
            name = intent.getStringArrayListExtra("cityList");
            if (name != null){
                renyuan.setVisibility(View.VISIBLE);
            }
            photo=intent.getStringArrayListExtra("cityList1");
            for (int i = 0; i < name.size(); i++) {
                QiyejiagouActivity1.CityItem item = new QiyejiagouActivity1.CityItem();
                item.setCityName(name.get(i));
                item.setPhoto(photo.get(i));
                cityList.add(item);
            }
            name2 = intent.getIntegerArrayListExtra("cityList2");
            baocun.setText("确定("+cityList.size()+")");
            setGridView();
        }
    }

    /**
     * Sizes the grid to fit the strip in one row: each person gets a 104-pixel column, so three
     * people give a grid 312 pixels wide that scrolls inside renyuan. Tags 4 and 0 draw cityList;
     * the other tags draw cityList1, which has to be set first. A new adapter is created on each
     * call.
     */
    private void setGridView() {

        Intent intent = getIntent();
        String tag1 = intent.getStringExtra("tag");
        int tag = Integer.valueOf(tag1);
        if (tag == 4) {
            int size = cityList.size();
            int gridviewWidth = size * 104;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setNumColumns(size);
            GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
            gridView.setAdapter(adapter);
        }else if(tag==0){
            int size = cityList.size();
            int gridviewWidth = size * 104;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setNumColumns(size);
            GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
            gridView.setAdapter(adapter);
        }else{
            int size = cityList1.size();
            int gridviewWidth = size * 104;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setNumColumns(size);
            GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList1);
            gridView.setAdapter(adapter);
        }
    }
    /**
     * Dims the whole window while a popup is open: 0.6 is set when it opens and 1 when it closes,
     * through poponDismissListener.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Restores full window opacity on every dismissal, whether by the cancel button, a touch
     * outside or a request callback.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
    /**
     * Builds the hand-over confirmation. Confirm compares the chosen id with the "id" stored in
     * preferences. If they match, it shows the failure toast and closes without a request;
     * otherwise it shows the progress dialog and calls getFromServer3. The popup is focusable, so
     * touches outside it and the back key dismiss it.
     */
    protected void initPopuptWindow2() {

        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);

        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();

            }
        });
        TextView teTextView = (TextView)popupWindow_view.findViewById(R.id.yuju);
        teTextView.setText("权限移交后你将返回登录页面，你确定要移交吗？");
        Button queding = (Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                int id1=sharedPreferences.getInt("id",0);
                // The chosen person comes from the first ticked row when selectionMode is 0 (0 if
                // none is ticked) and from the search pick when it is 1.
                if (selectionMode==0){
                    if (adapter1.getSelects1()==id1){
                        Toast.makeText(QiyejiagouActivity1.this,"移交失败",Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        progressDialog=ProgressDialog.show(QiyejiagouActivity1.this, "", "正在加载中...");
                getFromServer3();
                popWin.dismiss();
            }}else{
                    if (item.getEmpId()==id1){
                        Toast.makeText(QiyejiagouActivity1.this,"移交失败",Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        progressDialog = ProgressDialog.show(QiyejiagouActivity1.this, "", "正在加载中...");
                        getFromServer3();
                        popWin.dismiss();
                    }
                }
            }
        });


    }

    /**
     * Builds the add-admins confirmation. Confirm shows the progress dialog and posts the strip
     * through getFromServer2. The popup stays open until the request fails; on success the
     * activity finishes.
     */
    protected void initPopuptWindow1() {

        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);

        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();

            }
        });
        TextView teTextView = (TextView)popupWindow_view.findViewById(R.id.yuju);
        teTextView.setText("你确定要添加管理员吗？");
        Button queding = (Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog=ProgressDialog.show(QiyejiagouActivity1.this, "", "正在加载中...");
                getFromServer2();

            }
        });


    }

    /**
     * One person in the strip: display name, photo address and employee id. The id keeps the int
     * default 0 until setEmpId is called.
     */
    public class CityItem {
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
     * Draws the strip. It keeps the list reference it is given, not a copy, and setGridView builds
     * a new one after each change.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<CityItem> list = new ArrayList<CityItem>();
        Context context;
        public GridViewAdapter(Context _context, List<CityItem> _list) {
            this.list = _list;
            this.context = _context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A new view is inflated for every position and convertView is ignored; the grid holds
            // one row of at most the strip's size.
            View view = LayoutInflater.from(context).inflate(R.layout.gridview, null);
            TextView tvCity = (TextView) view.findViewById(R.id.name);
            ImageView im=(ImageView)view.findViewById(R.id.photo);
            CityItem city = list.get(position);
            tvCity.setText(city.getCityName());
            String photo =city.getPhoto();
            // xUtils loads the photo into the ImageView as a circle and skips GIF decoding.
            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(true)
                    .setCircular(true)//设置支持圆形功能
                    .build();
            x.image().bind(im,photo,options);
            return view;
        }

    }


    /**
     * Feeds list0. setdata swaps in the given list object and redraws, so employeeList and these
     * rows stay index-for-index the same.
     */
    private class MyAdapter2 extends BaseAdapter { //继承BaseAdapter

        private List<JSONObject> arrayList = new ArrayList<>();
        private LayoutInflater mInflater;

        public MyAdapter2(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        //往适配器放数据
        public void setdata(List<JSONObject> list) {
            arrayList = list;
            notifyDataSetChanged();//当适配器中的数据发生变化的时候，通知listview更新
        }


        @Override
        public int getCount() {
            return arrayList.size(); //返回有多少个条目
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

            // Rows are recycled through the holder, so each row's text and image are set again on
            // every call.
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.arrayadapter_sousuo1, null);
                holder.jilu = (TextView) convertView.findViewById(R.id.jilu);
                holder.imageView= (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            try {
                final String photo = arrayList.get(position).optString("photo");
                // optString gives "" for a missing key, so a missing or empty photo shows the
                // moren80 drawable instead of a network image.
                if (photo.equals("")){
                    holder.imageView.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)//设置支持圆形功能
                            .build();
                    x.image().bind(holder.imageView,photo,options);
                }
                // getString throws when realName is missing. The catch only logs it, and the row
                // then shows whatever text it last had.
                holder.jilu.setText(arrayList.get(position).getString("realName"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }


    }
    public class ViewHolder2{
        public ImageView imageView;
        public TextView jilu;

    }

    /**
     * Employee rows with a checkbox. The tick state lives in orearMenus keyed by row position, not
     * by employee id. The single getters return the first ticked row they meet, and the list
     * getters return every ticked row in the map's key order.
     */
    public class MyAdapter1 extends BaseAdapter { //继承BaseAdapter

        private List<JSONObject> arrayList = new ArrayList<>();
        private LayoutInflater mInflater;
        /**
         * Position to ticked flag. A key missing from the map counts as unticked wherever
         * Boolean.TRUE.equals is used.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();

        public MyAdapter1(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return arrayList.size(); //返回有多少个条目
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * initSelects1 resets keys 0 to list.size()-1, counted from 0 rather than from the current
         * size. The map lines up with positions only when the adapter list starts empty, which
         * setItem ensures by clearing first.
         */
        public void addItem1(List<JSONObject> list) {
            if (list != null) {
                initSelects1(list, false);
                arrayList.addAll(list);
                notifyDataSetChanged();//当适配器中的数据发生变化的时候，通知listview更新
            }

        }

        //当数据发生改变时，执行该方法
        public void setItem(List<JSONObject> list) {
            arrayList.clear();
            addItem1(list);

        }

        /**
         * Sets keys 0 to size-1 to b; keys beyond the list's size keep their old values.
         */
        public void initSelects1(List<JSONObject> list, boolean b) {

            for (int i = 0; i < list.size(); i++) {
                orearMenus.put(i, b);
            }

        }

        /**
         * First ticked row's empName, or null when nothing is ticked. The loop stops at the first
         * match.
         */
        public String getSelects() {
            String name = null;
            for (int key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {
                    try {
                        name = arrayList.get(key).getString("empName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
            return name;
        }


        /**
         * First ticked row's empId, or 0 when nothing is ticked. A 0 therefore cannot be told
         * apart from an employee whose id is 0.
         */
        public int getSelects1() {
            int id = 0;
            for (int key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {
                    try {
                        id = arrayList.get(key).getInt("empId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
            return id;
        }

        /**
         * Names of every ticked row. getSelects22 and getSelects33 walk the same map in the same
         * order, so with ticks on rows 1 and 3 all three lists hold those two rows in the same
         * sequence.
         */
        public List<String> getSelects11() {
            List<String> name = new ArrayList<>();
            for (int key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {
                    //object的value就是各个item中checkbox的选中状态
                    try {
                        name.add(arrayList.get(key).getString("empName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            return name;


        }
        /**
         * Ids of every ticked row, in the same order as getSelects11.
         */
        public List<Integer> getSelects22() {
            List<Integer> id = new ArrayList<>();
            for (int key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {
                    //object的value就是各个item中checkbox的选中状态
                    try {
                        id.add(arrayList.get(key).getInt("empId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            return id;


        }

        /**
         * Photo of the first ticked row, or null when nothing is ticked.
         */
        public String getSelects3() {
            String name = null;
            for (int key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {
                    try {
                        name = arrayList.get(key).getString("photo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
            return name;
        }
        /**
         * Photos of every ticked row, in the same order as getSelects11.
         */
        public List<String> getSelects33() {
            List<String> id = new ArrayList<>();
            for (int key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {
                    //object的value就是各个item中checkbox的选中状态
                    try {
                        id.add(arrayList.get(key).getString("photo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            return id;


        }

        /**
         * Builds a row and installs its click handler. Ticking or unticking here changes the map
         * and the strip together, so the grid and the count follow each tap.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_jiagou1, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.mei = (CheckBox) convertView.findViewById(R.id.mei);
                holder.mei1 = (CheckBox) convertView.findViewById(R.id.mei1);
                holder.imageView3= (ImageView) convertView.findViewById(R.id.imageView3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

                try {

                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A tap on a list row makes adapter1 the source for single-pick reads,
                            // taking over from an earlier search pick.
                            selectionMode=0;
                            // Toggles the tick. A shown tick clears it; otherwise the stored flag
                            // flips, and a missing entry counts as false, so a first tap on a row
                            // sets true.
                            if (holder.mei.isChecked()) {
                                orearMenus.put(position, false);
                            } else {
                                orearMenus.put(position, !Boolean.TRUE.equals(orearMenus.get(position)));
                            }
                            holder.mei.setChecked(orearMenus.get(position));
renyuan.setVisibility(View.VISIBLE);
                            CityItem item = new CityItem();
                            // A new tick adds the person. Tags 4 and 0 append to the strip; other
                            // tags go to the single-pick branch below.
                            if (orearMenus.get(position).equals(true)){
                                item.setCityName(arrayList.get(position).optString("empName"));
                                item.setPhoto(arrayList.get(position).optString("photo"));
                                item.setEmpId(arrayList.get(position).optInt("empId"));
                                Intent intent = getIntent();
                                String tag1 = intent.getStringExtra("tag");
                                int tag = Integer.valueOf(tag1);
                                if (tag == 4) {
                                    cityList.add(item);
                                    setGridView();
                                    baocun.setText("确定("+cityList.size()+")");
                                }
                                else if(tag == 0) {
                                    cityList.add(item);
                                    setGridView();
                                    baocun.setText("确定("+cityList.size()+")");
                                }  else{
                                    // One pick: the earlier tick is cleared, so confirming sends this person.
                                    initSelects1(arrayList, false); orearMenus.put(position, true); notifyDataSetChanged();
                                    cityList1=new ArrayList<>();
                                    cityList1.add(item);
                                    setGridView();
                                    baocun.setText("确定("+cityList1.size()+")");
                                }

                            }else{
                                Intent intent = getIntent();
                                String tag1 = intent.getStringExtra("tag");
                                int tag = Integer.valueOf(tag1);
                                if (tag == 4) {
                                    for (int i = 0; i < cityList.size(); i++) {
                                        if (arrayList.get(position).optInt("empId")==cityList.get(i).getEmpId()){
                                            cityList.remove(i);
                                        }

                                    }
                                    setGridView();
                                    baocun.setText("确定("+cityList.size()+")");
                                }
                                else if(tag == 0) {
                                    for (int i = 0; i < cityList.size(); i++) {
                                        if (arrayList.get(position).optInt("empId")==cityList.get(i).getEmpId()){
                                            cityList.remove(i);
                                        }

                                    }
                                    setGridView();
                                    baocun.setText("确定("+cityList.size()+")");
                                }  else{
                                    for (int i = 0; i < cityList1.size(); i++) {
                                        if (arrayList.get(position).optInt("empId")==cityList1.get(i).getEmpId()){
                                            cityList1.remove(i);
                                        }

                                    }
                                    setGridView();
                                    baocun.setText("确定("+cityList1.size()+")");
                                }
                            }

                        }
                    });
                    Intent intent = getIntent();
                    String tag1 = intent.getStringExtra("tag");
                    int tag = Integer.valueOf(tag1);
                    // For tag 0, people in the incoming id list show ticked and their row and
                    // checkbox stop taking taps, because they were chosen on an earlier screen.
                    // Their map entries are left as they are.
                    if (tag==0){
                        List<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
                        if (name2!=null) {
                            for (int i = 0; i < name2.size(); i++) {
                                if (arrayList.get(position).optInt("empId")==name2.get(i)){
                                    holder.mei.setChecked(true);
                                    if (holder.mei.isChecked()) {
                                        holder.mei.setClickable(false);
                                        convertView.setClickable(false);
                                    }
                                }
                            }
                        }
                    }else{
                        // Rows are recycled, so the checkbox is set from the map here; otherwise a
                        // reused row would keep the previous row's tick.
                        holder.mei.setChecked(Boolean.TRUE.equals(orearMenus.get(position)));
                    }
                    // For tag 4 the "responsible" extra must parse as an integer, because it is
                    // read before the null check. The responsible person's row swaps mei for mei1
                    // and takes no taps.
                    if (tag==4){
                        List<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
                        String responsible1 = intent.getStringExtra("responsible");
                        int responsible = Integer.valueOf(responsible1);
                        if (name2!=null) {
                            if (responsible==arrayList.get(position).optInt("empId")){
                                holder.mei1.setVisibility(View.VISIBLE);
                                holder.mei.setVisibility(View.INVISIBLE);
                                holder.mei.setClickable(false);
                                holder.mei1.setClickable(false);
                                convertView.setClickable(false);
                            }else{
                                holder.mei1.setVisibility(View.INVISIBLE);
                                holder.mei.setVisibility(View.VISIBLE);
                            }
                            // People already in the incoming list show ticked, but their map entry
                            // is set to false. The getSelects getters then leave them out, so they
                            // are not added to the inherited lists a second time.
                            for (int i = 0; i < name2.size(); i++) {
                                if (arrayList.get(position).optInt("empId")==name2.get(i)){
                                    holder.mei.setChecked(true);
                                    orearMenus.put(position, false);
                                }
                            }
                        }
                    }

                    //获取图片
                    final String photo = arrayList.get(position).optString("photo");
                    if (photo.equals("")){
                        holder.imageView3.setImageResource(R.drawable.moren80);
                    }else{
                        ImageOptions options = new ImageOptions.Builder()
                                .setIgnoreGif(true)
                                .setCircular(true)//设置支持圆形功能
                                .build();
                        x.image().bind(holder.imageView3,photo,options);
                    }
                    // getString throws when empName is missing; the catch skips only the rest of
                    // this row's setup.
                    holder.text_name.setText(arrayList.get(position).getString("empName"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
    public final class ViewHolder{
        public CheckBox mei;
        public CheckBox mei1;
        public TextView text_name;
        public ImageView imageView3;

    }

    /**
     * Child-unit rows showing each entry's "name". Its getters read "name" and "id", not the
     * employee keys used by MyAdapter1.
     */
    public class MyAdapter extends BaseAdapter { //继承BaseAdapter

        private List<JSONObject> arrayList = new ArrayList<>();
        private LayoutInflater mInflater;
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return arrayList.size(); //返回有多少个条目
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        public void addItem1(List<JSONObject> list) {
            if (list != null) {
                initSelects1(list, false);
                arrayList.addAll(list);
                notifyDataSetChanged();//当适配器中的数据发生变化的时候，通知listview更新
            }

        }

        //当数据发生改变时，执行该方法
        public void setItem(List<JSONObject> list) {
            arrayList.clear();
            addItem1(list);

        }

        /**
         * Same reset rule as in MyAdapter1: keys 0 to size-1 are set to b.
         */
        public void initSelects1(List<JSONObject> list, boolean b) {

            for (int i = 0; i < list.size(); i++) {
                orearMenus.put(i, b);
            }

        }

        /**
         * First flagged entry's "name", or null when none is flagged.
         */
        public String getSelects() {
            String name = null;
            for (int key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {
                    try {
                        name = arrayList.get(key).getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
            return name;
        }


        /**
         * First flagged entry's "id", or 0 when none is flagged.
         */
        public int getSelects1() {
            int id = 0;
            for (int key : orearMenus.keySet()) {
                if (orearMenus.get(key)) {
                    try {
                        id = arrayList.get(key).getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row's holder and sets the unit name again on every call.
            QiyejiagouActivity1.ViewHolder1 holder;
            if (convertView == null) {
                holder = new QiyejiagouActivity1.ViewHolder1();
                convertView = mInflater.inflate(R.layout.item_bumen, null);
                holder.textView46=(TextView)convertView.findViewById(R.id.textView46);
                convertView.setTag(holder);
            } else {
                holder = (QiyejiagouActivity1.ViewHolder1) convertView.getTag();
            }
            try {
                holder.textView46.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }


    }
    public final class ViewHolder1{
        private TextView textView46;

    }

    /**
     * Loads the unit named by the "id" extra, which must be numeric, by posting {"id": n} to
     * org/orgInfos. On success Analysis fills the header and child units and then Analysis1 fills
     * the employees. If Analysis throws, Analysis1 does not run and the employee list stays empty.
     * Errors are only logged.
     */
    public void getFromServer1(){
        final JSONObject js_request = new JSONObject();
        Intent intent=getIntent();
        String name=intent.getStringExtra("id");
        int clientId=Integer.valueOf(name);
        try {

            js_request.put("id", clientId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"org/orgInfos");
        params.setAsJsonContent(true); // 以json形式传参
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    Analysis(responseInfo);
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads only the first element of the orgInfo array. Its nested orgInfo.attrs gives the header
     * name, and its "orgs" array becomes list2 and the rows of list1. getString and getInt throw
     * when name, parentName, parentType or id is missing, which stops the parse before the adapter
     * is filled.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2 = new ArrayList<>();
        JSONObject jb = new JSONObject(jsonStr);
        JSONArray array = jb.getJSONArray("orgInfo");
        JSONObject orgs=array.getJSONObject(0);
        JSONObject orgInfo=orgs.getJSONObject("orgInfo");
        JSONObject orgs3=orgInfo.getJSONObject("attrs");
        String name1=orgs3.getString("name");
        String parentName=orgs3.getString("parentName");
        int parentType=orgs3.getInt("parentType");
        int id1=orgs3.getInt("id");
        text.setText(name1);
         // Each child unit needs a string "name" and an int "id"; the whole object is kept so that
         // row clicks can read its id later.
         JSONArray orgs1=orgs.getJSONArray("orgs");
        for (int i2 = 0; i2 < orgs1.length(); i2++) {
            JSONObject item = orgs1.getJSONObject(i2);
            String name=item.getString("name");
            int id=item.getInt("id");
            list2.add(item);
        }
        adapter.setItem(list2);
        return list2;
    }

    /**
     * Reads the "emps" array of the same first element. Each entry needs an int empId and a string
     * empName, while photo is optional. The list then replaces adapter1's rows and resets the tick
     * map.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list3 = new ArrayList<>();
        JSONObject jb = new JSONObject(jsonStr);
        JSONArray array = jb.getJSONArray("orgInfo");
        JSONObject orgs=array.getJSONObject(0);
        JSONArray orgs1=orgs.getJSONArray("emps");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject item = orgs1.getJSONObject(i);
            int empId=item.getInt("empId");
            String empName=item.getString("empName");
            String photo=item.optString("photo");
            list3.add(item);
        }
        adapter1.setItem(list3);
        return list3;
    }

    /**
     * Posts the shared search body to employee/findEmployee. Results go to Analysis2, and a
     * failure shows the error message as a toast.
     */
    public void getFromServer() {
        RequestParams params = new RequestParams(App.jiekou+"employee/findEmployee");
        params.setAsJsonContent(true); // 以json形式传参
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    Analysis2(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                Toast.makeText(x.app(), error.getMessage(), Toast.LENGTH_LONG)
                        .show();
                Log.i("shibai", error.toString());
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
     * Each object in "employees" is kept whole; realName, photo and id are read later from the
     * stored objects, with optString and optInt defaults for missing keys. The new list replaces
     * what list0 shows.
     */
    public List<JSONObject> Analysis2(String jsonStr) throws JSONException {
        employeeList = new ArrayList<>();
        JSONObject jb = new JSONObject(jsonStr);
        JSONArray orgInfo=jb.getJSONArray("employees");
            for (int i = 0; i < orgInfo.length(); i++) {
                JSONObject item = orgInfo.getJSONObject(i);
                        String name = item.optString("realName");
                String photo = item.optString("photo");
                String id = item.optString("id");
                        employeeList.add(item);
                    }
        adapter2.setdata(employeeList);

        return employeeList;
    }

    /**
     * Sends the ids of the people in the strip as commonIds: the ticks and search picks made here
     * and the people passed down. [4,11,6] becomes "4,11,6", and an empty strip gives "".
     */
    public void getFromServer2(){
        final JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int companyId=sharedPreferences.getInt("companyId",0);
        int id=sharedPreferences.getInt("id",0);
        List<Integer> empId1 = new ArrayList<>();
        for (CityItem person : cityList) {
            empId1.add(person.getEmpId());
        }
                int length = empId1.size();
                StringBuffer buf = new StringBuffer("") ;
                if ( length > 0 ) {
                    buf.append(empId1.get(0));
                }
                for (int index = 1 ; index < length ; ++index) {
                    buf.append(',').append(empId1.get(index));
                }
        try {
            js_request.put("companyId", companyId);
            js_request.put("clientId", id);
            // A StringBuffer passed to JSONObject.put is written with its toString(), so commonIds
            // reaches the server as a string such as "4,11,6".
            js_request.put("commonIds",buf);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"org/setAdmins");
        params.setAsJsonContent(true); // 以json形式传参
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onCancelled(CancelledException arg0) {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                progressDialog.dismiss();
                popWin.dismiss();
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo);
                    int code=jsonObject.getInt("code");
                    // A code of 200 opens QuanxianActivity and closes this screen. Any other code
                    // only dismisses the progress dialog and leaves the popup open for another
                    // try.
                    if (code==200){
                        progressDialog.dismiss();
                        Intent intent=new Intent(QiyejiagouActivity1.this,QuanxianActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Hands the admin role to the chosen person by posting to org/transferAdmin. clientId is the
     * stored "id", id is the stored "empId" and companyId is the stored company, each 0 when
     * missing. On code 200 the login screen starts.
     */
    public void getFromServer3(){
        final JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int id1=sharedPreferences.getInt("id",0);
        int companyId=sharedPreferences.getInt("companyId",0);
        int id=sharedPreferences.getInt("empId",0);
        try {
            js_request.put("clientId", id1);
            js_request.put("id",id);
            js_request.put("companyId",companyId);
            // The new admin comes from the ticked row when selectionMode is 0 and from the search
            // pick when it is 1; getFromServer3 is only called from the hand-over popup, which
            // applies the same rule.
            if (selectionMode==0){
                js_request.put("empId",adapter1.getSelects1());
                js_request.put("empName",adapter1.getSelects());
            }else{
                js_request.put("empId",item.getEmpId());
                js_request.put("empName",item.getCityName());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"org/transferAdmin");
        params.setAsJsonContent(true); // 以json形式传参
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onCancelled(CancelledException arg0) {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                progressDialog.dismiss();
                Toast.makeText(QiyejiagouActivity1.this,"移交失败",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo);
                    int code=jsonObject.getInt("code");
                    if (code==200){
                        progressDialog.dismiss();
                        Intent logoutIntent = new Intent(QiyejiagouActivity1.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every activity in the task before the
                        // login screen starts, so back cannot return to these screens.
                        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(logoutIntent);
                    }else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Saves the strip as the participants of a task or a target. "out" and "id1" must be numeric.
     * With out 1 the id goes as taskId to task/updateParticipates; any other value sends it as
     * targetId to target/updateParticipates. On code 200 a "shuaxin" broadcast goes out.
     */
    public void getFromServer4(){
        final JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int id2=sharedPreferences.getInt("id",0);
        String realName=sharedPreferences.getString("realName","");
        int companyId=sharedPreferences.getInt("companyId",0);
        Intent i = getIntent();
        String out1 = i.getStringExtra("out");
        int out = Integer.valueOf(out1);
        String id1=i.getStringExtra("id1");
        int id=Integer.valueOf(id1);
        try {
            js_request.put("clientId", id2);
            if (out==1){
                js_request.put("taskId",id);
            }else{
                js_request.put("targetId",id);
            }

            js_request.put("opEmpName",realName);
            js_request.put("companyId",companyId);
            // participates is whatever stringBuffer1 holds when this runs, such as "4,11", so
            // callers fill it before calling.
            js_request.put("participates",stringBuffer1);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params;
        if (out==1){
        params = new RequestParams(App.jiekou+"task/updateParticipates");
        }else{
            params = new RequestParams(App.jiekou+"target/updateParticipates");
        }
        params.setAsJsonContent(true); // 以json形式传参
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onCancelled(CancelledException arg0) {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo);
                    int code=jsonObject.getInt("code");
                    // The toast and the "shuaxin" broadcast run when the reply arrives. baocun has
                    // usually finished the activity by then, and sendBroadcast still goes through
                    // the activity's context.
                    if (code==200){
                        Toast.makeText(QiyejiagouActivity1.this,"修改成功",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent("shuaxin");
                        sendBroadcast(intent);
                    }else {
                        Toast.makeText(QiyejiagouActivity1.this,"修改失败",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
