/*
 * Shows a task's participants in a swipe-to-delete list and, on confirm, returns the last picked
 * names and ids to the caller without contacting the server. Each onResume posts ids to
 * task/findParticipate, using the latest pick result in selectedIds or else the "buf" extra, and
 * Analysis loads the reply's "partInfos" into the adapter. The add button opens Canyurentianjia
 * with request code 0, whose result replaces selectedNames and selectedIds before the next
 * onResume refetches. A swipe delete only removes the row from list1, so it changes neither the
 * returned values nor the ids of the next fetch.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class CanyurenActivity1 extends AppCompatActivity {


    private SwipeMenuListView list_canyu;
    private MyAdapter adapter;
    //返回键
    private TextView text_fanhui;
    //确定
    private TextView queding;
    //添加按钮
    private RelativeLayout tianjia;
    /**
     * Rows of the last fetch, shared by reference with the adapter; null until the first reply is
     * parsed.
     */
    private List<JSONObject> list1 = null;
    private String empName;
    private StringBuffer quanbu = new StringBuffer();
    /**
     * Names and ids exactly as the picker returned them; both stay null until a pick comes back,
     * which is the case confirm checks for.
     */
    private StringBuffer selectedNames;
    private StringBuffer selectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canyuren);

        list_canyu = (SwipeMenuListView) findViewById(R.id.list_canyu);
        // Every row gets the same single delete item built by ListViewMenuCreate.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                ListViewMenuCreate(menu);

            }
        };
        list_canyu.setMenuCreator(creator);

        // listener item click event
        list_canyu.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The removal is local: the next onResume fetch sends the same ids, so the deleted
                // row comes back then.
                list1.remove(position);
                adapter.notifyDataSetChanged();

                return false;
            }
        });

        adapter = new MyAdapter(CanyurenActivity1.this);

        list_canyu.setAdapter(adapter);
        tianjia = (RelativeLayout) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards this screen's "buf" and "responsible" extras to the picker; request
                // code 0 is the one onActivityResult matches.
                Intent intent1 = getIntent();
                String id = intent1.getStringExtra("buf");
                String responsible=intent1.getStringExtra("responsible");
                Intent intent = new Intent(CanyurenActivity1.this, Canyurentianjia.class);
                intent.putExtra("buf", id);
                intent.putExtra("responsible", responsible);
                intent.putExtra("text", "参与人");
                intent.putExtra("out", String.valueOf(2));
                startActivityForResult(intent, 0);

            }
        });

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        queding = (TextView) findViewById(R.id.queding);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CanyurenActivity1.this.onBackPressed();
                CanyurenActivity1.this.finish();

            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Without a pick, the caller gets an empty name and the id "0"; otherwise the
                // picker's strings are passed back unchanged, so swipe deletes have no effect on
                // the result.
                if (selectedNames == null){
                    bundle.putString("empName", String.valueOf(""));
                    bundle.putString("empId", String.valueOf(0));
                }else {
                    bundle.putString("empName", String.valueOf(selectedNames));
                    bundle.putString("empId", String.valueOf(selectedIds));
                }

                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();

            }
        });

    }

    // 此处为接收结果
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result counts for request 0 regardless of resultCode; a missing "empName"
        // or "empId" extra is appended as the text "null".
        if (data != null) {
            switch (requestCode) {
                case 0:
                    Bundle bundle = data.getExtras();
                    String empName = bundle.getString("empName");
                    String empId = bundle.getString("empId");
                    selectedNames = new StringBuffer("");
                    selectedNames.append(empName);
                    selectedIds = new StringBuffer("");
                    // Android delivers this result before onResume, so the fetch that follows
                    // already sends the new ids.
                    selectedIds.append(empId);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the screen, so the list follows the latest pick.
        getFromServer();
    }

    /**
     * Builds the swipe menu for one row: a single red "删除" item 80dp wide, which onMenuItemClick
     * handles as a delete.
     */
    private void ListViewMenuCreate(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem editItem = new SwipeMenuItem(
                getApplicationContext());
        editItem.setBackground(new ColorDrawable(Color.RED));
        editItem.setWidth(dp2px(80));
        editItem.setTitle("删除");
        editItem.setTitleSize(18);
        editItem.setTitleColor(Color.WHITE);

        menu.addMenuItem(editItem);

    }

    /**
     * Converts dp to pixels using the display density and truncates, e.g. 80dp at density 2.0
     * gives 160px and at 1.5 gives 120px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    /**
     * Parses "partInfos" into a fresh list1 of whole objects and hands it to the adapter. A
     * missing "partInfos" throws JSONException before list1 is replaced.
     */
    public List<JSONObject> Analysis(String jsonStr) throws org.json.JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray orgs = jsonObject.getJSONArray("partInfos");
        list1 = new ArrayList<>();
        for (int i = 0; i < orgs.length(); i++) {
            JSONObject obj = orgs.getJSONObject(i);
            String empName = obj.optString("empName");
            String orgName = obj.optString("orgName");
            String photo = obj.optString("photo");
            list1.add(obj);

        }

        adapter.setdata(list1);
        return list1;

    }

    /**
     * Posts {"participates": ids} to task/findParticipate and feeds a successful reply to
     * Analysis; errors are only logged, leaving the current list as it was.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();

        Intent intent = getIntent();

        String id = intent.getStringExtra("buf");

        try {
            // Before any pick the caller's "buf" extra is sent as is; afterwards selectedIds, a
            // StringBuffer, is written as its comma-joined text.
            if (selectedIds == null){
                js_request.put("participates",id);
            }else {
                js_request.put("participates",selectedIds);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"task/findParticipate");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //发起请求，请求的接口在Params中设置
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    // A reply without "partInfos" leaves the previous list untouched; the
                    // exception is only printed.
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Caches the three row views so a recycled row skips findViewById.
     */
    public final class ViewHolder {

        public ImageView imageView3;
        public TextView text_name;
        public TextView text_bumen;

    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<>();

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list by reference instead of copying it, so removals from list1 show
         * after notifyDataSetChanged.
         */
        public void setdata(List<JSONObject> data) {
            this.arrayList = data;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a new row is inflated and tagged with its holder; a recycled one reuses the
            // holder from its tag.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(

                        R.layout.item_canyu, null);

                holder.text_name = (TextView)

                        convertView.findViewById(R.id.text_name);

                holder.text_bumen = (TextView)

                        convertView.findViewById(R.id.text_bumen);

                holder.imageView3 = (ImageView)
                        convertView.findViewById(R.id.imageView3);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            try {
                String photo = arrayList.get(position).optString("photo");
                // optString gives "" for a missing photo, so both missing and empty photos show
                // the default image; otherwise xUtils loads the URL clipped to a circle.
                if (photo.equals("")) {
                    holder.imageView3.setImageResource(R.drawable.moren80);
                } else {
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setCircular(true)
                            .build();
                    x.image().bind(holder.imageView3, photo, imageOptions);
                }
                // getString throws when a name or org is missing; the exception is only printed,
                // so a recycled row can keep the previous person's text.
                holder.text_name.setText(arrayList.get(position).getString("empName"));
                holder.text_bumen.setText(arrayList.get(position).getString("orgName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;

        }

    }
}
