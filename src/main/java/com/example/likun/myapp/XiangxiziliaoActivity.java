/*
 * Shows the logged-in employee's detailed profile and routes each field to its edit screen. The
 * activity's resume step reads the stored "id" from the "config" preferences, posts it as JSON to
 * the employee/empInfo endpoint, and hands the response to Analysis. Analysis parses the response
 * with Gson into a Ziliao, fills the text views and the circular avatar, and keeps the result in
 * list3. Editable rows open XiugaiziliaoActivity with the currently shown text, a label and a
 * numeric tag. Five rows (company, department, position, job number, phone) only pop up a "cannot
 * be modified" dialog, and the avatar row opens XinxiActivity once data has arrived.
 */
package com.example.likun.myapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class XiangxiziliaoActivity extends AppCompatActivity {
    /**
     * Acts as the back button; the remaining text views are bound in findId and written only by
     * Analysis.
     */
    private TextView text_fanhui;
    private TextView name;
    private TextView hunying;
    private TextView sex;
    private TextView gongsi;
    private TextView zhiwei;
    private TextView gonghao;
    private TextView bumen;
    private TextView phone;
    private TextView youxiang;
    private TextView dizhi;
    private TextView shengri;
    private TextView jiguang;
    private TextView minzu;
    private TextView shenfenzheng;
    private TextView zinv;
    private TextView zhuzhi;
    private TextView jinji_name;
    private TextView jinji_phone;
    private TextView ruzhi;
    private TextView biye;
    /**
     * Holds at most one parsed Ziliao: Analysis replaces it with a new list on every response. It
     * is null until the first response arrives, which the avatar row's click guard relies on.
     */
    private List<Ziliao> list3;
    private ImageView image;
    private RelativeLayout touxiang;
    private ScrollView scrollView;

    /**
     * Clickable rows, each bound and given its listener in inview; the id names do not always
     * match the field they edit (party edits the birthday).
     */
    private RelativeLayout xingming;
    private RelativeLayout xingbie;
    private RelativeLayout gs;
    private RelativeLayout bm;
    private RelativeLayout zw;
    private RelativeLayout gh;
    private RelativeLayout tel;
    private RelativeLayout eml;
    private RelativeLayout home;
    private RelativeLayout party;
    private RelativeLayout jg;
    private RelativeLayout han;
    private RelativeLayout shenfen;
    private RelativeLayout hy;
    private RelativeLayout zn;
    private RelativeLayout gohome;
    private RelativeLayout jinji;
    private RelativeLayout jinji1;
    private RelativeLayout riqi;
    private RelativeLayout byriqi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findId must run before any response can reach Analysis, which writes straight into those
        // views; data itself is loaded in onResume, not here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangxiziliao);
        //滚动条到顶部
        scrollView= (ScrollView) findViewById(R.id.ScrollView);
        // Requests the scroll view to start at the top when the screen is created.
        scrollView.smoothScrollTo(0,0);
        //获取控件id
        text_fanhui= (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this screen the same way as the system back key.
                onBackPressed();
            }
        });
        findId();
        inview();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including each return from an edit screen, so the displayed
        // values are reloaded from the server rather than kept from the previous fetch.
        getFromServer();
    }

    /**
     * Binds every row and attaches its click behaviour; handlers read the text views at click
     * time, so they pass whatever is displayed at that moment.
     */
    private void inview(){
        touxiang= (RelativeLayout) findViewById(R.id.touxiang);
        touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 资料尚未加载完成时不跳转
                if (list3 == null || list3.isEmpty()) {
                    // Without this guard, list3.get(0) would fail before the first response or
                    // after a parse that left list3 empty.
                    return;
                }
                SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
                // Falls back to 0 when no id has been stored.
                int id = preferences.getInt("id", 0);
                Intent intent= new Intent(XiangxiziliaoActivity.this,XinxiActivity.class);
                // Passes the photo URL of the single parsed record, plus tag "0" and the user id,
                // both as strings.
                intent.putExtra("url",list3.get(0).getEmpInfo().getPhoto());
                intent.putExtra("tag",String.valueOf(0));
                intent.putExtra("id",String.valueOf(id));
                startActivity(intent);
            }
        });
        xingming= (RelativeLayout) findViewById(R.id.xingming);
        xingming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                // Editable rows each send a distinct tag from 0 to 14 (name 0, sex 1, email 2 …
                // graduation date 14) together with the current display text and a Chinese label
                // for the field.
                intent.putExtra("name1",name.getText().toString());
                intent.putExtra("text","姓名");
                intent.putExtra("tag",String.valueOf(0));
                startActivity(intent);
            }
        });
        xingbie= (RelativeLayout) findViewById(R.id.xingbie);
        xingbie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                // Sends the displayed word (男 or 女) rather than the numeric sex code that Analysis
                // converted it from.
                intent.putExtra("name1",sex.getText().toString());
                intent.putExtra("text","性别");
                intent.putExtra("tag",String.valueOf(1));
                startActivity(intent);
            }
        });
        gs= (RelativeLayout) findViewById(R.id.gs);
        gs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-only field: a dialog explains that the company cannot be changed, and its
                // only button just dismisses it; the department, position, job number and phone
                // rows below follow the same pattern.
                new AlertDialog.Builder(XiangxiziliaoActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("公司不可修改")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        bm= (RelativeLayout) findViewById(R.id.bm);
        bm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(XiangxiziliaoActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("部门不可修改")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        zw= (RelativeLayout) findViewById(R.id.zw);
        zw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(XiangxiziliaoActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("职位不可修改")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        gh= (RelativeLayout) findViewById(R.id.gh);
        gh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(XiangxiziliaoActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("工号不可修改")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        // Phone is also read-only here, unlike the emergency contact phone further down.
        tel= (RelativeLayout) findViewById(R.id.tel);
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(XiangxiziliaoActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("手机不可修改")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        eml= (RelativeLayout) findViewById(R.id.eml);
        eml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                intent.putExtra("name1",youxiang.getText().toString());
                intent.putExtra("text","邮箱");
                intent.putExtra("tag",String.valueOf(2));
                startActivity(intent);
            }
        });
        home= (RelativeLayout) findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                intent.putExtra("name1",dizhi.getText().toString());
                intent.putExtra("text","地址");
                intent.putExtra("tag",String.valueOf(3));
                startActivity(intent);
            }
        });
        party= (RelativeLayout) findViewById(R.id.party);
        party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                // Despite the row name, this sends the birthday text under the label 生日 with tag
                // 4.
                intent.putExtra("name1",shengri.getText().toString());
                intent.putExtra("text","生日");
                intent.putExtra("tag",String.valueOf(4));
                startActivity(intent);
            }
        });
        jg= (RelativeLayout) findViewById(R.id.jg);
        jg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                intent.putExtra("name1",jiguang.getText().toString());
                intent.putExtra("text","籍贯");
                intent.putExtra("tag",String.valueOf(5));
                startActivity(intent);
            }
        });
        han= (RelativeLayout) findViewById(R.id.han);
        han.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                intent.putExtra("name1",minzu.getText().toString());
                intent.putExtra("text","民族");
                intent.putExtra("tag",String.valueOf(6));
                startActivity(intent);
            }
        });
        shenfen= (RelativeLayout) findViewById(R.id.shenfen);
        shenfen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                intent.putExtra("name1",shenfenzheng.getText().toString());
                intent.putExtra("text","身份证");
                intent.putExtra("tag",String.valueOf(7));
                startActivity(intent);
            }
        });
        hy= (RelativeLayout) findViewById(R.id.hy);
        hy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                // Sends the converted marital text (未婚 or 已婚), not the server's numeric value.
                intent.putExtra("name1",hunying.getText().toString());
                intent.putExtra("text","婚姻");
                intent.putExtra("tag",String.valueOf(8));
                startActivity(intent);
            }
        });
        zn= (RelativeLayout) findViewById(R.id.zn);
        zn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                // Sends the converted children text (无 or 有), not the server's count or flag.
                intent.putExtra("name1",zinv.getText().toString());
                intent.putExtra("text","子女");
                intent.putExtra("tag",String.valueOf(9));
                startActivity(intent);
            }
        });
        gohome= (RelativeLayout) findViewById(R.id.gohome);
        gohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                intent.putExtra("name1",zhuzhi.getText().toString());
                intent.putExtra("text","家庭地址");
                intent.putExtra("tag",String.valueOf(10));
                startActivity(intent);
            }
        });
        jinji= (RelativeLayout) findViewById(R.id.jinji);
        jinji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                intent.putExtra("name1",jinji_name.getText().toString());
                intent.putExtra("text","紧急联系人姓名");
                intent.putExtra("tag",String.valueOf(11));
                startActivity(intent);
            }
        });
        jinji1= (RelativeLayout) findViewById(R.id.jinji1);
        jinji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                intent.putExtra("name1",jinji_phone.getText().toString());
                intent.putExtra("text","紧急联系人电话");
                intent.putExtra("tag",String.valueOf(12));
                startActivity(intent);
            }
        });
        riqi= (RelativeLayout) findViewById(R.id.riqi);
        riqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                intent.putExtra("name1",ruzhi.getText().toString());
                intent.putExtra("text","入职日期");
                intent.putExtra("tag",String.valueOf(13));
                startActivity(intent);
            }
        });
        byriqi= (RelativeLayout) findViewById(R.id.byriqi);
        byriqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(XiangxiziliaoActivity.this,XiugaiziliaoActivity.class);
                intent.putExtra("name1",biye.getText().toString());
                intent.putExtra("text","毕业日期");
                intent.putExtra("tag",String.valueOf(14));
                startActivity(intent);
            }
        });
    }


    /**
     * Looks up the twenty value text views and the avatar image; text_fanhui is bound separately
     * in onCreate.
     */
    private void findId(){
        name= (TextView) findViewById(R.id.name);
        sex= (TextView) findViewById(R.id.sex);
        gongsi= (TextView) findViewById(R.id.gongsi);
        bumen= (TextView) findViewById(R.id.bumen);
        zhiwei= (TextView) findViewById(R.id.zhiwei);
        gonghao= (TextView) findViewById(R.id.gonghao);
        phone= (TextView) findViewById(R.id.phone);
        youxiang= (TextView) findViewById(R.id.youxiang);
        dizhi= (TextView) findViewById(R.id.dizhi);
        shengri= (TextView) findViewById(R.id.shengri);
        jiguang= (TextView) findViewById(R.id.jiguang);
        minzu= (TextView) findViewById(R.id.minzu);
        shenfenzheng= (TextView) findViewById(R.id.shenfenzheng);
        hunying= (TextView) findViewById(R.id.hunying);
        zinv= (TextView) findViewById(R.id.zinv);
        zhuzhi= (TextView) findViewById(R.id.zhuzhi);
        jinji_name= (TextView) findViewById(R.id.jinji_name);
        jinji_phone= (TextView) findViewById(R.id.jinji_phone);
        ruzhi= (TextView) findViewById(R.id.ruzhi);
        biye= (TextView) findViewById(R.id.biye);
        image= (ImageView) findViewById(R.id.image);
    }

    /**
     * Builds the result from one Gson parse of the whole response, writes every field to the
     * screen, then records the parsed object in list3 and returns that list; the caller ignores
     * the return value and relies on the field.
     */
    public List<Ziliao> Analysis(String jsonStr) throws JSONException {
        // list3 is reset before parsing, so if parsing or view updates throw, list3 stays empty
        // and the avatar row remains inert.
        list3=new ArrayList<Ziliao>();
        Gson gson = new Gson();
        Ziliao s = gson.fromJson(jsonStr, Ziliao.class);
        String url=s.getEmpInfo().getPhoto();
        //用xUtils加载圆形头像
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(true)
                .setCircular(true)
                .build();
        x.image().bind(image, url, imageOptions);
        name.setText(s.getEmpInfo().getRealName());
        // Only code 1 shows 男; any other value, such as 0 or 2, shows 女.
        if (s.getEmpInfo().getSex()==1){
            sex.setText("男");
        }else {
            sex.setText("女");
        }
        gongsi.setText(s.getEmpInfo().getCompanyName());
        bumen.setText(s.getEmpInfo().getOrgName());
        zhiwei.setText(s.getEmpInfo().getPosName());
        gonghao.setText(s.getEmpInfo().getJobNum());
        phone.setText(s.getEmpInfo().getPhone());
        youxiang.setText(s.getEmpInfo().getEmail());
        dizhi.setText(s.getEmpInfo().getAddress());
        shengri.setText(s.getEmpInfo().getBirthday());
        jiguang.setText(s.getEmpInfo().getNativeX());
        minzu.setText(s.getEmpInfo().getNation());
        shenfenzheng.setText(s.getEmpInfo().getIdcard());
        // A children value of 0 shows 无; any non-zero value, for example 2, shows 有.
        if (s.getEmpInfo().getChildren()==0){
            zinv.setText("无");
        }else {
            zinv.setText("有");
        }
        // A marital status of 0 shows 未婚; every other value shows 已婚.
        if (s.getEmpInfo().getMaritalStatus()==0){
            hunying.setText("未婚");
        }else {
            hunying.setText("已婚");
        }
        zhuzhi.setText(s.getEmpInfo().getHomeAddress());
        jinji_name.setText(s.getEmpInfo().getEmergencyName());
        jinji_phone.setText(s.getEmpInfo().getEmergencyPhone());
        ruzhi.setText(s.getEmpInfo().getHiredate());
        biye.setText(s.getEmpInfo().getGraduate());

        // Added only after all views are filled, so a non-empty list3 means the screen reflects
        // this record.
        list3.add(s);
        return list3;
    }


    /**
     * Sends a request body of the form {"id": n} and lets the callback fill the screen; nothing is
     * returned and no loading state is tracked.
     */
    public void getFromServer(){

        //用xUtils框架进行网络请求
        JSONObject js_request = new JSONObject();
        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        // A missing preference yields 0, so the request is then sent as {"id":0}.
        int id = preferences.getInt("id",0);
        try {
            // The catch exists because JSONObject.put declares a checked exception; the key here
            // is a non-null literal.
            js_request.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //1.向服务器传送数据
        RequestParams params = new RequestParams(App.jiekou+"employee/empInfo");
        // Marks the body as JSON content so the string set below is sent as the raw request body.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        //2.得到服务器返回的数据
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {
                // The parameter is already a String, so toString returns the same text.
                String strResult = o.toString();
                // Logs the raw response under the tag "chenggong" before it is parsed.
                Log.i("chenggong", strResult);
                try {
                    //解析返回的信息并显示
                    Analysis(strResult);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            };
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged, so the views and list3 keep whatever the previous
                // successful response left.
                Log.i("shibai", throwable.toString());
            }
            @Override
            public void onCancelled(CancelledException e) {

            }
            @Override
            public void onFinished() {

            }
        });

    }

}
