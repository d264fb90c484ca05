/*
 * Lets the user pick company employees from a list grouped by sort letter, then acts on the pick
 * according to the "tag" extra. Tags 0, 1 and 2 confirm in a popup and post to the server; tags 3,
 * 5 and 6 return the checked person as the activity result; tag 4 gathers several people, saves
 * them as participants when "out" is 0 or 1, and returns them. onCreate chooses the loading
 * request by tag, and its reply goes through Analysis0, which sorts the rows and loads them into
 * SortAdapter2, whose position-to-checked map records the checks. Checking rows fills cityList
 * (tags 0 and 4) or cityList1 (other tags), which setGridView shows as a one-row strip of heads
 * while the confirm label counts them. The search bar posts a name query whose results MyAdapter
 * shows in a second list, and shared fields such as stringBuffer, stringBuffer1 and the js_request
 * objects carry state between listeners and requests.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.View.SearchBarLayout;
import com.example.likun.ceshi.CharacterParser;
import com.example.likun.ceshi.PinyinComparator;
import com.example.likun.ceshi.PinyinComparator1;
import com.example.likun.ceshi.SideBar;
import com.example.likun.ceshi.User;
import com.example.likun.ceshi.User1;

import java.util.ArrayList;
import java.util.Collections;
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

public class CitySelectorActivity1 extends Activity {
    private SearchBarLayout mSearchBar;
    private ListView list;
    private TextView baocun;
    private MyAdapter adapter;
    private List<User> list2 = null;
    /**
     * Rows of the main list as last parsed by Analysis0. Each parse assigns a new list, and
     * SortAdapter2 copies its contents into its own list through setItem1 rather than keeping this
     * reference.
     */
    private List<User1> list3 = null;
    private SortAdapter1 sortadapter;
    /**
     * Main list adapter for every tag. Its check map is what the confirm actions read through
     * getSelects, getSelects1 and the list getters.
     */
    private SortAdapter2 sortadapter1;
    private ListView listView;
    private SideBar sidebar;
    private TextView dialog;
    private TextView text_fanhui;
    private HorizontalScrollView renyuan;
    private GridView gridView;
    /**
     * Search results parsed by Analysis1. The search item click handlers index it with the clicked
     * position, which lines up because MyAdapter is given this same list.
     */
    private List<JSONObject> list1 = null;
    /**
     * Search request body: companyId and realName are overwritten on each editor action and then
     * read by getFromServer1. Several methods declare a local of the same name, which hides this
     * field inside them.
     */
    private JSONObject js_request=new JSONObject();
    private JSONObject js_request1=new JSONObject();
    /**
     * Body for getFromServer00, rebuilt by the tag 0 search pick handler from stringBuffer before
     * each call.
     */
    private JSONObject js_request2=new JSONObject();
    /**
     * Body for quanxian, filled by the search pick handler of tags other than 0 and 4. Its keys
     * keep their last values between picks, because put only overwrites.
     */
    private JSONObject js_request3=new JSONObject();
    private ProgressDialog progressDialog;
    /**
     * Comma-joined text written by two paths: tag 0 search picks add ids followed by the empId1
     * extra, and the tag 4 confirm adds strip names. Within one tag only one of them writes it, so
     * each join starts from an empty buffer.
     */
    private StringBuffer stringBuffer=new StringBuffer();
    private PinyinComparator pinyinComparator;
    private PinyinComparator1 pinyinComparator1;
    private CharacterParser characterParser;
    private EditText edtext1;
    private PopupWindow popWin;//弹出窗口
    /**
     * Count of tag 0 search picks. While it is zero the next pick starts both buffers without a
     * leading comma.
     */
    private int selectCount = 0;
    private String name;
    /**
     * Comma-joined ids: the tag 0 search picks without the empId1 extra, or the tag 4 strip ids at
     * confirm, which getFromServer7 sends as participates.
     */
    private StringBuffer stringBuffer1=new StringBuffer();
    /**
     * Set to 2 by the first tag 0 search pick. getFromServer2 then puts the picked ids in
     * stringBuffer1 in front of the strip ids.
     */
    private int searchMode = 1;
    /**
     * Strip for tags other than 0 and 4. It stays null until a row is first checked and holds at
     * most one person, since each check replaces it with a one-entry list.
     */
    private List<CityItem> cityList1=null;
    /**
     * Strip for tags 0 and 4: seeded in onCreate from the incoming cityList extras, grown by
     * checks and by tag 4 search picks, and shrunk by unchecks.
     */
    private List<CityItem> cityList = new ArrayList<CityItem>();
    /**
     * These three parallel lists are filled from cityList only at the tag 4 confirm, to return the
     * strip under the same keys onCreate reads.
     */
    private List<String> selectedNames = new ArrayList<String>();
    private List<String> selectedPhotos = new ArrayList<String>();
    private List<Integer> selectedIds = new ArrayList<Integer>();
    /**
     * Sizes the GridView to one row with a column per strip entry and sets a new GridViewAdapter
     * over that list. Tags 0 and 4 show cityList and other tags show cityList1, which is non-null
     * only after a check has created it, so for those tags this is called only from the check and
     * uncheck paths.
     */
    private void setGridView() { //动态生成GridView
          //多选下方人员头像动态生成
          String tag1=getIntent().getStringExtra("tag");
          // The tag extra is parsed again on every call; it must be a decimal string, or
          // Integer.valueOf throws NumberFormatException.
          int tag=Integer.valueOf(tag1);
        if(tag==4){
            int size = cityList.size();
            int length = 104;
            // The width is 104 pixels per entry: three people give 312, and an empty strip gives
            // 0.
            int gridviewWidth = size * length;
            // A height of -1 is MATCH_PARENT, so the grid fills the height of the strip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,-1);
            gridView.setLayoutParams(params); //设置GirdView布局参数
            // One column per entry keeps all heads on a single row, which the horizontal scroll
            // view can scroll sideways.
            gridView.setNumColumns(size); //设置列数量
            //设置一个自定义的适配器而不适用默认的，方便网络图片加载
            GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
            gridView.setAdapter(adapter);
        }else if(tag==0){
            int size = cityList.size();
            int length = 104;
            int gridviewWidth = size * length;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,-1);
            gridView.setLayoutParams(params); //设置GirdView布局参数
            gridView.setNumColumns(size); //设置列数量
            //设置一个自定义的适配器而不适用默认的，方便网络图片加载
            GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
            gridView.setAdapter(adapter);
             }
            else{
            // Other tags size the grid from cityList1, which holds at most one entry, so the grid
            // is either 104 pixels wide or 0.
            int size1 = cityList1.size();
            int length1 = 104;
            int gridviewWidth1 = size1 * length1;
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(gridviewWidth1,-1);

            gridView.setLayoutParams(params1); //设置GirdView布局参数
            gridView.setNumColumns(size1); //设置列数量
            //设置一个自定义的适配器而不适用默认的，方便网络图片加载
            GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList1);
            gridView.setAdapter(adapter);

        }
    }
   @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city1);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        pinyinComparator = new PinyinComparator();
        pinyinComparator1 = new PinyinComparator1();
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        renyuan=(HorizontalScrollView)findViewById(R.id.renyuan);
        gridView=(GridView)findViewById(R.id.grid);
        baocun=(TextView)findViewById(R.id.baocun);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        String tag1=intent.getStringExtra("tag");
        // tag selects the whole mode of the screen. A missing or non-numeric value makes
        // Integer.valueOf throw NumberFormatException. tag and out are effectively final, so the
        // anonymous listeners below can capture them.
        int tag=Integer.valueOf(tag1);
        String out1 = intent.getStringExtra("out");
        // out is used only by the tag 4 confirm path, but it is parsed for every tag, so every
        // caller has to pass it as a decimal string.
        int out=Integer.valueOf(out1);
        // Tags 0 and 4 restore an earlier strip from three parallel extras matched by index: names
        // in cityList, photo URLs in cityList1 and ids in cityList2.
        if(tag==0) {
            List<String> name = intent.getStringArrayListExtra("cityList");
            List<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
            List<String> photo = intent.getStringArrayListExtra("cityList1");
            // Nothing happens when the names extra is absent. For tag 0 the list request sits
            // inside the else branch, so it is sent only when that extra exists.
            if(name==null){

            }else {
                // An empty names list hides the strip. The photo and id lists are only indexed
                // when there are names, and each needs at least as many entries, or get throws
                // IndexOutOfBoundsException.
                if(name.size()==0){
                    renyuan.setVisibility(View.GONE);
                }else{
                    renyuan.setVisibility(View.VISIBLE);
                    for (int i = 0; i <name.size() ; i++) {
                        CityItem item = new CityItem();
                        item.setCityName(name.get(i));
                        item.setPhoto(photo.get(i));
                        item.setEmpId(name2.get(i));
                        cityList.add(item);
                    }
                    // The confirm label shows the strip size: two restored people give 确定(2).
                    // Every change to the strip rewrites it the same way.
                    baocun.setText("确定(" + cityList.size() + ")");
                    setGridView();//动态生成多选中的GridView
                }
                // Loads the list through org/queryComEmp. The post is asynchronous, and its reply
                // goes through Analysis0 into sortadapter1, which is only created further down in
                // this method.
                getFromServer0();
            }
        }else if(tag==4){//不可见人员
            List<String> name = intent.getStringArrayListExtra("cityList");
            List<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
            List<String> photo = intent.getStringArrayListExtra("cityList1");
            if(name==null){

            }else {
                if(name.size()==0){
                    renyuan.setVisibility(View.GONE);
                }else{
                    renyuan.setVisibility(View.VISIBLE);
                    for (int i = 0; i <name.size() ; i++) {
                        CityItem item = new CityItem();
                        item.setCityName(name.get(i));
                        item.setPhoto(photo.get(i));
                        item.setEmpId(name2.get(i));
                        cityList.add(item);
                    }
                    baocun.setText("确定(" + cityList.size() + ")");
                    setGridView();//动态生成多选中的GridView
                }
            }
            // Tag 4 loads its list even when no earlier strip came in, through task/queryComEmp
            // with the responsible extra.
            getFromServer5();
        }else{
            // All other tags load the company list from org/findComEmp with companyId alone.
            quanxian1();
        }
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        sidebar = (SideBar) findViewById(R.id.sidebar);
        listView = (ListView) findViewById(R.id.listview);
        try {
            list2 = Analysis(String.valueOf(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            list3 = Analysis0(String.valueOf(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is the same for every tag. It starts with the list list3 refers to here, and
        // later loads replace its rows through setItem1.
        if(tag==0) {
            sortadapter1 = new SortAdapter2(this, list3);
            listView.setAdapter(sortadapter1);
        }else if(tag==4){
            sortadapter1= new SortAdapter2(this, list3);
            listView.setAdapter(sortadapter1);
        }else{
            sortadapter1= new SortAdapter2(this, list3);
            listView.setAdapter(sortadapter1);
        }
        list = (ListView) findViewById(R.id.list);
        // Search results adapter; it is empty until the first search reply reaches Analysis1.
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);
        dialog = (TextView) findViewById(R.id.dialog);
        sidebar.setTextView(dialog);
        //设置右侧触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
            // 该字母首次出现的位置
                if(tag==0) {
                int position =sortadapter1.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
                }else if(tag==4){
                    int position =sortadapter1.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
            }else{
                    int position =sortadapter1.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
        }});
        mSearchBar = (SearchBarLayout) findViewById(R.id.SearchBarLayout) ;

           mSearchBar.getEditor().addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }
               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                   // Clearing the search text switches back to the main list. The old results stay
                   // in MyAdapter until the next search replaces them.
                   if (s.length() == 0) {

                       listView.setVisibility(View.VISIBLE);
                       list.setVisibility(View.GONE);
                   }
               }
               @Override
               public void afterTextChanged(Editable s) {

               }
           });


        mSearchBar.getEditor().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 // A non-empty query shows the results list and posts employee/findEmployee.
                 // companyId falls back to 0 when the preferences never stored one.
                 if (v.getText().toString().length() > 0) {
                    list.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                     try {
                         SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                         int companyId = sp.getInt("companyId", 0);
                         js_request.put("companyId",companyId);
                         js_request.put("realName",v.getText().toString());
                         getFromServer1();
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                  }
                // Returning true for every action, an empty query included, reports the action as
                // handled, so the editor's default action does not run.
                return true;
            }
        });
        // What a search pick does depends on tag: tag 0 adds the person's id to the id text and
        // reloads the list, tag 4 adds them to the strip, and other tags reload the list with
        // their id.
        if(tag==0) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each branch returns to the main list as soon as a result is tapped.
                    list.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    searchMode = 2;
                    Intent intent = getIntent();
                    // empId must be a decimal string, since it is parsed for adminId; empId1 is
                    // appended as it is after the first picked id.
                    String out = intent.getStringExtra("empId");
                    int out1 = Integer.valueOf(out);
                    String empId = intent.getStringExtra("empId1");
                    // First pick with id 12 and empId1 "3,5" gives stringBuffer "12,3,5" and
                    // stringBuffer1 "12"; a second pick with id 20 gives "12,3,5,20" and "12,20".
                    if( selectCount== 0) {
                        stringBuffer.append(list1.get(position).optString("id") + "," + empId);
                        stringBuffer1.append(list1.get(position).optString("id"));
                    }
                    else{
                        stringBuffer.append("," + list1.get(position).optString("id"));
                        stringBuffer1.append("," + list1.get(position).optString("id"));
                    }
                    selectCount++;
                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                    int companyId = sp.getInt("companyId", 0);
                    try {
                        js_request2.put("companyId",companyId);
                        js_request2.put("adminId",out1);
                        // commonIds carries the picked ids plus empId1, and the reply redraws the
                        // main list through Analysis0, which also clears all checks.
                        js_request2.put("commonIds",stringBuffer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getFromServer00();
                }
            });
        }else if(tag==4){
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    list.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The strip is made visible here because onCreate hides it when no earlier
                    // selection came in.
                    renyuan.setVisibility(View.VISIBLE);
                    CityItem item = new CityItem();
                    item.setCityName(list1.get(position).optString("realName"));
                    item.setPhoto(list1.get(position).optString("photo"));
                    // optInt gives 0 when the result has no id, so that entry's id in the strip
                    // would be 0.
                    item.setEmpId(list1.get(position).optInt("id"));
                    cityList.add(item);
                    setGridView();
                    baocun.setText("确定(" + cityList.size() + ")");
                      }
            });
        }
        else{
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    list.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    SharedPreferences  sp = getSharedPreferences("config", MODE_PRIVATE);
                    // getInt throws when the result has no id. The exception is caught, and
                    // quanxian still runs with whatever js_request3 held from an earlier pick.
                    int id1 =sp.getInt("companyId", 0);
                    try {
                        js_request3.put("companyId",id1);
                        js_request3.put("empId",list1.get(position).getInt("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply replaces the main list through Analysis0, which resets every
                    // check.
                    quanxian();
                }
            });
        }
       //点击触发底部取消搜索栏事件
        mSearchBar.setCancelSearchLayout(new SearchBarLayout.OnCancelSearchLayout() {
            @Override
            public void OnCancel() {
                    }
        });

        // The confirm action depends only on tag. Tags without a case here, any value outside 0 to
        // 6, make the button do nothing.
        baocun.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     switch (tag) {
                       // Tag 1 asks for confirmation before posting org/transferAdmin for the
                       // checked person; the popup must be built before it is shown, since the
                       // build step creates popWin.
                       case 1:
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                            break;
                        // Tag 2 opens a popup with a number field whose value goes to
                        // employee/assignableIntegral for the checked person.
                        case 2:
                            initPopuptWindow3();
                            popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                            break;
                        case 3:
                            // Tags 3, 5 and 6 return the first checked row. With nothing checked,
                            // empId is "0" and empName is null, since getSelects1 returns 0 and
                            // getSelects returns null.
                            Bundle bundle = new Bundle();
                            bundle.putString("empId", String.valueOf(sortadapter1.getSelects1()));
                            bundle.putString("empName", sortadapter1.getSelects());
                            // The result is the launching intent with these extras added, so it
                            // also carries every extra the screen was started with.
                            setResult(RESULT_OK, getIntent().putExtras(bundle));
                            finish();
                            break;
                          case 5:
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("empId", String.valueOf(sortadapter1.getSelects1()));
                            bundle2.putString("empName", sortadapter1.getSelects());
                            setResult(RESULT_OK, getIntent().putExtras(bundle2));
                            finish();
                            break;
                          case 6:
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("empId", String.valueOf(sortadapter1.getSelects1()));
                            bundle3.putString("empName", sortadapter1.getSelects());
                            setResult(RESULT_OK, getIntent().putExtras(bundle3));
                            finish();
                            break;
                       case 4://不可见人员
                           // out 1 and out 0 do the same joining and both save through
                           // getFromServer7, which chooses the task or the target endpoint from
                           // out. Other values only return the strip.
                           if(out==1){
                               // With a strip of A (id 7) then B (id 9), stringBuffer becomes
                               // "A,B" and stringBuffer1 becomes "7,9"; an empty strip leaves both
                               // empty.
                               for (int b = 0; b < cityList.size(); b++) {
                                   if (b == 0) {
                                       stringBuffer.append(cityList.get(b).getCityName());
                                       stringBuffer1.append(cityList.get(b).getEmpId());
                                   } else {
                                       stringBuffer.append("," + cityList.get(b).getCityName());
                                       stringBuffer1.append("," + cityList.get(b).getEmpId());

                                   }
                               }
                               // Has to come after the loop, because getFromServer7 sends
                               // stringBuffer1 as participates. finish runs straight after the
                               // post without waiting for its reply.
                               getFromServer7();
                               Bundle bundle1 = new Bundle();
                               // For out 0 and 1, only the joined names go back to the caller.
                               bundle1.putString("empName", String.valueOf(stringBuffer));
                               setResult(RESULT_OK, getIntent().putExtras(bundle1));
                               finish();
                               break;
                           }else if(out==0) {
                               for (int b = 0; b < cityList.size(); b++) {
                                   if (b == 0) {
                                       stringBuffer.append(cityList.get(b).getCityName());
                                       stringBuffer1.append(cityList.get(b).getEmpId());
                                   } else {
                                       stringBuffer.append("," + cityList.get(b).getCityName());
                                       stringBuffer1.append("," + cityList.get(b).getEmpId());

                                   }
                               }
                               getFromServer7();
                               Bundle bundle1 = new Bundle();
                               bundle1.putString("empName", String.valueOf(stringBuffer));
                               setResult(RESULT_OK, getIntent().putExtras(bundle1));
                               finish();
                               break;
                           }else {
                               // The strip is returned as it stands: the incoming selection plus
                               // the checked rows and search picks, minus any rows unchecked.
                               if(true){//已选人员都在cityList里
                                   // Joins the same way as the out 0 and 1 branches, and also
                                   // returns the ids and the three parallel lists under the keys
                                   // onCreate reads, so handing them back on the next launch
                                   // restores the strip.
                                   for (int i = 0; i <cityList.size() ; i++) {
                                       if (i == 0) {
                                           stringBuffer.append(cityList.get(i).getCityName());
                                           stringBuffer1.append(cityList.get(i).getEmpId());
                                       } else {
                                           stringBuffer.append("," + cityList.get(i).getCityName());
                                           stringBuffer1.append("," + cityList.get(i).getEmpId());
                                       }
                                     }
                                   for (int b = 0; b < cityList.size(); b++) {
                                       selectedNames.add(cityList.get(b).getCityName());
                                       selectedPhotos.add(cityList.get(b).getPhoto());
                                       selectedIds.add(cityList.get(b).getEmpId());
                                   }
                                   Bundle bundle1 = new Bundle();
                                   bundle1.putString("empName", String.valueOf(stringBuffer));
                                   bundle1.putString("empId", String.valueOf(stringBuffer1));
                                   bundle1.putStringArrayList("cityList", (ArrayList<String>) selectedNames);
                                   bundle1.putStringArrayList("cityList1", (ArrayList<String>) selectedPhotos);
                                   bundle1.putIntegerArrayList("cityList2", (ArrayList<Integer>) selectedIds);
                                   setResult(RESULT_OK, getIntent().putExtras(bundle1));
                                   finish();
                                   break;
                               }else {//选择了人员
                                   Bundle bundle1 = new Bundle();
                                   Intent intent = getIntent();
                                   ArrayList<String> name = intent.getStringArrayListExtra("cityList");
                                   ArrayList<String> photo = intent.getStringArrayListExtra("cityList1");
                                   ArrayList<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
                                   if (name == null) {
                                       for (int b = 0; b < sortadapter1.getSelects11().size(); b++) {
                                           if (b == 0) {
                                               if (stringBuffer.length() > 0) {
                                                   stringBuffer.append("," + sortadapter1.getSelects11().get(b));
                                                   stringBuffer1.append("," + sortadapter1.getSelects22().get(b));
                                               } else {
                                                   stringBuffer.append(sortadapter1.getSelects11().get(b));
                                                   stringBuffer1.append(sortadapter1.getSelects22().get(b));
                                               }
                                           } else {
                                               stringBuffer.append("," + sortadapter1.getSelects11().get(b));
                                               stringBuffer1.append("," + sortadapter1.getSelects22().get(b));
                                           }


                                       }
                                       bundle1.putStringArrayList("cityList", (ArrayList<String>) sortadapter1.getSelects11());
                                       bundle1.putStringArrayList("cityList1", (ArrayList<String>) sortadapter1.getSelects33());
                                       bundle1.putIntegerArrayList("cityList2", (ArrayList<Integer>) sortadapter1.getSelects22());
                                       bundle1.putString("empName", String.valueOf(stringBuffer));
                                       bundle1.putString("empId", String.valueOf(stringBuffer1));
                                       setResult(RESULT_OK, getIntent().putExtras(bundle1));
                                       finish();
                                       break;
                                   }
                                   //先选择人员在点击确定
                                   for (int i = 0; i < sortadapter1.getSelects11().size(); i++) {
                                       name.add(sortadapter1.getSelects11().get(i));
                                       photo.add(sortadapter1.getSelects33().get(i));
                                       name2.add(sortadapter1.getSelects22().get(i));
                                       }

                                   for (int b = 0; b <name.size(); b++) {
                                       if (b == 0) {
                                           stringBuffer.append(name.get(b));
                                           stringBuffer1.append(name2.get(b));
                                       } else {
                                           stringBuffer.append("," +name.get(b));
                                           stringBuffer1.append("," + String.valueOf(name2.get(b)));
                                       }
                                   }
                                   bundle1.putStringArrayList("cityList", name);
                                   bundle1.putStringArrayList("cityList1", photo);
                                   bundle1.putIntegerArrayList("cityList2", name2);
                                   bundle1.putString("empName", String.valueOf(stringBuffer));
                                   bundle1.putString("empId", String.valueOf(stringBuffer1));
                                   setResult(RESULT_OK, getIntent().putExtras(bundle1));
                                   finish();
                                   break;

                               }
                           }


                         // Tag 0 confirms in a popup before posting the strip as commonIds through
                         // getFromServer2.
                         case 0:
                          initPopuptWindow1();
                          popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                          break;
                       }

            }});
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * 使弹出窗口背景变灰
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole activity window: 0.6 while a popup is built and shown, and back to 1 when
        // poponDismissListener reports the popup closed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0 完全透明,1.0完全不透明
        getWindow().setAttributes(lp);
    }
    protected void initPopuptWindow1() {
        //获取自定义布局文件pop_queding.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null,
                false);
        // 创建PopupWindow实例,宽度MATCH_PARENT,高度WRAP_CONTENT
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // The dimming happens while the popup is built, before the confirm handler calls
        // showAtLocation. The dismiss listener set next undoes it.
        backgroundAlpha(0.6f);//调用此方法背景变黑
        popWin.setOnDismissListener(new poponDismissListener());//监听popwindow的关闭事件
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
             }
        });//取消窗口
        TextView textView = (TextView) popupWindow_view.findViewById(R.id.yuju);
        textView.setText("你确定要添加管理员吗？");
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until getFromServer2's reply or error closes it.
                progressDialog = ProgressDialog.show(CitySelectorActivity1.this, "", "正在加载中...");
                getFromServer2();
                popWin.dismiss();
            }
        });
 }
    public void quanxian1(){
        // Posts only companyId to org/findComEmp. The local js_request hides the field of the same
        // name, so the search body is left untouched.
        JSONObject js_request=new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id =sp.getInt("companyId", 0);
        try {
            js_request.put("companyId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is App.jiekou followed by the endpoint path, the same pattern every request here
        // uses.
        RequestParams params = new RequestParams(App.jiekou+"org/findComEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("ssss1", responseInfo.toString());
                try {
                    // Analysis0 both parses and loads the adapter, so its return value is not
                    // needed here.
                    Analysis0(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //xUtils访问网络失败时回调的方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai2", ex.toString());
            }
            //xUtils取消网络访问时回调的方法
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            //xUtils访问完成时回调的方法
            @Override
            public void onFinished() {
            }
        });
    }
    public void quanxian(){
        RequestParams params = new RequestParams(App.jiekou+"org/findComEmp");
        params.setAsJsonContent(true);
        // Sends js_request3 as the tag-specific search pick handler left it.
        params.setBodyContent(js_request3.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                try {
                    Analysis0(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai2", ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * xutils异步访问网络，获取员工数据
     */
    public void getFromServer() {
        JSONObject js_request=new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id =sp.getInt("companyId", 0);
        try {
            js_request.put("companyId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"employee/employees");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //xUtils访问网络失败时回调的方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }
            //xUtils取消网络访问时回调的方法
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            //xUtils访问完成时回调的方法
            @Override
            public void onFinished() {
            }
        });
    }
    public List<User1> Analysis0(String jsonStr) throws JSONException {
        list3 = new ArrayList<>();
        JSONObject jobj = new JSONObject(jsonStr);
        // The reply must hold a comEmps array. A missing key, or a row without realName, id or
        // selectStatus, throws before setItem1, so the adapter keeps its previous rows while list3
        // already points at the partly built list.
        JSONArray orgInfo = jobj.getJSONArray("comEmps");
        for(int i=0;i<orgInfo.length();i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            User1 user=new User1();
            user.setRealName(name.getString("realName"));
            // optString gives "" for a missing photo, and getView draws that as the default image.
            user.setPhoto(name.optString("photo"));
            user.setId(name.getInt("id"));
            user.setSelectStatus(name.getInt("selectStatus"));
            //汉字转换成拼音
            String Fpinyin = characterParser.getSelling(name.getString("realName")).substring(0, 1).toUpperCase();
            //数据排序
            if(Fpinyin.matches("[A-Z]")){
                // Only A to Z is kept as a sort letter, and anything else becomes "#". The first
                // character of getSelling's result is uppercased first, so "z…" gives Z and "3…"
                // gives #.
                user.setSortLetters(Fpinyin.toUpperCase());
            }else{
                user.setSortLetters("#");
            }
            // The list is re-sorted with PinyinComparator1 after every add, so the order after the
            // last add is what the adapter receives.
            list3.add(user);
            // 根据a-z进行排序源数据
            Collections.sort(list3, pinyinComparator1);
        }
        // setItem1 clears the adapter's list and its check map and then copies these rows, so
        // every reload drops the checks. cityList is kept, and for tag 4 it still decides which
        // boxes are drawn checked.
        sortadapter1.setItem1(list3);
        return list3;
    }
    public void getFromServer0() {
        JSONObject js_request=new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int companyId =sp.getInt("companyId", 0);
        Intent intent = getIntent();
        // empId must be a decimal string, since it becomes adminId; empId1 is sent as commonIds
        // text exactly as received.
        String empId = intent.getStringExtra("empId");
        int out=Integer.valueOf(empId);
        String empId1 = intent.getStringExtra("empId1");
        try {
            js_request.put("companyId",companyId);
            js_request.put("adminId",out);
            js_request.put("commonIds",empId1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"org/queryComEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis0(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //xUtils访问网络失败时回调的方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai", ex.toString());
            }
            //xUtils取消网络访问时回调的方法
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            //xUtils访问完成时回调的方法
            @Override
            public void onFinished() {
            }
        });
    }
    public void getFromServer00() {
        RequestParams params = new RequestParams(App.jiekou+"org/queryComEmp");
        params.setAsJsonContent(true);
        // The body is js_request2, filled by the tag 0 search pick handler just before this call.
        params.setBodyContent(js_request2.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis0(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //xUtils访问网络失败时回调的方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }
            //xUtils取消网络访问时回调的方法
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            //xUtils访问完成时回调的方法
            @Override
            public void onFinished() {
            }
        });
    }
    public void getFromServer5() {
        JSONObject js_request=new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int companyId =sp.getInt("companyId", 0);
        Intent intent = getIntent();
        String responsible1 = intent.getStringExtra("responsible");
        // The responsible extra must be a decimal string, or Integer.valueOf throws before the
        // request is built.
        int responsible=Integer.valueOf(responsible1);
        try {
            js_request.put("companyId",companyId);
            js_request.put("responsible",responsible);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+"task/queryComEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis0(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //xUtils访问网络失败时回调的方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }
            //xUtils取消网络访问时回调的方法
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            //xUtils访问完成时回调的方法
            @Override
            public void onFinished() {
            }
        });
    }
    public void getFromServer1() {
        RequestParams params = new RequestParams(App.jiekou+"employee/findEmployee");
        params.setAsJsonContent(true);
        // Uses the js_request field filled by the editor action listener, not the locals of the
        // same name in the other methods.
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // Search replies go to Analysis1 and the results list, never to Analysis0, so
                    // the main list and its checks stay as they were.
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }
            //xUtils取消网络访问时回调的方法
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            //xUtils访问完成时回调的方法
            @Override
            public void onFinished() {
            }
        });
    }
    public void getFromServer2() {

        JSONObject js_request=new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int companyId =sp.getInt("companyId", 0);
        // clientId is the id stored in the preferences, or 0 when none is stored.
        int id =sp.getInt("id", 0);
        List<Integer> empId1 = new ArrayList<>();
        // The ids are taken in strip order, that is the order in which people were restored or
        // checked.
        for (CityItem person : cityList) {
            empId1.add(person.getEmpId());
        }
        int length = empId1.size();
        StringBuffer buf = new StringBuffer("");
        // The ids in the strip are joined with commas, so [7, 9] gives "7,9", and an empty strip
        // gives "". The strip holds the rows checked here, before and after a search pick, and
        // the people passed in with the picks made on the screens before.
        if (length > 0) {
            buf.append(empId1.get(0));
        }
        for (int i = 1; i < length; i++) {
            buf.append(',');
            buf.append(empId1.get(i));
        }
        try {
            js_request.put("companyId",companyId);
            js_request.put("clientId",id);
            // With stringBuffer1 "12,20" and the strip "7,9", commonIds becomes "12,20,7,9"; with
            // an empty strip only "12,20" is sent.
            if(searchMode == 2){
                // The search picks are not in the strip, so the strip's people follow them.
                js_request.put("commonIds", buf.length() == 0 ? stringBuffer1 : stringBuffer1 + "," + buf);
            }else {
                js_request.put("commonIds", buf);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"org/setAdmins");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject jobj = new JSONObject(responseInfo);
                    int code=jobj.getInt("code");
                    // Only code 200 leaves the screen, opening QuanxianActivity; any other code
                    // just closes the progress dialog and leaves the strip as it was.
                    if(code==200){
                        progressDialog.dismiss();
                        //显示权限
                        Intent intent=new Intent(CitySelectorActivity1.this,QuanxianActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //xUtils访问网络失败时回调的方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                Log.i("shibai", ex.toString());
            }
            //xUtils取消网络访问时回调的方法
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            //xUtils访问完成时回调的方法
            @Override
            public void onFinished() {
            }
        });
    }
    //取消弹出显示
    class poponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Restores full window opacity each time one of the three popups closes, whether through
         * its cancel control or after a confirm.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    protected void initPopuptWindow2() {
        //获取自定义布局文件pop_queding.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null,
                false);
        // 创建PopupWindow实例,宽度MATCH_PARENT,高度WRAP_CONTENT
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);//调用此方法背景变黑
        popWin.setOnDismissListener(new poponDismissListener());//监听popwindow的关闭事件
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });//取消窗口
    TextView textView = (TextView) popupWindow_view.findViewById(R.id.yuju);
    textView.setText("权限移交后你将返回登录页面，你确定要移交吗？");
    Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
    queding.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            int id =sp.getInt("id", 0);
            // Stops choosing oneself by comparing getSelects1 with the stored id. With nothing
            // checked getSelects1 is 0, which matches only when no id is stored.
            if(sortadapter1.getSelects1()==id){
                Toast.makeText(CitySelectorActivity1.this,"移交失败",Toast.LENGTH_LONG).show();
                finish();
            }else {
                progressDialog = ProgressDialog.show(CitySelectorActivity1.this, "", "正在加载中...");
                getFromServer3();
                popWin.dismiss();
            }
        }
    });}


    public void getFromServer3() {
        JSONObject js_request=new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id =sp.getInt("id", 0);
        int companyId =sp.getInt("companyId", 0);
        // The stored empId goes out as id, separately from the stored id sent as clientId.
        int id1 =sp.getInt("empId", 0);
        try {
            js_request.put("clientId",id);
            js_request.put("id",id1);
            js_request.put("companyId",companyId);
            // empId and empName come from the same checked row, because getSelects1 and getSelects
            // walk the unchanged map in the same order.
            js_request.put("empId",sortadapter1.getSelects1());
            js_request.put("empName",sortadapter1.getSelects());
                } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"org/transferAdmin");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    JSONObject jobj = new JSONObject(responseInfo);
                    int code=jobj.getInt("code");
                    if(code==200){
                        progressDialog.dismiss();
                        //从新登录
                        Intent logoutIntent = new Intent(CitySelectorActivity1.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh
                        // task and finishes the activities already in that task, this one
                        // included.
                        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(logoutIntent);
                    }else{
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //xUtils访问网络失败时回调的方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                Log.i("shibai", ex.toString());
            }
            //xUtils取消网络访问时回调的方法
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            //xUtils访问完成时回调的方法
            @Override
            public void onFinished() {
            }
        });
    }
    protected void initPopuptWindow3() {
        //获取自定义布局文件zengsong.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.zengsong, null,
                false);
        // 创建PopupWindow实例,宽度MATCH_PARENT,高度WRAP_CONTENT
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);//调用此方法背景变黑
        popWin.setOnDismissListener(new poponDismissListener());//监听popwindow的关闭事件
        ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });//取消窗口
         // edtext1 is kept in a field so that getFromServer4 can read the entered number after
         // this method has returned.
         edtext1 = (EditText) popupWindow_view.findViewById(R.id.edtext1);
         Button wancheng = (Button) popupWindow_view.findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                int id =sp.getInt("id", 0);
                // An empty entry is refused and the popup closed. Any other text goes on to
                // getFromServer4, which parses it with Integer.valueOf, so it must be a decimal
                // integer.
                if(edtext1.getText().toString().equals("")){
                    Toast.makeText(CitySelectorActivity1.this,"积分不能为空",Toast.LENGTH_LONG).show();
                    popWin.dismiss();
                }else {
                    // The same self check as tag 1: the checked person's id against the stored id,
                    // where nothing checked gives 0.
                    if(id==sortadapter1.getSelects1()){
                        Toast.makeText(CitySelectorActivity1.this,"不能分配给自己",Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                    }else{
                        progressDialog = ProgressDialog.show(CitySelectorActivity1.this, "", "正在加载中...");
                        getFromServer4();
                         popWin.dismiss();
                    }

                }

            }
        });}
    public void getFromServer4() {
        JSONObject js_request=new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id =sp.getInt("id", 0);
        try {
            js_request.put("clientId",id);
            js_request.put("integral",Integer.valueOf(edtext1.getText().toString()));
            js_request.put("empId",sortadapter1.getSelects1());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"employee/assignableIntegral");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    JSONObject jobj = new JSONObject(responseInfo);
                    int code=jobj.getInt("code");
                    // Both branches close the progress dialog, and the screen closes after any
                    // reply whose code can be read, whatever its value. On a network error only
                    // the dialog closes.
                    if(code==200){
                        progressDialog.dismiss();
                    }else{
                        progressDialog.dismiss();
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //xUtils访问网络失败时回调的方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                Log.i("shibai", ex.toString());
            }
            //xUtils取消网络访问时回调的方法
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            //xUtils访问完成时回调的方法
            @Override
            public void onFinished() {
            }
        });
    }
    public List<User> Analysis(String jsonStr) throws JSONException {
        list2 = new ArrayList<>();
        JSONObject jobj = new JSONObject(jsonStr);
        JSONArray orgInfo = jobj.getJSONArray("employees");
        for(int i=0;i<orgInfo.length();i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            User user=new User();
            user.setRealName(name.getString("realName"));
            user.setPhoto(name.optString("photo"));
            user.setId(name.getInt("id"));
            //汉字转换成拼音
            String Fpinyin = characterParser.getSelling(name.getString("realName")).substring(0, 1).toUpperCase();
            //数据排序
            if(Fpinyin.matches("[A-Z]")){
                user.setSortLetters(Fpinyin.toUpperCase());
            }else{
                user.setSortLetters("#");
            }
            list2.add(user);
            // 根据a-z进行排序源数据
            Collections.sort(list2, pinyinComparator);
        }
        sortadapter.setItem(list2);
        return list2;
    }
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list1 = new ArrayList<>();
        JSONObject jobj = new JSONObject(jsonStr);
        JSONArray orgInfo = jobj.getJSONArray("employees");
        for(int i=0;i<orgInfo.length();i++) {
            JSONObject name = orgInfo.getJSONObject(i);
            String realName=name.optString("realName");
            String photo1=name.optString("photo");
            String id1=name.optString("id");
            list1.add(name);
        }
        adapter.setdata(list1);
        return list1;
    }
    public void getFromServer7() {
        JSONObject js_request=new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int id2 =sp.getInt("id", 0);
        String realName=sp.getString("realName", "");
        int id =sp.getInt("companyId", 0);
        Intent intent=getIntent();
        String out1=intent.getStringExtra("out");
        // out and id1 must be decimal strings. out 1 sends id1 as taskId to the task endpoint; any
        // other value sends it as targetId to the target endpoint.
        int out=Integer.valueOf(out1);
        String id1=intent.getStringExtra("id1");
        int c=Integer.valueOf(id1);
        try {
            js_request.put("clientId",id2);
            if(out==1){
                js_request.put("taskId",c);
            }else {
            js_request.put("targetId", c);
               }
            js_request.put("opEmpName",realName);
            js_request.put("companyId",id);
            // participates is stringBuffer1, the comma-joined strip ids built by the confirm
            // handler just before this call.
            js_request.put("participates",stringBuffer1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params;
        if(out==1){
            params= new RequestParams(App.jiekou+"task/updateParticipates");
        }else{
            params = new RequestParams(App.jiekou+"target/updateParticipates");

        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject jobj = new JSONObject(responseInfo);
                    int code=jobj.getInt("code");
                    if(code==200){
                        Toast.makeText(CitySelectorActivity1.this,"修改成功",Toast.LENGTH_LONG).show();
                        // On code 200 an implicit broadcast with the action shuaxin is sent after
                        // the success toast.
                        Intent intent=new Intent("shuaxin");
                        sendBroadcast(intent);
                    }else{
                        Toast.makeText(CitySelectorActivity1.this,"修改失败",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //xUtils访问网络失败时回调的方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }
            //xUtils取消网络访问时回调的方法
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            //xUtils访问完成时回调的方法
            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * 显示搜索数据的ListView
     *
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Starts as an empty list, so getCount is 0 before the first search.
         */
        private List<JSONObject> arrayList=new ArrayList<>();
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        public void setdata(List<JSONObject> list1){
            // Keeps the list it is given rather than copying it. Analysis1 builds a new list for
            // each search, so the click handlers reading list1 by position see the same rows.
            this.arrayList=list1;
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
            ViewHolder1 holder = null;

            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.arrayadapter_sousuo1, null);
                holder.jilu = (TextView) convertView.findViewById(R.id.jilu);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            try {
                String photo=arrayList.get(position).optString("photo");
                // An empty photo, which optString also gives for a missing one, shows the bundled
                // default image; otherwise xUtils binds the URL with a circular crop and
                // setIgnoreGif set.
                if(photo.equals("")){
                    holder.imageView.setImageResource(R.drawable.moren80);
                }
                else{

                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageView, photo,options);
                }
                // getString throws when realName is missing. The catch comes after the image is
                // set, so only the name text is left unchanged.
                holder.jilu.setText(arrayList.get(position).getString("realName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
    /**
     * Holds the two views of a search row, so that a reused row view finds them through its tag
     * without repeated lookups.
     */
    public class ViewHolder1 {
        public TextView jilu;
        public ImageView imageView;
    }
    /**
     * Checks are keyed by row position, so they hold only while the row order stays the same;
     * setItem1 resets them on every load.
     */
    private class SortAdapter2 extends BaseAdapter implements SectionIndexer {
        private List<User1> arrayList = null;
        /**
         * Position to checked flag. Each load fills it with false for every row, so get returns a
         * value for every shown position, as the unboxing in getView needs.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();
        private Context context;
        private LayoutInflater inflater;
        public SortAdapter2(Context context, List<User1> list3) {
            this.context = context;
            this.arrayList = list3;
            inflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return arrayList.size();
        }
        public Object getItem(int position) {
            return arrayList.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Flags are set for positions 0 to size-1 of the added list before the rows are appended;
         * they match the rows only when arrayList was empty, which setItem1 ensures.
         */
        public void addItem1(List<User1> list3) {
            if (list3 != null) {
                initSelects1(list3,false);
                arrayList.addAll(list3);
                notifyDataSetChanged();
            }
        }
        /**
         * The argument must be a list other than arrayList, because clear runs first and would
         * empty it before addAll; Analysis0 always passes a newly built list.
         */
        public void setItem1(List<User1> list3) {
            arrayList.clear();
            orearMenus.clear();
            addItem1(list3);
        }
        public void initSelects1(List<User1> list3,boolean select) {
            for (int i = 0; i < list3.size(); i++) {
                orearMenus.put(i, select);
            }
        }
        /**
         * Returns the name at the first checked position the HashMap iteration yields, or null
         * when no flag is set.
         */
        public String getSelects() {
            for (Integer position : orearMenus.keySet()) {
                if (orearMenus.get(position)) {
                    return arrayList.get(position).getRealName();
                }
            }
            return null;
        }
        /**
         * Same search returning the id, or 0 when nothing is checked; the self checks of tags 1
         * and 2 and the results of tags 3, 5 and 6 use that 0 as it is.
         */
        public int getSelects1() {
            for (Integer position : orearMenus.keySet()) {
                if (orearMenus.get(position)) {
                    return arrayList.get(position).getId();
                }
            }
            return 0;
        }
        /**
         * Names of every checked row. getSelects22 and getSelects33 walk the same map in the same
         * way, so while the map is unchanged the three lists line up index by index.
         */
        public List<String> getSelects11() {
            List<String> name = new ArrayList<String>();
            for (Integer position : orearMenus.keySet()) {
                if (orearMenus.get(position)) {
                    name.add(arrayList.get(position).getRealName());
                }
            }
            return name;
        }
        public List<Integer> getSelects22() {
            List<Integer> id = new ArrayList<>();
            for (Integer position : orearMenus.keySet()) {
                if (orearMenus.get(position)) {
                    id.add(arrayList.get(position).getId());
                }
            }
            return id;
        }
        public String getSelects3() {
            for (Integer position : orearMenus.keySet()) {
                if (orearMenus.get(position)) {
                    return arrayList.get(position).getPhoto();
                }
            }
            return null;
        }
        public List<String> getSelects33() {
            List<String> id = new ArrayList<>();
            for (Integer position : orearMenus.keySet()) {
                if (orearMenus.get(position)) {
                    id.add(arrayList.get(position).getPhoto());
                }
            }
            return id;
        }
        public View getView(final int position, View view, final ViewGroup parent) {
            ViewHolder viewholder;
            final User1 mContent = arrayList.get(position);
            if (view == null) {
                view = inflater.inflate(R.layout.list_item1, null);
                viewholder = new ViewHolder();
                viewholder.tv_tag = (TextView) view.findViewById(R.id.tv_lv_item_tag);
                viewholder.tv_name = (TextView) view.findViewById(R.id.tv_lv_item_name);
                viewholder.mei=(RelativeLayout)view.findViewById(R.id.mei);
                viewholder.mei1=(CheckBox) view.findViewById(R.id.mei1);
                viewholder.mei2=(CheckBox) view.findViewById(R.id.mei2);
                viewholder.iv_lv_item_head=(ImageView) view.findViewById(R.id.iv_lv_item_head);
                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) view.getTag();
            }
            // Captured so that the click handler reads the checkbox of the row view it is attached
            // to; the listener is set again on each bind, so it always matches the current holder.
            final ViewHolder finalViewholder = viewholder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // The box rather than the map decides: for tag 4, a row drawn checked from
                     // the incoming selection has a false flag, so toggling would check it and add
                     // it again, while this sends the click to the removal branch.
                     if(finalViewholder.mei1.isChecked()){
                        orearMenus.put(position, false);
                    }else{
                        orearMenus.put(position, !orearMenus.get(position));
                    }
                    // Redraws every row so the boxes follow the map before the strip is changed.
                    notifyDataSetChanged();
                    // The strip is shown on every tap, whether the row was checked or unchecked.
                    renyuan.setVisibility(View.VISIBLE);
                    CityItem item = new CityItem();
                    // A newly checked row joins the strip: tags 0 and 4 append it to cityList and
                    // recount, and other tags go through the single-person path.
                    if(orearMenus.get(position).equals(true)){
                        item.setCityName(arrayList.get(position).getRealName());
                        item.setPhoto(arrayList.get(position).getPhoto());
                        item.setEmpId(arrayList.get(position).getId());
                        String tag1=getIntent().getStringExtra("tag");
                        int tag=Integer.valueOf(tag1);
                        if(tag==4) {
                            cityList.add(item);
                            setGridView();
                            baocun.setText("确定(" + cityList.size() + ")");
                        }else if(tag==0) {
                            cityList.add(item);
                            setGridView();
                            baocun.setText("确定(" + cityList.size() + ")");
                        }else{
                            // Tags other than 0 and 4 keep one person in the strip, because each
                            // check replaces cityList1 with a new single-entry list; the earlier
                            // check is cleared so that confirming sends this person.
                            initSelects1(arrayList,false); orearMenus.put(position,true);
                            cityList1=new ArrayList<CityItem>();
                            cityList1.add(item);
                            setGridView();
                            baocun.setText("确定(" + cityList1.size() + ")");

                                }
                        }
                    else{
                        // An unchecked row leaves the strip by matching its id against each
                        // entry's empId, and then the grid and the count are redrawn.
                        String tag1=getIntent().getStringExtra("tag");
                        int tag=Integer.valueOf(tag1);
                        if(tag==4) {
                            for (int i = 0; i < cityList.size(); i++) {
                                if (arrayList.get(position).getId() == cityList.get(i).getEmpId()) {
                                    cityList.remove(i);
                                }
                            }
                            setGridView();
                            baocun.setText("确定(" + cityList.size() + ")");
                        }else if(tag==0) {
                            for (int i = 0; i < cityList.size(); i++) {
                                if (arrayList.get(position).getId() == cityList.get(i).getEmpId()) {
                                    cityList.remove(i);
                                }
                            }
                            setGridView();
                            baocun.setText("确定(" + cityList.size() + ")");
                        }else {
                            for (int i = 0; i < cityList1.size(); i++) {
                                if (arrayList.get(position).getId() == cityList1.get(i).getEmpId()) {
                                    cityList1.remove(i);
                                }
                            }
                            setGridView();
                            baocun.setText("确定(" + cityList1.size() + ")");
                        }
                    }
                }
            });
            // The box first follows the map; the tag 4 and selectStatus steps after this may
            // override it.
            viewholder.mei1.setChecked(orearMenus.get(position));
            Intent intent = getIntent();
            String tag1=intent.getStringExtra("tag");
            int tag=Integer.valueOf(tag1);
            //选择不可见人员默认显示上次选中人员
           if(tag==4) {
               // Rows whose id came in the cityList2 extra are drawn checked while they are still
               // in cityList, and their flag is forced to false so that the strip, not the map,
               // holds them. Once unchecked they have left cityList and are drawn from that false
               // flag.
               List<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
               if (name2 != null) {
                   for (int i = 0; i < name2.size(); i++) {
                       if (arrayList.get(position).getId() == name2.get(i)) {
                           for (int j = 0; j < cityList.size(); j++) {
                               if (cityList.get(j).getEmpId() == name2.get(i)) {
                                   viewholder.mei1.setChecked(true);
                               }
                           }
                           orearMenus.put(position, false);
                       }
                   }
               }
           }
            // selectStatus comes from the server row. 1 locks the checkbox, and for tag 0 also
            // draws it checked and stops the whole row taking taps; 2 swaps in the second checkbox
            // and locks the row; any other value shows the normal checkbox.
            int out=arrayList.get(position).getSelectStatus();
            if(out==1){
            if(tag==0) {
                viewholder.mei1.setChecked(true);
                viewholder.mei1.setClickable(false);
                viewholder.mei2.setClickable(false);
                viewholder.mei.setClickable(false);
                // Has to come after setOnClickListener, which makes the view clickable again on
                // every bind.
                view.setClickable(false);
                }else {
                viewholder.mei1.setClickable(false);
                }
            }
            if(out==2){
                    viewholder.mei1.setVisibility(View.INVISIBLE);
                    viewholder.mei2.setVisibility(View.VISIBLE);
                    viewholder.mei.setClickable(false);
                    view.setClickable(false);
                    viewholder.mei2.setClickable(false);
            }else{
                viewholder.mei1.setVisibility(View.VISIBLE);
                viewholder.mei2.setVisibility(View.INVISIBLE);
            }
            // The letter header appears only on the first row of each letter: sort letters A, A, B
            // show headers on rows 0 and 2. This needs the rows to be sorted, so that each letter
            // forms one run.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewholder.tv_tag.setVisibility(View.VISIBLE);
                viewholder.tv_tag.setText(mContent.getSortLetters());
            } else {
                viewholder.tv_tag.setVisibility(View.GONE);
            }
            // An empty URL, which Analysis0 gives for a missing photo, shows the bundled default
            // image instead of a network load.
            String url = arrayList.get(position).getPhoto();
            if(url.equals("")){
                viewholder.iv_lv_item_head.setImageResource(R.drawable.moren80);
            }
            else{
                ImageOptions options = new ImageOptions.Builder()
                        .setIgnoreGif(true)
                        .setCircular(true)
                        .build();
                x.image().bind(viewholder.iv_lv_item_head,url,options);
            }
            viewholder.tv_name.setText(arrayList.get(position).getRealName());
            return view;
        }
        @Override
        public Object[] getSections() {
            return null;
        }
        /**
         * Scans for the first row whose uppercased sort letter has this character code, and
         * returns -1 when none does, as for 'Q' with no Q rows.
         */
        public int getPositionForSection(int i) {
            final int avChar = i;
            for (int i1 = 0; i1 < getCount(); i1++) {
                final String sn = arrayList.get(i1).getSortLetters();
                final char firstChar = sn.toUpperCase().charAt(0);
                if (firstChar == avChar) {
                    return i1;
                }
            }
            return -1;
        }
        /**
         * The section of a row is the character code of its sort letter, so 'A' gives 65 and '#'
         * gives 35.
         */
        public int getSectionForPosition(int position) {
            return arrayList.get(position).getSortLetters().charAt(0);
        }
        class ViewHolder {
            ImageView iv_lv_item_head;
            TextView tv_tag;
            TextView tv_name;
            CheckBox mei1;
            CheckBox mei2;
            RelativeLayout mei;

        }
    }
    private class SortAdapter1 extends BaseAdapter implements SectionIndexer {
        private List<User> arrayList = null;
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();
        private Context context;
        private LayoutInflater inflater;
        public SortAdapter1(Context context, List<User> list2) {
            this.context = context;
            this.arrayList = list2;
            inflater = LayoutInflater.from(context);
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
        public void addItem(List<User> list2) {
            if (list2 != null) {
                initSelects(list2,false);
                arrayList.addAll(list2);
                notifyDataSetChanged();
            }
        }
        public void setItem(List<User> list2) {
            arrayList.clear();
            addItem(list2);
        }
        public void initSelects(List<User> list2,boolean select) {
            for (int i = 0; i < list2.size(); i++) {
                orearMenus.put(i, select);
            }
        }
        public String getSelects() {
            for (Integer position : orearMenus.keySet()) {
                if (orearMenus.get(position)) {
                    return arrayList.get(position).getRealName();
                }
            }
            return null;
        }
        public int getSelects1() {
            for (Integer position : orearMenus.keySet()) {
                if (orearMenus.get(position)) {
                    return arrayList.get(position).getId();
                }
            }
            return 0;
        }
        public List<String> getSelects11() {
            List<String> name = new ArrayList<String>();
            for (Integer position : orearMenus.keySet()) {
                if (orearMenus.get(position)) {
                    name.add(arrayList.get(position).getRealName());
                }
            }
            return name;
        }
        public List<Integer> getSelects22() {
            List<Integer> id = new ArrayList<>();
            for (Integer position : orearMenus.keySet()) {
                if (orearMenus.get(position)) {
                    id.add(arrayList.get(position).getId());
                }
            }
            return id;
        }
        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder viewholder;
            final User mContent = arrayList.get(position);
            if (view == null) {
                viewholder = new ViewHolder();
                view = inflater.inflate(R.layout.list_item1, null);
                viewholder.tv_tag = (TextView) view.findViewById(R.id.tv_lv_item_tag);
                viewholder.tv_name = (TextView) view.findViewById(R.id.tv_lv_item_name);
                viewholder.mei=(RelativeLayout)view.findViewById(R.id.mei);
                viewholder.mei1=(CheckBox) view.findViewById(R.id.mei1);
                viewholder.iv_lv_item_head=(ImageView) view.findViewById(R.id.iv_lv_item_head);
                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) view.getTag();
            }
            final ViewHolder finalViewholder = viewholder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orearMenus.put(position, !orearMenus.get(position));
                    notifyDataSetChanged();
                }
            });
            finalViewholder.mei1.setChecked(orearMenus.get(position));

            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewholder.tv_tag.setVisibility(View.VISIBLE);
                viewholder.tv_tag.setText(mContent.getSortLetters());
            } else {
                viewholder.tv_tag.setVisibility(View.GONE);
            }

            String url = arrayList.get(position).getPhoto();
            if(url.equals("")){
                viewholder.iv_lv_item_head.setImageResource(R.drawable.moren80);
            }
            else{
                ImageOptions options = new ImageOptions.Builder()
                        .setIgnoreGif(true)
                        .setCircular(true)
                        .build();
                x.image().bind(viewholder.iv_lv_item_head,url,options);
            }
            viewholder.tv_name.setText(arrayList.get(position).getRealName());
            return view;
        }
        @Override
        public Object[] getSections() {
            return null;
        }
        public int getPositionForSection(int i) {
            final int avChar = i;
            for (int i1 = 0; i1 < getCount(); i1++) {
                final String sn = arrayList.get(i1).getSortLetters();
                final char firstChar = sn.toUpperCase().charAt(0);
                if (firstChar == avChar) {
                    return i1;
                }
            }
            return -1;
        }
        public int getSectionForPosition(int position) {
            return arrayList.get(position).getSortLetters().charAt(0);
        }
        class ViewHolder {
            ImageView iv_lv_item_head;
            TextView tv_tag;
            TextView tv_name;
            CheckBox mei1;
            RelativeLayout mei;
        }
    }
    /**
     * One strip entry. cityName holds the person's realName as the callers set it, together with
     * the photo URL and the id that the uncheck matching and the joined id strings use.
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
     * Adapter for the strip. It shares the list passed in, and setGridView builds a new one after
     * each change, which also resets the width and the column count.
     */
    public class GridViewAdapter extends BaseAdapter{
        Context context;
        List<CityItem> list = new ArrayList<CityItem>();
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
            // Every call inflates a new cell with the person's name and circular photo; the strip
            // has one cell per person.
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview,null);
            TextView tvCity = (TextView) convertView.findViewById(R.id.name);
            ImageView im=(ImageView) convertView.findViewById(R.id.photo);
            CityItem city = list.get(position);
            tvCity.setText(city.getCityName());
            String url=city.getPhoto();
            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(true)
                    .setCircular(true)
                    .build();
            x.image().bind(im, url,options);
            return convertView;
        }
    }
}
