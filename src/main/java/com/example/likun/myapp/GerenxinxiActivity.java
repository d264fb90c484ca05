/*
 * Fetches one employee record by the Intent's id each time the screen resumes and fills about
 * twenty labels and a round avatar from it. onCreate looks up the views and wires one click
 * handler per row. onResume then calls getFromServer, whose callback hands the reply to Analysis.
 * Analysis writes the views, sets the id field from the reply and keeps the parsed object in
 * list3, which later taps read. Editable rows open XiugaiziliaoActivity2 with the label's current
 * text, a caption, the id and a numeric tag. The avatar row opens XinxiActivity, and five rows
 * only show a fixed notice.
 */
package com.example.likun.myapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.likun.App;
import com.example.likun.utils.Ziliao;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Shows one employee's profile and opens an editor per field. The employee is named by the "id"
 * string extra of the starting Intent, and every value on screen comes from the server response.
 */
public class GerenxinxiActivity extends AppCompatActivity {
    /**
     * Back control. It runs the normal back handling instead of calling finish directly.
     */
    private TextView text_fanhui;
    /**
     * Set from the response's empInfo.id, not from the Intent. It stays 0 until the first response
     * is parsed, so edit screens opened before then receive "0".
     */
    private int id;
    /**
     * Replaced with a new one-element list on each parsed response, and null before the first one.
     * The avatar click reads element 0.
     */
    private List<Ziliao> list3;
    /**
     * Tappable rows, found in inview. Fifteen open XiugaiziliaoActivity2 with tags 0 to 14, five
     * show a fixed notice, and touxiang opens XinxiActivity.
     */
    private RelativeLayout touxiang,xingming,xingbie,gs,bm,zw,gh,tel,eml,home,gohome,zn,party,jg,han,shenfen,hy,jinji,jinji1,riqi,byriqi;
    /**
     * Value labels written by Analysis. Edit rows read their text when tapped, so before the first
     * reply they pass whatever the layout shows.
     */
    private TextView name,sex,ruzhi,biye,gongsi,bumen,zhiwei,gonghao,phone,youxiang,dizhi,shengri,jiguang,minzu,shenfenzheng,hunying,zinv,zhuzhi,jinji_name,jinji_phone;
    /**
     * Used only in onCreate to reset the scroll position.
     */
    private ScrollView scrollView;
    /**
     * Avatar view. Analysis either sets the bundled default drawable on it or binds the photo URL
     * to it.
     */
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangxiziliao);
        scrollView = (ScrollView)findViewById(R.id.ScrollView);
        // Keeps the scroll view at the top when the screen opens.
        scrollView.smoothScrollTo(0,0);
        text_fanhui = (TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//取消
                GerenxinxiActivity.this.onBackPressed();
            }
        });
        // Views are looked up here, before any response can arrive in onResume, because Analysis
        // writes into them.
        findId();
        // Listeners read the labels only when tapped, so the order of inview and findId does not
        // matter. Both only need the content view to be set.
        inview();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume makes edits saved in XiugaiziliaoActivity2 or XinxiActivity
        // show up when the user comes back.
        getFromServer();
    }

    private void inview() {
        touxiang = (RelativeLayout)findViewById(R.id.touxiang);
        touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XinxiActivity.class);
                // Depends on list3 already being filled by a response, unlike the text fields,
                // which are read straight from the views at click time.
                if (list3 == null || list3.isEmpty()) {
                    return;
                }
                intent.putExtra("url",list3.get(0).getEmpInfo().getPhoto());
                // This "1" is the tag XinxiActivity receives. It is separate from the 0 to 14
                // field tags sent to XiugaiziliaoActivity2.
                intent.putExtra("tag",String.valueOf(1));
                // Every extra is sent as a String, including numbers, so the receiving screens
                // must parse "id" and "tag" back.
                intent.putExtra("id",String.valueOf(id));
                startActivity(intent);
            }
        });
        xingming = (RelativeLayout)findViewById(R.id.xingming);
        xingming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                // name1 is the label's text at tap time, as last written by Analysis or taken from
                // the layout.
                intent.putExtra("name1",name.getText().toString());
                intent.putExtra("text","姓名");
                intent.putExtra("id",String.valueOf(id));
                // The tag tells XiugaiziliaoActivity2 which field it is editing. Values run 0
                // through 14 across the editable rows, with "text" as the label, and must stay
                // distinct.
                intent.putExtra("tag",String.valueOf(0));
                startActivity(intent);
            }
        });
        xingbie = (RelativeLayout)findViewById(R.id.xingbie);
        xingbie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                // Sends the displayed word 男 or 女, not the numeric sex value that Analysis
                // converted into that word.
                intent.putExtra("name1",sex.getText().toString());
                intent.putExtra("text","性别");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(1));
                startActivity(intent);
            }
        });
        gs = (RelativeLayout)findViewById(R.id.gs);
        gs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Company, department, position, job number and phone only show a notice. No edit
                // screen exists for them here.
                new AlertDialog.Builder(GerenxinxiActivity.this).setTitle("温馨提示").setMessage("公司不可修改")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Dismissing is the only action. Nothing is sent and
                                        // nothing on screen changes.
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
        bm = (RelativeLayout)findViewById(R.id.bm);
        bm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(GerenxinxiActivity.this).setTitle("温馨提示").setMessage("部门不可修改")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
        zw = (RelativeLayout)findViewById(R.id.zw);
        zw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(GerenxinxiActivity.this).setTitle("温馨提示").setMessage("职位不可修改")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
        gh = (RelativeLayout)findViewById(R.id.gh);
        gh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(GerenxinxiActivity.this).setTitle("温馨提示").setMessage("工号不可修改")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
        tel = (RelativeLayout)findViewById(R.id.tel);
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(GerenxinxiActivity.this).setTitle("温馨提示").setMessage("手机不可修改")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
        eml = (RelativeLayout)findViewById(R.id.eml);
        eml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                intent.putExtra("name1",youxiang.getText().toString());
                intent.putExtra("text","邮箱");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(2));
                startActivity(intent);
            }
        });
        home = (RelativeLayout)findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                // The 地址 row (tag 3) edits the dizhi label. The 家庭地址 row (tag 10) edits zhuzhi.
                // The two rows are separate and their tags must not be swapped.
                intent.putExtra("name1",dizhi.getText().toString());
                intent.putExtra("text","地址");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(3));
                startActivity(intent);
            }
        });
        // Despite the row's name, it edits the birthday label shengri and sends tag 4.
        party = (RelativeLayout)findViewById(R.id.party);
        party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                intent.putExtra("name1",shengri.getText().toString());
                intent.putExtra("text","生日");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(4));
                startActivity(intent);
            }
        });
        jg = (RelativeLayout)findViewById(R.id.jg);
        jg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                // jiguang is filled from getNativeX in Analysis and is sent with tag 5.
                intent.putExtra("name1",jiguang.getText().toString());
                intent.putExtra("text","籍贯");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(5));
                startActivity(intent);
            }
        });
        han = (RelativeLayout)findViewById(R.id.han);
        han.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                intent.putExtra("name1",minzu.getText().toString());
                intent.putExtra("text","民族");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(6));
                startActivity(intent);
            }
        });
        shenfen = (RelativeLayout)findViewById(R.id.shenfen);
        shenfen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                intent.putExtra("name1",shenfenzheng.getText().toString());
                intent.putExtra("text","身份证");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(7));
                startActivity(intent);
            }
        });
        hy = (RelativeLayout)findViewById(R.id.hy);
        hy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                // Sends the word 未婚 or 已婚 that Analysis wrote, not the marital status number from
                // the reply.
                intent.putExtra("name1",hunying.getText().toString());
                intent.putExtra("text","婚姻");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(8));
                startActivity(intent);
            }
        });
        zn = (RelativeLayout)findViewById(R.id.zn);
        zn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                // Sends 有 or 无 as shown, not a child count, because Analysis keeps only one of
                // those two words.
                intent.putExtra("name1",zinv.getText().toString());
                intent.putExtra("text","子女");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(9));
                startActivity(intent);
            }
        });
        gohome= (RelativeLayout)findViewById(R.id.gohome);
        gohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                intent.putExtra("name1",zhuzhi.getText().toString());
                intent.putExtra("text","家庭地址");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(10));
                startActivity(intent);
            }
        });
        jinji = (RelativeLayout)findViewById(R.id.jinji);
        jinji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                // The emergency contact's name and phone are separate rows. This one sends tag 11
                // and the phone row sends tag 12, and each edits one label.
                intent.putExtra("name1",jinji_name.getText().toString());
                intent.putExtra("text","紧急联系人姓名");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(11));
                startActivity(intent);
            }
        });
        jinji1 = (RelativeLayout)findViewById(R.id.jinji1);
        jinji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                intent.putExtra("name1",jinji_phone.getText().toString());
                intent.putExtra("text","紧急联系人电话");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(12));
                startActivity(intent);
            }
        });
        riqi = (RelativeLayout)findViewById(R.id.riqi);
        riqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                // The hire date text is sent exactly as shown, in whatever format the server
                // returned.
                intent.putExtra("name1",ruzhi.getText().toString());
                intent.putExtra("text","入职日期");
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("tag",String.valueOf(13));
                startActivity(intent);
            }
        });
        byriqi = (RelativeLayout)findViewById(R.id.byriqi);
        byriqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenxinxiActivity.this, XiugaiziliaoActivity2.class);
                intent.putExtra("name1",biye.getText().toString());
                intent.putExtra("text","毕业日期");
                intent.putExtra("id",String.valueOf(id));
                // 14 is the highest tag used. A new editable row needs a number that no other row
                // already uses.
                intent.putExtra("tag",String.valueOf(14));
                startActivity(intent);
            }
        });
    }

    /**
     * Caches every label and the avatar view once. findViewById returns null for an id missing
     * from the inflated layout, and the matching setText in Analysis would then throw.
     */
    private void findId() {
        name = (TextView)findViewById(R.id.name);
        sex = (TextView)findViewById(R.id.sex);
        gongsi = (TextView)findViewById(R.id.gongsi);
        bumen = (TextView)findViewById(R.id.bumen);
        zhiwei = (TextView)findViewById(R.id.zhiwei);
        gonghao = (TextView)findViewById(R.id.gonghao);
        phone = (TextView)findViewById(R.id.phone);
        youxiang = (TextView)findViewById(R.id.youxiang);
        dizhi = (TextView)findViewById(R.id.dizhi);
        shengri = (TextView)findViewById(R.id.shengri);
        jiguang = (TextView)findViewById(R.id.jiguang);
        minzu = (TextView)findViewById(R.id.minzu);
        shenfenzheng = (TextView)findViewById(R.id.shenfenzheng);
        hunying = (TextView)findViewById(R.id.hunying);
        zinv = (TextView)findViewById(R.id.zinv);
        zhuzhi = (TextView)findViewById(R.id.zhuzhi);
        jinji_name = (TextView)findViewById(R.id.jinji_name);
        jinji_phone = (TextView)findViewById(R.id.jinji_phone);
        ruzhi = (TextView)findViewById(R.id.ruzhi);
        biye = (TextView)findViewById(R.id.biye);
        image = (ImageView)findViewById(R.id.image);

    }

    /**
     * Fills every view from one response and returns the stored list. It touches views, so it must
     * run on the main thread, and findId must have run first.
     */
    public List<Ziliao> Analysis(String jsonStr) throws JSONException {//解析数据
        // list3 is replaced before parsing starts. If parsing later throws, list3 is left empty
        // and the avatar tap returns early.
        list3 = new ArrayList<>();
        Gson gson = new Gson();
        // The body is parsed twice: Gson gives typed getters for most fields, and JSONObject is
        // used for photo and id.
        Ziliao ziliao = gson.fromJson(jsonStr,Ziliao.class);
        JSONObject json = new JSONObject(jsonStr);
        // Throws JSONException when "empInfo" is absent. The caller only prints it, so the screen
        // keeps whatever it showed before.
        JSONObject empInfo = json.getJSONObject("empInfo");
        String touxiang = empInfo.optString("photo");
        // optString gives an empty string for a missing "photo" key. In that case the bundled
        // default picture is shown instead of loading a URL.
        if (touxiang.equals("")){
            image.setImageResource(R.drawable.moren80);
        }else {
            // Circular cropping applies only to loaded photos. The default drawable is shown
            // unchanged.
            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(true)
                    .setCircular(true)//设置图片的是否为圆形，默认false
                    .build();
            // bind loads the URL in the background and sets the image on the view when the load
            // completes.
            x.image().bind(image,touxiang,options);
        }
        // optInt yields 0 when "id" is missing or not numeric.
        id=empInfo.optInt("id");
        // Labels are set straight from the model's getters. TextView shows a null value as empty
        // text.
        name.setText(ziliao.getEmpInfo().getRealName());
        // Only 1 shows male. Any other value, including 0 or a missing field, shows female.
        if (ziliao.getEmpInfo().getSex()==1) {
            sex.setText("男");
        }else {
            sex.setText("女");
        }
        // Company, department, position, job number and phone are displayed but never sent to the
        // editor, which matches the notice-only rows.
        gongsi.setText(ziliao.getEmpInfo().getCompanyName());
        bumen.setText(ziliao.getEmpInfo().getOrgName());
        zhiwei.setText(ziliao.getEmpInfo().getPosName());
        gonghao.setText(ziliao.getEmpInfo().getJobNum());
        phone.setText(ziliao.getEmpInfo().getPhone());
        youxiang.setText(ziliao.getEmpInfo().getEmail());
        dizhi.setText(ziliao.getEmpInfo().getAddress());
        shengri.setText(ziliao.getEmpInfo().getBirthday());
        jiguang.setText(ziliao.getEmpInfo().getNativeX());
        minzu.setText(ziliao.getEmpInfo().getNation());
        shenfenzheng.setText(ziliao.getEmpInfo().getIdcard());
        // Only the count 0 shows "none". Any other number shows "has", not the count.
        if (ziliao.getEmpInfo().getChildren()==0){
            zinv.setText("无");
        }else{
            zinv.setText("有");
        }
        // 0 means unmarried. Every other status value is shown as married.
        if (ziliao.getEmpInfo().getMaritalStatus()==0){
            hunying.setText("未婚");
        }else {
            hunying.setText("已婚");
        }
        zhuzhi.setText(ziliao.getEmpInfo().getHomeAddress());
        jinji_name.setText(ziliao.getEmpInfo().getEmergencyName());
        jinji_phone.setText(ziliao.getEmpInfo().getEmergencyPhone());
        ruzhi.setText(ziliao.getEmpInfo().getHiredate());
        biye.setText(ziliao.getEmpInfo().getGraduate());
        // Stored so the avatar click can read the photo URL from element 0.
        list3.add(ziliao);

        // getFromServer discards this return value, and taps read list3 instead.
        return list3;
    }
    //从服务器获取消息数据
    public void getFromServer(){
        JSONObject js_request = new JSONObject();
        // The request uses the Intent's id, not the field. This local shadows the field of the
        // same name.
        String out = getIntent().getStringExtra("id");
        // A missing or non-numeric "id" extra throws NumberFormatException here, on the main
        // thread during onResume.
        int id = Integer.valueOf(out).intValue();
        try{
            js_request.put("id",id);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is the App.jiekou base joined with this path, so the base must end with a
        // slash.
        RequestParams params = new RequestParams(App.jiekou+"employee/empInfo");
        // The body goes out as JSON, e.g. {"id":12}.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // Every resume starts a new request and never cancels an earlier one, so two replies can
        // overlap. Whichever arrives last decides what is shown, because Analysis overwrites every
        // view.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The whole reply body is logged at info level under the tag chenggong.
                Log.i("chenggong",result.toString());
                try {
                    // A JSONException is only printed, so a malformed reply leaves the earlier
                    // values on screen.
                    Analysis(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged. The user sees no message, and the fields keep their
                // previous or layout values.
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
