/*
 * Shows one level of a company's organisation as a list of departments and a list of employees
 * loaded from the server, and lets the user pick employees for a job chosen by the numeric "tag"
 * intent extra. Picks gather in cityList, or in cityList1 for the single-pick tags, and
 * setGridView draws them as a horizontal strip while the confirm label shows their count. Tapping
 * a department opens QiyejiagouActivity1 with the picks so far, and its result is passed straight
 * back through onActivityResult. A search bar swaps the lists for server search results.
 * Confirming either returns the picks through setResult, posts them as participates, or opens a
 * popup that posts an admin change.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.View.SearchBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class QiyejiagouActivity extends AppCompatActivity {
    private TextView text_fanhui;
    /**
     * Department rows for this level; tapping one opens the next level with the department id read
     * from list2 at the same position.
     */
    private ListViewForScrollView list_bumen;
    private TextView textView21;
    private HorizontalScrollView renyuan;
    private TextView view;
    private TextView vier;
    private TextView baocun, queding;
    private GridView gridView;
    /**
     * Employee rows with a tick box each; ticks live in adapter1.orearMenus, keyed by row
     * position.
     */
    private ListViewForScrollView list_yuangong;
    /**
     * Search result rows; only visible while a search is shown, and hidden again when the search
     * text is cleared or a result is picked.
     */
    private ListView list;
    private SearchBarLayout mSearchBar;
    /**
     * Rows from the last search response, read by position when a search result is tapped.
     */
    private List<JSONObject> list1 = null;
    /**
     * Departments from the last orgInfos response; the department click reads "id" from it by
     * position, so it must match what adapter shows.
     */
    private List<JSONObject> list2 = null;
    /**
     * Employees from the last orgInfos response, handed to adapter1.
     */
    private List<JSONObject> list3 = null;
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    private MyAdapter2 adapter2;

    private PopupWindow popWin;
    private ProgressDialog progressDialog;
    /**
     * Multi-pick strip used by tags 4 and 0: ticked rows are appended, unticked rows removed by
     * empId, and search picks appended.
     */
    private ArrayList<CityItem> cityList = new ArrayList<>();
    /**
     * Single-pick strip for tags other than 4 and 0; null until the first pick, and replaced by a
     * new one-item list on each pick.
     */
    private List<CityItem> cityList1 = null;
    /**
     * Set only by MyReceiver from the broadcast extras, together with photo and name2.
     */
    private ArrayList<String> name;
    private ArrayList<Integer> name2;

    private ScrollView scrollView;
    private ArrayList<String> photo;
    /**
     * Reused search request body; each search overwrites its "companyId" and "realName" keys
     * before getFromServer1 reads it.
     */
    private JSONObject js_request = new JSONObject();
    private MyReceiver mMyReceiver;
    /**
     * Person last picked from the search results; the confirm, transfer popup and getFromServer3
     * read it when pickMode is 1.
     */
    private CityItem item;
    /**
     * Where the last pick came from: 0 after a tap on an employee row, 1 after a tap on a search
     * result (tag 4 search picks leave it as it was). Confirm and transfer choose adapter1 or item
     * by this value.
     */
    private int pickMode = 0;
    /**
     * Comma-joined names of the strip, sent back as "empName"; stringBuffer1 holds the matching
     * empIds and is the "participates" value in getFromServer4.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private StringBuffer stringBuffer1 = new StringBuffer();
    /**
     * Comma-joined empIds of the ticked rows, passed to children as "buf"; it is reset with
     * setLength(0) before each build.
     */
    private StringBuffer stringBuffer2 = new StringBuffer();
    /**
     * Scratch lists used to build the three parallel list extras; onResume empties them, so each
     * return to this screen starts them fresh.
     */
    private List<String> selectedNames = new ArrayList<>();
    private List<String> selectedPhotos = new ArrayList<>();
    private List<Integer> selectedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiyejiagou);
        intview();
        getFromServer();
        Intent intent = getIntent();
        String tag1 = intent.getStringExtra("tag");
        // The "tag" extra must be present and numeric; Integer.valueOf throws
        // NumberFormatException on null or non-digits.
        int tag = Integer.valueOf(tag1);
        // Tag 3 starts with an empty strip; its pick comes from a row tap or a search result.
        if (tag == 3) {
        } else if (tag == 4) {
            List<String> name = intent.getStringArrayListExtra("cityList");
            List<String> photo = intent.getStringArrayListExtra("cityList1");
            List<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
            // A null list means the caller sent no earlier picks, so the strip keeps its layout
            // default.
            if (name != null) {
                if (name.size() != 0) {
                    renyuan.setVisibility(View.VISIBLE);
                    // The three lists are parallel: photo and name2 are indexed by the same i, so
                    // they must be at least as long as name. For example names [A, B] with ids [3,
                    // 8] give two strip items and the label "确定(2)".
                    for (int i = 0; i < name.size(); i++) {
                        CityItem item = new CityItem();
                        item.setCityName(name.get(i));
                        item.setPhoto(photo.get(i));
                        item.setEmpId(name2.get(i));
                        cityList.add(item);
                    }
                    baocun.setText("确定(" + cityList.size() + ")");
                    setGridView();

                } else {
                    // An empty incoming list hides the strip.
                    renyuan.setVisibility(View.GONE);
                }
            }

        } else if (tag == 0) {
            List<String> name = intent.getStringArrayListExtra("cityList");
            List<String> photo = intent.getStringArrayListExtra("cityList1");
            List<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
            if (name != null) {
                if (name.size() != 0) {
                    renyuan.setVisibility(View.VISIBLE);
                    for (int i = 0; i < name.size(); i++) {
                        CityItem item = new CityItem();
                        item.setCityName(name.get(i));
                        item.setPhoto(photo.get(i));
                        item.setEmpId(name2.get(i));
                        cityList.add(item);
                    }
                    baocun.setText("确定(" + cityList.size() + ")");
                    setGridView();

                } else {
                    renyuan.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Finds the views, then wires the next-level button, the confirm button, the back button, the
     * department and employee lists and the search bar. The tag read here is captured by the
     * confirm and department listeners, so they act on the tag this screen was opened with.
     */
    private void intview() {
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        textView21 = (TextView) findViewById(R.id.textView21);
        view = (TextView) findViewById(R.id.view);
        vier = (TextView) findViewById(R.id.vier);
        baocun = (TextView) findViewById(R.id.baocun);
        renyuan = (HorizontalScrollView) findViewById(R.id.renyuan);
        gridView = (GridView) findViewById(R.id.grid);
        queding = (TextView) findViewById(R.id.queding);
        // Opens CitySelectorActivity1 carrying the picks so far; what is carried depends on tag,
        // and for tag 4 on out and on whether earlier picks came in.
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                String responsible1 = intent.getStringExtra("responsible");
                String buf=intent.getStringExtra("buf");
                ArrayList<String> name = intent.getStringArrayListExtra("cityList");
                ArrayList<String> photo = intent.getStringArrayListExtra("cityList1");
                ArrayList<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
                String tag1 = intent.getStringExtra("tag");
                // Both "tag" and "out" are parsed on every tap, so both extras must be numeric
                // even for tags that never use out.
                int tag = Integer.valueOf(tag1);
                String out1 = intent.getStringExtra("out");
                int out = Integer.valueOf(out1);
                String id1 = intent.getStringExtra("id");
                // Request code 3: the chosen person comes back through onActivityResult case 3 and
                // is forwarded to this screen's caller.
                if (tag == 3) {
                    Intent intent1 = new Intent(QiyejiagouActivity.this, CitySelectorActivity1.class);
                    intent1.putExtra("tag", String.valueOf(3));
                    intent1.putExtra("out", String.valueOf(2));
                    startActivityForResult(intent1, 3);
                } else if (tag == 4) {
                    Intent intent2 = new Intent(QiyejiagouActivity.this, CitySelectorActivity1.class);
                    // Rebuilds "buf" from the ticked empIds; for ticked ids [7, 12] it becomes
                    // "7,12", and with nothing ticked it stays empty.
                    stringBuffer2.setLength(0);
                    for (int i = 0; i < adapter1.getSelects22().size(); i++) {
                        if (i == 0) {
                            stringBuffer2.append(adapter1.getSelects22().get(i));
                        } else {
                            stringBuffer2.append("," + adapter1.getSelects22().get(i));
                        }
                    }
                    // No earlier picks came in, so only the rows ticked here are sent; out 1 and 0
                    // also pass the incoming "id" on as "id1", while any other out sends out 2 and
                    // no id.
                    if (name == null) {
                        if (out == 1) {
                            intent2.putExtra("out", String.valueOf(1));
                            intent2.putExtra("id1", String.valueOf(id1));
                            intent2.putStringArrayListExtra("cityList", (ArrayList<String>) adapter1.getSelects11());
                            intent2.putStringArrayListExtra("cityList1", (ArrayList<String>) adapter1.getSelects33());
                            intent2.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) adapter1.getSelects22());
                            intent2.putExtra("tag", String.valueOf(4));
                            intent2.putExtra("responsible", String.valueOf(responsible1));
                            intent2.putExtra("buf", String.valueOf(stringBuffer2));
                            startActivityForResult(intent2, 4);
                        } else if (out == 0) {
                            intent2.putExtra("out", String.valueOf(0));
                            intent2.putExtra("id1", String.valueOf(id1));
                            intent2.putStringArrayListExtra("cityList", (ArrayList<String>) adapter1.getSelects11());
                            intent2.putStringArrayListExtra("cityList1", (ArrayList<String>) adapter1.getSelects33());
                            intent2.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) adapter1.getSelects22());
                            intent2.putExtra("tag", String.valueOf(4));
                            intent2.putExtra("responsible", String.valueOf(responsible1));
                            intent2.putExtra("buf", String.valueOf(stringBuffer2));
                            startActivityForResult(intent2, 4);
                        } else {
                            intent2.putStringArrayListExtra("cityList", (ArrayList<String>) adapter1.getSelects11());
                            intent2.putStringArrayListExtra("cityList1", (ArrayList<String>) adapter1.getSelects33());
                            intent2.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) adapter1.getSelects22());
                            intent2.putExtra("tag", String.valueOf(4));
                            intent2.putExtra("responsible", String.valueOf(responsible1));
                            intent2.putExtra("buf", String.valueOf(stringBuffer2));
                            intent2.putExtra("out", String.valueOf(2));
                            startActivityForResult(intent2, 4);
                        }
                    } else {
                        // Earlier picks came in: the ticked rows are appended to the lists read
                        // from the intent, so incoming [A] plus ticked [B, C] is sent as [A, B,
                        // C]. With nothing ticked the incoming lists go as they are.
                        if (out == 1) {
                            if (adapter1.getSelects11().size() == 0) {
                                intent2.putStringArrayListExtra("cityList", name);
                                intent2.putStringArrayListExtra("cityList1", photo);
                                intent2.putIntegerArrayListExtra("cityList2", name2);
                            } else {
                                for (int i = 0; i < adapter1.getSelects11().size(); i++) {
                                    name.add(adapter1.getSelects11().get(i));
                                    photo.add(adapter1.getSelects33().get(i));
                                    name2.add(adapter1.getSelects22().get(i));
                                    intent2.putStringArrayListExtra("cityList", name);
                                    intent2.putStringArrayListExtra("cityList1", photo);
                                    intent2.putIntegerArrayListExtra("cityList2", name2);
                                }
                            }
                            // Drops every tick from the map, so getSelects11/22/33 report nothing
                            // afterwards and later redraws show those rows unticked.
                            adapter1.orearMenus.clear();
                            intent2.putExtra("tag", String.valueOf(4));
                            intent2.putExtra("responsible", String.valueOf(responsible1));
                            intent2.putExtra("buf", String.valueOf(stringBuffer2));
                            intent2.putExtra("out", String.valueOf(1));
                            intent2.putExtra("id1", String.valueOf(id1));
                            startActivityForResult(intent2, 4);
                        } else if (out == 0) {
                            if (adapter1.getSelects11().size() == 0) {
                                intent2.putStringArrayListExtra("cityList", name);
                                intent2.putStringArrayListExtra("cityList1", photo);
                                intent2.putIntegerArrayListExtra("cityList2", name2);
                            } else {
                                for (int i = 0; i < adapter1.getSelects11().size(); i++) {
                                    name.add(adapter1.getSelects11().get(i));
                                    photo.add(adapter1.getSelects33().get(i));
                                    name2.add(adapter1.getSelects22().get(i));
                                    intent2.putStringArrayListExtra("cityList", name);
                                    intent2.putStringArrayListExtra("cityList1", photo);
                                    intent2.putIntegerArrayListExtra("cityList2", name2);
                                }
                            }
                            adapter1.orearMenus.clear();
                            intent2.putExtra("tag", String.valueOf(4));
                            intent2.putExtra("responsible", String.valueOf(responsible1));
                            intent2.putExtra("buf", String.valueOf(stringBuffer2));
                            intent2.putExtra("out", String.valueOf(0));
                            intent2.putExtra("id1", String.valueOf(id1));
                            startActivityForResult(intent2, 4);
                        } else {
                            // With nothing ticked, the strip stands in for the picks, which also
                            // covers search picks that never set a tick.
                            if (adapter1.getSelects11().size() == 0) {
                                for (int b = 0; b < cityList.size(); b++) {
                                    selectedNames.add(cityList.get(b).getCityName());
                                    selectedPhotos.add(cityList.get(b).getPhoto());
                                    selectedIds.add(cityList.get(b).getEmpId());
                                }
                                intent2.putStringArrayListExtra("cityList", (ArrayList<String>) selectedNames);
                                intent2.putStringArrayListExtra("cityList1", (ArrayList<String>) selectedPhotos);
                                intent2.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) selectedIds);
                            } else {
                                for (int i = 0; i < adapter1.getSelects11().size(); i++) {
                                    name.add(adapter1.getSelects11().get(i));
                                    photo.add(adapter1.getSelects33().get(i));
                                    name2.add(adapter1.getSelects22().get(i));
                                    intent2.putStringArrayListExtra("cityList", name);
                                    intent2.putStringArrayListExtra("cityList1", photo);
                                    intent2.putIntegerArrayListExtra("cityList2", name2);
                                }
                            }
                            adapter1.orearMenus.clear();
                            intent2.putExtra("tag", String.valueOf(4));
                            intent2.putExtra("out", String.valueOf(2));
                            intent2.putExtra("responsible", String.valueOf(responsible1));
                            intent2.putExtra("buf", String.valueOf(stringBuffer2));
                            startActivityForResult(intent2, 4);
                        }

                    }
                } else if (tag == 1) {
                    // Tag 1 opens the picker without waiting for a result.
                    Intent intent1 = new Intent(QiyejiagouActivity.this, CitySelectorActivity1.class);
                    intent1.putExtra("tag", String.valueOf(1));
                    intent1.putExtra("out", String.valueOf(2));
                    startActivity(intent1);
                } else if (tag == 0) {
                    // Tag 0 sends the strip three ways: as parallel lists, as its joined empIds in
                    // "empId1" (for ids 4 and 9, "4,9"), and the incoming "empId" is passed on
                    // unchanged.
                    String empId = intent.getStringExtra("empId");
                    Intent intent1 = new Intent(QiyejiagouActivity.this, CitySelectorActivity1.class);
                    intent1.putExtra("tag", String.valueOf(0));
                    stringBuffer.setLength(0);
                    for (int i = 0; i < cityList.size(); i++) {
                        if (i == 0) {
                            stringBuffer.append(cityList.get(i).getEmpId());
                        } else {
                            stringBuffer.append("," + cityList.get(i).getEmpId());
                        }
                        selectedNames.add(cityList.get(i).getCityName());
                        selectedPhotos.add(cityList.get(i).getPhoto());
                        selectedIds.add(cityList.get(i).getEmpId());
                    }
                    // "buf" here holds only the ticked rows, which can differ from the strip when
                    // it was seeded from the caller or a search.
                    stringBuffer2.setLength(0);
                    for (int i = 0; i < adapter1.getSelects22().size(); i++) {
                        if (i == 0) {
                            stringBuffer2.append(adapter1.getSelects22().get(i));
                        } else {
                            stringBuffer2.append("," + adapter1.getSelects22().get(i));
                        }
                    }
                    intent1.putExtra("buf", String.valueOf(stringBuffer2));
                    intent1.putStringArrayListExtra("cityList", (ArrayList<String>) selectedNames);
                    intent1.putStringArrayListExtra("cityList1", (ArrayList<String>) selectedPhotos);
                    intent1.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) selectedIds);
                    intent1.putExtra("empId1", String.valueOf(stringBuffer));
                    intent1.putExtra("empId", String.valueOf(empId));
                    intent1.putExtra("out", String.valueOf(2));
                    startActivity(intent1);
                }
            }
        });
        // Read once here; the confirm and department listeners below capture this value.
        Intent intent = getIntent();
        String tag1 = intent.getStringExtra("tag");
        int tag = Integer.valueOf(tag1);
        // Confirm button; each tag finishes differently: tags 0 and 1 ask in a popup first, tag 3
        // returns one person, tag 4 returns or posts the strip.
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (tag) {
                    case 0:
                        // Tag 0 asks before posting the strip as admins through getFromServer2.
                        initPopuptWindow1();
                        popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                        break;
                    case 1:
                        // Tag 1 asks before the transfer posted through getFromServer3.
                        initPopuptWindow2();
                        popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                        break;
                    case 3:
                        // Tag 3 returns one person. pickMode 0 takes the first ticked row met
                        // while walking the tick map; with none ticked the result is empId "0" and
                        // a null empName. pickMode 1 returns the search pick.
                        if (pickMode == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("empId", String.valueOf(adapter1.getSelects1()));
                            bundle.putString("empName", adapter1.getSelects());
                            setResult(RESULT_OK, getIntent().putExtras(bundle));
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("empId", String.valueOf(item.getEmpId()));
                            bundle.putString("empName", item.getCityName());
                            setResult(RESULT_OK, getIntent().putExtras(bundle));
                            finish();
                        }
                        break;
                    case 4:
                        // Parsed only for tag 4, where out decides between posting the strip (1 or
                        // 0) and returning it.
                        String out1 = intent.getStringExtra("out");
                        int out = Integer.valueOf(out1);
                        // Both joins must be built before getFromServer4, which reads
                        // stringBuffer1. For a strip of A (3) and B (8) that gives "A,B" and
                        // "3,8". The post is asynchronous, so the screen returns the names and
                        // finishes before the server answers.
                        if (out == 1) {
                            for (int b = 0; b < cityList.size(); b++) {
                                if (b == 0) {
                                    stringBuffer.append(cityList.get(b).getCityName());
                                    stringBuffer1.append(cityList.get(b).getEmpId());
                                } else {
                                    stringBuffer.append("," + cityList.get(b).getCityName());
                                    stringBuffer1.append("," + cityList.get(b).getEmpId());
                                }
                            }
                            getFromServer4();
                            Bundle bundle = new Bundle();
                            bundle.putString("empName", String.valueOf(stringBuffer));
                            setResult(RESULT_OK, getIntent().putExtras(bundle));
                            finish();
                        } else if (out == 0) {
                            for (int b = 0; b < cityList.size(); b++) {
                                if (b == 0) {
                                    stringBuffer.append(cityList.get(b).getCityName());
                                    stringBuffer1.append(cityList.get(b).getEmpId());
                                } else {
                                    stringBuffer.append("," + cityList.get(b).getCityName());
                                    stringBuffer1.append("," + cityList.get(b).getEmpId());
                                }
                            }
                            getFromServer4();
                            Bundle bundle = new Bundle();
                            bundle.putString("empName", String.valueOf(stringBuffer));
                            setResult(RESULT_OK, getIntent().putExtras(bundle));
                            finish();
                        } else {
                            // The strip, cityList, holds every pick (checked rows and search
                            // picks, minus rows unchecked), so it is the result.
                            if (true) {
                                Intent intent1 = getIntent();
                                ArrayList<String> name = intent1.getStringArrayListExtra("cityList");
                                ArrayList<String> photo = intent1.getStringArrayListExtra("cityList1");
                                ArrayList<Integer> name2 = intent1.getIntegerArrayListExtra("cityList2");
                                // When no incoming list was given and nothing is picked, this tap
                                // does nothing and the screen stays open.
                                if (name != null || cityList.size() > 0) {
                                    // Builds the name and id joins and the three parallel lists
                                    // from the strip alone, so the caller gets exactly what the
                                    // strip shows, e.g. names "A,B" and ids "3,8" with lists [A,
                                    // B], photos, [3, 8].
                                    for (int i = 0; i < cityList.size(); i++) {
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
                                    Bundle bundle = new Bundle();
                                    bundle.putString("empName", String.valueOf(stringBuffer));
                                    bundle.putString("empId", String.valueOf(stringBuffer1));
                                    bundle.putStringArrayList("cityList", (ArrayList<String>) selectedNames);
                                    bundle.putStringArrayList("cityList1", (ArrayList<String>) selectedPhotos);
                                    bundle.putIntegerArrayList("cityList2", (ArrayList<Integer>) selectedIds);
                                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                                    finish();
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                Intent intent1 = getIntent();
                                ArrayList<String> name = intent1.getStringArrayListExtra("cityList");
                                ArrayList<String> photo = intent1.getStringArrayListExtra("cityList1");
                                ArrayList<Integer> name2 = intent1.getIntegerArrayListExtra("cityList2");
                                if (name == null) {
                                    for (int b = 0; b < adapter1.getSelects11().size(); b++) {
                                        if (b == 0) {
                                            if (stringBuffer.length() > 0) {
                                                stringBuffer.append("," + adapter1.getSelects11().get(b));
                                                stringBuffer1.append("," + adapter1.getSelects22().get(b));
                                            } else {
                                                stringBuffer.append(adapter1.getSelects11().get(b));
                                                stringBuffer1.append(adapter1.getSelects22().get(b));
                                            }
                                        } else {
                                            stringBuffer.append("," + adapter1.getSelects11().get(b));
                                            stringBuffer1.append("," + adapter1.getSelects22().get(b));
                                        }
                                    }
                                    bundle.putStringArrayList("cityList", (ArrayList<String>) adapter1.getSelects11());
                                    bundle.putStringArrayList("cityList1", (ArrayList<String>) adapter1.getSelects33());
                                    bundle.putIntegerArrayList("cityList2", (ArrayList<Integer>) adapter1.getSelects22());
                                    bundle.putString("empName", String.valueOf(stringBuffer));
                                    bundle.putString("empId", String.valueOf(stringBuffer1));
                                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                                    finish();
                                } else {
                                    for (int i = 0; i < adapter1.getSelects11().size(); i++) {
                                        name.add(adapter1.getSelects11().get(i));
                                        photo.add(adapter1.getSelects33().get(i));
                                        name2.add(adapter1.getSelects22().get(i));
                                    }
                                    for (int b = 0; b < name.size(); b++) {
                                        if (b == 0) {
                                            stringBuffer.append(name.get(b));
                                            stringBuffer1.append(name2.get(b));
                                        } else {
                                            stringBuffer.append("," + name.get(b));
                                            stringBuffer1.append("," + name2.get(b));
                                        }
                                    }
                                    bundle.putStringArrayList("cityList", name);
                                    bundle.putStringArrayList("cityList1", photo);
                                    bundle.putIntegerArrayList("cityList2", name2);
                                    bundle.putString("empName", String.valueOf(stringBuffer));
                                    bundle.putString("empId", String.valueOf(stringBuffer1));
                                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                                    finish();
                                }
                            }
                        }
                        break;
                }
            }
        });
        // Back runs the normal back handling, then finishes the screen in case that handling did
        // not.
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Starts the page at the top of the scroll view that holds both nested lists.
        scrollView.smoothScrollTo(0, 0);
        list_bumen = (ListViewForScrollView) findViewById(R.id.list_bumen);
        adapter = new MyAdapter(this);
        list_bumen.setAdapter(adapter);
        // Opens QiyejiagouActivity1 for the tapped department, forwarding picks much as the
        // next-level button does, but "buf" is the incoming value passed through unchanged rather
        // than rebuilt. Request codes follow the tag (4, 3, 1 or 0); onActivityResult acts only on
        // 3 and 4.
        list_bumen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1 = getIntent();
                String responsible1 = intent1.getStringExtra("responsible");
                String buf=intent1.getStringExtra("buf");
                ArrayList<String> name = intent1.getStringArrayListExtra("cityList");
                ArrayList<String> photo = intent1.getStringArrayListExtra("cityList1");
                ArrayList<Integer> name2 = intent1.getIntegerArrayListExtra("cityList2");
                String out1 = intent1.getStringExtra("out");
                String id1 = intent1.getStringExtra("id");
                // "out" must be numeric here for every tag, since it is parsed before the tag is
                // checked.
                int out = Integer.valueOf(out1);
                Intent intent = new Intent(QiyejiagouActivity.this, QiyejiagouActivity1.class);
                try {
                    // A department without "id" throws JSONException, which is caught below, so
                    // nothing is launched for that tap.
                    intent.putExtra("id", String.valueOf(list2.get(position).getString("id")));
                    if (tag == 4) {
                        if (name == null) {
                            if (out == 1) {
                                intent.putExtra("out", String.valueOf(1));
                                intent.putExtra("id1", String.valueOf(id1));
                                intent.putStringArrayListExtra("cityList", (ArrayList<String>) adapter1.getSelects11());
                                intent.putStringArrayListExtra("cityList1", (ArrayList<String>) adapter1.getSelects33());
                                intent.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) adapter1.getSelects22());
                                intent.putExtra("tag", String.valueOf(4));
                                intent.putExtra("responsible", String.valueOf(responsible1));
                                intent.putExtra("buf", String.valueOf(buf));
                                startActivityForResult(intent, 4);
                            } else if (out == 0) {
                                intent.putExtra("out", String.valueOf(0));
                                intent.putExtra("id1", String.valueOf(id1));
                                intent.putStringArrayListExtra("cityList", (ArrayList<String>) adapter1.getSelects11());
                                intent.putStringArrayListExtra("cityList1", (ArrayList<String>) adapter1.getSelects33());
                                intent.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) adapter1.getSelects22());
                                intent.putExtra("tag", String.valueOf(4));
                                intent.putExtra("responsible", String.valueOf(responsible1));
                                intent.putExtra("buf", String.valueOf(buf));
                                startActivityForResult(intent, 4);
                            } else {
                                intent.putStringArrayListExtra("cityList", (ArrayList<String>) adapter1.getSelects11());
                                intent.putStringArrayListExtra("cityList1", (ArrayList<String>) adapter1.getSelects33());
                                intent.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) adapter1.getSelects22());
                                intent.putExtra("tag", String.valueOf(4));
                                intent.putExtra("responsible", String.valueOf(responsible1));
                                intent.putExtra("buf", String.valueOf(buf));
                                intent.putExtra("out", String.valueOf(2));
                                startActivityForResult(intent, 4);
                            }
                        } else {
                            // Same merge as the next-level button: ticked rows are appended to the
                            // incoming lists, then the tick map is emptied.
                            if (out == 1) {
                                if (adapter1.getSelects11().size() == 0) {
                                    intent.putStringArrayListExtra("cityList", name);
                                    intent.putStringArrayListExtra("cityList1", photo);
                                    intent.putIntegerArrayListExtra("cityList2", name2);
                                } else {
                                    for (int i = 0; i < adapter1.getSelects11().size(); i++) {
                                        name.add(adapter1.getSelects11().get(i));
                                        photo.add(adapter1.getSelects33().get(i));
                                        name2.add(adapter1.getSelects22().get(i));
                                        intent.putStringArrayListExtra("cityList", name);
                                        intent.putStringArrayListExtra("cityList1", photo);
                                        intent.putIntegerArrayListExtra("cityList2", name2);
                                    }
                                }
                                adapter1.orearMenus.clear();
                                intent.putExtra("tag", String.valueOf(4));
                                intent.putExtra("responsible", String.valueOf(responsible1));
                                intent.putExtra("buf", String.valueOf(buf));
                                intent.putExtra("out", String.valueOf(1));
                                intent.putExtra("id1", String.valueOf(id1));
                                startActivityForResult(intent, 4);
                            } else if (out == 0) {
                                if (adapter1.getSelects11().size() == 0) {
                                    intent.putStringArrayListExtra("cityList", name);
                                    intent.putStringArrayListExtra("cityList1", photo);
                                    intent.putIntegerArrayListExtra("cityList2", name2);
                                } else {
                                    for (int i = 0; i < adapter1.getSelects11().size(); i++) {
                                        name.add(adapter1.getSelects11().get(i));
                                        photo.add(adapter1.getSelects33().get(i));
                                        name2.add(adapter1.getSelects22().get(i));
                                        intent.putStringArrayListExtra("cityList", name);
                                        intent.putStringArrayListExtra("cityList1", photo);
                                        intent.putIntegerArrayListExtra("cityList2", name2);
                                    }
                                }
                                adapter1.orearMenus.clear();
                                intent.putExtra("tag", String.valueOf(4));
                                intent.putExtra("responsible", String.valueOf(responsible1));
                                intent.putExtra("buf", String.valueOf(buf));
                                intent.putExtra("out", String.valueOf(0));
                                intent.putExtra("id1", String.valueOf(id1));
                                startActivityForResult(intent, 4);
                            } else {
                                if (adapter1.getSelects11().size() == 0) {
                                    for (int b = 0; b < cityList.size(); b++) {
                                        selectedNames.add(cityList.get(b).getCityName());
                                        selectedPhotos.add(cityList.get(b).getPhoto());
                                        selectedIds.add(cityList.get(b).getEmpId());
                                    }
                                    intent.putStringArrayListExtra("cityList", (ArrayList<String>) selectedNames);
                                    intent.putStringArrayListExtra("cityList1", (ArrayList<String>) selectedPhotos);
                                    intent.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) selectedIds);
                                } else {
                                    for (int i = 0; i < adapter1.getSelects11().size(); i++) {
                                        name.add(adapter1.getSelects11().get(i));
                                        photo.add(adapter1.getSelects33().get(i));
                                        name2.add(adapter1.getSelects22().get(i));
                                        intent.putStringArrayListExtra("cityList", name);
                                        intent.putStringArrayListExtra("cityList1", photo);
                                        intent.putIntegerArrayListExtra("cityList2", name2);
                                    }
                                }
                                adapter1.orearMenus.clear();
                                intent.putExtra("tag", String.valueOf(4));
                                intent.putExtra("responsible", String.valueOf(responsible1));
                                intent.putExtra("buf",String.valueOf(buf));
                                intent.putExtra("out", String.valueOf(2));
                                startActivityForResult(intent, 4);
                            }
                        }
                    } else if (tag == 3) {
                        intent.putExtra("tag", String.valueOf(3));
                        intent.putExtra("out", String.valueOf(2));
                        startActivityForResult(intent, 3);
                    } else if (tag == 1) {
                        intent.putExtra("tag", String.valueOf(1));
                        intent.putExtra("out", String.valueOf(2));
                        startActivityForResult(intent, 1);
                    } else if (tag == 0) {
                        // Tag 0 forwards the strip as lists, the ticked empIds as "buf", and the
                        // incoming "empId" unchanged.
                        String empId = intent1.getStringExtra("empId");
                        for (int b = 0; b < cityList.size(); b++) {
                            selectedNames.add(cityList.get(b).getCityName());
                            selectedPhotos.add(cityList.get(b).getPhoto());
                            selectedIds.add(cityList.get(b).getEmpId());
                        }
                        stringBuffer2.setLength(0);
                        for (int i = 0; i < adapter1.getSelects22().size(); i++) {
                                if (i == 0) {
                                    stringBuffer2.append(adapter1.getSelects22().get(i));
                                } else {
                                    stringBuffer2.append("," + adapter1.getSelects22().get(i));
                                }
                            }
                        intent.putExtra("buf", String.valueOf(stringBuffer2));
                        intent.putStringArrayListExtra("cityList", (ArrayList<String>) selectedNames);
                        intent.putStringArrayListExtra("cityList1", (ArrayList<String>) selectedPhotos);
                        intent.putIntegerArrayListExtra("cityList2", (ArrayList<Integer>) selectedIds);
                        intent.putExtra("empId", String.valueOf(empId));
                        intent.putExtra("tag", String.valueOf(0));
                        intent.putExtra("out", String.valueOf(2));
                        startActivityForResult(intent, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        list_yuangong = (ListViewForScrollView) findViewById(R.id.list_yuangong);
        adapter1 = new MyAdapter1(this);
        list_yuangong.setAdapter(adapter1);

        list = (ListView) findViewById(R.id.list);
        adapter2 = new MyAdapter2(this);
        list.setAdapter(adapter2);

        mSearchBar = (SearchBarLayout) findViewById(R.id.SearchBarLayout);
        // Only an emptied search field restores the department and employee lists; typing alone
        // does not search.
        mSearchBar.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    list_bumen.setVisibility(View.VISIBLE);
                    list_yuangong.setVisibility(View.VISIBLE);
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
                // A search runs only on the keyboard action with non-empty text; the action is
                // reported as handled either way, so the keyboard does not act on it further.
                if (v.getText().toString().length() > 0) {
                    list.setVisibility(View.VISIBLE);
                    list_bumen.setVisibility(View.GONE);
                    list_yuangong.setVisibility(View.GONE);
                    try {
                        SharedPreferences share0 = getSharedPreferences("config", MODE_PRIVATE);
                        // The company comes from the "config" preferences, 0 if never stored.
                        int companyId = share0.getInt("companyId", 0);
                        js_request.put("companyId", companyId);
                        js_request.put("realName", v.getText().toString());
                        // getFromServer1 sends the js_request field, so both keys must be put
                        // before the call.
                        getFromServer1();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        // Turns a search result into a pick and restores the normal lists. Tags 4 and 0 append it
        // to the strip, while other tags replace cityList1 with this one person and mark pickMode
        // 1 so confirm uses item.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                list.setVisibility(View.GONE);
                list_bumen.setVisibility(View.VISIBLE);
                list_yuangong.setVisibility(View.VISIBLE);
                renyuan.setVisibility(View.VISIBLE);
                item = new CityItem();
                // optString and optInt give "" and 0 for missing fields, so a result without an id
                // becomes a pick with empId 0.
                item.setCityName(list1.get(position).optString("realName"));
                item.setPhoto(list1.get(position).optString("photo"));
                item.setEmpId(list1.get(position).optInt("id"));
                Intent intent = getIntent();
                String tag1 = intent.getStringExtra("tag");
                int tag = Integer.valueOf(tag1);
                if (tag == 4) {
                    cityList.add(item);
                    setGridView();
                    baocun.setText("确定(" + cityList.size() + ")");
                } else if (tag == 0) {
                    pickMode = 1;
                    cityList.add(item);
                    setGridView();
                    baocun.setText("确定(" + cityList.size() + ")");
                } else {
                    pickMode = 1;
                    cityList1 = new ArrayList<>();
                    cityList1.add(item);
                    setGridView();
                    CheckBox mei = (CheckBox) findViewById(R.id.mei);
                    for (int j = 0; position < adapter1.arrayList.size() && j < adapter1.arrayList.get(position).optInt("empId"); j++) {
                        if (item.getEmpId() == adapter1.arrayList.get(position).optInt("empId")) {
                            mei.setChecked(true);
                        }
                    }
                    // The label counts the single-pick list, so it reads "确定(1)" after any search
                    // pick for these tags.
                    baocun.setText("确定(" + cityList1.size() + ")");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 3:
                    Bundle bundle1 = data.getExtras();
                    String empName1 = bundle1.getString("empName");
                    String empId2 = bundle1.getString("empId");
                    // The child must return a numeric "empId"; it is parsed even when empName is
                    // null.
                    int empId3 = Integer.valueOf(empId2);
                    Bundle bundle = new Bundle();
                    // A missing name turns into an empty pick: empName "" and empId "0".
                    if (empName1 == null) {
                        bundle.putString("empName", String.valueOf(""));
                        bundle.putString("empId", String.valueOf(0));
                    } else {
                        bundle.putString("empName", String.valueOf(empName1));
                        bundle.putString("empId", String.valueOf(empId3));
                    }
                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                    break;
                case 4:
                    // Copies the five result values as they are, so the strip built in the deeper
                    // level replaces this level's picks in the caller's result.
                    Bundle bundle2 = data.getExtras();
                    String empName = bundle2.getString("empName");
                    String empId1 = bundle2.getString("empId");
                    ArrayList<String> name = bundle2.getStringArrayList("cityList");
                    ArrayList<Integer> name2 = bundle2.getIntegerArrayList("cityList2");
                    ArrayList<String> photo = bundle2.getStringArrayList("cityList1");
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("empName", empName);
                    bundle3.putString("empId", empId1);
                    bundle3.putStringArrayList("cityList", name);
                    bundle3.putStringArrayList("cityList1", photo);
                    bundle3.putIntegerArrayList("cityList2", name2);
                    setResult(RESULT_OK, getIntent().putExtras(bundle3));
                    finish();
                    break;
            }
        }
    }

    /**
     * Row views of a search result, reused through the row's tag.
     */
    public class ViewHolder2 {
        public TextView jilu;
        public ImageView imageView;
    }

    /**
     * Adapter for search results; setdata keeps the given list itself rather than copying it.
     */
    private class MyAdapter2 extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;

        public MyAdapter2(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list1) {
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
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.arrayadapter_sousuo1, null);
                holder.jilu = (TextView) convertView.findViewById(R.id.jilu);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            try {
                String photo=arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageView.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options=new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView,photo,options);
                }
                holder.jilu.setText(arrayList.get(position).getString("realName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Receives the "zibumen" broadcast once registerMyReceiver has run. It unticks map entries 0
     * to cityList.size() - 1, then rebuilds the strip from the broadcast's name and photo lists
     * and redraws it with a new count.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only positions below the old strip size are unticked; for a strip of 2, entries 0
            // and 1 become false whatever rows they belong to.
            for (int i = 0; i < cityList.size(); i++) {
                adapter1.orearMenus.put(i, false);
            }
            cityList.clear();
            name = intent.getStringArrayListExtra("cityList");
            if (name != null) {
                renyuan.setVisibility(View.VISIBLE);
            }
            photo = intent.getStringArrayListExtra("cityList1");
            for (int i = 0; i < name.size(); i++) {
                CityItem item = new CityItem();
                item.setCityName(name.get(i));
                item.setPhoto(photo.get(i));
                cityList.add(item);
            }
            name2 = intent.getIntegerArrayListExtra("cityList2");
            baocun.setText("确定(" + cityList.size() + ")");
            setGridView();

        }
    }

    /**
     * Listens for the "zibumen" action; the priority of 1000 only affects where this receiver runs
     * among receivers of an ordered broadcast.
     */
    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("zibumen");
        registerReceiver(mMyReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sizes the strip's grid to one column per pick, each 100 plus 4 pixels wide, so 3 picks make
     * it 312 pixels wide with 3 columns and it scrolls sideways inside renyuan. Tags 4 and 0 draw
     * cityList; other tags draw cityList1, which every caller sets first.
     */
    private void setGridView() {
        String tag1 = getIntent().getStringExtra("tag");
        int tag = Integer.valueOf(tag1);
        if (tag == 4) {
            int size = cityList.size();
            int gridviewWidth = size * (100 + 4);// 计算gridview宽度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setNumColumns(size);// 设置列数
            // A new adapter over the same list each call, so the grid always shows the list as it
            // is at that moment.
            GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
            gridView.setAdapter(adapter);
        } else if (tag == 0) {
            int size = cityList.size();
            int gridviewWidth = size * (100 + 4);// 计算gridview宽度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setNumColumns(size);// 设置列数
            GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);
            gridView.setAdapter(adapter);
        } else {
            int size = cityList1.size();
            int gridviewWidth = size * (100 + 4);// 计算gridview宽度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setNumColumns(size);// 设置列数
            GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList1);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * One picked person: display name, photo address and empId. The strip, the result lists and
     * the removal by empId all work from these three values.
     */
    public class CityItem {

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

        private String cityName;
        private String photo;
        private int empId;
    }

    /**
     * Draws the strip from the list it was given, which it keeps rather than copies.
     */
    public class GridViewAdapter extends BaseAdapter {
        List<CityItem> list = new ArrayList<>();
        Context context;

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
            // Inflates a fresh view for every cell without reusing convertView, and binds the
            // photo as a circle with GIFs ignored.
            View view = LayoutInflater.from(context).inflate(R.layout.gridview, null);
            TextView tvCity = (TextView) view.findViewById(R.id.name);
            ImageView im = (ImageView) view.findViewById(R.id.photo);
            CityItem city = list.get(position);

            tvCity.setText(city.getCityName());
            String photo = city.getPhoto();
            ImageOptions options=new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(im,photo,options);

            return view;
        }

    }

    /**
     * Adapter for department rows; its tick map is filled with false on each load and only read by
     * getSelects and getSelects1.
     */
    public class MyAdapter extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private Map<Integer, Boolean> orearMenus = new HashMap<>();
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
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

        /**
         * Null is ignored. Ticks are reset for indices 0 to n - 1 of the new list, not offset by
         * rows already held, so keys match positions only after setItem has cleared the rows.
         */
        public void addItem1(List<JSONObject> list2) {
            if (list2 == null) return;
            initSelects1(list2, false);
            arrayList.addAll(list2);
            notifyDataSetChanged();

        }

        /**
         * Replaces all rows; used for every orgInfos response, so for 3 departments the keys 0, 1
         * and 2 are set to false.
         */
        public void setItem(List<JSONObject> list2) {
            arrayList.clear();
            addItem1(list2);
        }

        public void initSelects1(List<JSONObject> list2, boolean select) {
            for (int i = 0; i < list2.size(); i++) {
                orearMenus.put(i, select);
            }
        }

        /**
         * Returns the "name" of the first ticked row met while walking the map, or null when none
         * is ticked or the field is missing.
         */
        public String getSelects() {
            String empName = null;
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        empName = arrayList.get(index).getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return empName;
                }
            }
            return empName;
        }

        /**
         * Returns the "id" of the first ticked row met while walking the map, or 0 when none is
         * ticked.
         */
        public int getSelects1() {
            int id = 0;
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        id = arrayList.get(index).getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return id;
                }
            }
            return id;
        }

        /**
         * Reuses the row view through ViewHolder1 and shows the department's "name"; a missing
         * name is caught and leaves the recycled text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder;
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.item_bumen, null);
                holder.textView46 = (TextView) convertView.findViewById(R.id.textView46);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            try {
                holder.textView46.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }


    }

    /**
     * Adapter for employee rows with tick boxes. The public orearMenus maps row position to ticked
     * and is also cleared by the activity; the getSelects methods report the ticked rows from it,
     * and the row click keeps it and the strip in step.
     */
    public class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        public Map<Integer, Boolean> orearMenus = new HashMap<>();
        private LayoutInflater mInflater;


        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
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

        /**
         * Null is ignored; keys 0 to n - 1 are set to false before the rows are added, which
         * matches positions when called through setItem.
         */
        public void addItem1(List<JSONObject> list3) {
            if (list3 == null) return;
            initSelects1(list3, false);
            arrayList.addAll(list3);
            notifyDataSetChanged();

        }

        public void setItem(List<JSONObject> list3) {
            arrayList.clear();
            addItem1(list3);
        }

        public void initSelects1(List<JSONObject> list3, boolean select) {
            for (int i = 0; i < list3.size(); i++) {
                orearMenus.put(i, select);
            }
        }

        /**
         * First ticked row's "empName" in map order, or null if none; used with getSelects1 for a
         * single pick.
         */
        public String getSelects() {
            String empName = null;
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        empName = arrayList.get(index).getString("empName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return empName;
                }
            }
            return empName;
        }

        /**
         * First ticked row's "empId" in map order, or 0 if none; the transfer popup compares this
         * with the user's own id.
         */
        public int getSelects1() {
            int id = 0;
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        id = arrayList.get(index).getInt("empId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return id;
                }
            }
            return id;
        }

        /**
         * getSelects11, getSelects22 and getSelects33 walk the same unchanged map in the same
         * order, so index i of the name, id and photo lists belongs to the same row. With no ticks
         * all three are empty.
         */
        public List<String> getSelects11() {
            List<String> empName = new ArrayList<String>();
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        empName.add(arrayList.get(index).getString("empName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            return empName;
        }

        public List<Integer> getSelects22() {
            List<Integer> id = new ArrayList<Integer>();
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        id.add(arrayList.get(index).getInt("empId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return id;
        }

        /**
         * First ticked row's "photo" in map order, or null if none.
         */
        public String getSelects3() {
            String empName = null;
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        empName = arrayList.get(index).getString("photo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return empName;
                }
            }
            return empName;
        }

        public List<String> getSelects33() {
            List<String> id = new ArrayList<String>();
            for (Integer index : orearMenus.keySet()) {
                if (orearMenus.get(index)) {
                    try {
                        id.add(arrayList.get(index).getString("photo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_jiagou1, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.mei = (CheckBox) convertView.findViewById(R.id.mei);
                holder.mei1 = (CheckBox) convertView.findViewById(R.id.mei1);
                holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap makes the tick map the source for confirm and transfer.
                        pickMode = 0;
                        // A box shown ticked always unticks; otherwise the map value flips, and a
                        // missing entry counts as unticked, so a first tap ticks the row.
                        if (holder.mei.isChecked()) {
                            orearMenus.put(position, false);
                        } else {
                            orearMenus.put(position, !Boolean.TRUE.equals(orearMenus.get(position)));
                        }
                        holder.mei.setChecked(orearMenus.get(position));
                        renyuan.setVisibility(View.VISIBLE);
                        CityItem item = new CityItem();
                        // Ticked: the row's name, photo and empId become a strip item.
                        if (orearMenus.get(position).equals(true)) {
                            item.setCityName(arrayList.get(position).optString("empName"));
                            item.setPhoto(arrayList.get(position).optString("photo"));
                            item.setEmpId(arrayList.get(position).optInt("empId"));
                            Intent intent = getIntent();
                            String tag1 = intent.getStringExtra("tag");
                            int tag = Integer.valueOf(tag1);
                            if (tag == 4) {
                                cityList.add(item);
                                setGridView();
                                baocun.setText("确定(" + cityList.size() + ")");
                            } else if (tag == 0) {
                                cityList.add(item);
                                setGridView();
                                baocun.setText("确定(" + cityList.size() + ")");
                            } else {
                                // One pick: the earlier tick is cleared, so confirming sends this person.
                                initSelects1(arrayList, false); orearMenus.put(position, true); notifyDataSetChanged();
                                cityList1 = new ArrayList<>();
                                cityList1.add(item);
                                setGridView();
                                baocun.setText("确定(" + cityList1.size() + ")");
                            }
                        } else {
                            Intent intent = getIntent();
                            String tag1 = intent.getStringExtra("tag");
                            int tag = Integer.valueOf(tag1);
                            // Unticked: every strip item with this row's empId is removed and the
                            // count updated, e.g. a strip of 3 drops to 2.
                            if (tag == 4) {
                                for (int j = 0; j < cityList.size(); j++) {
                                    if (arrayList.get(position).optInt("empId") == cityList.get(j).getEmpId()) {
                                        cityList.remove(j);
                                    }
                                }
                                setGridView();
                                baocun.setText("确定(" + cityList.size() + ")");
                            } else if (tag == 0) {
                                for (int j = 0; j < cityList.size(); j++) {
                                    if (arrayList.get(position).optInt("empId") == cityList.get(j).getEmpId()) {
                                        cityList.remove(j);
                                    }
                                }
                                setGridView();
                                baocun.setText("确定(" + cityList.size() + ")");
                            } else {
                                for (int j = 0; j < cityList1.size(); j++) {
                                    if (arrayList.get(position).optInt("empId") == cityList1.get(j).getEmpId()) {
                                        cityList1.remove(j);
                                    }
                                }
                                setGridView();
                                baocun.setText("确定(" + cityList1.size() + ")");
                            }
                        }
                    }

                });
                Intent intent = getIntent();
                String tag1 = intent.getStringExtra("tag");
                int tag = Integer.valueOf(tag1);
                // Tag 0 locks rows already in the incoming picks: their box is ticked and the box
                // and row stop taking taps, so they cannot be unticked here.
                if (tag == 0) {
                    List<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
                    if (name2 != null) {
                        for (int i = 0; i < name2.size(); i++) {
                            if (arrayList.get(position).optInt("empId") == name2.get(i)) {
                                holder.mei.setChecked(true);
                                if (holder.mei.isChecked()) {
                                    holder.mei.setClickable(false);
                                    convertView.setClickable(false);
                                }
                            }
                        }
                    }
                } else {
                    // For the other tags the box mirrors the tick map, which keeps recycled rows
                    // from showing another row's tick.
                    holder.mei.setChecked(Boolean.TRUE.equals(orearMenus.get(position)));
                }
                // Tag 4 needs a numeric "responsible" extra. The row with that empId shows the
                // second box instead of the first and takes no taps, so that person cannot be
                // picked or unpicked here.
                if (tag == 4) {
                    List<Integer> name2 = intent.getIntegerArrayListExtra("cityList2");
                    String responsible1 = intent.getStringExtra("responsible");
                    int responsible = Integer.valueOf(responsible1);
                    if (responsible == arrayList.get(position).optInt("empId")) {
                        holder.mei1.setVisibility(View.VISIBLE);
                        holder.mei.setVisibility(View.INVISIBLE);
                        holder.mei.setClickable(false);
                        holder.mei1.setClickable(false);
                        convertView.setClickable(false);
                    } else {
                        holder.mei1.setVisibility(View.INVISIBLE);
                        holder.mei.setVisibility(View.VISIBLE);
                    }
                    // Rows already in the incoming picks show ticked while their map entry is set
                    // to false, so getSelects11/22/33 do not report them again; they already
                    // travel in the incoming lists.
                    if (name2 != null) {

                        for (int i = 0; i < name2.size(); i++) {
                            if (arrayList.get(position).optInt("empId") == name2.get(i)) {
                                holder.mei.setChecked(true);
                                orearMenus.put(position, false);
                            }
                        }
                    }
                }
                // optString gives "" for a missing photo, which shows the default drawable.
                String photo=arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageView3.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options=new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView3,photo,options);
                }
                // A row without "empName" throws here; the catch leaves the recycled name and the
                // click handler set above.
                holder.text_name.setText(arrayList.get(position).getString("empName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Views of one employee row: name, photo and the two tick boxes, of which tag 4 shows one or
     * the other.
     */
    public static final class ViewHolder {
        public TextView text_name;
        public ImageView imageView3;
        public CheckBox mei, mei1;
    }

    /**
     * View of one department row.
     */
    public final class ViewHolder1 {
        private TextView textView46;
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectedNames.clear();
        selectedPhotos.clear();
        selectedIds.clear();
    }

    /**
     * Puts the window back to full opacity when a popup closes, undoing the dimming set when it
     * opened.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    //添加黑色半透明背景
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window; the popups pass 0.6 and closing one passes
        // 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the transfer confirmation popup. Confirm compares the pick with the user's own "id"
     * from preferences: picking oneself shows a failure toast and closes the screen, otherwise it
     * shows a progress dialog, posts the transfer and closes the popup. The shown text warns that
     * the user returns to the login page afterwards.
     */
    protected void initPopuptWindow2() {
        // popWindow的布局
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        // 创建一个PopupWindow
        // 参数1:contentView 指定PopupWindow的内容
        // 参数2:width 指定PopupWindow的width
        // 参数3:height 指定PopupWindow的height
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //设置软键盘不挡住界面
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation); //设置加载动画

        popWin.update();  //刷新状态
        backgroundAlpha(0.6f);  //设置背景透明度
        popWin.setOnDismissListener(new poponDismissListener());
        final Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView yuju = (TextView) popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("权限移交后你将返回登录页面，你确定要移交吗？");
        final Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences share1 = getSharedPreferences("config", MODE_PRIVATE);
                int id = share1.getInt("id", 0);
                // The pick comes from the tick map when the last pick was a row tap, and from the
                // search pick otherwise; with no ticks, getSelects1 gives 0.
                if (pickMode == 0) {
                    if(adapter1.getSelects1()==id){
                        Toast.makeText(QiyejiagouActivity.this,"移交失败",Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        progressDialog = ProgressDialog.show(QiyejiagouActivity.this, "", "正在加载中...");
                        getFromServer3();
                        popWin.dismiss();
                    }
                }else{
                    if(item.getEmpId()==id){
                        Toast.makeText(QiyejiagouActivity.this,"移交失败",Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        progressDialog = ProgressDialog.show(QiyejiagouActivity.this, "", "正在加载中...");
                        getFromServer3();
                        popWin.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Builds the add-admin confirmation popup; confirm shows a progress dialog and posts the
     * strip. The popup is not closed here, since on success getFromServer2 finishes the screen.
     */
    protected void initPopuptWindow1() {
        // popWindow的布局
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        // 创建一个PopupWindow
        // 参数1:contentView 指定PopupWindow的内容
        // 参数2:width 指定PopupWindow的width
        // 参数3:height 指定PopupWindow的height
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //设置软键盘不挡住界面
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation); //设置加载动画

        popWin.update();  //刷新状态
        backgroundAlpha(0.6f);  //设置背景透明度
        popWin.setOnDismissListener(new poponDismissListener());
        final Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView yuju = (TextView) popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要添加管理员吗？");
        final Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(QiyejiagouActivity.this, "", "正在加载中...");
                getFromServer2();
            }
        });

    }


    /**
     * Posts the company id as a JSON body to org/orgInfos and fills the department list, the
     * employee list and the company name from the response. The three parsers run in that order,
     * so a JSONException in one skips the ones after it. Failures are only logged.
     */
    public void getFromServer() {
        // A local request object, separate from the js_request field that the search uses.
        JSONObject js_request = new JSONObject();
        SharedPreferences share = getSharedPreferences("config", MODE_PRIVATE);
        int companyId = share.getInt("companyId", 0);
        try {
            js_request.put("companyId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建请求实例
        RequestParams params = new RequestParams(App.jiekou + "org/orgInfos");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //获取数据
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis(responseInfo);
                    Analysis1(responseInfo);
                    Analysis0(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the search body held in the js_request field to employee/findEmployee and shows the
     * "employees" array through Analysis2. Failures are only logged and the result list keeps its
     * old rows.
     */
    public void getFromServer1() {

        //创建请求实例
        RequestParams params = new RequestParams(App.jiekou + "employee/findEmployee");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //获取数据
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    Analysis2(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the strip's empIds to org/setAdmins with the company and the user's own id. Code 200
     * opens QuanxianActivity and finishes this screen; any other code, a parse failure or a
     * network error only closes the progress dialog.
     */
    public void getFromServer2() {
        JSONObject js_request = new JSONObject();
        SharedPreferences share1 = getSharedPreferences("config", MODE_PRIVATE);
        int companyId = share1.getInt("companyId", 0);
        int id = share1.getInt("id", 0);
        List<Integer> empId1 = new ArrayList<>();
        for (CityItem person : cityList) {
            empId1.add(person.getEmpId());
        }
        int length=empId1.size();
        StringBuffer buf=new StringBuffer("");
        // This joins the empIds in the strip (ticks and search picks) with commas and no trailing
        // comma. For example, 5, 9 and 14 give "5,9,14", and an empty strip gives "".
        if(length>0)
            buf.append(empId1.get(0));
        for(int i=1;i<length;i++){
            buf.append(',');
            buf.append(empId1.get(i));
        }
        try {
            js_request.put("companyId", companyId);
            js_request.put("clientId", id);
            js_request.put("commonIds", buf);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建请求实例
        RequestParams params = new RequestParams(App.jiekou + "org/setAdmins");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //获取数据
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {

                    JSONObject js = new JSONObject(responseInfo);
                    int code = js.getInt("code");
                    if (code == 200) {
                        progressDialog.dismiss();
                        Intent intent = new Intent(QiyejiagouActivity.this, QuanxianActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts an admin transfer to org/transferAdmin: the user's ids from preferences plus the
     * chosen person's empId and name, taken from the tick map or the search pick according to
     * pickMode. Code 200 opens LoginActivity with CLEAR_TASK and NEW_TASK, which removes every
     * activity of the current task.
     */
    public void getFromServer3() {
        JSONObject js_request = new JSONObject();
        SharedPreferences share1 = getSharedPreferences("config", MODE_PRIVATE);
        int id = share1.getInt("id", 0);
        int companyId = share1.getInt("companyId", 0);
        int id1 = share1.getInt("empId", 0);
        try {
            js_request.put("clientId", id);
            js_request.put("id", id1);
            js_request.put("companyId", companyId);
            // Must agree with the check in initPopuptWindow2, which tests the same source before
            // calling this.
            if (pickMode == 0) {
                js_request.put("empId", adapter1.getSelects1());
                js_request.put("empName", adapter1.getSelects());
            } else {
                js_request.put("empId", item.getEmpId());
                js_request.put("empName", item.getCityName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建请求实例
        RequestParams params = new RequestParams(App.jiekou + "org/transferAdmin");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //获取数据
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo.toString());
                try {
                    JSONObject js = new JSONObject(responseInfo);
                    int code = js.getInt("code");
                    if (code == 200) {
                        progressDialog.dismiss();
                        Intent logoutIntent = new Intent(QiyejiagouActivity.this, LoginActivity.class);
                        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(logoutIntent);
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the joined strip ids in stringBuffer1 as "participates". An out of 1 sends the
     * incoming "id" as taskId to task/updateParticipates, and any other out sends it as targetId
     * to target/updateParticipates. Code 200 shows a toast and broadcasts "shuaxin"; any other
     * code shows a failure toast.
     */
    public void getFromServer4() {
        JSONObject js_request = new JSONObject();
        SharedPreferences share1 = getSharedPreferences("config", MODE_PRIVATE);
        int id2 = share1.getInt("id", 0);
        String realName = share1.getString("realName", "");
        int companyId = share1.getInt("companyId", 0);
        Intent intent=getIntent();
        String out1=intent.getStringExtra("out");
        int out=Integer.valueOf(out1);
        String id1=intent.getStringExtra("id");
        // The "id" extra must be numeric; it is parsed before the request is built.
        int id=Integer.valueOf(id1);
        try {
            js_request.put("clientId", id2);
            if(out==1) {
                js_request.put("taskId", id);
            }else{
                js_request.put("targetId", id);
            }
            js_request.put("opEmpName", realName);
            js_request.put("companyId", companyId);
            js_request.put("participates", stringBuffer1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建请求实例
        RequestParams params;
        if(out==1){
            params = new RequestParams(App.jiekou + "task/updateParticipates");
        }else{
            params = new RequestParams(App.jiekou + "target/updateParticipates");
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //获取数据
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo.toString());
                try {
                    JSONObject js = new JSONObject(responseInfo);
                    int code = js.getInt("code");
                    if (code == 200) {
                        Toast.makeText(QiyejiagouActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent("shuaxin");
                        sendBroadcast(intent);
                    } else {
                        Toast.makeText(QiyejiagouActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Replaces list1 with the "employees" array and shows it in the search list; a missing array
     * throws before list1 is filled, leaving list1 new and empty but the list showing the old
     * rows.
     */
    public List<JSONObject> Analysis2(String jsonStr) throws JSONException {
        list1 = new ArrayList<JSONObject>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray orgInfo = jsonObject.getJSONArray("employees");
        for (int i = 0; i < orgInfo.length(); i++) {
            JSONObject n = orgInfo.getJSONObject(i);
            String name = n.optString("realName");
            String jingying = n.optString("photo");
            String id = n.optString("id");
            list1.add(n);
        }
        adapter2.setdata(list1);
        return list1;
    }

    /**
     * Reads the "orgs" array of the first orgInfo entry and shows it in the department list,
     * hiding the department header when it is empty. Each department must carry name, parentName,
     * id, parentType and parentId; a missing one throws and stops the parse before the adapter is
     * updated.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2 = new ArrayList<JSONObject>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray orgInfo = jsonObject.getJSONArray("orgInfo");
        JSONObject orgsOBJECT = orgInfo.getJSONObject(0);
        JSONArray orgs1 = orgsOBJECT.getJSONArray("orgs");
        if (orgs1.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject n = orgs1.getJSONObject(i);
            String name = n.getString("name");
            String parentName = n.getString("parentName");
            int id = n.getInt("id");
            int parentType = n.getInt("parentType");
            int parentId = n.getInt("parentId");
            list2.add(n);
        }
        adapter.setItem(list2);
        return list2;
    }

    /**
     * Reads the "emps" array of the first orgInfo entry into the employee list, hiding its header
     * when empty. Each employee must have "empName" and an integer "empId", while "photo" may be
     * missing; a failure stops before adapter1 changes.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list3 = new ArrayList<JSONObject>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray orgInfo = jsonObject.getJSONArray("orgInfo");
        JSONObject orgsOBJECT = orgInfo.getJSONObject(0);
        JSONArray orgs1 = orgsOBJECT.getJSONArray("emps");
        if (orgs1.length() == 0) {
            vier.setVisibility(View.GONE);
        } else {
            vier.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject n = orgs1.getJSONObject(i);
            String name = n.getString("empName");
            String jingying = n.optString("photo");
            int id = n.getInt("empId");

            list3.add(n);
        }
        adapter1.setItem(list3);
        return list3;
    }

    /**
     * Shows the company "name" from the first orgInfo entry in the title; a missing name shows an
     * empty title, while a missing "company" object throws.
     */
    public void Analysis0(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray orgInfo = jsonObject.getJSONArray("orgInfo");
        JSONObject companyOBJECT = orgInfo.getJSONObject(0);
        JSONObject companyOBJECT1 = companyOBJECT.getJSONObject("company");
        String name = companyOBJECT1.optString("name");
        String companyid = companyOBJECT1.optString("companyId");
        int id = companyOBJECT1.optInt("id");
        textView21.setText(name);
    }
}
