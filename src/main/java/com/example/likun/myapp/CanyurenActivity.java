/*
 * Shows a task's participants in a swipe-to-delete list, lets the user add or remove people, and
 * on confirm posts the final id list to the server and returns the names to the caller. Each
 * onResume posts the current ids to task/findParticipate; Analysis parses the reply into list1,
 * rebuilds the comma-joined empIdList and empNameList, and gives list1 to the adapter. A swipe
 * delete edits list1 in place and copies the rebuilt ids into selectedIds, and a pick from
 * Canyurentianjia replaces selectedIds, so the next fetch reloads exactly those people. The
 * confirm button uses the buffers built by an earlier fetch or delete.
 */
package com.example.likun.myapp;

import android.content.Context;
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

public class CanyurenActivity extends AppCompatActivity {


    private SwipeMenuListView list_canyu;
    private MyAdapter adapter;
    //返回键
    private TextView text_fanhui;
    //确定
    private TextView queding;
    //添加按钮
    private RelativeLayout tianjia;
    /**
     * Rows from the last fetch; after Analysis the adapter holds this same list instance, so
     * removing from it here changes what the list shows. Null until the first reply is parsed.
     */
    private List<JSONObject> list1 = null;
    /**
     * Holds the name of the last row parsed by Analysis.
     */
    private String empName;
    /**
     * Comma-joined empId values in list1 order, e.g. "3,7"; rebuilt by Analysis and after each
     * swipe delete, and sent as the participant list on confirm.
     */
    private StringBuffer empIdList = null;
    /**
     * Comma-joined names in the same order as empIdList, returned to the caller under "empName" on
     * confirm.
     */
    private StringBuffer empNameList = null;
    private StringBuffer selectedNames;
    /**
     * When set, replaces the "buf" extra as the id list sent by getFromServer; filled by a pick
     * result or by a swipe delete.
     */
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
                // position indexes list1 directly because the adapter shows list1 in order.
                list1.remove(position);
                // 重新拼接剩下的人的id和名字
                empIdList.setLength(0);
                empNameList.setLength(0);
                // The separator is added only once the buffer holds a value, so removing the first
                // of "3,7,9" leaves "7,9" with no leading comma.
                for (JSONObject obj : list1) {
                    empIdList.append(empIdList.length() == 0 ? "" : ",").append(obj.optInt("empId"));
                    empNameList.append(empNameList.length() == 0 ? "" : ",").append(obj.optString("empName"));
                }
                // Copying the ids into selectedIds makes the next onResume fetch request only the
                // remaining people instead of the original "buf" ids.
                selectedIds = new StringBuffer(empIdList);
                adapter.notifyDataSetChanged();

                return false;
            }
        });

        adapter = new MyAdapter(CanyurenActivity.this);

        list_canyu.setAdapter(adapter);
        tianjia = (RelativeLayout) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards this screen's own "buf" and "responsible" extras to the picker; request
                // code 0 is the one onActivityResult matches.
                Intent intent1 = getIntent();
                String id = intent1.getStringExtra("buf");
                String responsible = intent1.getStringExtra("responsible");
                Intent intent = new Intent(CanyurenActivity.this, Canyurentianjia.class);
                intent.putExtra("text", "参与人");
                intent.putExtra("buf", id);
                intent.putExtra("responsible", responsible);
                intent.putExtra("out", String.valueOf(2));
                startActivityForResult(intent, 0);

            }
        });

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        queding = (TextView) findViewById(R.id.queding);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CanyurenActivity.this.onBackPressed();
                CanyurenActivity.this.finish();

            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update request is only started here; the result is set and the activity
                // finishes without waiting for the server reply.
                getFromServer1();
                Bundle bundle = new Bundle();
                // String.valueOf turns a null empNameList, as when no fetch has been parsed yet,
                // into the text "null".
                bundle.putString("empName", String.valueOf(empNameList));
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();

            }
        });

    }

    // 此处为接收结果
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result is taken for request 0, whatever resultCode says; a missing
        // "empName" or "empId" extra is appended as the text "null".
        if (data != null) {
            switch (requestCode) {
                case 0:
                    Bundle bundle = data.getExtras();
                    String empName = bundle.getString("empName");
                    String empId = bundle.getString("empId");
                    selectedNames = new StringBuffer("");
                    selectedNames.append(empName);
                    // Android delivers this result before onResume, so the fetch that follows
                    // already sends the newly picked ids.
                    selectedIds = new StringBuffer("");
                    selectedIds.append(empId);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the picker closes, so the list is
        // refetched each time.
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
     * Parses a findParticipate reply: each object in "partInfos" is kept whole, then ids and names
     * are joined with commas. A missing "partInfos" throws JSONException before any field is
     * replaced; a missing empId is joined as 0 through optInt.
     */
    public List<JSONObject> Analysis(String jsonStr) throws org.json.JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray orgs = jsonObject.getJSONArray("partInfos");
        list1 = new ArrayList<>();
        empIdList = new StringBuffer();
        empNameList = new StringBuffer();
        for (int i = 0; i < orgs.length(); i++) {
            JSONObject obj = orgs.getJSONObject(i);
            empName = obj.optString("empName");
            String orgName = obj.optString("orgName");
            String photo = obj.optString("photo");
            int empId = obj.optInt("empId");
            list1.add(obj);

        }
        // The first entry goes in bare and later ones get a leading comma, so ids 3 and 7 give
        // "3,7", and an empty array leaves both buffers empty.
        for (int j = 0; j < list1.size(); j++) {
            if (j == 0) {
                empIdList.append(list1.get(j).optInt("empId"));
                empNameList.append(list1.get(j).optString("empName"));
            } else {
                empIdList.append("," + list1.get(j).optInt("empId"));
                empNameList.append("," + list1.get(j).optString("empName"));
            }
        }
        // The adapter keeps this same list, so later removals from list1 show up after
        // notifyDataSetChanged.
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
            // Before any pick or delete, the ids come from the caller's "buf" extra;
            // String.valueOf turns a missing extra into the text "null".
            if (selectedIds == null) {
                js_request.put("participates", String.valueOf(id));
            } else {
                // selectedIds is a StringBuffer, which JSONObject writes into the body as its
                // comma-joined text.
                js_request.put("participates", selectedIds);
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
                    // A reply without "partInfos" leaves the previous list and buffers untouched;
                    // the exception is only printed.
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
     * Posts the confirmed participants to task/updateParticipates: the saved id, real name and
     * company from the "config" preferences, the task id from the "id" extra, and empIdList. A
     * missing preference is sent as 0 or "".
     */
    public void getFromServer1() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        int clientId = sharedPreferences.getInt("id", 0);
        String realName = sharedPreferences.getString("realName", "");
        int companyId = sharedPreferences.getInt("companyId", 0);

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // Integer.valueOf throws NumberFormatException when the "id" extra is missing or not a
        // whole number, before any request is made.
        int taskId = Integer.valueOf(id);

        try {
            js_request.put("clientId", clientId);
            js_request.put("taskId", taskId);
            js_request.put("opEmpName", realName);
            js_request.put("companyId", companyId);
            // empIdList changes only in Analysis and on swipe delete, so a new pick is included
            // only once the fetch that follows it has been parsed.
            js_request.put("participates", empIdList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"task/updateParticipates");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //发起请求，请求的接口在Params中设置
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject obj = new JSONObject(responseInfo);
                    int code = obj.getInt("code");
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

    /**
     * Binds each participant JSON object to an item_canyu row with photo, name and org.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<>();

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list by reference instead of copying it, which is what lets the
         * activity's edits to list1 show through.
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
