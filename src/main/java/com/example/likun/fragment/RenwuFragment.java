/*
 * Shows a task summary screen with two bar-chart lists, one of organisations and one of employees,
 * both filled from one JSON reply of the home/taskData endpoint. onCreateView wires the views and
 * calls getFromServer with the client and company ids kept in the "config" preferences. Analysis
 * and Analysis1 then parse the taskData object into list1 and list2 and hand them to MyAdapter and
 * MyAdapter1. The shezhi button opens a popup with two date fields; its confirm button stores a
 * range in the js_request field and posts it again through getFromServer1, so the same parsers
 * refresh both lists. Tapping an organisation row opens BuMenActivity at once, while tapping an
 * employee row first posts to home/checkViewAut through getFromServer2 and opens GerenActivity
 * only when the reply code is 200.
 */
package com.example.likun.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.R;
import com.example.likun.myapp.BuMenActivity;
import com.example.likun.myapp.GerenActivity;
import com.example.likun.myapp.ListViewForScrollView;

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
 * Fragment holding both lists; parsed rows, the last date range and the popup's date views live in
 * fields so click handlers and network callbacks can read them later.
 */
public class RenwuFragment extends Fragment {
    private ListViewForScrollView lv;
    private MyAdapter adapter;
    private ListViewForScrollView lv1;
    private MyAdapter1 adapter1;
    private ScrollView scrollView;
    /**
     * Organisation rows from the last parse; null until Analysis first runs, and read by position
     * in the organisation click handler.
     */
    private List<JSONObject> list1 = null;
    /**
     * Employee rows from Analysis1, read by position in getFromServer2 when it builds the
     * GerenActivity extras.
     */
    private List<JSONObject> list2 = null;
    /**
     * Request body for date-filtered reloads; filled by the popup's confirm button and sent by
     * getFromServer1, with each confirm overwriting the same four keys.
     */
    private JSONObject js_request = new JSONObject();
    /**
     * Request body for the permission check; clientId, companyId and empId are overwritten on each
     * employee tap before getFromServer2 sends it.
     */
    private JSONObject js_request1 = new JSONObject();
    private ProgressDialog progressDialog;
    private PopupWindow popWin;
    /**
     * Start date view inside the popup; rebound each time initPopuptWindow runs, so it stays null
     * until the popup has been opened once.
     */
    private TextView shijian1;
    /**
     * End date view inside the popup, rebound together with shijian1 on every popup build.
     */
    private TextView jiezhi2;
    private TextView shezhi;
    private TextView kaishi;
    /**
     * Dotted range string built by Analysis, compared with the kaishi header text to decide which
     * dates the click handlers pass on.
     */
    private String shijian;
    /**
     * Raw beginDate and endDate from the reply's dateMap, kept with their dashes.
     */
    private String beginDate;
    private String beginDate1;
    private TextView vier;
    private RadioGroup radioGroup;
    /**
     * Activity-level fragment manager, so the radio buttons replace the container R.id.content in
     * the host activity rather than a child of this fragment.
     */
    private FragmentManager manager;
    private FragmentTransaction tran;
    /**
     * Inflates the layout, wires both lists, the shezhi popup trigger and the radio switch, then
     * starts the first load; the view is returned before any data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shown before inflating. Closed when a response arrives, or 1.5 seconds after a network error.
        progressDialog = ProgressDialog.show(getActivity(), "", "正在加载中...");
        final View view = inflater.inflate(R.layout.activity_renwu_fragment, container, false);
        scrollView = view.findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        //企业
        lv = view.findViewById(R.id.list_qiye);
        // The adapter starts with an empty list, so the organisation list shows no rows until
        // Analysis calls setdata.
        adapter = new MyAdapter(getContext());
        lv.setAdapter(adapter);
        // Organisation tap opens BuMenActivity with no permission check, passing the row's id as a
        // string and its name.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BuMenActivity.class);
                try {
                    intent.putExtra("id", String.valueOf(list1.get(position).getInt("id")));
                    intent.putExtra("name", list1.get(position).getString("name"));
                    // If the header still equals shijian, the server's dash-formatted dates are
                    // passed; otherwise the texts of the popup's two date fields become the range.
                    if (kaishi.getText().toString().equals(shijian)) {

                        intent.putExtra("kaishi", String.valueOf(beginDate));
                        intent.putExtra("jieshu", String.valueOf(beginDate1));
                        // The next screen also gets the dotted header text.
                        intent.putExtra("kaishi1", String.valueOf(kaishi.getText().toString()));

                    } else {
                        intent.putExtra("kaishi", String.valueOf(shijian1.getText().toString()));
                        intent.putExtra("jieshu", String.valueOf(jiezhi2.getText().toString()));
                    }
                } catch (JSONException e) {
                    // A missing id or name stops adding extras, but the activity below is still
                    // started with whatever was put so far.
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
        vier = view.findViewById(R.id.vier);
        //员工
        lv1 = view.findViewById(R.id.list_qiye1);
        adapter1 = new MyAdapter1(getContext());
        lv1.setAdapter(adapter1);
        // Employee tap does not navigate by itself; it fills js_request1 and lets getFromServer2
        // decide after the server replies.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                // Both ids fall back to 0 when the preference is absent, and 0 is then sent as is.
                int id1 = sharedPreferences.getInt("id", 0);
                int companyId = sharedPreferences.getInt("companyId", 0);

                try {
                    js_request1.put("clientId", id1);
                    js_request1.put("companyId", companyId);
                    js_request1.put("empId", list2.get(position).getInt("empId"));
                    // The position is passed along so the callback can look up the row in list2
                    // once the reply arrives.
                    getFromServer2(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        kaishi = view.findViewById(R.id.kaishi);
        shezhi = view.findViewById(R.id.shezhi);
        // Each click builds a fresh popup, which resets both date fields to today and rebinds
        // shijian1 and jiezhi2 to the new views.
        shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow();
                popWin.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
            }
        });
        radioGroup = view.findViewById(R.id.radiogroup);
        manager = getActivity().getSupportFragmentManager();
        // Switches between this task view and MubiaoshujuFragment; choosing renwu builds a new
        // instance of this same fragment with a tag argument of "0", whose onCreateView loads from
        // the server again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new transaction is begun on every change because a transaction can be
                // committed only once.
                tran = manager.beginTransaction();
                switch (checkedId) {
                    case R.id.renwu:
                        RenwuFragment fragment = new RenwuFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", String.valueOf(0));
                        fragment.setArguments(bundle);
                        tran.replace(R.id.content, fragment);
                        tran.commit();
                        break;
                    case R.id.mubiao:
                        tran.replace(R.id.content, new MubiaoshujuFragment());
                        radioGroup.check(R.id.mubiao);
                        tran.commit();
                        break;
                }
            }
        });
        // Starts the first load; both lists stay empty until its callback parses the reply.
        getFromServer();
        return view;
    }


    /**
     * Dims or restores the whole activity window through its alpha; 0.7 is used while the popup is
     * open and 1 once it is dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    //弹窗
    protected void initPopuptWindow() {
        // Builds a new popup from popwin_shijian, dims the window, wires the cancel and confirm
        // buttons, and sets both date fields and their pickers.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View popupWindow_view = layoutInflater.inflate(R.layout.popwin_shijian, null, false);
        // The final true makes the popup focusable so it receives touches and the back key.
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        popWin.setFocusable(true);
        // 弹窗显示时背景变暗
        backgroundAlpha(0.7f);
        // Undimming is tied to dismissal, so cancel, confirm and back all restore full alpha
        // through the same listener.
        popWin.setOnDismissListener(new poponDismissListener1());
        Button quxiao = popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        Button queding = popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends the range exactly as the two text views show it, then closes the
                // popup without waiting for the reply.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                int id1 = sharedPreferences.getInt("id", 0);
                int companyId = sharedPreferences.getInt("companyId", 0);

                try {
                    js_request.put("clientId", id1);
                    js_request.put("companyId", companyId);
                    js_request.put("beginDate", shijian1.getText().toString());
                    js_request.put("endDate", jiezhi2.getText().toString());
                    // If a put throws, getFromServer1 is skipped, yet the popup is still dismissed
                    // below.
                    getFromServer1();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                popWin.dismiss();
            }
        });
        shijian1 = popupWindow_view.findViewById(R.id.shijian1);
        // Both fields start at the current date; only the month is zero-padded, so month 3 gives
        // -03- and month 11 gives -11-, while day 5 stays 5.
        final Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int moth = (c.get(Calendar.MONTH) + 1);
        final int day = c.get(Calendar.DAY_OF_MONTH);
        if (moth < 10) {

            shijian1.setText(year + "-0" + moth + "-" + day);
        } else {

            shijian1.setText(year + "-" + moth + "-" + day);
        }
        // This local kaishi shadows the header field of the same name and is the clickable row for
        // the start date.
        RelativeLayout kaishi = popupWindow_view.findViewById(R.id.shijian);
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date already shown in shijian1.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so values 0 to 8 are months 1 to 9 and get a
                        // leading zero: 8 gives 09, and 9 gives 10.
                        if (monthOfYear < 9) {
                            shijian1.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                        } else {
                            shijian1.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        jiezhi2 = popupWindow_view.findViewById(R.id.jiezhi2);
        // Same padding rule as for shijian1, so both fields open with the same text.
        if (moth < 10) {

            jiezhi2.setText(year + "-0" + moth + "-" + day);
        } else {

            jiezhi2.setText(year + "-" + moth + "-" + day);
        }
        RelativeLayout jiezhi = popupWindow_view.findViewById(R.id.jiezhi);
        jiezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same zero-based month handling as the start picker.
                        if (monthOfYear < 9) {
                            jiezhi2.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                        } else {
                            jiezhi2.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });


    }

    /**
     * Restores full window alpha when the popup closes, undoing the dimming done in
     * initPopuptWindow.
     */
    class poponDismissListener1 implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }
    }

    /**
     * Parses taskData, sets the kaishi header and shijian from dateMap, and replaces list1 with
     * the orgDatas entries before pushing it to MyAdapter.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list1 = new ArrayList<>();
        JSONObject json = new JSONObject(jsonStr);
        // getJSONObject and getJSONArray throw when a key is missing, which ends parsing before
        // the adapter is updated.
        JSONObject orgInfo = json.getJSONObject("taskData");
        //解析时间
        JSONObject orgInfo1 = orgInfo.getJSONObject("dateMap");
        beginDate = orgInfo1.optString("beginDate");
        beginDate1 = orgInfo1.optString("endDate");
        // Dashes become dots, so x-y-z and u-v-w give the header x.y.z~u.v.w; the same string is
        // kept in shijian for the later comparison.
        String newStr2 = beginDate.replaceAll("-", ".");
        String newStr3 = beginDate1.replaceAll("-", ".");
        shijian = newStr2 + "~" + newStr3;
        // The header is overwritten on every parsed reply, including the date-filtered reloads.
        kaishi.setText(newStr2 + "~" + newStr3);
        //解析企业
        JSONArray orgs1 = orgInfo.getJSONArray("orgDatas");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject name = orgs1.getJSONObject(i);
            // These calls discard their results; the getInt calls only make parsing throw when a
            // row lacks a numeric value, stopping before that row is added and before setdata.
            // optString never throws, so a missing name is not caught here.
            name.optString("name");
            name.getInt("id");
            name.getInt("processing");
            name.getInt("finish");
            name.getInt("delay");
            //进度条
            name.getInt("proRatio");
            name.getInt("finRatio");
            name.getInt("delRatio");

            // The reply's own JSONObject is stored, so adapters and click handlers read fields
            // straight from it.
            list1.add(name);

        }
        // setdata keeps this list by reference and refreshes the list view.
        adapter.setdata(list1);
        return list1;
    }

    /**
     * Mirrors Analysis for the empDatas array, filling list2 for MyAdapter1; it reads no dates.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list2 = new ArrayList<>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject orgInfo = json.getJSONObject("taskData");
        JSONArray orgs1 = orgInfo.getJSONArray("empDatas");
        // vier is hidden when there are no employee rows and shown otherwise.
        if (orgs1.length() == 0){
            vier.setVisibility(View.GONE);
        }else {
            vier.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject name = orgs1.getJSONObject(i);
            // As in Analysis, these reads only check each row; photo uses optString, so a missing
            // photo is allowed and later drawn as the default image.
            name.optString("empName");
            name.getInt("empId");
            name.getInt("processing");
            name.getInt("finish");
            name.getInt("delay");
            name.getInt("proRatio");
            name.getInt("finRatio");
            name.getInt("delRatio");
            name.optString("photo");
            list2.add(name);
        }
        adapter1.setdata(list2);
        return list2;
    }

    /**
     * Initial load with only the client and company ids and no date range; whatever range applies
     * comes back in the reply's dateMap.
     */
    public void getFromServer() {
        // This local object shadows the js_request field, so the initial request leaves the
        // popup's request body untouched.
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        int id1 = sharedPreferences.getInt("id", 0);
        int companyId = sharedPreferences.getInt("companyId", 0);
        try {
            js_request.put("clientId", id1);
            js_request.put("companyId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "home/taskData");
        //重要，json形式
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        // xUtils posts asynchronously; the fragment's fields are read again only when the
        // callbacks run.
        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        Log.i("chenggong", responseInfo.toString());
                        // The dialog is dismissed on any successful HTTP reply, even when the code
                        // is not 200.
                        progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo);
                            // optInt yields 0 for a missing code, which fails the 200 check and
                            // leaves both lists as they were.
                            int code = json.optInt("code");
                            // Only a 200 code fills the lists.
                            if (code == 200) {
                                // Analysis runs first; if it throws, Analysis1 is skipped and the
                                // employee list keeps its old rows.
                                Analysis(responseInfo);
                                Analysis1(responseInfo);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.i("shibai0", ex.toString());
                        // On failure the dialog stays up for 1.5 seconds, then closes and a long
                        // toast is shown.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_LONG).show();
                            }
                        };
                        // new Handler() binds to the looper of the thread running this callback,
                        // which is where the runnable later runs.
                        new Handler().postDelayed(runnable
                                , 1500);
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
     * Date-filtered reload that sends the js_request field filled by the popup; unlike
     * getFromServer it checks no response code and shows no progress dialog or error toast.
     */
    public void getFromServer1() {
        RequestParams params = new RequestParams(App.jiekou + "home/taskData");
        //重要，json形式
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        Log.i("chenggong", responseInfo.toString());
                        try {
                            // Analysis also rewrites the header and shijian from the reply's
                            // dateMap.
                            Analysis(responseInfo);

                            Analysis1(responseInfo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors are only logged; both lists keep their previous contents.
                        Log.i("shibai1", ex.toString());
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
     * Permission check before opening an employee's screen: sends js_request1 and, when the code
     * is 200, opens GerenActivity for the row at position; any other code shows a notice dialog
     * instead.
     */
    public void getFromServer2(final int position) {
//权限
        RequestParams params = new RequestParams(App.jiekou + "home/checkViewAut");
        //重要，json形式
        params.setAsJsonContent(true);
        params.setBodyContent(js_request1.toString());

        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        Log.i("chenggong", responseInfo.toString());
                        try {
                            JSONObject json = new JSONObject(responseInfo);
                            // getInt throws on a missing code, which lands in the outer catch, so
                            // neither the screen nor the dialog appears.
                            int code = json.getInt("code");
                            if (code == 200) {
                                Intent intent = new Intent(getActivity(), GerenActivity.class);
                                try {
                                    intent.putExtra("id", String.valueOf(list2.get(position).getInt("empId")));
                                    intent.putExtra("empName", list2.get(position).getString("empName"));
                                    // Same date choice as the organisation click, except that
                                    // kaishi1 is added in both branches here.
                                    if (kaishi.getText().toString().equals(shijian)) {

                                        intent.putExtra("kaishi", String.valueOf(beginDate));
                                        intent.putExtra("jieshu", String.valueOf(beginDate1));

                                    } else {
                                        intent.putExtra("kaishi", String.valueOf(shijian1.getText().toString()));
                                        intent.putExtra("jieshu", String.valueOf(jiezhi2.getText().toString()));
                                    }
                                    intent.putExtra("kaishi1", String.valueOf(kaishi.getText().toString()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // startActivity runs even when building the extras threw, as in
                                // the organisation handler.
                                startActivity(intent);
                            } else {
                                // Any code other than 200 is treated as a refusal and shows a
                                // dialog whose only button closes it.
                                final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
                                normalDialog.setTitle("温馨提示");
                                normalDialog.setMessage("对不起,您无权限查看该员工任务数据！");
                                normalDialog.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                normalDialog.show();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A failed permission request is only logged, so the tap shows no result.
                        Log.i("shibai2", ex.toString());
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
     * Adapter for organisation rows, drawing three ratio bars and their labels from each row's
     * JSON.
     */
    private class MyAdapter extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list itself and redraws at once.
         */
        public void setdata(List<JSONObject> list1) {
            arrayList = list1;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        /**
         * getItem and getItemId are not used for lookups; the click handlers index list1 and list2
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Standard view-holder reuse: the first inflation caches child views in the tag and
         * recycled rows fetch them back, so the branches below reset each visibility they may
         * change.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_qiye_item, null);
                viewHolder.bumen = (TextView) convertView.findViewById(R.id.bumen);
                viewHolder.imageView39 = (TextView) convertView.findViewById(R.id.imageView39);

                viewHolder.zanwu = (TextView) convertView.findViewById(R.id.zanwu);
                viewHolder.jindutiao1 = (TextView) convertView.findViewById(R.id.jindutiao1);
                viewHolder.jindutiao2 = convertView.findViewById(R.id.jindutiao2);
                viewHolder.jindutiao11 = (TextView) convertView.findViewById(R.id.jindutiao11);
                viewHolder.jindutiao22 = convertView.findViewById(R.id.jindutiao22);
                viewHolder.jindutiao111 = (TextView) convertView.findViewById(R.id.jindutiao111);
                viewHolder.jindutiao222 = convertView.findViewById(R.id.jindutiao222);
                viewHolder.panduan = convertView.findViewById(R.id.panduan);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            WindowManager wm = getActivity().getWindowManager();
            // Bar lengths scale to 78.5 percent of the screen width in pixels; at 1080 px maxWidth
            // is 847.
            int width = wm.getDefaultDisplay().getWidth();
            double screenWidth = width;
            try {
                int maxWidth = (int) (screenWidth * 0.785);
                viewHolder.bumen.setText(arrayList.get(position).getString("name"));
                //取前两个字
                String name = arrayList.get(position).getString("name");
                // A name shorter than two characters is shown whole.
                String prefix = name.substring(0, Math.min(2, name.length()));
                viewHolder.imageView39.setText(prefix);
                int proRatio = arrayList.get(position).getInt("proRatio");
                int finRatio = arrayList.get(position).getInt("finRatio");
                int delRatio = arrayList.get(position).getInt("delRatio");
                boolean proZero = proRatio == 0;
                boolean finZero = finRatio == 0;
                boolean delZero = delRatio == 0;
                //判断是否无数据
                if ((proZero & finZero & delZero)) {
                    viewHolder.zanwu.setVisibility(View.VISIBLE);
                    viewHolder.zanwu.setText("暂无数据");
                    viewHolder.jindutiao1.setVisibility(View.GONE);
                    viewHolder.jindutiao11.setVisibility(View.GONE);
                    viewHolder.jindutiao111.setVisibility(View.GONE);
                } else {
                    // zanwu is hidden explicitly because a recycled row may have shown it.
                    viewHolder.zanwu.setVisibility(View.GONE);
                }
                // The ratios are handled in fin, del, pro order. A value below 100 sizes its own
                // bar: jindutiao2 for fin, jindutiao22 for del, jindutiao222 for pro. Exactly 100
                // instead takes over jindutiao2 in its own color and hides the other bars and
                // labels, and since pro runs last, a pro of 100 wins.
                if (arrayList.get(position).getInt("finRatio") == 100) {
                    viewHolder.jindutiao2.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao1.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao22.setVisibility(View.GONE);
                    viewHolder.jindutiao11.setVisibility(View.GONE);
                    viewHolder.jindutiao222.setVisibility(View.GONE);
                    viewHolder.jindutiao111.setVisibility(View.GONE);
                    // Integer math truncates: with maxWidth 847, a finRatio of 40 gives 40*847/100
                    // = 338 px.
                    viewHolder.jindutiao2.getLayoutParams().width = arrayList.get(position).getInt("finRatio") * maxWidth / 100;
                    viewHolder.jindutiao1.setText(arrayList.get(position).getString("finRatio"));
                    viewHolder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yiwancheng));
                } else {
                    viewHolder.jindutiao1.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao2.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao2.getLayoutParams().width = arrayList.get(position).getInt("finRatio") * maxWidth / 100;
                    viewHolder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yiwancheng));
                    // A zero ratio hides the label but leaves its bar visible at width 0.
                    if (arrayList.get(position).getInt("finRatio") == 0) {
                        viewHolder.jindutiao1.setVisibility(View.GONE);
                    } else {
                        viewHolder.jindutiao1.setText(arrayList.get(position).getString("finRatio"));
                    }
                }
                // Trace fin 30, del 0, pro 70: jindutiao2 is 30 percent wide with label 30,
                // jindutiao22 has width 0 and no label, and jindutiao222 is 70 percent wide with
                // label 70.
                if (arrayList.get(position).getInt("delRatio") == 100) {
                    viewHolder.jindutiao2.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao1.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao22.setVisibility(View.GONE);
                    viewHolder.jindutiao11.setVisibility(View.GONE);
                    viewHolder.jindutiao222.setVisibility(View.GONE);
                    viewHolder.jindutiao111.setVisibility(View.GONE);
                    viewHolder.jindutiao2.getLayoutParams().width = arrayList.get(position).getInt("delRatio") * maxWidth / 100;
                    viewHolder.jindutiao1.setText(arrayList.get(position).getString("delRatio"));
                    viewHolder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yanchi));

                } else {
                    viewHolder.jindutiao22.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao11.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao22.getLayoutParams().width = arrayList.get(position).getInt("delRatio") * maxWidth / 100;
                    viewHolder.jindutiao22.setBackgroundColor(getResources().getColor(R.color.yanchi));
                    if (arrayList.get(position).getInt("delRatio") == 0) {
                        viewHolder.jindutiao11.setVisibility(View.GONE);
                    } else {
                        viewHolder.jindutiao11.setText(arrayList.get(position).getString("delRatio"));
                    }
                }
                // Trace fin 0, del 0, pro 100: the fin and del blocks leave zero-width bars with
                // hidden labels, then this block shows jindutiao2 at the full maxWidth with label
                // 100 in the jingxingzhong color and hides the rest.
                if (arrayList.get(position).getInt("proRatio") == 100) {
                    viewHolder.jindutiao2.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao1.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao22.setVisibility(View.GONE);
                    viewHolder.jindutiao11.setVisibility(View.GONE);
                    viewHolder.jindutiao222.setVisibility(View.GONE);
                    viewHolder.jindutiao111.setVisibility(View.GONE);
                    viewHolder.jindutiao2.getLayoutParams().width = arrayList.get(position).getInt("proRatio") * maxWidth / 100;
                    viewHolder.jindutiao1.setText(arrayList.get(position).getString("proRatio"));
                    viewHolder.jindutiao2.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));

                } else {
                    viewHolder.jindutiao222.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao111.setVisibility(View.VISIBLE);
                    viewHolder.jindutiao222.getLayoutParams().width = arrayList.get(position).getInt("proRatio") * maxWidth / 100;
                    viewHolder.jindutiao222.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));
                    if (arrayList.get(position).getInt("proRatio") == 0) {
                        viewHolder.jindutiao111.setVisibility(View.GONE);
                    } else {
                        viewHolder.jindutiao111.setText(arrayList.get(position).getString("proRatio"));
                    }
                }
            } catch (JSONException e) {
                // A row missing a name or ratio stops filling part way, leaving whatever a
                // recycled view last showed in the remaining views.
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Employee counterpart of MyAdapter using list_qiye_item1; it labels rows with empName and
     * shows a round photo instead of a two-character prefix.
     */
    private class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;

        public MyAdapter1(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list2) {
            arrayList = list2;
            notifyDataSetChanged();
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 viewHolder1 = null;
            if (convertView == null) {
                viewHolder1 = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.list_qiye_item1, null);
                viewHolder1.bumen = (TextView) convertView.findViewById(R.id.bumen);
                viewHolder1.imageView39 = (ImageView) convertView.findViewById(R.id.imageView39);
                viewHolder1.zanwu = (TextView) convertView.findViewById(R.id.zanwu);
                viewHolder1.jindutiao1 = (TextView) convertView.findViewById(R.id.jindutiao1);
                viewHolder1.jindutiao2 = convertView.findViewById(R.id.jindutiao2);
                viewHolder1.jindutiao11 = (TextView) convertView.findViewById(R.id.jindutiao11);
                viewHolder1.jindutiao22 = convertView.findViewById(R.id.jindutiao22);
                viewHolder1.jindutiao111 = (TextView) convertView.findViewById(R.id.jindutiao111);
                viewHolder1.jindutiao222 = convertView.findViewById(R.id.jindutiao222);
                viewHolder1.panduan = convertView.findViewById(R.id.panduan);
                convertView.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) convertView.getTag();
            }
            try {
                //加载头像
                String photo = arrayList.get(position).optString("photo");
                // optString returns an empty string for a missing photo, which selects the bundled
                // default image.
                if (photo.equals("")) {
                    viewHolder1.imageView39.setImageResource(R.drawable.moren80);
                } else {
                    // Any other value is handed to the xUtils image loader, which ignores GIFs,
                    // crops to a circle and caches in memory.
                    ImageOptions option = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .setUseMemCache(true)
                            .build();

                    x.image().bind(viewHolder1.imageView39, photo, option);
                }

                WindowManager wm = getActivity().getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                double screenWidth = width;
                // Same bar scale as in MyAdapter, recomputed for every row.
                int maxWidth = (int) (screenWidth * 0.785);
                // bumen shows the employee name; a missing empName throws and skips all the bar
                // updates.
                viewHolder1.bumen.setText(arrayList.get(position).getString("empName"));
                int proRatio = arrayList.get(position).getInt("proRatio");
                int finRatio = arrayList.get(position).getInt("finRatio");
                int delRatio = arrayList.get(position).getInt("delRatio");
                boolean proZero = proRatio == 0;
                boolean finZero = finRatio == 0;
                boolean delZero = delRatio == 0;
                if ((proZero & finZero & delZero)) {
                    viewHolder1.zanwu.setVisibility(View.VISIBLE);
                    viewHolder1.zanwu.setText("暂无数据");
                    viewHolder1.jindutiao1.setVisibility(View.GONE);
                    viewHolder1.jindutiao11.setVisibility(View.GONE);
                    viewHolder1.jindutiao111.setVisibility(View.GONE);
                } else {

                    viewHolder1.zanwu.setVisibility(View.GONE);
                }
                // Same fin, del, pro order and 100-percent takeover of jindutiao2 as in MyAdapter,
                // with the same bar and label views.
                if (arrayList.get(position).getInt("finRatio") == 100) {
                    viewHolder1.jindutiao2.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao1.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao22.setVisibility(View.GONE);
                    viewHolder1.jindutiao11.setVisibility(View.GONE);
                    viewHolder1.jindutiao222.setVisibility(View.GONE);
                    viewHolder1.jindutiao111.setVisibility(View.GONE);
                    viewHolder1.jindutiao2.getLayoutParams().width = arrayList.get(position).getInt("finRatio") * maxWidth / 100;
                    viewHolder1.jindutiao1.setText(arrayList.get(position).getString("finRatio"));
                    viewHolder1.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yiwancheng));

                } else {

                    viewHolder1.jindutiao1.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao2.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao2.getLayoutParams().width = arrayList.get(position).getInt("finRatio") * maxWidth / 100;
                    viewHolder1.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yiwancheng));
                    if (arrayList.get(position).getInt("finRatio") == 0) {
                        viewHolder1.jindutiao1.setVisibility(View.GONE);
                    } else {
                        viewHolder1.jindutiao1.setText(arrayList.get(position).getString("finRatio"));
                    }
                }
                if (arrayList.get(position).getInt("delRatio") == 100) {
                    viewHolder1.jindutiao2.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao1.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao22.setVisibility(View.GONE);
                    viewHolder1.jindutiao11.setVisibility(View.GONE);
                    viewHolder1.jindutiao222.setVisibility(View.GONE);
                    viewHolder1.jindutiao111.setVisibility(View.GONE);
                    viewHolder1.jindutiao2.getLayoutParams().width = arrayList.get(position).getInt("delRatio") * maxWidth / 100;
                    viewHolder1.jindutiao1.setText(arrayList.get(position).getString("delRatio"));
                    viewHolder1.jindutiao2.setBackgroundColor(getResources().getColor(R.color.yanchi));
                } else {

                    viewHolder1.jindutiao22.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao11.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao22.getLayoutParams().width = arrayList.get(position).getInt("delRatio") * maxWidth / 100;
                    viewHolder1.jindutiao22.setBackgroundColor(getResources().getColor(R.color.yanchi));
                    if (arrayList.get(position).getInt("delRatio") == 0) {
                        viewHolder1.jindutiao11.setVisibility(View.GONE);
                    } else {
                        viewHolder1.jindutiao11.setText(arrayList.get(position).getString("delRatio"));
                    }
                }
                if (arrayList.get(position).getInt("proRatio") == 100) {
                    viewHolder1.jindutiao2.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao1.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao22.setVisibility(View.GONE);
                    viewHolder1.jindutiao11.setVisibility(View.GONE);
                    viewHolder1.jindutiao222.setVisibility(View.GONE);
                    viewHolder1.jindutiao111.setVisibility(View.GONE);
                    viewHolder1.jindutiao2.getLayoutParams().width = arrayList.get(position).getInt("proRatio") * maxWidth / 100;
                    viewHolder1.jindutiao1.setText(arrayList.get(position).getString("proRatio"));
                    viewHolder1.jindutiao2.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));

                } else {

                    viewHolder1.jindutiao222.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao111.setVisibility(View.VISIBLE);
                    viewHolder1.jindutiao222.getLayoutParams().width = arrayList.get(position).getInt("proRatio") * maxWidth / 100;
                    viewHolder1.jindutiao222.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));
                    if (arrayList.get(position).getInt("proRatio") == 0) {
                        viewHolder1.jindutiao111.setVisibility(View.GONE);
                    } else {
                        viewHolder1.jindutiao111.setText(arrayList.get(position).getString("proRatio"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }


    }

    /**
     * Cached child views for an organisation row; imageView39 is a TextView here holding the name
     * prefix.
     */
    public final class ViewHolder {
        public TextView bumen;
        public TextView imageView39;

        public TextView zanwu;
        public TextView jindutiao1;
        public View jindutiao2;
        public TextView jindutiao11;
        public View jindutiao22;
        public TextView jindutiao111;
        public View jindutiao222;
        public RelativeLayout panduan;
    }

    /**
     * Same as ViewHolder except that imageView39 is an ImageView for the employee photo.
     */
    public final class ViewHolder1 {
        public TextView bumen;
        public ImageView imageView39;

        public TextView zanwu;
        public TextView jindutiao1;
        public View jindutiao2;
        public TextView jindutiao11;
        public View jindutiao22;
        public TextView jindutiao111;
        public View jindutiao222;
        public RelativeLayout panduan;
    }

    //随菜单可见性显示或隐藏视图
    @Override
    public void setMenuVisibility(boolean menuVisibile) {
        // getView() is null before onCreateView returns, so early calls only reach the superclass.
        super.setMenuVisibility(menuVisibile);
        if (this.getView() != null)
            this.getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
    }


}
