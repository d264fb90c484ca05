/*
 * Shows a four-page employee leaderboard (today, week, month and a picked past month) under a
 * header for the signed-in user, and lets the user like other rows. A radio strip and a ViewPager
 * choose the page. Each page change calls a loader, which posts the client and company ids from
 * the "config" preferences to a leaderboard endpoint; the matching parser then fills the shared
 * header views and one list adapter. A like click records its page in out and sends the js_request
 * body; a 200 reply reloads that page. getData1 must run before any reply is parsed, because the
 * parsers write to the views and adapters it creates.
 */
package com.example.likun.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.R;
import com.example.likun.myapp.ListViewForScrollView;
import com.example.likun.myapp.ZhexiantuActivity;
import com.example.likun.myapp.ZhexiantulishiActivity;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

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

/**
 * The fragment itself handles pulls on the today page; the week, month and history pages get their
 * own anonymous pull listeners in getData1.
 */
public class PaiFragment extends Fragment implements PullToRefreshLayout.OnPullListener{

    /**
     * mGroup picks the leaderboard page inside this fragment. radioGroup instead replaces this
     * whole fragment in R.id.content.
     */
    private RadioGroup radioGroup,mGroup;
    private ViewPager mPager;
    private FragmentManager manager;
    private FragmentTransaction tran;
    /**
     * Holds the four page roots in pager order: today, week, month, history. getData1 fills it,
     * and MyViewPagerAdapter keeps the same list.
     */
    private List<View> viewList;
    /**
     * paiming, textView20, name and jifen form the shared header, and each parser overwrites them,
     * so the header shows whichever page's reply came last. text to text3 are the empty-list
     * labels of the four pages, in the same order.
     */
    private TextView paiming,textView20,name,jifen,text,text1,text2,text3;
    private ProgressDialog progressDialog;
    /**
     * mYear, mMonth and mDay hold the last date picked. out records which page the last like came
     * from: 1 today, 2 week, 3 month, anything else history. getFromServer3 uses it to choose the
     * reload.
     */
    private int mYear, mMonth, mDay,out;
    /**
     * The list views of the four pages, each paired with one of adapter to adapter3 in getData1.
     */
    private ListViewForScrollView jinri,zhou,yue,lishi;
    private EditText editText;
    private ImageView imageView,imageView38;
    /**
     * Indicator views under the four tab buttons. The tab listener shows one of them and hides the
     * other three.
     */
    private View view1,view2,view3,view4;
    /**
     * Taken once in getData1 and never updated, so the date picker always opens on that moment
     * rather than on the last date picked.
     */
    private Calendar calendar;
    /**
     * The month string from the last history reply. A history row click sends it when editText is
     * empty.
     */
    private String date;
    /**
     * list1 to list4 hold the rows of the today, week, month and history pages. Each parse
     * replaces the list and hands the same object to that page's adapter, so row and like clicks
     * can index it by position. list11 to list44 each receive only the header's empInfo object.
     */
    private List<JSONObject> list1=null,list11=null,list2=null,list22=null,list3=null,list33=null,list4=null,list44=null;
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    private MyAdapter2 adapter2;
    private MyAdapter3 adapter3;
    /**
     * js_request is the body of a like request and is filled key by key on each click. The today,
     * week, month and plain history loaders build their own local object with the same name
     * instead. js_request1 keeps the picked "date" from one history request to the next.
     */
    private JSONObject js_request=new JSONObject(),js_request1=new JSONObject();
    /**
     * Redraws the history list when a message with what 1 arrives; other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    adapter3.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Inflates the layout, wires both radio groups and the pager, and starts the first today load.
     * The progress dialog is shown before anything else, so it covers the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This dialog is closed only by getFromServer: either on a parsed reply or shortly after
        // a network error. The other loaders never touch it.
        progressDialog = ProgressDialog.show(getActivity(), "", "正在加载中...");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_pai_fragment, null, false);
        mPager = (ViewPager)view.findViewById(R.id.viewpager);
        mGroup = (RadioGroup) view.findViewById(R.id.grop);
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        imageView38= (ImageView) view.findViewById(R.id.imageView38);
        // Runs before the listener below is attached, so it only marks the button. The first load
        // comes from the getFromServer call at the end of this method.
        mGroup.check(R.id.jinri);
        // Must come before any parse, because the parsers write to the list views, adapters and
        // empty labels that initViewPager creates through getData1.
        initViewPager();
        view1= view.findViewById(R.id.view1);
        view2= view.findViewById(R.id.view2);
        view3= view.findViewById(R.id.view3);
        view4= view.findViewById(R.id.view4);
        // Start with the today indicator shown, matching the checked jinri button.
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        // Each button moves the pager to its page and reloads it. setCurrentItem to the page
        // already shown does not select that page again, so a check made from onPageSelected does
        // not cycle back through the pager listener.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.jinri:
                        mPager.setCurrentItem(0);
                        getFromServer();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.zhou:
                        mPager.setCurrentItem(1);
                        getFromServer1();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.yue:
                        mPager.setCurrentItem(2);
                        getFromServer2();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.lishi:
                        mPager.setCurrentItem(3);
                        // The history page shows imageView again. A tap on the date field hides
                        // it.
                        imageView.setVisibility(View.VISIBLE);
                        getFromServer4();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // A committed transaction cannot be reused, so the listener below begins one per switch.
        manager = getActivity().getSupportFragmentManager();
        // Swaps the content area: renwu puts in a new PaiFragment and mubiao a KaopinFragment.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tran = manager.beginTransaction();
                switch (checkedId){
                    case R.id.renwu:
                        PaiFragment f = new PaiFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", String.valueOf(0));
                        f.setArguments(bundle);


                        // Replaces the content with a fresh PaiFragment, so this instance and the
                        // data it loaded are dropped and the new one starts again from today.
                        tran.replace(R.id.content, new PaiFragment());
                        tran.commit();
                        break;
                    case R.id.mubiao:
                        // checking mubiao here finds it already checked, so RadioGroup does not
                        // call this listener a second time.
                        tran.replace(R.id.content, new KaopinFragment());
                        radioGroup.check(R.id.mubiao);
                        tran.commit();
                        break;
                }
            }
        });
        // Header labels are looked up after initViewPager but before the request is sent. Replies
        // come back through the xUtils callback later, so the labels are set by the time a parser
        // runs.
        paiming= (TextView) view.findViewById(R.id.paiming);
        textView20= (TextView) view.findViewById(R.id.textView20);
        jifen= (TextView) view.findViewById(R.id.jifen);
        name= (TextView) view.findViewById(R.id.name);
        getFromServer();
        return view;
    }
    /**
     * Builds the four pages through getData1 and ties page swipes to the tab strip and to the
     * loaders.
     */
    private void initViewPager(){
        viewList = getData1();
        mPager.setAdapter(new MyViewPagerAdapter(viewList));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checks the matching button so the strip follows a swipe, then reloads the page.
                // When the check changes the selection, mGroup's listener also runs and sends its
                // own request for the same page.
                switch (position){
                    case 0:
                        mGroup.check(R.id.jinri);
                        getFromServer();
                        break;
                    case 1:
                        mGroup.check(R.id.zhou);
                        getFromServer1();
                        break;
                    case 2:
                        mGroup.check(R.id.yue);
                        getFromServer2();
                        break;
                    case 3:
                        mGroup.check(R.id.lishi);
                        imageView.setVisibility(View.VISIBLE);
                        getFromServer4();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Parses a topToday reply: empInfo fills the header, including the name, which only this
     * parser sets, and emps becomes the today list. getJSONObject and getJSONArray throw
     * JSONException when a key is absent. If emps is the missing key, the header has already been
     * updated.
     */
    public  List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list1=new ArrayList<JSONObject>();
        list11 =new ArrayList<JSONObject>();
        JSONObject json=new JSONObject(jsonStr);
        JSONObject orgInfo = json.getJSONObject("topToday");
        JSONObject orgInfo1 = orgInfo.getJSONObject("empInfo");
        String name1 = orgInfo1.optString("realName");
        String integral = orgInfo1.optString("integral");
        int forder = orgInfo1.optInt("forder");
        String photo = orgInfo1.optString("photo");
        // optString returns "" for an absent photo, which selects the default avatar. Otherwise
        // xUtils loads the URL as a circular image and skips GIF decoding.
        if (photo.equals("")){
            imageView38.setImageResource(R.drawable.moren128);
        }else {
            ImageOptions imageOptions1 =new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(imageView38 , photo, imageOptions1);
        }
        name.setText(name1);
        jifen.setText(integral);
        // optInt gives 0 for a missing or non-numeric forder, and 0 shows the text "未上榜" and hides
        // textView20. A forder of 7 instead shows "7" and reveals textView20.
        if (forder==0){
            paiming.setText("未上榜");
            textView20.setVisibility(View.GONE);
        }else {
            paiming.setText(String.valueOf(forder));
            textView20.setVisibility(View.VISIBLE);
        }
        list11.add(orgInfo1);
        JSONArray js = orgInfo.getJSONArray("emps");
        // An empty emps array shows the page's text label in place of the list, and a non-empty
        // one does the reverse.
        if (js.length()==0){
            text.setVisibility(View.VISIBLE);
            jinri.setVisibility(View.GONE);
        }else {
            jinri.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        }
        // Rows are stored as the raw JSONObjects; the adapter reads their fields only when each
        // row is drawn.
        for (int i=0;i<js.length();i++){
            JSONObject orgInfo2 = js.getJSONObject(i);
            int employeeId = orgInfo2.optInt("employeeId");
            String photo1=orgInfo.optString("photo");
            String integral1 = orgInfo2.optString("integral");
            String realName = orgInfo2.optString("realName");
            String likeNum = orgInfo2.optString("likeNum") ;
            String myLike= orgInfo2.optString("myLike");
            String forder1 = orgInfo2.optString("forder");
            list1.add(orgInfo2);
        }
        // setdata keeps this same list, so list1 and the adapter share one object.
        adapter.setdata(list1);
        return list1;

    }
    //今日
    public void getFromServer() {
        // Builds a body of clientId and companyId from the "config" preferences, each 0 when the
        // key is absent, and posts it as JSON to the topToday endpoint.
        JSONObject js_request=new JSONObject();
        SharedPreferences sP=getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);
        int id=sP.getInt("id",0);
        int companyId=sP.getInt("companyId",0);
        try {
            js_request.put("clientId",id);
            js_request.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams request=new RequestParams(App.jiekou+"leaderboard/topToday");
        request.setAsJsonContent(true);
        request.setBodyContent(js_request.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong",result.toString());
                try {
                    JSONObject json = new JSONObject(result);
                    int code=json.optInt("code");
                    // This is the only loader that checks code. The dialog is dismissed on any
                    // parsed reply, and the views are updated only when code is 200.
                    progressDialog.dismiss();
                    if (code==200){
                        // Analysis has already pushed the rows to the adapter and updated the
                        // header; the returned list is only held in this local.
                        List<JSONObject> list2 = Analysis(result);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai",ex.toString());
                // On a network failure the dialog stays up for 1500 ms, then closes and a toast is
                // shown. The runnable runs on a Handler created in this callback.
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_LONG).show();
                    }
                    };
                Handler handler = new Handler();
                handler.postDelayed(runnable,1500);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
    //周排行
    public  List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        // Follows the same steps as Analysis for weekRank, but leaves the header name untouched.
        // Each row needs an integer employeeId: getInt throws when it is absent, the parse stops
        // before setdata, and the week adapter keeps its previous rows.
        list2=new ArrayList<JSONObject>();
        list22=new ArrayList<JSONObject>();
        JSONObject json=new JSONObject(jsonStr);
        JSONObject js = json.getJSONObject("weekRank");
        JSONObject orgInfo1 = js.getJSONObject("empInfo");
        String integral = orgInfo1.optString("integral");
        int forder = orgInfo1.optInt("forder");
        String photo = orgInfo1.optString("photo");
        if (photo.equals("")){
            imageView38.setImageResource(R.drawable.moren128);
        }else {
            ImageOptions imageOptions1 =new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(imageView38 , photo, imageOptions1);
        }
        jifen.setText(integral);
        if (forder==0){
            paiming.setText("未上榜");
            textView20.setVisibility(View.GONE);
        }else {
            paiming.setText(String.valueOf(forder));
            textView20.setVisibility(View.VISIBLE);
        }
        list22.add(orgInfo1);
        JSONArray js1 = js.getJSONArray("emps");
        if (js1.length()==0){
            text1.setVisibility(View.VISIBLE);
            zhou.setVisibility(View.GONE);
        }else {
            zhou.setVisibility(View.VISIBLE);
            text1.setVisibility(View.GONE);
        }
        for (int i=0;i<js1.length();i++){
            JSONObject orgInfo2 = js1.getJSONObject(i);
            int employeeId = orgInfo2.getInt("employeeId");
            String photo1=orgInfo2.optString("photo");
            String integral1 = orgInfo2.optString("integral");
            String realName = orgInfo2.optString("realName");
            String likeNum = orgInfo2.optString("likeNum") ;
            String myLike= orgInfo2.optString("myLike");
            String forder1 = orgInfo2.optString("forder");
            list2.add(orgInfo2);
        }
        adapter1.setdata(list2);
        return list2;

    }
    /**
     * Posts the same id body to the weekRank endpoint. The reply's code is not read and the
     * progress dialog is not touched, so any reply that parses updates the week page. Errors are
     * only logged.
     */
    public void getFromServer1() {
        JSONObject js_request=new JSONObject();
        SharedPreferences sP=getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);
        int id=sP.getInt("id",0);
        int companyId=sP.getInt("companyId",0);
        try {
            js_request.put("clientId",id);
            js_request.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams request=new RequestParams(App.jiekou+"leaderboard/weekRank");
        request.setAsJsonContent(true);
        request.setBodyContent(js_request.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong",result.toString());
                try {
                    List<JSONObject> list2 = Analysis1(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
    //月排行
    public  List<JSONObject> Analysis2(String jsonStr) throws JSONException {
        // Month counterpart of Analysis1, reading monthRank and filling the month list, its empty
        // label text2 and adapter2. Parsing again stops before setdata if a row lacks an integer
        // employeeId.
        list3=new ArrayList<JSONObject>();
        list33=new ArrayList<JSONObject>();
        JSONObject json=new JSONObject(jsonStr);
        JSONObject js = json.getJSONObject("monthRank");
        JSONObject orgInfo1 = js.getJSONObject("empInfo");
        String integral = orgInfo1.optString("integral");
        int forder = orgInfo1.optInt("forder");
        String photo = orgInfo1.optString("photo");
        if (photo.equals("")){
            imageView38.setImageResource(R.drawable.moren128);
        }else {
            ImageOptions imageOptions1 =new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(imageView38 , photo, imageOptions1);
        }
        jifen.setText(integral);
        if (forder==0){
            paiming.setText("未上榜");
            textView20.setVisibility(View.GONE);
        }else {
            paiming.setText(String.valueOf(forder));
            textView20.setVisibility(View.VISIBLE);
        }
        list33.add(orgInfo1);
        JSONArray js1 = js.getJSONArray("emps");
        if (js1.length()==0){
            text2.setVisibility(View.VISIBLE);
            yue.setVisibility(View.GONE);
        }else {
            yue.setVisibility(View.VISIBLE);
            text2.setVisibility(View.GONE);
        }
        for (int i=0;i<js1.length();i++){
            JSONObject orgInfo2 = js1.getJSONObject(i);
            int employeeId = orgInfo2.getInt("employeeId");
            String photo1=orgInfo2.optString("photo");
            String integral1 = orgInfo2.optString("integral");
            String realName = orgInfo2.optString("realName");
            String likeNum = orgInfo2.optString("likeNum") ;
            String myLike= orgInfo2.optString("myLike");
            String forder1 = orgInfo2.optString("forder");
            list3.add(orgInfo2);
        }
        adapter2.setdata(list3);
        return list3;

    }
    /**
     * Posts the id body to the monthRank endpoint. The month page changes only when the reply
     * parses, and failures are only logged.
     */
    public void getFromServer2() {
        JSONObject js_request=new JSONObject();
        SharedPreferences sP=getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);
        int id=sP.getInt("id",0);
        int companyId=sP.getInt("companyId",0);
        try {
            js_request.put("clientId",id);
            js_request.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams request=new RequestParams(App.jiekou+"leaderboard/monthRank");
        request.setAsJsonContent(true);
        request.setBodyContent(js_request.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong",result.toString());
                try {
                    List<JSONObject> list3 = Analysis2(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
    //历史
    public  List<JSONObject> Analysis4(String jsonStr) throws JSONException {
        // Parses historyRank. Its date string goes into editText, replacing any month the user
        // picked, and is also kept in date for row clicks. getString throws when date is missing,
        // which stops the parse before the header changes.
        list4=new ArrayList<JSONObject>();
        list44=new ArrayList<JSONObject>();
        JSONObject json=new JSONObject(jsonStr);
        JSONObject js = json.getJSONObject("historyRank");
        date = js.getString("date");
        editText.setText(date);
        JSONObject orgInfo1 = js.getJSONObject("empInfo");
        String integral = orgInfo1.optString("integral");
        int forder = orgInfo1.optInt("forder");
        String photo = orgInfo1.optString("photo");
        if (photo.equals("")){
            imageView38.setImageResource(R.drawable.moren128);
        }else {
            ImageOptions imageOptions1 =new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(imageView38 , photo, imageOptions1);
        }
        jifen.setText(integral);
        if (forder==0){
            paiming.setText("未上榜");
            textView20.setVisibility(View.GONE);
        }else {
            paiming.setText(String.valueOf(forder));
            textView20.setVisibility(View.VISIBLE);
        }
        list44.add(orgInfo1);
        JSONArray js1 = js.getJSONArray("emps");
        if (js1.length()==0){
            text3.setVisibility(View.VISIBLE);
            lishi.setVisibility(View.GONE);
        }else {
            lishi.setVisibility(View.VISIBLE);
            text3.setVisibility(View.GONE);
        }
        for (int i=0;i<js1.length();i++){
            JSONObject orgInfo2 = js1.getJSONObject(i);
            int employeeId = orgInfo2.getInt("employeeId");
            String photo1=orgInfo2.optString("photo");
            String integral1 = orgInfo2.optString("integral");
            String realName = orgInfo2.optString("realName");
            String likeNum = orgInfo2.optString("likeNum") ;
            String myLike= orgInfo2.optString("myLike");
            String forder1 = orgInfo2.optString("forder");
            list4.add(orgInfo2);
        }
        adapter3.setdata(list4);
        return list4;

    }
    /**
     * Posts only clientId and companyId, with no date key. getFromServer5 is the variant that adds
     * the picked date from js_request1.
     */
    public void getFromServer4() {
        JSONObject js_request=new JSONObject();
        SharedPreferences sP=getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);
        int id=sP.getInt("id",0);
        int companyId=sP.getInt("companyId",0);
        try {
            js_request.put("clientId",id);
            js_request.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams request=new RequestParams(App.jiekou+"leaderboard/historyRank");
        request.setAsJsonContent(true);
        request.setBodyContent(js_request.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong",result.toString());
                try {
                    List<JSONObject> list1 = Analysis4(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
    //时间
    public void getFromServer5() {
        // Reuses js_request1 instead of a fresh object, so the "date" put there by the picker
        // survives and is sent again. clientId and companyId are overwritten on each call. Before
        // any pick the body carries the same keys as getFromServer4's.
        SharedPreferences sP=getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);
        int id=sP.getInt("id",0);
        int companyId=sP.getInt("companyId",0);
        try {
            js_request1.put("clientId",id);
            js_request1.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams request=new RequestParams(App.jiekou+"leaderboard/historyRank");
        request.setAsJsonContent(true);
        request.setBodyContent(js_request1.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong",result.toString());
                try {
                    List<JSONObject> list1 = Analysis4(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Posts the like body in the js_request field, which a row's like button filled just before.
     * On code 200 it reloads the page named by out: 1 today, 2 week, 3 month. Any other value,
     * including the initial 0, reloads history with the picked date. getInt throws when code is
     * absent; the exception is caught, so no reload happens.
     */
    public void getFromServer3() {
        RequestParams request=new RequestParams(App.jiekou+"leaderboard/like");
        request.setAsJsonContent(true);
        request.setBodyContent(js_request.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong",result.toString());
                try {
                    JSONObject json=new JSONObject(result);
                    int code = json.getInt("code");
                    if (code==200){
                        if (out==1){
                            getFromServer();
                        }else if (out==2){
                            getFromServer1();
                        }else if (out==3){
                            getFromServer2();
                        }else {
                            getFromServer5();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Handles a pull-down on the today page. After a 200 ms delay it sends a new today request and
     * ends the refresh animation at once, without waiting for the reply.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getFromServer();
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * A pull-up on the today page runs the same full reload after 200 ms; the rows are replaced,
     * not extended.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getFromServer();
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 200);
    }
    /**
     * Serves a fixed list of page views that were built in advance. Each page view is also its own
     * key object, which is why isViewFromObject compares by identity. Pages are attached and
     * detached but never inflated again, so their list adapters and listeners persist.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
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
            container.removeView(viewList.get(position));
        }
    }
    //获得视图
    public List<View> getData1() {
        // Inflates the four pages and sets up their pull listeners, list adapters and row clicks.
        // It also stores the list and label references that the parsers use. Pages are added as
        // today, week, month, history, the index order that the tab listener and onPageSelected
        // both rely on.
        viewList = new ArrayList<>();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View tab01 = mInflater.inflate(R.layout.tab_jinri, null, false);
        PullToRefreshLayout pop= (PullToRefreshLayout) tab01.findViewById(R.id.refresh_view);
        // Routes pulls on this page to the fragment's own onRefresh and onLoadMore.
        pop.setOnPullListener(this);
        jinri= (ListViewForScrollView) tab01.findViewById(R.id.jinri);
        adapter=new MyAdapter(getActivity());
        jinri.setAdapter(adapter);
        // A row opens ZhexiantuActivity with that employee's id and name as strings. position
        // indexes list1, which the adapter also holds. If a key is missing, the JSONException is
        // caught and the activity still starts, with only the extras set before the failure.
        jinri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), ZhexiantuActivity.class);
                try {
                    intent.putExtra("id",String.valueOf(list1.get(position).getInt("employeeId")));
                    intent.putExtra("name",String.valueOf(list1.get(position).getString("realName")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
        text= (TextView) tab01.findViewById(R.id.text);

        // The week page reloads through getFromServer1 on either pull direction, after the same
        // 200 ms delay, and finishes the animation immediately.
        View tab02 = mInflater.inflate(R.layout.tab_zhou, null, false);
        PullToRefreshLayout pop1= (PullToRefreshLayout) tab02.findViewById(R.id.refresh_view);
        pop1.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer1();
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer1();
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
         // Week list; its rows, clicks and likes all index list2.
         zhou= (ListViewForScrollView) tab02.findViewById(R.id.zhou);
        adapter1=new MyAdapter1(getActivity());
        zhou.setAdapter(adapter1);
        // Same as a today row click, but looks up the employee in list2.
        zhou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), ZhexiantuActivity.class);
                try {
                    intent.putExtra("id",String.valueOf(list2.get(position).getInt("employeeId")));
                    intent.putExtra("name",String.valueOf(list2.get(position).getString("realName")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
       text1= (TextView) tab02.findViewById(R.id.text);
        // The month page, built like the week page; both pulls call getFromServer2.
        View tab04 = mInflater.inflate(R.layout.tab_yue, null, false);
        PullToRefreshLayout pop2= (PullToRefreshLayout) tab04.findViewById(R.id.refresh_view);
        pop2.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer2();
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer2();
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
         // Month list backed by adapter2, whose rows are indexed through list3.
         yue= (ListViewForScrollView) tab04.findViewById(R.id.yue);
        adapter2=new MyAdapter2(getActivity());
        yue.setAdapter(adapter2);
        yue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), ZhexiantuActivity.class);
                try {
                    intent.putExtra("id",String.valueOf(list3.get(position).getInt("employeeId")));
                    intent.putExtra("name",String.valueOf(list3.get(position).getString("realName")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
       text2= (TextView) tab04.findViewById(R.id.text);
        // The history page: a month field opened by a date picker, a pull-to-refresh list and its
        // own row click target.
        View tab03 = mInflater.inflate(R.layout.tab_lishi, null, false);

        calendar = Calendar.getInstance();
        // editText shows the month in use: a picked one, or the one from the last history reply.
        editText= (EditText) tab03.findViewById(R.id.edtext);
        imageView= (ImageView) tab03.findViewById(R.id.image);
        // TYPE_NULL keeps the soft keyboard from opening, so the field changes only through the
        // picker or a history reply.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides imageView while a date is being picked; choosing the history tab shows it
                // again.
                imageView.setVisibility(View.GONE);
                DatePickerDialog datepicker=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        mYear = year;
                        mMonth = month;
                        mDay = day;
                        // month is zero-based, so it is shifted by one and padded to two digits:
                        // month 2 becomes "03", month 10 becomes "11". The day is stored in mDay
                        // but left out of the text, so only year and month reach the request.
                        editText.setText(mYear + "-"
                                + ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)));
                        try {
                            // The same text goes into js_request1, which getFromServer5 then sends
                            // as "date".
                            js_request1.put("date", editText.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getFromServer5();
                    }
                }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datepicker.show();
            }
        });
        // A pull-down reloads history through getFromServer4, which sends no date. The reply's
        // date then replaces whatever month the field showed.
        PullToRefreshLayout pop3= (PullToRefreshLayout) tab03.findViewById(R.id.refresh_view);
        // Only pull-down is enabled on the history page.
        pop3.setPullUpEnable(false);
        pop3.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer4();
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer4();
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
         // History list; its rows, clicks and likes all index list4.
         lishi= (ListViewForScrollView) tab03.findViewById(R.id.lishi);
        adapter3=new MyAdapter3(getActivity());
        lishi.setAdapter(adapter3);
        // History rows open ZhexiantulishiActivity and also pass the month being viewed.
        lishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), ZhexiantulishiActivity.class);
                try {
                    intent.putExtra("id",String.valueOf(list4.get(position).getInt("employeeId")));
                    intent.putExtra("name",String.valueOf(list4.get(position).getString("realName")));
                    // Uses the date from the last history reply only when the field is empty.
                    // Otherwise the field's own text, picked or filled by Analysis4, is sent.
                    if(editText.getText().toString().length()==0){
                        intent.putExtra("date",String.valueOf(date));
                    }else {
                        intent.putExtra("date",String.valueOf(editText.getText().toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
         text3= (TextView) tab03.findViewById(R.id.text);
        // 添加到集合中
        viewList.add(tab01);
        viewList.add(tab02);
        viewList.add(tab04);
        viewList.add(tab03);
        return viewList;
    }
    /**
     * When a host marks this fragment as not the current one, its root view is set GONE, and back
     * to VISIBLE when it becomes current. Before onCreateView there is no view, so only the
     * superclass state changes.
     */
    @Override
    public void setMenuVisibility(boolean menuVisibile) {

        super.setMenuVisibility(menuVisibile);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisibile ? View.VISIBLE: View.GONE);
        }
    }
    /**
     * Draws the today rows from the list given to setdata. getItem and getItemId return fixed
     * values, so callers read rows through list1 instead.
     */
    private class MyAdapter extends BaseAdapter{
        private  List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list object itself rather than a copy, then asks the list view to
         * redraw.
         */
        public void setdata(List<JSONObject> list) {
            arrayList = list;
            notifyDataSetChanged();
        }




        @Override
        public boolean isEnabled(int position) {
            return true;
        }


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

        /**
         * Uses the holder pattern: the row's views and its like listener are set up once per
         * inflated row, and every bind refills the holder. The row position is saved as the like
         * button's tag on each bind, so a recycled row reports its current position when tapped.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView ==null){
                holder = new ViewHolder();
                convertView=mInflater.inflate(R.layout.pai_listitem,null);
                holder.textView= (TextView) convertView.findViewById(R.id.textView);
                holder.name= (TextView) convertView.findViewById(R.id.name);
                holder.bumen= (TextView) convertView.findViewById(R.id.bumen);
                holder.jifen= (TextView) convertView.findViewById(R.id.jifen);
                holder.textView19= (TextView) convertView.findViewById(R.id.textView19);
                holder.zan= (ImageView) convertView.findViewById(R.id.zan);
                holder.paizi= (ImageView) convertView.findViewById(R.id.paizi);
                holder.imageView37= (ImageView) convertView.findViewById(R.id.imageView37);
                // Sets out to 1 so that a successful like reloads today. Then it fills js_request
                // with the giver's id, company and name from preferences, and the receiver from
                // list1 at the tagged position. Keys left by an earlier like are overwritten, not
                // cleared.
                holder.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        out=1;
                        try {
                            SharedPreferences sP=getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);
                            int id=sP.getInt("id",0);
                            int companyId=sP.getInt("companyId",0);
                            String realName=sP.getString("realName","");
                            js_request.put("giveEmpId",id);
                            js_request.put("companyId",companyId);
                            js_request.put("giveEmpName",realName);
                            js_request.put("receiveEmpId",list1.get((Integer) v.getTag()).getInt("employeeId"));
                            js_request.put("receiveEmpName",list1.get((Integer) v.getTag()).getString("realName"));
                            getFromServer3();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Must run on every bind, not only on inflation, or a recycled row would like the
            // employee it showed before.
            holder.zan.setTag(position);
            try {
                String photo = arrayList.get(position).optString("photo");
                if (photo.equals("")){
                    holder.imageView37.setImageResource(R.drawable.moren80);
                }else {
                    ImageOptions imageOptions1 =new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView37 , photo, imageOptions1);
                }
                // myLike 1 shows the zan2 icon; any other value shows zan1. getInt throws when
                // myLike is absent, which skips the rest of this bind, so a recycled row keeps its
                // old text.
                if (arrayList.get(position).getInt("myLike")==1){
                    holder.zan.setImageResource(R.drawable.zan2);
                }else {
                    holder.zan.setImageResource(R.drawable.zan1);
                }
                // Ranks 1, 2 and 3 show the jin, yin and tong badge and hide the number text. Any
                // other value shows the number itself: forder 4 shows "4", and 0 shows "0".
                if (arrayList.get(position).getInt("forder")==1){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.jin);
                    holder.textView.setVisibility(View.GONE);
                }else if(arrayList.get(position).getInt("forder")==2){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.yin);
                    holder.textView.setVisibility(View.GONE);
                }else if(arrayList.get(position).getInt("forder")==3){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.tong);
                    holder.textView.setVisibility(View.GONE);
                }else {
                    holder.paizi.setVisibility(View.GONE);
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.textView.setText(arrayList.get(position).getString("forder"));
                }
                // Each getString throws if its key is absent; the catch below ends the bind there,
                // leaving the later fields as they were.
                holder.jifen.setText(arrayList.get(position).getString("integral"));
                holder.name.setText(arrayList.get(position).getString("realName"));
                holder.bumen.setText(arrayList.get(position).getString("orgName"));
                holder.textView19.setText(arrayList.get(position).getString("likeNum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return  convertView;
        }
    }
    /**
     * Shared by all four adapters; one instance is kept in each row view's tag. As a nested class,
     * its private image fields are still reachable from the adapters.
     */
    public final class ViewHolder{
        public TextView textView,name,bumen,jifen,textView19;
        private ImageView imageView37,zan,paizi;

    }
    /**
     * Same drawing as MyAdapter, for the week page. Its like button sets out to 2 and looks up the
     * receiver in list2.
     */
    private class MyAdapter1 extends BaseAdapter{
        private  List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public MyAdapter1(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Holds the caller's list, the same object as list2 when called from Analysis1, and
         * redraws.
         */
        public void setdata(List<JSONObject> list) {
            arrayList = list;
            notifyDataSetChanged();
        }




        @Override
        public boolean isEnabled(int position) {
            return true;
        }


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

        /**
         * Same holder reuse and per-bind position tag as the today adapter.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView ==null){
                holder = new ViewHolder();
                convertView=mInflater.inflate(R.layout.pai_listitem,null);
                holder.textView= (TextView) convertView.findViewById(R.id.textView);
                holder.name= (TextView) convertView.findViewById(R.id.name);
                holder.jifen= (TextView) convertView.findViewById(R.id.jifen);
                holder.bumen= (TextView) convertView.findViewById(R.id.bumen);
                holder.textView19= (TextView) convertView.findViewById(R.id.textView19);
                holder.zan= (ImageView) convertView.findViewById(R.id.zan);
                holder.paizi= (ImageView) convertView.findViewById(R.id.paizi);
                holder.imageView37= (ImageView) convertView.findViewById(R.id.imageView37);
                // Sets out to 2, so getFromServer3 reloads the week page after a 200 reply. The
                // receiver comes from list2 at the position stored in the tag.
                holder.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        out=2;
                        try {
                            SharedPreferences sP=getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);
                            int id=sP.getInt("id",0);
                            int companyId=sP.getInt("companyId",0);
                            String realName=sP.getString("realName","");
                            js_request.put("giveEmpId",id);
                            js_request.put("companyId",companyId);
                            js_request.put("giveEmpName",realName);
                            js_request.put("receiveEmpId",list2.get((Integer) v.getTag()).getInt("employeeId"));
                            js_request.put("receiveEmpName",list2.get((Integer) v.getTag()).getString("realName"));
                            getFromServer3();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Refreshes the tag on every bind so recycled week rows like the right employee.
            holder.zan.setTag(position);
            try {
                String photo = arrayList.get(position).optString("photo");
                if (photo.equals("")){
                    holder.imageView37.setImageResource(R.drawable.moren80);
                }else {
                    ImageOptions imageOptions1 =new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView37 , photo, imageOptions1);
                }
                // Same like-icon rule: a myLike of 1 picks zan2 and anything else zan1.
                if (arrayList.get(position).getInt("myLike")==1){
                    holder.zan.setImageResource(R.drawable.zan2);
                }else {
                    holder.zan.setImageResource(R.drawable.zan1);
                }
                // Same badge rule as the today rows: forder 2 shows the yin badge, and 12 shows
                // the text "12".
                if (arrayList.get(position).getInt("forder")==1){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.jin);
                    holder.textView.setVisibility(View.GONE);
                }else if(arrayList.get(position).getInt("forder")==2){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.yin);
                    holder.textView.setVisibility(View.GONE);
                }else if(arrayList.get(position).getInt("forder")==3){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.tong);
                    holder.textView.setVisibility(View.GONE);
                }else {
                    holder.paizi.setVisibility(View.GONE);
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.textView.setText(arrayList.get(position).getString("forder"));
                }
                // A missing integral, realName, orgName or likeNum ends the bind at that field
                // through the catch below.
                holder.jifen.setText(arrayList.get(position).getString("integral"));
                holder.name.setText(arrayList.get(position).getString("realName"));
                holder.bumen.setText(arrayList.get(position).getString("orgName"));
                holder.textView19.setText(arrayList.get(position).getString("likeNum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return  convertView;
        }
    }
    /**
     * Same drawing for the month page. Its like button sets out to 3 and reads list3.
     */
    private class MyAdapter2 extends BaseAdapter{
        private  List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public MyAdapter2(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list) {
            arrayList = list;
            notifyDataSetChanged();
        }




        @Override
        public boolean isEnabled(int position) {
            return true;
        }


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

        /**
         * Inflates pai_listitem once per row and reuses it through the ViewHolder kept in the
         * row's tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView ==null){
                holder = new ViewHolder();
                convertView=mInflater.inflate(R.layout.pai_listitem,null);
                holder.textView= (TextView) convertView.findViewById(R.id.textView);
                holder.name= (TextView) convertView.findViewById(R.id.name);
                holder.bumen= (TextView) convertView.findViewById(R.id.bumen);
                holder.jifen= (TextView) convertView.findViewById(R.id.jifen);
                holder.textView19= (TextView) convertView.findViewById(R.id.textView19);
                holder.zan= (ImageView) convertView.findViewById(R.id.zan);
                holder.paizi= (ImageView) convertView.findViewById(R.id.paizi);
                holder.imageView37= (ImageView) convertView.findViewById(R.id.imageView37);
                // Sets out to 3, so a successful like reloads the month page through
                // getFromServer2. The receiver comes from list3 by the tagged position.
                holder.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        out=3;
                        try {
                            SharedPreferences sP=getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);
                            int id=sP.getInt("id",0);
                            int companyId=sP.getInt("companyId",0);
                            String realName=sP.getString("realName","");
                            js_request.put("giveEmpId",id);
                            js_request.put("companyId",companyId);
                            js_request.put("giveEmpName",realName);
                            js_request.put("receiveEmpId",list3.get((Integer) v.getTag()).getInt("employeeId"));
                            js_request.put("receiveEmpName",list3.get((Integer) v.getTag()).getString("realName"));
                            getFromServer3();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Updated on each bind so the click listener, attached only at inflation, reads the
            // current row.
            holder.zan.setTag(position);
            try {
                String photo = arrayList.get(position).optString("photo");
                if (photo.equals("")){
                    holder.imageView37.setImageResource(R.drawable.moren80);
                }else {
                    ImageOptions imageOptions1 =new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView37 , photo, imageOptions1);
                }
                if (arrayList.get(position).getInt("myLike")==1){
                    holder.zan.setImageResource(R.drawable.zan2);
                }else {
                    holder.zan.setImageResource(R.drawable.zan1);
                }
                // Badges for ranks 1 to 3, plain number text for the rest.
                if (arrayList.get(position).getInt("forder")==1){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.jin);
                    holder.textView.setVisibility(View.GONE);
                }else if(arrayList.get(position).getInt("forder")==2){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.yin);
                    holder.textView.setVisibility(View.GONE);
                }else if(arrayList.get(position).getInt("forder")==3){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.tong);
                    holder.textView.setVisibility(View.GONE);
                }else {
                    holder.paizi.setVisibility(View.GONE);
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.textView.setText(arrayList.get(position).getString("forder"));
                }
                // Text fields come straight from the row's JSON; a missing key stops the bind
                // through the catch below.
                holder.jifen.setText(arrayList.get(position).getString("integral"));
                holder.name.setText(arrayList.get(position).getString("realName"));
                holder.bumen.setText(arrayList.get(position).getString("orgName"));
                holder.textView19.setText(arrayList.get(position).getString("likeNum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return  convertView;
        }
    }
    /**
     * Same drawing for the history page. Its like button sets out to 4, so the reload goes through
     * getFromServer5 and keeps the picked date.
     */
    private class MyAdapter3 extends BaseAdapter{
        private  List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public MyAdapter3(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Also the target of the field handler's what-1 message, which only calls
         * notifyDataSetChanged on the list already held.
         */
        public void setdata(List<JSONObject> list) {
            arrayList = list;
            notifyDataSetChanged();


        }


        @Override
        public boolean isEnabled(int position) {
            return true;
        }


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


        /**
         * Same holder reuse as the other adapters, with the like listener attached only when a row
         * is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView ==null){
                holder = new ViewHolder();
                convertView=mInflater.inflate(R.layout.pai_listitem,null);
                holder.textView= (TextView) convertView.findViewById(R.id.textView);
                holder.name= (TextView) convertView.findViewById(R.id.name);
                holder.bumen= (TextView) convertView.findViewById(R.id.bumen);
                holder.jifen= (TextView) convertView.findViewById(R.id.jifen);
                holder.textView19= (TextView) convertView.findViewById(R.id.textView19);
                holder.zan= (ImageView) convertView.findViewById(R.id.zan);
                holder.paizi= (ImageView) convertView.findViewById(R.id.paizi);
                holder.imageView37= (ImageView) convertView.findViewById(R.id.imageView37);
                // Sets out to 4; getFromServer3 treats that as history and calls getFromServer5,
                // which sends js_request1 with any picked date. The receiver is read from list4.
                holder.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        out=4;
                        try {
                            SharedPreferences sP=getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);
                            int id=sP.getInt("id",0);
                            int companyId=sP.getInt("companyId",0);
                            String realName=sP.getString("realName","");
                            js_request.put("giveEmpId",id);
                            js_request.put("companyId",companyId);
                            js_request.put("giveEmpName",realName);
                            js_request.put("receiveEmpId",list4.get((Integer) v.getTag()).getInt("employeeId"));
                            js_request.put("receiveEmpName",list4.get((Integer) v.getTag()).getString("realName"));
                            getFromServer3();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Saves the current position on each bind for the like click above.
            holder.zan.setTag(position);
            try {
                String photo = arrayList.get(position).optString("photo");
                if (photo.equals("")){
                    holder.imageView37.setImageResource(R.drawable.moren80);
                }else {
                    ImageOptions imageOptions1 =new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView37 , photo, imageOptions1);
                }
                if (arrayList.get(position).getInt("myLike")==1){
                    holder.zan.setImageResource(R.drawable.zan2);
                }else {
                    holder.zan.setImageResource(R.drawable.zan1);
                }
                // Same badge choice: forder 1 gives jin, 3 gives tong, and 5 shows "5" as text.
                if (arrayList.get(position).getInt("forder")==1){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.jin);
                    holder.textView.setVisibility(View.GONE);
                }else if(arrayList.get(position).getInt("forder")==2){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.yin);
                    holder.textView.setVisibility(View.GONE);
                }else if(arrayList.get(position).getInt("forder")==3){
                    holder.paizi.setVisibility(View.VISIBLE);
                    holder.paizi.setImageResource(R.drawable.tong);
                    holder.textView.setVisibility(View.GONE);
                }else {
                    holder.paizi.setVisibility(View.GONE);
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.textView.setText(arrayList.get(position).getString("forder"));
                }
                // A missing key here ends the bind through the catch below, leaving the later
                // fields of a recycled row unchanged.
                holder.jifen.setText(arrayList.get(position).getString("integral"));
                holder.name.setText(arrayList.get(position).getString("realName"));
                holder.bumen.setText(arrayList.get(position).getString("orgName"));
                holder.textView19.setText(arrayList.get(position).getString("likeNum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return  convertView;
        }
    }
}
