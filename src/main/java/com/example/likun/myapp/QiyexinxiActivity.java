/*
 * Shows a company's profile fetched from a server and lets company admins open an editor for
 * single fields. onCreate binds the nine value TextViews in inview and wires the clickable rows in
 * inview2. onResume then calls getFromServer, which posts the company and client ids read from the
 * "config" preferences, maps the reply with Gson into Book, fills the TextViews and copies their
 * text into the "Info" preferences through SaveUserDate. Each editable row checks the stored
 * isAdmin value on click and either opens XiugaiziliaoActivity1 with the current value, a label
 * and a numeric tag, or shows a permission dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.likun.App;
import com.example.likun.utils.Book;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QiyexinxiActivity extends AppCompatActivity {
    private TextView text_fanhui;
    /**
     * Clickable rows, one per profile field; each row's handler reads the matching TextView below
     * at click time, so it always passes the value currently on screen.
     */
    private RelativeLayout gongsi, ID, fading, lianxi, dianhua, eml, you,zhizhao1,zcdizhi;
    /**
     * The value TextViews are written by parseJson (and LoadUserDate) and read by the row click
     * handlers and by SaveUserDate.
     */
    private TextView name;//定义公司名称


    private TextView qiye;//定义企业ID

    private TextView zhizhao;//定义营业执照


    private TextView dizhi;//定义注册地址

    private TextView daibiao;//定义 法定代表人

    private TextView lianxidizhi;//定义联系地址

    private TextView phone;//联系电话

    private TextView youxiang;//邮箱

    private TextView youbian;//邮编

    /**
     * Preferences file used only for the cached copy of the displayed company data, separate from
     * the "config" file that holds isAdmin, id and companyId.
     */
    private static final String PREFS_NAME = "Info";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiyexinxi);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        // The back label leaves the screen by running the normal back handling and then finishing
        // the activity.
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QiyexinxiActivity.this.onBackPressed();
                finish();
            }
        });
        // The TextViews must be bound here because onResume, which always follows onCreate, starts
        // the request whose result is written into them.
        inview();
        inview2();
        // All fields shown are bound by hand above; this xUtils call only handles whatever view
        // injection the library finds for this activity.
        x.view().inject(this);//加载 xutils3
    }

    @Override
    protected void onResume() {        //启动该activity加载相应的资料用来显示
        super.onResume();
        getFromServer();
    }

    /**
     * Wires each profile row: the ID row only shows a notice, and the other eight share one
     * pattern of admin check, then an editor intent whose tag tells the editor which field it is
     * changing.
     */
    private void inview2() {
        gongsi = (RelativeLayout) findViewById(R.id.gongsi);//公司名称
        gongsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The admin flag is read again on every click rather than cached, and a missing
                // key defaults to 0, which counts as not an admin.
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                int isAdmin= sp.getInt("isAdmin", 0);
                // Only the values 1 and 2 open the editor; for example isAdmin 2 opens it, while 0
                // or 3 falls through to the permission dialog.
                if (isAdmin==1||isAdmin==2){
                    Intent intent = new Intent(QiyexinxiActivity.this, XiugaiziliaoActivity1.class);
                    // name1 carries the current text as the editor's starting value, text carries
                    // the label to show, and tag is the field index as a string: 0 name, 1
                    // business licence, 2 registered address, 3 legal representative, 4 contact
                    // address, 5 phone, 6 email, 7 postcode.
                    intent.putExtra("name1", name.getText().toString());
                    intent.putExtra("text", "公司名称");
                    intent.putExtra("tag", String.valueOf(0));
                    startActivity(intent);
                }else{
                    // The dialog only informs the user; its button just dismisses it and no
                    // navigation happens.
                    new AlertDialog.Builder(QiyexinxiActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("对不起,你不是公司管理员,无操作权限！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        ID = (RelativeLayout) findViewById(R.id.ID);  //企业ID
        // The company ID row has no admin check: every user, admin or not, only gets a dialog
        // saying the ID cannot be changed, and no editor is opened.
        ID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(QiyexinxiActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("企业ID不可修改")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });


        zhizhao1 = (RelativeLayout) findViewById(R.id.zhizhao1);//营业执照
        zhizhao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                int isAdmin= sp.getInt("isAdmin", 0);
                // Same admin rule as the name row; only the value passed, the label and the tag
                // differ.
                if (isAdmin==1||isAdmin==2){
                    Intent intent = new Intent(QiyexinxiActivity.this, XiugaiziliaoActivity1.class);
                    intent.putExtra("name1", zhizhao.getText().toString());
                    intent.putExtra("text", "营业执照");
                    // Tag 1 marks the business licence field for the editor.
                    intent.putExtra("tag", String.valueOf(1));
                    startActivity(intent);
                }else {
                    new AlertDialog.Builder(QiyexinxiActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("对不起,你不是公司管理员,无操作权限！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

        });
        zcdizhi = (RelativeLayout) findViewById(R.id.zcdizhi);//注册地址
        zcdizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                int isAdmin= sp.getInt("isAdmin", 0);
                if (isAdmin==1||isAdmin==2){
                    Intent intent = new Intent(QiyexinxiActivity.this, XiugaiziliaoActivity1.class);
                    intent.putExtra("name1", dizhi.getText().toString());
                    intent.putExtra("text", "注册地址");
                    // Tag 2 marks the registered address field.
                    intent.putExtra("tag", String.valueOf(2));
                    startActivity(intent);
                }else {
                    new AlertDialog.Builder(QiyexinxiActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("对不起,你不是公司管理员,无操作权限！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        fading = (RelativeLayout) findViewById(R.id.fading);//法定代表人
        fading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                int isAdmin= sp.getInt("isAdmin", 0);
                if (isAdmin==1||isAdmin==2){
                    Intent intent = new Intent(QiyexinxiActivity.this, XiugaiziliaoActivity1.class);
                    intent.putExtra("name1", daibiao.getText().toString());
                    intent.putExtra("text", "法定代表人");
                    // Tag 3 marks the legal representative field.
                    intent.putExtra("tag", String.valueOf(3));
                    startActivity(intent);
                }else {
                    new AlertDialog.Builder(QiyexinxiActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("对不起,你不是公司管理员,无操作权限！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

        });
        lianxi = (RelativeLayout) findViewById(R.id.lianxi);//联系地址
        lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                int isAdmin= sp.getInt("isAdmin", 0);
                if (isAdmin==1||isAdmin==2){
                    Intent intent = new Intent(QiyexinxiActivity.this, XiugaiziliaoActivity1.class);
                    intent.putExtra("name1", lianxidizhi.getText().toString());
                    intent.putExtra("text", "联系地址");
                    //设置标签用来判断当前编辑的是那一个
                    intent.putExtra("tag", String.valueOf(4));
                    startActivity(intent);
                }else {
                    new AlertDialog.Builder(QiyexinxiActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("对不起,你不是公司管理员,无操作权限！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

        });
        dianhua = (RelativeLayout) findViewById(R.id.dianhua);//联系电话
        dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                int isAdmin= sp.getInt("isAdmin", 0);
                if (isAdmin==1||isAdmin==2){
                    Intent intent = new Intent(QiyexinxiActivity.this, XiugaiziliaoActivity1.class);
                    intent.putExtra("name1", phone.getText().toString());
                    intent.putExtra("text", "联系电话");
                    //设置标签用来判断当前编辑的是那一个
                    intent.putExtra("tag", String.valueOf(5));
                    startActivity(intent);
                }else {
                    new AlertDialog.Builder(QiyexinxiActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("对不起,你不是公司管理员,无操作权限！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

        });
        eml = (RelativeLayout) findViewById(R.id.eml);//邮箱
        eml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                int isAdmin= sp.getInt("isAdmin", 0);
                if (isAdmin==1||isAdmin==2){
                    Intent intent = new Intent(QiyexinxiActivity.this, XiugaiziliaoActivity1.class);
                    intent.putExtra("name1", youxiang.getText().toString());
                    intent.putExtra("text", "邮箱");
                    //设置标签用来判断当前编辑的是那一个
                    intent.putExtra("tag", String.valueOf(6));
                    startActivity(intent);
                }else {
                    new AlertDialog.Builder(QiyexinxiActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("对不起,你不是公司管理员,无操作权限！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

        });

        you = (RelativeLayout) findViewById(R.id.you);//邮编
        you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                int isAdmin= sp.getInt("isAdmin", 0);
                if (isAdmin==1||isAdmin==2){
                    Intent intent = new Intent(QiyexinxiActivity.this, XiugaiziliaoActivity1.class);
                    intent.putExtra("name1", youbian.getText().toString());
                    intent.putExtra("text", "邮编");
                    //设置标签用来判断当前编辑的是那一个
                    intent.putExtra("tag", String.valueOf(7));
                    startActivity(intent);
                }else {
                    new AlertDialog.Builder(QiyexinxiActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("对不起,你不是公司管理员,无操作权限！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

        });

    }

    /**
     * Binds the nine value TextViews; it must run before any response is parsed, since parseJson
     * writes into these fields.
     */
    private void inview() {
        name = (TextView) findViewById(R.id.name);//公司名称

        qiye = (TextView) findViewById(R.id.qiye);//企业ID

        zhizhao = (TextView) findViewById(R.id.zhizhao);//营业执照


        dizhi = (TextView) findViewById(R.id.dizhi);//注册地址

        daibiao = (TextView) findViewById(R.id.daibiao);//法定代表人

        lianxidizhi = (TextView) findViewById(R.id.lianxidizhi);//联系地址

        phone = (TextView) findViewById(R.id.phone);//联系电话

        youxiang = (TextView) findViewById(R.id.youxiang);//邮箱

        youbian = (TextView) findViewById(R.id.youbian);//邮编

    }



    /**
     * Sends an asynchronous JSON POST for the company's details and, on success, fills the screen
     * and caches it through parseJson.
     */
    public void getFromServer() {    //获取公司详情用来显示
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
        // Both ids default to 0 when missing from "config"; the request is still sent with 0 in
        // that case.
        int id=sharedPreferences.getInt("id",0);
        int companyId=sharedPreferences.getInt("companyId",0);
        try {
            // The body looks like {"id": companyId, "clientId": id}; note the "id" key carries the
            // company id and the user's own id goes under "clientId".
            js_request.put("id", companyId);
            js_request.put("clientId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is the base address held in App.jiekou with "company/details" appended.
        RequestParams params = new RequestParams(App.jiekou+"company/details");
        // The body is sent as JSON content rather than as form fields, so the server receives the
        // serialized object built above.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // The call returns at once; the screen changes only when onSuccess runs later.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                // The raw reply is logged before parsing.
                Log.i("xinxi", responseInfo.toString());
                parseJson(responseInfo);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the error is only logged: the TextViews keep whatever they showed
                // before and the cache in "Info" is not touched.
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            // Gson maps the whole reply onto Book, and every displayed value is then taken from
            // its company object.
            private void parseJson(String strResult) {
                Gson gson = new Gson();
                Book str = gson.fromJson(strResult, Book.class);
                str.getCompany().getId();
                // The TextViews are filled first because SaveUserDate reads its values back from
                // them, so the cache always equals what is on screen.
                name.setText(str.getCompany().getName());
                qiye.setText(str.getCompany().getCompanyId());
                zhizhao.setText(str.getCompany().getBusinessLicense());
                dizhi.setText(str.getCompany().getAddress());
                daibiao.setText(str.getCompany().getCorporate());
                lianxidizhi.setText(str.getCompany().getContactAddress());
                phone.setText(str.getCompany().getTel());
                youxiang.setText(str.getCompany().getEmail());
                youbian.setText(str.getCompany().getZip());
                //保存显示的公司资料
                SaveUserDate();

            }
        });
    }


    /**
     * Caches the nine displayed values under fixed keys in the "Info" file, plus an isSave flag
     * that LoadUserDate checks before reading any of them.
     */
    private void SaveUserDate() {    //公司信息保存
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();

        // The flag lets a reader tell a file that was never written apart from one holding empty
        // values.
        spEd.putBoolean("isSave", true);  //标记已保存
        spEd.putString("name", name.getText().toString());
        spEd.putString("qiye", qiye.getText().toString());
        spEd.putString("zhizhao", zhizhao.getText().toString());
        spEd.putString("dizhi", dizhi.getText().toString());
        spEd.putString("daibiao",daibiao.getText().toString());
        spEd.putString("lianxidizhi", lianxidizhi.getText().toString());
        spEd.putString("phone", phone.getText().toString());
        spEd.putString("youxiang", youxiang.getText().toString());
        spEd.putString("youbian", youbian.getText().toString());

        // commit writes synchronously on the calling thread and returns a success flag that is not
        // checked here.
        spEd.commit();
    }

    /**
     * Restores the cached values into the TextViews, but only when SaveUserDate has run at least
     * once before.
     */
    private void LoadUserDate() {     //读取已保存的公司信息并显示
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Without the flag every read below would fall back to "", so nothing is shown when no
        // save has happened yet.
        Boolean flag = sp.getBoolean("isSave", false);
        if (flag) {
            String username = sp.getString("name", "");
            String userpassword = sp.getString("qiye", "");
            String zhizhao1 = sp.getString("zhizhao", "");
            String dizh1i = sp.getString("dizhi", "");
            String daibiao1 = sp.getString("daibiao", "");
            String lianxidizhi1 = sp.getString("lianxidizhi", "");
            String phone1 = sp.getString("phone", "");
            String youxiang1 = sp.getString("youxiang", "");
            String youbian1 = sp.getString("youbian", "");
            // The views are filled when the name or the ID is non-empty; for example name "" and
            // ID "" leaves the screen untouched even if other fields are stored, while name "A"
            // with ID "" sets all nine, empty ones included.
            if (!"".equals(username) || !"".equals(userpassword)) {

                name.setText(username);
                qiye.setText(userpassword);
                zhizhao.setText(zhizhao1);
                dizhi.setText(dizh1i);
                daibiao.setText(daibiao1);
                lianxidizhi.setText(lianxidizhi1);
                phone.setText(phone1);
                youxiang.setText(youxiang1);
                youbian.setText(youbian1);
            }
        }
    }
}
