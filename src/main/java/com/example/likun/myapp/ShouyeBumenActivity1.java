/*
 * Shows one organisation unit, chosen by the id extra, as two lists: its sub-units and its
 * employees. On each resume it posts the id to org/orgInfos, then splits the first orgInfo entry
 * of the reply into two lists. Each list backs one adapter and one header view, and the header is
 * hidden when its list is empty. Tapping an employee row opens a detail screen, tapping the avatar
 * opens that person's profile, and tapping a sub-unit opens another copy of this screen one level
 * down. Choosing a sub-unit with its chakan view ends the screen with that unit as the result, and
 * each parent copy relays that result upward in onActivityResult, so the whole chain closes back
 * to the first caller.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.likun.App;
import com.example.likun.utils.Yuangongziliao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShouyeBumenActivity1 extends AppCompatActivity {
    private ListViewForScrollView list;
    private ListViewForScrollView list1;
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    /**
     * Sub-units from the last reply. MyAdapter1 is handed this same list, so a clicked position
     * indexes both. It stays null until the first reply is parsed.
     */
    private List<JSONObject> list2=null;
    /**
     * Employees from the last reply, shared with MyAdapter in the same way and read by both the
     * row click handler and the avatar click handler.
     */
    private List<JSONObject> list3=null;
    private List<Yuangongziliao>list4=new ArrayList<Yuangongziliao>();
    private TextView text_fanhui;
    private TextView textView21;
    private TextView view;
    private TextView vier;
    private ScrollView scrollView;
    private JSONObject js_request = new JSONObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouye_bumen1);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        textView21=(TextView)findViewById(R.id.textView21);
        view=(TextView)findViewById(R.id.view);
        vier=(TextView)findViewById(R.id.vier);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        scrollView=(ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0,0);

        list = (ListViewForScrollView) findViewById(R.id.list);
        adapter = new MyAdapter(ShouyeBumenActivity1.this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The kaishi, jieshu and kaishi1 extras this screen was started with are forwarded
                // unchanged. When one is absent, String.valueOf on the null String gives the
                // four-character text "null", and that is what the next screen receives.
                Intent intent1 = getIntent();
                String kaishi=intent1.getStringExtra("kaishi");
                String jieshu=intent1.getStringExtra("jieshu");
                String kaishi1=intent1.getStringExtra("kaishi1");
                Intent intent = new Intent(ShouyeBumenActivity1.this, BumenXiangxiActivity.class);
                // optInt and optString fall back to 0 and an empty string when a key is missing,
                // so a malformed entry still opens the detail screen instead of throwing.
                intent.putExtra("id", String.valueOf(list3.get(position).optInt("empId")));
                intent.putExtra("name",String.valueOf(list3.get(position).optString("empName")));
                intent.putExtra("type",String.valueOf(0));
                intent.putExtra("kaishi",String.valueOf(kaishi));
                intent.putExtra("jieshu",String.valueOf(jieshu));
                intent.putExtra("kaishi1",String.valueOf(kaishi1));
                intent.putExtra("tag",String.valueOf(1));
                startActivity(intent);
            }
        });
        list1 = (ListViewForScrollView) findViewById(R.id.list1);
        adapter1 = new MyAdapter1(ShouyeBumenActivity1.this);
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1 = getIntent();
                String kaishi=intent1.getStringExtra("kaishi");
                String jieshu=intent1.getStringExtra("jieshu");
                String kaishi1=intent1.getStringExtra("kaishi1");
                // Opens this same activity for the tapped sub-unit, so the hierarchy is walked one
                // screen per level.
                Intent intent = new Intent(ShouyeBumenActivity1.this, ShouyeBumenActivity1.class);
                try {
                    intent.putExtra("id", String.valueOf(list2.get(position).getString("id")));
                    intent.putExtra("kaishi",String.valueOf(kaishi));
                    intent.putExtra("jieshu",String.valueOf(jieshu));
                    intent.putExtra("kaishi1",String.valueOf(kaishi1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Request code 1 is the value onActivityResult matches when passing a child's
                // choice further up.
                startActivityForResult(intent,1);
            }
        });
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate reloads both lists each time the screen comes back
        // to the front, including after a child screen closes.
        getFromServer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that closes without calling setResult delivers null data, so this screen then
        // stays open. Only a real choice unwinds it.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    Intent intent1 = getIntent();
                    String kaishi=intent1.getStringExtra("kaishi");
                    String jieshu=intent1.getStringExtra("jieshu");
                    String kaishi1=intent1.getStringExtra("kaishi1");
                    // The chosen unit's id, name and biaoshi come from the child's result. The
                    // date extras are this screen's own, and they are the same ones it handed down
                    // to the child.
                    Bundle bundle1 = data.getExtras();
                    String name = bundle1.getString("name");
                    String id = bundle1.getString("id");
                    String biaoshi=bundle1.getString("biaoshi");
                    Bundle bundle=new Bundle();
                    bundle.putString("biaoshi",String.valueOf(biaoshi));
                    bundle.putString("id",String.valueOf(id));
                    bundle.putString("name",String.valueOf(name));
                    bundle.putString("kaishi1",String.valueOf(kaishi1));
                    bundle.putString("kaishi",String.valueOf(kaishi));
                    bundle.putString("jieshu",String.valueOf(jieshu));
                    // The extras are put onto this screen's own incoming intent, so any other
                    // extras it arrived with go back to the caller too.
                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Reads orgInfo[0].orgs into a fresh list2, toggles the sub-unit header and hands the list to
     * adapter1. An empty orgInfo array makes getJSONObject(0) throw, and onSuccess catches and
     * logs that.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2=new ArrayList<JSONObject>();
        JSONObject object1 = new JSONObject(jsonStr);
        JSONArray orgs = object1.getJSONArray("orgInfo");
        JSONArray orgs1= orgs.getJSONObject(0).getJSONArray("orgs");
        if (orgs1.length()==0){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject canshu= orgs1.getJSONObject(i);
            // The results are discarded. These get calls only check that each key is present with
            // the right type; otherwise they throw JSONException, which stops the whole parse
            // before the adapter is updated.
            canshu.getString("name");
            canshu.getString("parentName");
            canshu.getInt("id");
            canshu.getInt("parentType");
            canshu.getInt("parentId");
            list2.add(canshu);
        }
        adapter1.setdata(list2);
        return list2;
    }
    /**
     * Works like Analysis but on orgInfo[0].emps, filling list3, the employee header vier and
     * adapter.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list3=new ArrayList<JSONObject>();
        JSONObject object1 = new JSONObject(jsonStr);
        JSONArray orgs = object1.getJSONArray("orgInfo");
        JSONArray orgs1= orgs.getJSONObject(0).getJSONArray("emps");
        if (orgs1.length()==0){
            vier.setVisibility(View.GONE);
        }else {
            vier.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject canshu= orgs1.getJSONObject(i);
            canshu.getString("empName");
            // photo is read with optString, so it is the one field that may be missing; MyAdapter
            // then shows the default picture for that row.
            canshu.optString("photo");
            canshu.getInt("empId");
            list3.add(canshu);
        }
        adapter.setdata(list3);
        return list3;
    }
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        String name=getIntent().getStringExtra("id");
        // The id extra must be decimal digits. Integer.valueOf throws NumberFormatException for
        // anything else, including a missing extra.
        int  clientId = Integer.valueOf(name);
        try {
            js_request.put("id",clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is the JSON object with the single key id; an id extra of "12" sends
        // {"id":12}.
        RequestParams params = new RequestParams(App.jiekou + "org/orgInfos");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    Analysis(responseInfo);
                    // Both parsers read the same reply. If Analysis throws, Analysis1 is skipped
                    // and the employee list keeps the rows it had before.
                    Analysis1(responseInfo);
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

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter(Context context) {

            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list object itself, which is why after each call list3 and this
         * adapter agree on every position.
         */
        public void setdata(List<JSONObject> list3) {
            this.arrayList = list3;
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

        /**
         * Every row reports id 0; clicks are resolved by position instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_jiagou2, null);
                holder.text_name = (TextView)convertView.findViewById(R.id.text_name);
                holder.imageView3=(ImageView)convertView.findViewById(R.id.imageView3);
                // The listener is attached only when a row is first inflated. It finds its row
                // from the position tag set on each bind, so a recycled row reports its current
                // position, not the one it was created for.
                holder.imageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent=new Intent(ShouyeBumenActivity1.this,GerenxinxiActivity.class);
                        try {
                            // Opens the profile screen with the employee's empId. If that key is
                            // missing, the exception is logged and the screen still opens, just
                            // without an id extra.
                            intent.putExtra("id",String.valueOf(list3.get((Integer) v.getTag(R.id.imageView3)).getInt("empId")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                });
                convertView.setTag(holder);

            }
            else {
                holder = (ViewHolder) convertView.getTag();

            }
            // R.id.imageView3 serves only as the key for the position tag that the click listener
            // reads back.
            holder.imageView3.setTag(R.id.imageView3, position);
            try {
                String tag = arrayList.get(position).optString("photo");

                // optString gives an empty string when photo is absent, so both a missing photo
                // and an empty one show the moren80 drawable.
                if (tag.equals("")){
                    holder.imageView3.setImageResource(R.drawable.moren80);
                }else {
                    // A non-empty value is treated as an image address and loaded by xUtils as a
                    // circular image, with GIFs ignored.
                    ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView3,tag, imageOptions);
                }
                // getString throws for a missing empName; the exception is logged and the text
                // from this row's previous bind stays in place.
                holder.text_name.setText(arrayList.get(position).getString("empName"));
            }catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    public final class ViewHolder {
        public ImageView imageView3;
        public TextView text_name;
        public RelativeLayout text;
        public TextView text_bumen;
    }

    public class MyAdapter1 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter1(Context context) {

            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list2) {
            this.arrayList = list2;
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;

            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.item_bumen2, null);
                holder.textView46 = (TextView)convertView.findViewById(R.id.textView46);
                holder.chakan = (TextView)convertView.findViewById(R.id.chakan);
                convertView.setTag(holder);

            }
            else {
                holder = (ViewHolder1) convertView.getTag();

            }
            try {
                // Unlike MyAdapter, a new listener is set on every bind and captures this bind's
                // position, so a recycled row never keeps an older position.
                holder.chakan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       Bundle bundle=new Bundle();
                        // Ends the screen with the unit's id (0 if missing), its name and biaoshi
                        // "1". onActivityResult in each parent copy relays these unchanged.
                        bundle.putString("id",String.valueOf(arrayList.get(position).optInt("id")));
                        bundle.putString("name",String.valueOf(arrayList.get(position).optString("name")));
                        bundle.putString("biaoshi",String.valueOf(1));
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                        finish();
                    }
                });
                holder.textView46.setText(arrayList.get(position).getString("name"));
            }catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    public final class ViewHolder1 {
        public TextView textView46;
        public TextView chakan;
    }
}
