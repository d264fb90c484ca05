/*
 * Shows two server lists on one screen. onCreateView wires the views, then fires two independent
 * POSTs using ids from the "config" preferences. Each success handler parses its JSON array into a
 * fresh list and hands it to its adapter, whose rows read fields by key. The colleague list and
 * its click handler both index list2, so positions map to the same records. Selecting the other
 * tab replaces this fragment in the activity's content container.
 */
package com.example.likun.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.likun.App;
import com.example.likun.R;
import com.example.likun.myapp.Kaohexiang1qingActivity;
import com.example.likun.myapp.KaohexiangqingActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 考评：排行页的另一半。上面是自己的月度考核（monthAss/assessDetails），点"查看详情"进
 * Kaohexiang1qingActivity；下面是公司同事（org/findComEmp），点一人进KaohexiangqingActivity看他的考核。
 */
public class KaopinFragment extends Fragment {
    private RadioGroup radioGroup;
    private TextView text_wode, yincang;
    private ListView list, list_tongshi;
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    /**
     * Each parse assigns new lists rather than clearing these, and setdata switches the adapters
     * to them.
     */
    private List<JSONObject> list1 = new ArrayList<JSONObject>(), list2 = new ArrayList<JSONObject>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kaopin, container, false);
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        // The default tab is checked before the listener is set, so this initial check does not
        // trigger a replace.
        radioGroup.check(R.id.mubiao);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.renwu) {
                    //回到排行
                    FragmentTransaction tran = getActivity().getSupportFragmentManager().beginTransaction();
                    // Uses the activity's fragment manager, so this fragment is replaced as a
                    // whole; no back stack entry is added, so Back does not return here.
                    tran.replace(R.id.content, new PaiFragment());
                    tran.commit();
                }
            }
        });
        text_wode = (TextView) view.findViewById(R.id.text_wode);
        text_wode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Kaohexiang1qingActivity.class));
            }
        });
        yincang = (TextView) view.findViewById(R.id.yincang);
        list = (ListView) view.findViewById(R.id.list);
        adapter = new MyAdapter(getActivity());
        list.setAdapter(adapter);
        list_tongshi = (ListView) view.findViewById(R.id.list_tongshi);
        adapter1 = new MyAdapter1(getActivity());
        list_tongshi.setAdapter(adapter1);
        list_tongshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), KaohexiangqingActivity.class);
                // optInt gives 0 when a record has no id, and that is passed on as "0".
                intent.putExtra("id", String.valueOf(list2.get(position).optInt("id")));
                startActivity(intent);
            }
        });
        // The two requests run in parallel and may answer in either order; each touches only its
        // own list and adapter.
        getFromServer();
        getFromServer1();
        return view;
    }

    //自己的考核
    public void Analysis(String jsonStr) throws JSONException {
        // If "empAssessInfo" is missing, getJSONArray throws after list1 was emptied, and the
        // adapter keeps showing the previous list.
        list1 = new ArrayList<JSONObject>();
        JSONArray js = new JSONObject(jsonStr).getJSONArray("empAssessInfo");
        for (int i = 0; i < js.length(); i++) {
            list1.add(js.getJSONObject(i));
        }
        // yincang is shown only when there are no records.
        yincang.setVisibility(list1.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setdata(list1);
    }

    //同事，不含自己
    public void Analysis1(String jsonStr) throws JSONException {
        // The response may arrive after the fragment is detached; without an activity the
        // preferences can't be read, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        list2 = new ArrayList<JSONObject>();
        int id = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("id", 0);
        JSONArray js = new JSONObject(jsonStr).getJSONArray("comEmps");
        for (int i = 0; i < js.length(); i++) {
            // Skips the record whose id equals the signed-in id; both default to 0, so when no id
            // is stored, records lacking "id" are skipped too.
            if (js.getJSONObject(i).optInt("id") != id) {
                list2.add(js.getJSONObject(i));
            }
        }
        adapter1.setdata(list2);
    }

    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        // getActivity() must be non-null here, so this may run only while attached, as it does
        // from onCreateView.
        SharedPreferences sP = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        try {
            js_request.put("clientId", sP.getInt("id", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is the base from App plus the path, sent as a JSON body.
        RequestParams params = new RequestParams(App.jiekou + "monthAss/assessDetails");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // xUtils calls these back on the UI thread, which is why Analysis can update views
        // directly.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    Analysis(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the list keeps whatever it showed.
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

    public void getFromServer1() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sP = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        try {
            // Colleagues are fetched by company; companyId comes from the same preferences and is
            // 0 if absent.
            js_request.put("companyId", sP.getInt("companyId", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "org/findComEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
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
     * Shared by both adapters; each fills only its own fields, so the others stay null and must
     * not be used in the other adapter's getView.
     */
    public final class ViewHolder {
        public TextView text_yue;
        public TextView text_dengji;
        public TextView text_pingjiaren;
        public TextView text_neirong;
        public TextView text_name;
        public ImageView imageView3;
    }

    //自己的考核：年月、等级、评价人、评语
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list1) {
            // Keeps the caller's list itself, not a copy, and refreshes the rows.
            arrayList = list1;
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
            ViewHolder holder;
            // Views are looked up once per new row and recovered from the tag on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_kaopin, null);
                holder.text_yue = (TextView) convertView.findViewById(R.id.text_yue);
                holder.text_dengji = (TextView) convertView.findViewById(R.id.text_dengji);
                holder.text_pingjiaren = (TextView) convertView.findViewById(R.id.text_pingjiaren);
                holder.text_neirong = (TextView) convertView.findViewById(R.id.text_neirong);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject o = arrayList.get(position);
            // optString returns "" for a missing key, so a record without dates shows only "年月".
            holder.text_yue.setText(o.optString("year") + "年" + o.optString("month") + "月");
            holder.text_pingjiaren.setText("评价人：" + o.optString("giveEmpName"));
            holder.text_neirong.setText(o.optString("content"));
            //evaluate 1-4 为 A-D
            int evaluate = o.optInt("evaluate");
            int[] colors = {R.color.A, R.color.B, R.color.C, R.color.D};
            if (evaluate >= 1 && evaluate <= 4) {
                holder.text_dengji.setText(String.valueOf("ABCD".charAt(evaluate - 1)));
                // getResources() needs the fragment to be attached.
                holder.text_dengji.setTextColor(getResources().getColor(colors[evaluate - 1]));
            } else {
                // A recycled row keeps its old colour here, but with no text nothing shows.
                holder.text_dengji.setText("");
            }
            return convertView;
        }
    }

    //同事：头像、姓名
    private class MyAdapter1 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Same contract as MyAdapter.setdata; the item click handler reads list2, the same list
         * passed in here.
         */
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
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_kaopin_tongshi, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String photo = arrayList.get(position).optString("photo");
            // A missing photo key yields "", so such colleagues get the default drawable.
            if (photo.equals("")) {
                holder.imageView3.setImageResource(R.drawable.moren60);
            } else {
                // Loads the URL asynchronously into the reused ImageView, cropped round, with GIF
                // animation ignored.
                ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                x.image().bind(holder.imageView3, photo, imageOptions);
            }
            holder.text_name.setText(arrayList.get(position).optString("realName"));
            return convertView;
        }
    }
}
