/*
 * Shows a company's administrators. On each resume it posts the stored companyId to org/admin,
 * puts the single super admin in the header and lists the common admins in a swipe list. Tapping a
 * row's swipe delete item sends that admin's id, the user's id and companyId to org/delAdmin and
 * removes the row at once; a successful delete reloads everything. Only users whose stored isAdmin
 * is 2 can delete, open the transfer screen from the header or see the zhuli button. That button
 * forwards the names, photos and empIds held in the shared cityNames/cityPhotos/cityIds lists to
 * QiyejiagouActivity.
 */
package com.example.likun.myapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import swipemenulistview.SwipeMenu;
import swipemenulistview.SwipeMenuCreator;
import swipemenulistview.SwipeMenuItem;
import swipemenulistview.SwipeMenuListView;

public class QuanxianActivity extends AppCompatActivity {
    private SwipeMenuListView list;
    private TextView text_fanhui;
    private TextView textView38;
    private ImageView imageView40;
    private RelativeLayout chaoguan;
    /**
     * Holds the common admin JSON records in row order; null until the first org/admin response is
     * parsed by Analysis1.
     */
    private List<JSONObject> list1 = null;
    /**
     * Analysis replaces this with a new empty list each time and returns it unchanged.
     */
    private List<JSONObject> list2 = null;
    private MyAdapter adapter;
    private ScrollView scrollView;
    private Button zhuli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quanxian);

        SharedPreferences sp2 = getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key reads as 0, so such a user takes the restricted branch below.
        final int isAdmin = sp2.getInt("isAdmin", 0);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);

        textView38 = (TextView) findViewById(R.id.textView38);
        imageView40 = (ImageView) findViewById(R.id.imageView40);
        chaoguan = (RelativeLayout) findViewById(R.id.chaoguan);
        zhuli = (Button) findViewById(R.id.zhuli);

        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();

            }
        });

        list = (SwipeMenuListView) findViewById(R.id.list);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                ListViewMenuCreate(menu); //定义左滑菜单

            }
        };
        // The creator runs for each row and gives every row the same single delete item built by
        // ListViewMenuCreate.
        list.setMenuCreator(creator);
        //定义左滑菜单监听事件
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The shared js_request field is overwritten here and then serialized by
                // getFromServer1. The row is removed from list1 right after the request starts,
                // without waiting for the server's answer.
                try {
                    SharedPreferences sp2 = getSharedPreferences("config", Context.MODE_PRIVATE);
                    int id = sp2.getInt("id", 0);
                    int companyId = sp2.getInt("companyId", 0);

                    js_request.put("id", list1.get(position).getInt("id"));
                    js_request.put("clientId", id);
                    js_request.put("companyId", companyId);
                    getFromServer1();
                    list1.remove(position);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                return false;
            }

        });

        // The delete listener set above stays in effect only in this branch. The else branch
        // replaces it, so a swipe tap there shows a no-permission dialog whose button closes this
        // screen.
        if (isAdmin == 2) {
            chaoguan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(QuanxianActivity.this, Quanxianyijiao.class);
                    // Passes the super admin name that Analysis put in the header.
                    intent.putExtra("name", textView38.getText().toString());
                    startActivity(intent);
                }
            });
            zhuli.setVisibility(View.VISIBLE);

        } else {
            zhuli.setVisibility(View.INVISIBLE);
            list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    AlertDialog dialog = new AlertDialog.Builder(QuanxianActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("对不起,你无操作权限！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                    return false;
                }

            });
        }


        // The adapter starts empty and is filled only when Analysis1 calls setdata.
        adapter = new MyAdapter(QuanxianActivity.this);
        list.setAdapter(adapter);

        zhuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(QuanxianActivity.this, QiyejiagouActivity.class);
                intent.putExtra("tag", String.valueOf(0));
                intent.putExtra("empId", String.valueOf(empId));
                intent.putExtra("out",String.valueOf(2));
                // These casts succeed because the three lists are created as ArrayList instances
                // below; they hold whatever Analysis1 last appended.
                intent.putStringArrayListExtra("cityList", (ArrayList) cityNames);
                intent.putStringArrayListExtra("cityList1", (ArrayList) cityPhotos);
                intent.putIntegerArrayListExtra("cityList2", (ArrayList) cityIds);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The request is sent asynchronously, so these clears take effect before its response is
        // parsed. Without them, Analysis1 would append a second copy of every admin on each
        // resume.
        getFromServer();
        cityNames.clear();
        cityPhotos.clear();
        cityIds.clear();

    }

    /**
     * Set by Analysis from the super admin's empId and sent by the zhuli button; 0 before the
     * first load.
     */
    private int empId;


    /**
     * Reads emps.superAdmin to fill the header name and photo. An empty or missing photo shows the
     * moren80 placeholder, because optString returns "" in that case. A missing id or empId throws
     * before the header is touched.
     */
    public List<JSONObject> Analysis(String s) throws JSONException {

        list2 = new ArrayList<JSONObject>();

        JSONObject orgInfo1 = new JSONObject(s).getJSONObject("emps").getJSONObject("superAdmin");

        String empName = orgInfo1.optString("empName");

        int id = orgInfo1.getInt("id");
        empId = orgInfo1.getInt("empId");
        SharedPreferences sp2 = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp2.edit();
        // The preference key "empId" receives the record's "id" value, while the empId field above
        // gets its "empId" value.
        editor.putInt("empId", id);
        editor.commit();
        textView38.setText(empName);
        String photo = orgInfo1.optString("photo");
        if (photo.equals("")) {

            imageView40.setImageResource(R.drawable.moren80);
        } else {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setIgnoreGif(true).setCircular(true)
                    .build();
            x.image().bind(imageView40, photo, imageOptions);
        }

        return list2;

    }

    /**
     * Filled in parallel by Analysis1, so index i in all three lists is the same admin; cleared in
     * onResume and after a successful delete.
     */
    private List<String> cityNames = new ArrayList<>();
    private List<String> cityPhotos = new ArrayList<>();
    private List<Integer> cityIds = new ArrayList<>();


    /**
     * Builds list1 from emps.commonAdmin and appends each admin to the three parallel lists. For
     * example, three entries give three rows and three items per list. If getJSONArray or a getInt
     * throws, list1 is left new and partly filled, and the adapter keeps its previous list.
     */
    public List<JSONObject> Analysis1(String s) throws JSONException {

        list1 = new ArrayList<JSONObject>();

        JSONArray orgInfo1 = new JSONObject(s).getJSONObject("emps").getJSONArray("commonAdmin");
        for (int i = 0; i < orgInfo1.length(); i++) {
            JSONObject jo = orgInfo1.getJSONObject(i);
            String empName = jo.optString("empName");
            int id = jo.getInt("id");
            int empId = jo.getInt("empId");
            String photo = jo.optString("photo");

            list1.add(jo);
        }
        // This loop only appends and never clears; the callers clear the lists before a reload.
        for (int b = 0; b < list1.size(); b++) {
            cityNames.add(list1.get(b).optString("empName"));
            cityPhotos.add(list1.get(b).optString("photo"));
            cityIds.add(list1.get(b).optInt("empId"));
        }

        // The adapter keeps this same list object, so list1.remove in the delete handler changes
        // the rows it shows.
        adapter.setdata(list1);
        return list1;

    }

    public void getFromServer() {

        // This local object shadows the js_request field, so the delete request body is not
        // touched. The body is {"id": companyId}, with 0 when none is stored.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp2 = getSharedPreferences("config", Context.MODE_PRIVATE);
        int companyId = sp2.getInt("companyId", 0);
        try {
            js_request.put("id", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou + "org/admin");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {


                Log.i("chenggong", s.toString());


                try {
                    // Analysis runs first, so a JSONException there skips Analysis1 and the list
                    // keeps its old rows.
                    Analysis(s.toString());
                    Analysis1(s.toString());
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

    private JSONObject js_request = new JSONObject();

    /**
     * Sends whatever the js_request field holds at this moment, so the delete listener must fill
     * it first.
     */
    public void getFromServer1() {
        RequestParams params = new RequestParams(App.jiekou + "org/delAdmin");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                Log.i("chenggong", s.toString());
                // Clearing before the reload stops the parallel lists from holding each admin
                // twice once Analysis1 appends again.
                cityNames.clear();
                cityPhotos.clear();
                cityIds.clear();
                getFromServer();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the row already removed locally stays gone until the
                // next load.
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

    //左滑列表样式
    private void ListViewMenuCreate(SwipeMenu menu) {
        //删除菜单
        SwipeMenuItem openItem1 = new SwipeMenuItem(getApplicationContext());
        openItem1.setBackground(new ColorDrawable(Color.RED));
        // Converts the menu width to pixels, e.g. 80 dp is 80 px at density 1.0 and 240 px at
        // density 3.0.
        openItem1.setWidth(dp2px(80));
        openItem1.setTitle("删除");
        openItem1.setTitleSize(18);
        openItem1.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem1);// 添加一个创建的列表项,赋值在左滑

    }

    private int dp2px(int dp) {
        // Scales by the display density and then truncates by the int cast; 80 dp at density 1.5
        // gives exactly 120.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public ImageView imageView;
        public TextView textView18;
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Starts empty so getCount returns 0 before setdata is first called.
         */
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();


        public MyAdapter(Context mcontext) {
            this.mInflater = LayoutInflater.from(mcontext);
        }

        public void setdata(List<JSONObject> list1) {
            // Stores the caller's list reference rather than a copy, then redraws.
            this.arrayList = list1;
            notifyDataSetChanged();
        }


        public int getCount() {

            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads arrayList by position directly, so getItem and getItemId are not used
            // for the rows.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates only when there is no recycled view; otherwise it reuses the holder stored
            // in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_wodebumen, null);
                holder.textView18 = (TextView) convertView.findViewById(R.id.textView18);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            try {
                String photo = arrayList.get(position).optString("photo");

                // Both branches set the image, so a recycled row never keeps the previous admin's
                // photo.
                if (photo.equals("")) {

                    holder.imageView.setImageResource(R.drawable.moren80);

                } else {
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true).setCircular(true)
                            .build();
                    x.image().bind(holder.imageView, photo, imageOptions);

                }
                // A missing empName throws; this is caught, leaving whatever text a recycled row
                // already had.
                holder.textView18.setText(arrayList.get(position).getString("empName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;

        }
    }
}
