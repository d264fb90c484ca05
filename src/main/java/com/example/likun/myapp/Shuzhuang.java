/*
 * Shows the company's departments as a tree that grows on demand. On create it posts the companyId
 * stored in the config preferences (0 if none) to org/deptInfo, and each returned orgInfo entry
 * becomes a root node. Clicking a node stores that node's id and the companyId in the shared
 * js_request. getFromServer1 then posts that to the same endpoint, and Analysis1 appends the
 * returned entries as the node's children. Both parsers build a SimpleTreeAdapter over the whole
 * accumulated mDatas and set it on the list, but only Analysis registers the click handler.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.example.likun.Adapter.BaseTreeBean;
import com.example.likun.Adapter.SimpleTreeAdapter;
import com.example.likun.App;
import com.example.likun.ceshi.utils.Node;
import com.example.likun.ceshi.utils.TreeListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Shuzhuang extends Activity{

    private ListView mLvTree;
    private BaseTreeBean ba;
    private SimpleTreeAdapter mAdapter;

    /**
     * Null until the first reply. Analysis1 appends to it, and that only happens after a node
     * click, which in turn only exists once Analysis has built this list.
     */
    private List<BaseTreeBean> mDatas = null;
    /**
     * Shared by the node-click handler, which fills it, getFromServer1, which sends it, and
     * Analysis1, which reads back the id that was asked for.
     * getFromServer builds its own local body instead.
     */
    JSONObject js_request = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shuzhang);
        mLvTree = (ListView) findViewById(R.id.listview);

        initData();
    }

    public void initData() {
        getFromServer();
    }

    /**
     * Each orgInfo entry becomes a root node under its own id, with parent "0". The list and
     * adapter are rebuilt from scratch on each response.
     */
    public List<BaseTreeBean> Analysis(String jsonStr) throws JSONException {
        // Starts a fresh list, so a repeated first load replaces the tree instead of adding to it.
        mDatas = new ArrayList<>();
        JSONObject object1 = new JSONObject(jsonStr);
        JSONArray orgs1 = object1.getJSONArray("orgInfo");
        for (int i = 0; i < orgs1.length(); i++) {
            String name2= orgs1.getJSONObject(i).getString("name");
             ba = new BaseTreeBean();
             ba.setName(name2);
            ba.setId(orgs1.getJSONObject(i).getString("id"));
            ba.setParentId("0");
            Log.i("sss",String.valueOf(ba));
            mDatas.add(ba);


            try {
                // The adapter is rebuilt after each added entry, so after the last entry it holds
                // every root node.
                mAdapter = new SimpleTreeAdapter<>(mLvTree, this, mDatas, 0);
                mLvTree.setAdapter(mAdapter);
                mAdapter.setOnTreeNodeClickListener(new TreeListAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        // The companyId is read again from preferences at click time instead of
                        // being kept from getFromServer.
                        SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
                        int companyId = sp.getInt("companyId",0);
                        // Node ids are the server's id strings, so they must parse as integers
                        // here or Integer.valueOf throws.
                        try {
                            // Asks for the clicked node's sub-departments, with the stored
                            // companyId.
                            js_request.put("id",Integer.valueOf(node.getId()));
                            js_request.put("companyId",companyId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getFromServer1();
                    }
                });
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return mDatas;
    }


    public void getFromServer() {
        // A local body shadows the shared field, so the first load never carries an id left over
        // from a node click.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
        int companyId = sp.getInt("companyId",0);
        try {
            js_request.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "org/deptInfo");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Unlike Analysis, this keeps mDatas and appends to it, so levels that were already loaded
     * stay in the tree.
     */
    public List<BaseTreeBean> Analysis1(String jsonStr) throws JSONException {
        JSONObject object1 = new JSONObject(jsonStr);
        JSONArray orgs1 = object1.getJSONArray("orgInfo");
        for (int i = 0; i < orgs1.length(); i++) {
            String name2= orgs1.getJSONObject(i).getString("name");
                BaseTreeBean ba=new BaseTreeBean();
                ba.setName(name2);
                // These entries are given the id that was asked for, the clicked node's, as parent.
                ba.setId(orgs1.getJSONObject(i).getString("id"));
                // Android's org.json getString returns the stored Integer as its decimal text, so
                // a requested id of 7 becomes the parent id "7", matching the string ids of the
                // nodes.
                ba.setParentId(js_request.getString("id"));
                Log.i("sss1",String.valueOf(ba));
                mDatas.add(ba);

                try {
                    // Like Analysis, this rebuilds the adapter after each appended entry, always
                    // over the whole list.
                    mAdapter = new SimpleTreeAdapter<>(mLvTree, this, mDatas, 0);
                    mLvTree.setAdapter(mAdapter);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        return mDatas;
    }
    public void getFromServer1() {

        RequestParams params = new RequestParams(App.jiekou + "org/deptInfo");
        params.setAsJsonContent(true);
        // Sends whatever the last node click stored, for example {"id":7,"companyId":3} after
        // clicking node 7 with companyId 3 saved.
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
}
