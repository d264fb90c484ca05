/*
 * Lets the user pick one target from four swipeable lists and then, after a confirmation popup,
 * links it to the target or task named by the launching intent. A RadioGroup and a ViewPager are
 * kept in step. Each switch sets biaoshi and refetches that page's list over HTTP, and the JSON
 * reply is parsed into a list that is handed to the page's adapter. The today, month and quarter
 * pages are single-choice lists, and xiugai posts the checked row's id to target/update or
 * task/update; the week page lists colleagues and opens other screens instead. biaoshi, the page
 * counter out and the shared load-more body js_request0 are the state these paths share, so
 * load-more and confirm act on whichever page biaoshi names. A successful update, or a
 * request-code-1 result carrying data from a screen started here, ends the activity with
 * RESULT_OK.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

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
 * Expects string extras. "tag" is parsed with Integer.valueOf by the confirm button, xiugai, the
 * fetches, the load-more handlers and the click handlers, so a missing or non-numeric value throws
 * NumberFormatException; 1 selects the target path and any other number the task path. "id" is
 * parsed as an int by xiugai on both paths and by the fetches when tag is 1. "classify" is parsed
 * only when tag is 1.
 */
public class GunalianmubiaoActivity extends AppCompatActivity {

    private ViewPager mPager;
    private List<View> viewList;//view数组
    private RadioGroup mGroup;
    /**
     * Underline indicators for the four radio buttons, in page order. Every switch shows exactly
     * one of them and hides the other three.
     */
    private View view1,view2,view3,view4;
    private RelativeLayout  qiyechengyuan, qiyechengyuan1;
    private ListViewForScrollView jinri,lishi;
    private ImageView imageView38;
    /**
     * Besides naming the current page, it picks which adapter xiugai reads the selection from,
     * which URL jiazai posts to and which list json appends to. It therefore has to change on
     * every page switch, and both the radio listener and onPageSelected set it.
     */
    private int biaoshi=1;//判断选择目标的类型  1代表今日点击进来  ,2代表周   3代表月   4代表季
    private TextView text,text1,text_fanhui,queding;
    /**
     * out is one page counter shared by the today, month and quarter pages. Analysis, Analysis2 and
     * Analysis3 set it to 2 after a first page arrives. Each load-more sends it as pageNum and then
     * increments it, so it goes 2, then 3, and so on.
     */
    private int out;//分页加载的页码
    /**
     * Rebuilt by initPopuptWindow2 on each confirm tap. xiugai and its callbacks dismiss whichever
     * instance is current, and dismissing also restores the window alpha through
     * poponDismissListener.
     */
    private PopupWindow popWin;
    private MyAdapter adapter;    //今日的适配器
    /**
     * Backing list for the today page. Analysis replaces it with a fresh list and json appends
     * load-more rows to it. The adapter copies its contents on every setdata, so adding to this
     * list alone does not change what is shown.
     */
    private List<JSONObject> list1 = null;//今日的list
    private PinnedHeaderExpandableAdapter adapter2;//月的适配器
    private MyAdapter3 adapter3;    //季得适配器
    /**
     * Colleagues parsed by Analysis1. The week page's child click reads the tapped row from it by
     * childPosition, which lines up only because that list has a single group whose children are
     * this list in order.
     */
    private List<JSONObject> list2 = null;//周得List
    /**
     * Month counterpart of list1, replaced by Analysis2 and grown by json when biaoshi is 3; list4
     * plays the same role for the quarter page with Analysis3 and biaoshi 4.
     */
    private List<JSONObject> list3 = null;//月得List
    private List<JSONObject> list33 = null;
    private PinnedHeaderExpandableAdapter1 adapter1;
    private List<JSONObject> list4 = null;//季得List
    /**
     * explistview is the month list and explistview1 the week list. Both use GroupClickListener
     * and the shared expandFlag, so a header tap on either one expands or collapses the same group
     * index on both.
     */
    private PinnedHeaderExpandableListView explistview,explistview1;//月的explistview  ;周的explistview
    /**
     * Shown by the popup's confirm button just before xiugai runs. xiugai's no-selection and
     * failure paths dismiss it, so it must exist before xiugai is called.
     */
    private ProgressDialog progressDialog;
    private ScrollView scrollView;
    /**
     * Redraws the quarter list when a message with what equal to 1 arrives; other what values fall
     * through the switch and do nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter3.notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * The request body shared by the load-more handlers of the today, month and quarter pages, and
     * sent by jiazai. It is created once and never cleared. Keys put by one page's load-more
     * therefore stay in the body another page sends: after a today load-more it holds empId, and a
     * later quarter load-more still sends that empId beside companyId and pageNum.
     */
    private JSONObject js_request0 = new JSONObject();

    /**
     * State for GroupClickListener: -1 means the last header tap collapsed a group, and any other
     * value is the index of the group last expanded by a tap. It starts at 1 while each list has
     * only group 0, so the first tap takes the last branch, expands group 0 and sets it to 0. The
     * next tap collapses the group and sets -1.
     */
    private int expandFlag = 1;//控制列表的展开
    /**
     * A one-element array of group titles, passed by reference to both expandable adapters.
     * initData and initData1 both write element 0, so the two lists always show the same header
     * text.
     */
    private String[] groupData = new String[1];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gunalianmubiao);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        queding = (TextView) findViewById(R.id.queding);
        // Both tag branches do the same thing: they build a fresh popup and centre it over the
        // tapped view. The tag is still parsed, so a bad extra throws here before any popup
        // appears.
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                String out = intent.getStringExtra("tag");
                int tag = Integer.valueOf(out);
                if(tag==1){//          1是目标过来的         0是任务过来的
                    initPopuptWindow2();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                }else{
                    initPopuptWindow2();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

                }
            }
        });


        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the normal back handling and then finish(). No result is set, so the caller
                // receives RESULT_CANCELED.
                onBackPressed();
                finish();
            }
        });

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mGroup = (RadioGroup) findViewById(R.id.grop);
        imageView38 = (ImageView) findViewById(R.id.imageView38);

        //默认点击
        mGroup.check(R.id.jinri);
        // Must run before the first fetch, because it builds the pages, the adapters and the
        // empty-state views that Analysis writes into.
        initViewPager();

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);


        // Radio taps drive the pager. Each case sets biaoshi, moves to the matching page,
        // refetches that page from scratch and moves the underline.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //注意  当前滑动页面的顺序
                    case R.id.jinri:
                        biaoshi = 1;
                        // When the pager is on another page, setCurrentItem also fires
                        // onPageSelected, which sets the same biaoshi and runs the same fetch
                        // again. One tap can therefore send two requests for the page.
                        mPager.setCurrentItem(0);
                        getFromServer();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);


                        break;
                    case R.id.zhou:
                        biaoshi = 2;
                        // Pager index 2 holds the view getData1 names tab04 (the month list) and
                        // index 3 holds tab03 (the quarter list), because that is the order in
                        // which getData1 adds them.
                        mPager.setCurrentItem(1);//这里的1表示页面的切换到第二个页面中
                        getFromServer1();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);


                        break;
                    case R.id.yue:
                        biaoshi = 3;
                        mPager.setCurrentItem(2);
                        getFromServer2();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        view4.setVisibility(View.INVISIBLE);


                        break;
                    case R.id.lishi:
                        biaoshi = 4;
                        mPager.setCurrentItem(3);
                        getFromServer3();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.VISIBLE);


                        break;
                }
            }
        });


        // Initial load for page 0, the page checked above. The other pages load only when they are
        // first selected.
        getFromServer();
    }

    /**
     * Installs the four prebuilt pages and mirrors swipes back into the RadioGroup, so that
     * biaoshi, the checked button and the loaded data follow the visible page.
     */
    private void initViewPager() {
        viewList = getData1();
        mPager.setAdapter(new MyViewPagerAdapter(viewList));//这里也是切换页面的一步
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                //同步+加载相关
                switch (i) {
                    case 0:
                        biaoshi = 1;
                        // After a swipe, checking the new button fires onCheckedChanged, which
                        // already fetches this page. The fetch that follows the check sends a
                        // second request, so a swipe also loads the page twice.
                        mGroup.check(R.id.jinri);
                        getFromServer();

                        break;
                    case 1:
                        biaoshi = 2;
                        mGroup.check(R.id.zhou);
                        getFromServer1();

                        break;
                    case 2:
                        biaoshi = 3;
                        mGroup.check(R.id.yue);
                        getFromServer2();

                        break;
                    case 3:
                        biaoshi = 4;
                        mGroup.check(R.id.lishi);
                        getFromServer3();

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }   //主页面的切换

    /**
     * Changes the alpha of the whole activity window: 0.6 while the confirm popup is up, and 1
     * after it closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }   //popuwindou弹出背景黑半透明

    /**
     * Creates a new focusable popup from pop_queding each time it is called; the caller shows it.
     * Dimming happens here, before showAtLocation, and only the dismiss listener undoes it, so
     * every exit path has to dismiss popWin to bring the window back to full opacity.
     */
    protected void initPopuptWindow2() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow_view = layoutInflater.inflate(R.layout.pop_queding, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f); // 半透明
        popWin.setOnDismissListener(new poponDismissListener());

        // Cancel only dismisses. The dismiss listener restores the alpha, and no request is sent.
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        TextView yuju = (TextView) popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要创建关联目标吗？");
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is stored in the field before xiugai runs, because xiugai's early
                // return and its error callbacks dismiss it through that field.
                progressDialog = ProgressDialog.show(GunalianmubiaoActivity.this, "", "正在加载中...");
                //加载代码
                xiugai();

            }
        });
    }

    /**
     * Attached to every popup made by initPopuptWindow2. It undoes the 0.6 dimming whichever way
     * the popup closes: cancel, a back press, or a dismiss from xiugai.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f); //0.0-1.0
        }
    }   //popuwindou弹出背景半黑


    /**
     * Reads the selected row from the current page's adapter, builds the link request for the
     * target or task in the intent, and posts it. Success returns RESULT_OK to the caller; any
     * failure closes the dialog and popup so the user can choose again.
     */
    public void xiugai(){
        JSONObject js_request = new JSONObject();
        // Note the crossed locals: the local companyId holds the "id" preference and is sent as
        // clientId, while the local id holds the "companyId" preference and is sent as companyId.
        SharedPreferences preferences1 = getSharedPreferences("config", MODE_PRIVATE);
        int companyId = preferences1.getInt("id", 0);
        int id = preferences1.getInt("companyId", 0);
        String realName = preferences1.getString("realName", "");
        Intent intent = getIntent();
        String out = intent.getStringExtra("tag");
        int tag = Integer.valueOf(out);
        // biaoshi picks the adapter: 1 is the today list, 3 the month list and 4 the quarter list.
        // On the week page sel is the empty string, so the null check passes and the request goes
        // out without relTargetId. Each getSelects1 returns null when no row is checked.
        String sel = biaoshi == 1 ? adapter.getSelects1() : biaoshi == 3 ? adapter2.getSelects1() : biaoshi == 4 ? adapter3.getSelects1() : "";
        // With nothing chosen, the method stops before building any request. It shows a toast and
        // closes both the progress dialog and the popup.
        if (sel == null) {
            Toast.makeText(this, "请先选择关联目标", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
            popWin.dismiss();
            return;
        }
        try {
            // The two bodies differ only in carrying targetId or taskId. Both take the id from the
            // "id" extra and add companyId, opEmpName from the "realName" preference, the chosen
            // relTargetId and clientId.
            if(tag==1){//          1是目标过来的，修改目标
                String id1 = intent.getStringExtra("id");
                int mubiao = Integer.valueOf(id1);
              js_request.put("companyId", id);
                js_request.put("targetId", mubiao);
                js_request.put("opEmpName", realName);
                if (biaoshi == 1) {
                    // Parses the same string sel holds. It is "0" when the checked row had no int
                    // "id", because getSelects1 falls back to 0 in that case.
                    js_request.put("relTargetId", Integer.valueOf(adapter.getSelects1()));
                } else if (biaoshi == 2) {
                } else if (biaoshi == 3) {
                    js_request.put("relTargetId", Integer.valueOf(adapter2.getSelects1()));
                } else if (biaoshi == 4) {
                    js_request.put("relTargetId", Integer.valueOf(adapter3.getSelects1()));
                }
                js_request.put("clientId", companyId);
            }else{//         0是任务过来的，修改任务
                String id1 = intent.getStringExtra("id");
                int renwu = Integer.valueOf(id1);
                js_request.put("companyId", id);
                js_request.put("taskId", renwu);
                js_request.put("opEmpName", realName);
                if (biaoshi == 1) {
                    js_request.put("relTargetId", Integer.valueOf(adapter.getSelects1()));
                } else if (biaoshi == 2) {
                } else if (biaoshi == 3) {
                    js_request.put("relTargetId", Integer.valueOf(adapter2.getSelects1()));
                } else if (biaoshi == 4) {
                    js_request.put("relTargetId", Integer.valueOf(adapter3.getSelects1()));
                }
                js_request.put("clientId", companyId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint follows the same tag as the body: target/update when tag is 1 and
        // task/update otherwise, each appended to App.jiekou.
        RequestParams params=null;
        if(tag==1){
            params = new RequestParams(App.jiekou + "target/update");
        }else{
            params = new RequestParams(App.jiekou + "task/update");
        }
        // Sent as a JSON body rather than form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    // Only code 200 counts as linked. The result Intent is the launching Intent
                    // with an empty bundle added, so the caller gets its own extras back with
                    // RESULT_OK.
                    if (code == 200) {
                        Toast.makeText(GunalianmubiaoActivity.this, "关联成功", Toast.LENGTH_LONG).show();
                        Bundle bundle = new Bundle();
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                        finish();
                    } else {
                        Toast.makeText(GunalianmubiaoActivity.this, msg, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        popWin.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    popWin.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                progressDialog.dismiss();
                popWin.dismiss();
                Runnable runnable = new Runnable() {
                    public void run() {
                        Toast.makeText(GunalianmubiaoActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(runnable, 1500);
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
     * Parses the today page reply: every object in "targets" becomes a row, out goes back to 2 and
     * the adapter is refilled, which also clears any checked row. A reply with two targets gives
     * two unchecked rows.
     */
    public List<JSONObject> Analysis(String zszhu) throws JSONException {
        list1 = new ArrayList<JSONObject>();
        JSONObject Json = new JSONObject(zszhu);
        JSONArray orgs1 = Json.getJSONArray("targets");
        // An empty "targets" array shows the empty-state label in place of the list, and a
        // non-empty one shows the list again. A missing "targets" key throws before either
        // happens.
        if (orgs1.length() == 0) {
            text.setVisibility(View.VISIBLE);
            jinri.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.GONE);
            jinri.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject orgsJson = orgs1.getJSONObject(i);
            // getString throws JSONException when a target has no "realName". That aborts the
            // whole parse: list1 is left partly filled, and out and the adapter keep their old
            // values.
            String id = orgsJson.getString("realName");
            list1.add(orgsJson);
        }
        out = 2;
        adapter.setdata(list1);
        return list1;
    }     //对今日的解析

    /**
     * Loads the first page of the today list from target/personage. The reply is parsed only when
     * its code is 200; otherwise the list stays as it was.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences preferences1 = getSharedPreferences("config", MODE_PRIVATE);
        int id = preferences1.getInt("id", 0);
        int companyId = preferences1.getInt("companyId", 0);
        Intent intent = getIntent();
        String out = intent.getStringExtra("tag");
        int tag = Integer.valueOf(out);
        try {
            if(tag==1){//         1是目标过来的
                String id1 = intent.getStringExtra("id");
                int mubiao = Integer.valueOf(id1);
                String classify = intent.getStringExtra("classify");
                int classify1 = Integer.valueOf(classify);
                // empId is the "id" preference. When the screen was opened from a target, classify
                // and id from the intent are added. No pageNum is sent here; later pages are
                // requested through onLoadMore and jiazai.
                js_request.put("empId", id);
                js_request.put("companyId", companyId);
                js_request.put("classify", classify1);
                js_request.put("id", mubiao);
            }else{//0是任务过来的
                js_request.put("empId", id);
                js_request.put("companyId", companyId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "target/personage");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    if (code == 200) {
                        Analysis(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                Runnable runnable = new Runnable() {
                    public void run() {
                        Toast.makeText(GunalianmubiaoActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(runnable, 1500);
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
     * Parses the week page reply from "orgEmps" instead of "targets" and does not touch out,
     * because the week page does not page. Each entry must have "empName" and "empId", or the
     * parse stops before adapter1 is updated.
     */
    public List<JSONObject> Analysis1(String zsorgs) throws JSONException {
        list2 = new ArrayList<JSONObject>();
        JSONObject Json = new JSONObject(zsorgs);
        JSONArray orgs1 = Json.getJSONArray("orgEmps");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject orgsJson = orgs1.getJSONObject(i);
            String name = orgsJson.getString("empName");
            String e = orgsJson.getString("empId");
            list2.add(orgsJson);
        }
        adapter1.setItem(list2);
        return list2;
    }   //周得解析

    /**
     * Loads the colleague list from task/findOrgEmp, sending only clientId from the "id"
     * preference whatever the tag. The reply is parsed without checking code, and a failure is
     * only logged, with no toast.
     */
    public void getFromServer1() {
        JSONObject js_request = new JSONObject();
        SharedPreferences preferences1 = getSharedPreferences("config", MODE_PRIVATE);
        int id = preferences1.getInt("id", 0);
        try {
            js_request.put("clientId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "task/findOrgEmp");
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
     * Parses the month list, where every target needs "name". Like Analysis and Analysis3, it
     * resets out.
     */
    public List<JSONObject> Analysis2(String zsorgs) throws JSONException {
        list3 = new ArrayList<JSONObject>();
        JSONObject Json = new JSONObject(zsorgs);
        JSONArray orgs1 = Json.getJSONArray("targets");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject orgsJson = orgs1.getJSONObject(i);
            String name = orgsJson.getString("name");
            list3.add(orgsJson);
        }
        out = 2;
        // setItem also clears the month selection. A row checked before a refresh or a page switch
        // is lost, and xiugai then reports that nothing was chosen.
        adapter2.setItem(list3);
        return list3;
    }   //月得解析

    /**
     * Loads the first page of the month list from target/dept. Both tags send companyId and
     * clientId, and tag 1 adds classify and id from the intent. The reply is parsed without
     * checking code.
     */
    public void getFromServer2() {
        JSONObject js_request = new JSONObject();
        SharedPreferences preferences1 = getSharedPreferences("config", MODE_PRIVATE);
        int companyId = preferences1.getInt("companyId", 0);
        int id = preferences1.getInt("id", 0);
        Intent intent = getIntent();
        String out = intent.getStringExtra("tag");
        int tag = Integer.valueOf(out);
        try {
            if(tag==1){//          1是目标过来的点击修改的
                String id1 = intent.getStringExtra("id");
                int mubiao = Integer.valueOf(id1);
                String classify = intent.getStringExtra("classify");
                int classify1 = Integer.valueOf(classify);
                // clientId here and in the month load-more is the "id" preference, the same value
                // the today page sends as empId.
                js_request.put("clientId", id);
                js_request.put("companyId", companyId);
                js_request.put("classify", classify1);
                js_request.put("id", mubiao);
            }else{//          0是任务过来的点击修改的
                js_request.put("companyId", companyId);
                js_request.put("clientId", id);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "target/dept");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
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
     * Parses the quarter page reply. It reads "realName" and "name" with optString, so entries
     * lacking them still load, unlike in Analysis and json. It then resets out to 2 and refills
     * adapter3, which clears the quarter selection.
     */
    public List<JSONObject> Analysis3(String zhilijilu) throws JSONException {
        list4 = new ArrayList<JSONObject>();
        JSONObject Json = new JSONObject(zhilijilu);
        JSONArray orgs1 = Json.getJSONArray("targets");
        // The same empty-state switch as Analysis, applied to the quarter page's own label text1
        // and its list lishi.
        if (orgs1.length() == 0) {
            text1.setVisibility(View.VISIBLE);
            lishi.setVisibility(View.GONE);
        } else {
            text1.setVisibility(View.GONE);
            lishi.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject orgsJson = orgs1.getJSONObject(i);
            String id = orgsJson.optString("realName");
            String id1 = orgsJson.optString("name");

            list4.add(orgsJson);
        }
        out = 2;
        adapter3.setdata(list4);
        return list4;
    }     //季得解析

    /**
     * Loads the first page of the quarter list from target/company. It sends only companyId from
     * preferences, plus classify and id when tag is 1. No employee or client id is included, and
     * failures get the delayed toast.
     */
    public void getFromServer3() {
        JSONObject js_request = new JSONObject();
        SharedPreferences preferences1 = getSharedPreferences("config", MODE_PRIVATE);
        int id = preferences1.getInt("companyId", 0);
        Intent intent = getIntent();
        String out = intent.getStringExtra("tag");
        int tag = Integer.valueOf(out);
        try {
            if(tag==1){//          1是目标过来的点击修改的
                String id1 = intent.getStringExtra("id");
                int mubiao = Integer.valueOf(id1);
                String classify = intent.getStringExtra("classify");
                int classify1 = Integer.valueOf(classify);
                js_request.put("companyId", id);
                js_request.put("classify", classify1);
                js_request.put("id", mubiao);
            }else{//          0是任务过来的点击修改的
                js_request.put("companyId", id);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "target/company");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    Analysis3(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                Runnable runnable = new Runnable() {
                    public void run() {
                        Toast.makeText(GunalianmubiaoActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(runnable, 1500);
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
     * Parses a load-more reply and appends its "targets" to the list of the page biaoshi names.
     * Every entry needs both "realName" and "name"; a missing one throws and drops the rest of the
     * batch.
     */
    public void json(String zhilijilu) throws JSONException {
        JSONObject Json = new JSONObject(zhilijilu);
        JSONArray orgs1 = Json.getJSONArray("targets");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject orgsJson = orgs1.getJSONObject(i);
            String id = orgsJson.getString("realName");
            String id1 = orgsJson.getString("name");
            // The week case adds nothing, and any value other than 1, 2 or 3 goes to the quarter
            // list.
            if (biaoshi == 1) {
                list1.add(orgsJson);
            } else if (biaoshi == 2) {
            } else if (biaoshi == 3) {
                list3.add(orgsJson);
            } else {
                list4.add(orgsJson);
            }
        }
        // setdata and setItem clear the adapter and copy in the whole grown list, so appended rows
        // show up after the existing ones and every checkbox is reset. With 10 rows and a 5-row
        // page, list1 becomes 15, the adapter shows 15 rows, and none is checked.
        if (biaoshi == 1) {
            adapter.setdata(list1);
        } else if (biaoshi == 2) {
        } else if (biaoshi == 3) {
            adapter2.setItem(list3);
        } else {
            adapter3.setdata(list4);
        }
    }    //加载的解析

    /**
     * Posts js_request0 to the endpoint of the current page, and json appends whatever comes back.
     * The caller must have filled js_request0, including pageNum, first.
     */
    public void jiazai() {
        RequestParams params = null;
        if (biaoshi == 1) {
            params = new RequestParams(App.jiekou + "target/personage");
        } else if (biaoshi == 2) {
        } else if (biaoshi == 3) {
            params = new RequestParams(App.jiekou + "target/dept");
        } else if (biaoshi == 4) {
            params = new RequestParams(App.jiekou + "target/company");
        }
        // Callers must keep biaoshi at 1, 3 or 4, because only those values set params. The week
        // page's load-more calls getFromServer1 instead of this method.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result.toString());
                try {
                    // The reply goes to json whatever its code. A reply without "targets" throws
                    // inside json, and nothing is added.
                    json(result);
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
    }     //加载

    /**
     * Builds the four pages in pager order (today, week, month, quarter), wires their
     * pull-to-refresh and load-more handlers, and creates each page's adapter. The order in
     * viewList must match biaoshi minus 1 and the radio listener's setCurrentItem indices.
     */
    public List<View> getData1() {
        viewList = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View tab01 = mInflater.inflate(R.layout.tab_wode, null);
        //关联目标的加载
        final PullToRefreshLayout pop1 = (PullToRefreshLayout) tab01.findViewById(R.id.refresh_view);
        // Each handler waits 200 ms on a Handler, then starts the fetch and reports success at
        // once. The request is asynchronous, so the spinner closes before the new data arrives.
        pop1.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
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
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

                // Fills js_request0 with the today page's keys and the next page number, then asks
                // jiazai for that page.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        SharedPreferences sh = getSharedPreferences("config", MODE_PRIVATE);
                        int id = sh.getInt("id", 0);
                        int companyId = sh.getInt("companyId", 0);
                        Intent intent = getIntent();
                        String out1 = intent.getStringExtra("tag");
                        int tag = Integer.valueOf(out1);
                        try {
                            if(tag==1){
                                String id1 = intent.getStringExtra("id");
                                int mubiao = Integer.valueOf(id1);
                                String classify = intent.getStringExtra("classify");
                                int classify1 = Integer.valueOf(classify);
                                js_request0.put("empId", id);
                                js_request0.put("companyId", companyId);
                                js_request0.put("classify", classify1);
                                js_request0.put("id", mubiao);
                                // Every switch reruns Analysis, Analysis2 or Analysis3, and each
                                // puts out back to 2, so paging restarts per page. For example,
                                // two load-mores on today send pageNum 2 and 3; a switch to month
                                // and back to today sends 2 again.
                                js_request0.put("pageNum", out);
                                out++;
                            }else{
                                js_request0.put("empId", id);
                                js_request0.put("companyId", companyId);
                                js_request0.put("pageNum", out);
                                out++;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // jiazai reads biaoshi, which is 1 while this page is shown, so it posts
                        // to target/personage and appends to list1.
                        jiazai();
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

        });
        // text is the empty-state label that Analysis shows when "targets" is empty, and jinri is
        // the list it hides.
        text = (TextView) tab01.findViewById(R.id.text);
        jinri = (ListViewForScrollView) tab01.findViewById(R.id.wode);
        adapter = new MyAdapter(this);
        jinri.setAdapter(adapter);


        View tab02 = mInflater.inflate(R.layout.tab_tongshi, null);
        //关联周目标的加载
        final PullToRefreshLayout pop2 = (PullToRefreshLayout) tab02.findViewById(R.id.refresh_view);
        // The week page has no paging: refresh and load-more both refetch the whole colleague list
        // through getFromServer1, and Analysis1 replaces it.
        pop2.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer1();
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer1();
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

        });


        explistview1 = (PinnedHeaderExpandableListView) tab02.findViewById(R.id.explistview);
        // Opens the colleague detail screen with request code 1. classify is forwarded only on the
        // target path. Returning false leaves the click unconsumed.
        explistview1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = getIntent();
                String out = intent.getStringExtra("tag");
                int tag = Integer.valueOf(out);
                String id1 = intent.getStringExtra("id");
                String classify = intent.getStringExtra("classify");
                if(tag==1){
                    Intent intent1 = new Intent(GunalianmubiaoActivity.this, GuanlianxiangqingActivity.class);
                    // Reads list2 by childPosition alone. The list has a single group, so the
                    // position equals the index in list2.
                    intent1.putExtra("empId", String.valueOf(list2.get(childPosition).optInt("empId")));
                    intent1.putExtra("empName",String.valueOf(list2.get(childPosition).optString("empName")));
                    intent1.putExtra("id", String.valueOf(id1));
                    intent1.putExtra("classify", String.valueOf(classify));
                    intent1.putExtra("tag", String.valueOf(1));
                    startActivityForResult(intent1, 1);
                }else{
                    Intent intent1 = new Intent(GunalianmubiaoActivity.this, GuanlianxiangqingActivity.class);
                    intent1.putExtra("empId", String.valueOf(list2.get(childPosition).optInt("empId")));
                    intent1.putExtra("empName",String.valueOf(list2.get(childPosition).optString("empName")));
                    intent1.putExtra("id", String.valueOf(id1));
                    intent1.putExtra("tag", String.valueOf(0));
                    startActivityForResult(intent1, 1);
                }

                return false;
            }
        });
        //关联周目标我的得点击事件
        initData();

        qiyechengyuan = (RelativeLayout) tab02.findViewById(R.id.qiyechengyuan);
        // Opens the department screen with request code 1, passing tag, the intent's id and, on
        // the target path, classify. Whatever that screen returns with data ends this activity
        // through onActivityResult.
        qiyechengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                String out = intent.getStringExtra("tag");
                int tag = Integer.valueOf(out);
                String id1 = intent.getStringExtra("id");
                String classify = intent.getStringExtra("classify");
                if(tag==1){
                    Intent intent1 = new Intent(GunalianmubiaoActivity.this, QiyebumenActvity.class);
                    intent1.putExtra("id", String.valueOf(id1));
                    intent1.putExtra("classify", String.valueOf(classify));
                    intent1.putExtra("tag", String.valueOf(1));
                    startActivityForResult(intent1, 1);
                }else{
                    Intent intent1 = new Intent(GunalianmubiaoActivity.this, QiyebumenActvity.class);
                    intent1.putExtra("tag", String.valueOf(0));
                    intent1.putExtra("id", String.valueOf(id1));//目标id
                    startActivityForResult(intent1, 1);
                }

            }
        });

        // The month page reuses the tab_tongshi layout of the week page, so it has the same
        // refresh_view, explistview and qiyechengyuan ids. It is the third page even though it is
        // named tab04.
        View tab04 = mInflater.inflate(R.layout.tab_tongshi, null);
        final PullToRefreshLayout pop4 = (PullToRefreshLayout) tab04.findViewById(R.id.refresh_view);
        pop4.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer2();
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Month load-more: puts clientId, companyId and the next pageNum (plus classify
                // and id for tag 1) into js_request0. jiazai then posts it to target/dept, because
                // biaoshi is 3 here.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        SharedPreferences sh = getSharedPreferences("config", MODE_PRIVATE);
                        int id = sh.getInt("id", 0);
                        int companyId = sh.getInt("companyId", 0);
                        Intent intent = getIntent();
                        String out1 = intent.getStringExtra("tag");
                        int tag = Integer.valueOf(out1);
                        try {
                            if(tag==1){
                                String id1 = intent.getStringExtra("id");
                                int mubiao = Integer.valueOf(id1);
                                String classify = intent.getStringExtra("classify");
                                int classify1 = Integer.valueOf(classify);
                                js_request0.put("clientId", id);
                                js_request0.put("companyId", companyId);
                                js_request0.put("classify", classify1);
                                js_request0.put("id", mubiao);
                                js_request0.put("pageNum", out);
                                out++;
                            }else{
                                js_request0.put("companyId", companyId);
                                js_request0.put("clientId", id);
                                js_request0.put("pageNum", out);
                                out++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jiazai();
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

        });

        //关联月目标得加载
        explistview = (PinnedHeaderExpandableListView) tab04.findViewById(R.id.explistview);

        // Must follow the lookup of explistview, which initData1 gives adapter2 and expands.
        initData1();

        //关联月我的得点击事件
        qiyechengyuan1 = (RelativeLayout) tab04.findViewById(R.id.qiyechengyuan);


        // On the month page this opens QiyebumenActivity1, a different screen from the week page's
        // QiyebumenActvity, with the same extras and request code 1.
        qiyechengyuan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                String out = intent.getStringExtra("tag");
                int tag = Integer.valueOf(out);
                String id1 = intent.getStringExtra("id");
                String classify = intent.getStringExtra("classify");
                if(tag==1){
                    Intent intent1 = new Intent(GunalianmubiaoActivity.this, QiyebumenActivity1.class);
                    intent1.putExtra("id", String.valueOf(id1));
                    intent1.putExtra("classify", String.valueOf(classify));
                    intent1.putExtra("tag", String.valueOf(1));
                    startActivityForResult(intent1, 1);
                }else{
                    Intent intent1 = new Intent(GunalianmubiaoActivity.this, QiyebumenActivity1.class);
                    intent1.putExtra("tag", String.valueOf(0));
                    intent1.putExtra("id", String.valueOf(id1));
                    startActivityForResult(intent1, 1);
                }

            }
        });


        //季的加载
        View tab03 = mInflater.inflate(R.layout.tab_wode, null);
        final PullToRefreshLayout pop3 = (PullToRefreshLayout) tab03.findViewById(R.id.refresh_view);
        pop3.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer3();
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

                // Quarter load-more puts only companyId, plus classify and id for tag 1, and
                // pageNum into js_request0. jiazai then posts it to target/company, because
                // biaoshi is 4 here.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        SharedPreferences sh = getSharedPreferences("config", MODE_PRIVATE);
                        int companyId = sh.getInt("companyId", 0);
                        Intent intent = getIntent();
                        String out1 = intent.getStringExtra("tag");
                        int tag = Integer.valueOf(out1);
                        try {
                            if(tag==1){
                                String id1 = intent.getStringExtra("id");
                                int mubiao = Integer.valueOf(id1);
                                String classify = intent.getStringExtra("classify");
                                int classify1 = Integer.valueOf(classify);
                                js_request0.put("companyId", companyId);
                                js_request0.put("classify", classify1);
                                js_request0.put("id", mubiao);
                                js_request0.put("pageNum", out);
                                out++;
                            }else{
                                js_request0.put("companyId", companyId);
                                js_request0.put("pageNum", out);
                                out++;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        jiazai();

                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

        });
        text1 = (TextView) tab03.findViewById(R.id.text);
        lishi = (ListViewForScrollView) tab03.findViewById(R.id.wode);
        adapter3 = new MyAdapter3(this);
        lishi.setAdapter(adapter3);


        // This order fixes the pager indices: 0 today, 1 week, 2 month (tab04), 3 quarter (tab03).
        viewList.add(tab01);
        viewList.add(tab02);
        viewList.add(tab04);
        viewList.add(tab03);

        return viewList;
    }     //分页面总代码

    /**
     * Every screen started here uses request code 1. Any reply that carries data, whatever its
     * result code, ends this activity with RESULT_OK and the launching Intent, the same way a
     * successful xiugai does. A reply without data changes nothing.
     */
    @Override
    public void onActivityResult(int rCode, int rCode1, Intent data) {
        super.onActivityResult(rCode, rCode1, data);
        if (data == null) {
            return;
        }
        switch (rCode) {
            case 1:
                Bundle bundle = new Bundle();
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
                break;
        }
    } //启动页面返回的返回值


    /**
     * Fills the single group title, attaches adapter1 to the week list and expands every group.
     * There is exactly one group, so the loop runs once.
     */
    private void initData() {
        for (int i = 0; i < 1; i++) {// 初始化组列表元素数据
            groupData[i] = "我的部门";
        }
        // Built with the application context, which is what its LayoutInflater inflates rows and
        // headers with.
        adapter1 = new PinnedHeaderExpandableAdapter1(groupData, getApplicationContext());
        explistview1.setAdapter(adapter1);
        for (int i = 0; i < adapter1.getGroupCount(); i++) {
            explistview1.expandGroup(i);
        }
        explistview1.setOnGroupClickListener(new GroupClickListener());

    }

    /**
     * Same setup as initData, for the month list and adapter2. It writes the same groupData
     * element, so both lists share one header title.
     */
    private void initData1() {
        for (int i = 0; i < 1; i++) {// 初始化组列表元素数据
            groupData[i] = "我的部门";
        }
        adapter2 = new PinnedHeaderExpandableAdapter(groupData, getApplicationContext());
        explistview.setAdapter(adapter2);
        for (int i = 0; i < adapter2.getGroupCount(); i++) {
            explistview.expandGroup(i);
        }
        explistview.setOnGroupClickListener(new GroupClickListener());
    }


    /**
     * Takes over header taps for both expandable lists and applies each change to both at once,
     * using expandFlag as the state.
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // After a collapse (flag -1), a tap expands the tapped group in both lists and scrolls
            // it to the top.
            if (expandFlag == -1) {
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                explistview1.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                explistview1.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            } else if (expandFlag == groupPosition) {
                explistview.collapseGroup(expandFlag);
                explistview1.collapseGroup(expandFlag);
                expandFlag = -1;
            } else {
                explistview.collapseGroup(expandFlag);
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);

                explistview1.collapseGroup(expandFlag);
                // 展开被选的group
                explistview1.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview1.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            }
            // Returning true consumes the tap, so ExpandableListView does not toggle the group on
            // its own on top of the handling above.
            return true;
        }
    }

    //自定义PinedHeaderListView外层适配器(今日)
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        /**
         * Maps row index to checked flag for single choice. initSelects puts a key for every row,
         * and getView's unboxing of get(position) depends on that.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        //添加数据
        public void addItem(List<JSONObject> arylist) {
            // Clears the selection, gives every row of arylist an unchecked key, then appends the
            // rows. Through setdata the list was just emptied, so the keys cover every row.
            if (arylist != null) {
                initSelects(arylist, false);
                arrayList.addAll(arylist);
                notifyDataSetChanged();
            }

        }

        public void setdata(List<JSONObject> arylist) {
            arrayList.clear();
            addItem(arylist);
        }

        /**
         * Every shown caller passes false, so a refill always starts with nothing checked.
         */
        public void initSelects(List<JSONObject> list, boolean isChecked) {
            orearMenus.clear();
            for (int i = 0; i < list.size(); i++) {
                orearMenus.put(i, isChecked);
            }
        }

        /**
         * changeState leaves at most one true entry, so HashMap iteration order does not matter.
         * It returns the checked row's int "id" as text, "0" if the row has none, and null when
         * nothing is checked, which xiugai treats as no choice.
         */
        public String getSelects1() {
            int id = 0;
            for (int i : orearMenus.keySet()) {
                if (orearMenus.get(i)) {
                    try {
                        id = arrayList.get(i).getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return String.valueOf(id);
                }
            }
            return null;
        }


        public boolean isEnabled(int position) {
            return true;
        }

        //下面一般不需要改变
        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Rows are inflated from list_mubiao once and then recycled. The holder keeps the
            // title and checkbox lookups on the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_mubiao, null);
                holder.textView46 = (TextView) convertView.findViewById(R.id.textView46);
                holder.selected = (CheckBox) convertView.findViewById(R.id.mei);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (orearMenus.get(position)) {
                holder.selected.setChecked(true);
            } else {
                holder.selected.setChecked(false);
            }
            // The whole row selects the item, not just the checkbox. The listener captures the
            // current position on every bind, so a recycled view selects the row it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeState(position);

                }
            });
            holder.selected.setChecked(orearMenus.get(position));

            try {
                // Shows the row's "name". If the key is missing, the exception is only logged, and
                // a recycled view keeps its earlier text.
                holder.textView46.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Rewrites every row's flag so that only position is true. Tapping row 2 of 4 gives
         * {0:false, 1:false, 2:true, 3:false}, and notifyDataSetChanged then redraws the
         * checkboxes.
         */
        void changeState(int position) {
            int i = 0;
            while (i < arrayList.size()) {
                if (i == position) {
                    orearMenus.put(i, true);

                } else {
                    orearMenus.put(i, false);
                }
                i++;
            }
            notifyDataSetChanged();
        }

    }

    //自定义PinedHeaderListView外层适配器(季)
    private class MyAdapter3 extends BaseAdapter {
        /**
         * The same single-choice list logic as MyAdapter, kept separately for the quarter page.
         * xiugai reads its getSelects1 when biaoshi is 4, and the message handler redraws it.
         */
        private LayoutInflater mInflater;
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter3(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        //添加数据
        public void addItem(List<JSONObject> arylist) {
            if (arylist != null) {
                initSelects(arylist, false);
                arrayList.addAll(arylist);
                notifyDataSetChanged();
            }

        }

        public void setdata(List<JSONObject> arylist) {
            arrayList.clear();
            addItem(arylist);
        }


        public void initSelects(List<JSONObject> list, boolean isChecked) {
            orearMenus.clear();
            for (int i = 0; i < list.size(); i++) {
                orearMenus.put(i, isChecked);
            }
        }


        /**
         * Returns the id of the one checked quarter row as text, "0" if that row has no int "id",
         * or null when none is checked.
         */
        public String getSelects1() {
            int id = 0;
            for (int i : orearMenus.keySet()) {
                if (orearMenus.get(i)) {
                    try {
                        id = arrayList.get(i).getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return String.valueOf(id);
                }
            }
            return null;
        }


        public boolean isEnabled(int position) {
            return true;
        }

        //下面一般不需要改变
        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_mubiao, null);
                holder.textView46 = (TextView) convertView.findViewById(R.id.textView46);
                holder.selected = (CheckBox) convertView.findViewById(R.id.mei);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (orearMenus.get(position)) {
                holder.selected.setChecked(true);
            } else {
                holder.selected.setChecked(false);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeState(position);

                }
            });
            holder.selected.setChecked(orearMenus.get(position));

            try {
                holder.textView46.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }


        void changeState(int position) {
            int i = 0;
            while (i < arrayList.size()) {
                if (i == position) {
                    orearMenus.put(i, true);

                } else {
                    orearMenus.put(i, false);
                }
                i++;
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Row holder for the today and quarter lists. Only textView46 and selected are filled by the
     * adapters.
     */
    public final class ViewHolder {                   //今日   季
        public TextView textView46;
        public TextView jifen;
        public TextView name;
        public TextView textView;
        public CheckBox selected;
    }

    //自定义VIewPager适配器
    private class MyViewPagerAdapter extends PagerAdapter {
        /**
         * The four prebuilt pages. instantiateItem attaches the same View object each time and
         * returns it as the page key, which is why isViewFromObject compares by identity.
         */
        private List<View> viewList;

        public MyViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in viewList with its listeners and adapter, ready
            // to be added back when the page returns.
            container.removeView(viewList.get(position));
        }
    }

    //自定义PinnedHeaderExpandableListView内层适配器(月的列表)
    private class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
            implements PinnedHeaderExpandableListView.HeaderAdapter {
        /**
         * Single-choice flags for the month rows, kept the same way as in MyAdapter: one key per
         * row, reset to false on every setItem.
         */
        private Map<Integer, Boolean> orearMenus = new HashMap<Integer, Boolean>();
        private PinnedHeaderExpandableListView listView;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater inflater;
        private String[] groupData;
        private Context context;
        //组的状态集合
        private SparseIntArray groupStatusMap = new SparseIntArray();

        public PinnedHeaderExpandableAdapter(String[] groupData, Context context) {
            this.groupData = groupData;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return arrayList.size();
        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        //添加数据
        public void addItem(List<JSONObject> arylist) {
            if (arylist != null) {
                initSelects(arylist, false);
                arrayList.addAll(arylist);
                notifyDataSetChanged();
            }

        }

        public void setItem(List<JSONObject> arylist) {
            arrayList.clear();
            addItem(arylist);
        }

        public void initSelects(List<JSONObject> list, boolean isChecked) {
            orearMenus.clear();
            for (int i = 0; i < list.size(); i++) {
                orearMenus.put(i, isChecked);
            }
        }

        /**
         * getSelects returns the checked row's "empName", getSelects11 all checked "empName"
         * values and getSelects22 all checked "empId" values. Because changeState allows one
         * choice, each list holds at most one entry.
         */
        public String getSelects() {
            String id = null;
            for (int i : orearMenus.keySet()) {
                if (orearMenus.get(i)) {
                    try {
                        id = arrayList.get(i).getString("empName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return id;
                }
            }
            return null;
        }

        public List<String> getSelects11() {
            List<String> list = new ArrayList<>();
            for (int i : orearMenus.keySet()) {
                if (orearMenus.get(i)) {
                    try {
                        list.add(arrayList.get(i).getString("empName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        }

        /**
         * The accessor xiugai uses for the month page. It returns the checked row's int "id" as
         * text, "0" if missing, or null when nothing is checked.
         */
        public String getSelects1() {
            int id = 0;
            for (int i : orearMenus.keySet()) {
                if (orearMenus.get(i)) {
                    try {
                        id = arrayList.get(i).getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return String.valueOf(id);
                }
            }
            return null;
        }

        public List<Integer> getSelects22() {
            List<Integer> list = new ArrayList<>();
            for (int i : orearMenus.keySet()) {
                if (orearMenus.get(i)) {
                    try {
                        list.add(arrayList.get(i).getInt("empId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        }


        /**
         * groupPosition is ignored. With one group, every child index maps straight into
         * arrayList. Rows use the child1 layout and show "name".
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            final ViewHolder1 holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.child1, null);
                holder = new ViewHolder1();
                holder.text = (TextView) convertView.findViewById(R.id.childto);
                holder.zhuli = (RelativeLayout) convertView.findViewById(R.id.zhuli);
                holder.selected = (CheckBox) convertView.findViewById(R.id.groupIcon);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder1) convertView.getTag();
            }


            if (orearMenus.get(childPosition)) {
                holder.selected.setChecked(true);
            } else {
                holder.selected.setChecked(false);
            }

            // Tapping anywhere on the child row makes it the only checked month row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeState(childPosition);

                }
            });

            holder.selected.setChecked(orearMenus.get(childPosition));
            try {
                holder.text.setText(arrayList.get(childPosition).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        void changeState(int position) {
            int i = 0;
            while (i < arrayList.size()) {
                if (i == position) {
                    orearMenus.put(i, true);
                } else {
                    orearMenus.put(i, false);
                }
                i++;
            }
            notifyDataSetChanged();
        }

        public int getChildrenCount(int groupPosition) {
            return arrayList.size();
        }

        public Object getGroup(int groupPosition) {
            return groupData[groupPosition];
        }

        public int getGroupCount() {
            return groupData.length;
        }

        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * Reuses the header view when one is passed in. The arrow picture follows isExpanded, and
         * the title comes from the shared groupData.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            final View view = convertView != null ? convertView : createGroupView();
            final ImageView iv = (ImageView) view.findViewById(R.id.groupIcon);
            if (isExpanded)
                // 根据ExpanableListView的展开闭合状态切换图标
                iv.setImageResource(R.drawable.sanjiaoxia1);
            else
                iv.setImageResource(R.drawable.sanjiaoyou2);
            final TextView text = (TextView) view.findViewById(R.id.groupto);
            text.setText(groupData[groupPosition]);
            return view;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private View createChildrenView() {
            return inflater.inflate(
                    R.layout.child, null);
        }

        private View createGroupView() {
            return inflater.inflate(
                    R.layout.group, null);
        }

        /**
         * Tells the pinned header how to draw: pushed up when the top visible child is the last
         * one, hidden when the position is the group row of a collapsed group, and shown
         * otherwise. With 5 children, childPosition 4 gives PUSHED_UP. It asks explistview, the
         * month list.
         */
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return PINNED_HEADER_PUSHED_UP;
            } else if (childPosition == -1
                    && !explistview.isGroupExpanded(groupPosition)) {
                return PINNED_HEADER_GONE;
            } else {
                return PINNED_HEADER_VISIBLE;
            }
        }

        /**
         * Redraws the pinned header with the group's title. It reads the same shared groupData as
         * getGroupView.
         */
        public void configureHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {
            final String groupData = this.groupData[groupPosition];
            ((TextView) header.findViewById(R.id.groupto)).setText(groupData);
        }

        /**
         * Records a status per group in groupStatusMap, keyed by group position.
         */
        public void setGroupClickStatus(int groupPosition, int status) {
            groupStatusMap.put(groupPosition, status);
        }

        public int getGroupClickStatus(int groupPosition) {
            if (groupStatusMap.keyAt(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }
    }

    //自定义PinnedHeaderExpandableListView内层适配器(周的列表)
    private class PinnedHeaderExpandableAdapter1 extends BaseExpandableListAdapter
            implements PinnedHeaderExpandableListView.HeaderAdapter {
        /**
         * Colleague list for the week page, with no selection state. addItem only appends, and
         * taps are handled by explistview1's child click listener.
         */
        private PinnedHeaderExpandableListView listView;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater inflater;
        private String[] groupData;
        private Context context;
        //组的状态集合
        private SparseIntArray groupStatusMap = new SparseIntArray();

        public PinnedHeaderExpandableAdapter1(String[] groupData, Context context) {
            this.groupData = groupData;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return arrayList.size();
        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        //添加数据
        public void addItem(List<JSONObject> arylist) {
            if (arylist != null) {
                arrayList.addAll(arylist);
                notifyDataSetChanged();
            }

        }

        public void setItem(List<JSONObject> arylist) {
            arrayList.clear();
            addItem(arylist);
        }

        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            final ViewHolder1 holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.child2, null);
                holder = new ViewHolder1();
                holder.text = (TextView) convertView.findViewById(R.id.childto);
                holder.imageView28 = (ImageView) convertView.findViewById(R.id.imageView28);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder1) convertView.getTag();
            }
            try {
                // optString gives "" when "photo" is absent, so both a missing and an empty photo
                // show the moren80 placeholder.
                String face = arrayList.get(childPosition).optString("photo");
                if (face.equals("")) {
                    holder.imageView28.setImageResource(R.drawable.moren80);
                } else {
                    // A non-empty photo value is loaded into the row asynchronously as a circular
                    // image, with GIF animation ignored.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)//显示圆形图片
                            .build();
                    x.image().bind(holder.imageView28, face, imageOptions);
                }
                holder.text.setText(arrayList.get(childPosition).getString("empName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return arrayList.size();
        }

        public Object getGroup(int groupPosition) {
            return groupData[groupPosition];
        }

        public int getGroupCount() {
            return groupData.length;
        }

        public long getGroupId(int groupPosition) {
            return 0;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            final View view = convertView != null ? convertView : createGroupView();
            final ImageView iv = (ImageView) view.findViewById(R.id.groupIcon);
            if (isExpanded)
                // 根据ExpanableListView的展开闭合状态切换图标
                iv.setImageResource(R.drawable.sanjiaoxia1);
            else
                iv.setImageResource(R.drawable.sanjiaoyou2);
            final TextView text = (TextView) view.findViewById(R.id.groupto);
            text.setText(groupData[groupPosition]);
            return view;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private View createChildrenView() {
            return inflater.inflate(
                    R.layout.child, null);
        }

        private View createGroupView() {
            return inflater.inflate(
                    R.layout.group, null);
        }

        /**
         * The same pinned-header rule as the month adapter, except that it asks explistview1, the
         * week list.
         */
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return PINNED_HEADER_PUSHED_UP;
            } else if (childPosition == -1
                    && !explistview1.isGroupExpanded(groupPosition)) {
                return PINNED_HEADER_GONE;
            } else {
                return PINNED_HEADER_VISIBLE;
            }
        }

        public void configureHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {
            final String groupData = this.groupData[groupPosition];
            ((TextView) header.findViewById(R.id.groupto)).setText(groupData);
        }

        public void setGroupClickStatus(int groupPosition, int status) {
            groupStatusMap.put(groupPosition, status);
        }

        public int getGroupClickStatus(int groupPosition) {
            if (groupStatusMap.keyAt(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }
    }

    /**
     * Holder shared by both expandable adapters. The month rows fill text, zhuli and selected; the
     * week rows fill text and imageView28.
     */
    class ViewHolder1 {
        public ImageView imageView28;
        public TextView text;
        public CheckBox selected;
        public RelativeLayout zhuli;
    }

}
