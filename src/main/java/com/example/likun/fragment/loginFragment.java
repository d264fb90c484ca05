/*
 * Runs the login screen, with two ways to sign in: phone number and password, or a WeChat
 * authorization. Either button first posts a version check, and Analysis1 either starts an update
 * or continues with the login that loginType and authStep pick. Phone login posts to
 * employee/login and Analysis handles the reply. WeChat login sends an auth request; a later
 * "authlogin" broadcast drives getAccessToken, then getPersonMessage, then getFromServer1 and
 * Analysis2, passing data through the js_request field. Both success paths store the employee in
 * the "config" preferences and open a screen chosen by empStatus.
 */
package com.example.likun.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.R;
import com.example.likun.myapp.ChuangjqiyeActivity;
import com.example.likun.myapp.DengdaiActivity;
import com.example.likun.myapp.ListViewActivity;
import com.example.likun.myapp.WanshanziliaoActivity;
import com.example.likun.myapp.XiugaimimaActivity;
import com.example.likun.myapp.ZhuceActivity;
import com.example.likun.receiver.UpdateManager;
import com.example.likun.utils.HttpCallBackListener;
import com.example.likun.utils.HttpUtil;
import com.example.likun.utils.Weixin;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import it.sauronsoftware.base64.Base64;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class loginFragment extends Fragment {
    /**
     * Shared by every flow: each button press and the phone-login step of Analysis1 replace it
     * with a new dialog, and the response handlers dismiss whichever dialog it holds at that
     * moment.
     */
    private ProgressDialog progressDialog;
    private TextView textView;
    private Button mLoginWeChat;
    /**
     * Analysis creates a new list on each call and returns it without adding anything to it.
     */
    private List<JSONObject> list1 = null;
    private List<Weixin> list2 = new ArrayList<Weixin>();
    /**
     * Analysis2 recreates this list on each call and holds only the single parsed response.
     */
    private List<JSONObject> list3 = null;
    private AutoCompleteTextView ed_phone;
    private AutoCompleteTextView ed_mima;
    private Button btn_denglu;
    private static final String PREFS_NAME = "MyInfo";

    private IWXAPI api;

    private ReceiveBroadCast receiveBroadCast;   //定义一个广播

    private UpdateManager mUpdateManager;   //定义一个判断版本的变量

    /**
     * Filled field by field in getPersonMessage and sent as the request body by getFromServer1.
     * getFromServer and getFromServer2 declare local objects of the same name, so they never touch
     * this one.
     */
    private JSONObject js_request = new JSONObject();  //定义一个JSONObject对象

    public static final String TAG = "loginFragment";

    /**
     * Set to 1 by the phone button and 2 by the WeChat button before the version check. Analysis1
     * tests only for 1 and treats any other value as the WeChat path.
     */
    private int loginType;
    /**
     * Reset to 1 in every onResume and raised to 2 once a WeChat auth request is sent, so only one
     * request goes out per resume. Returning from another activity, such as the WeChat app,
     * resumes the fragment and allows another.
     */
    private int authStep;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_login, container, false);
        // The view is tagged with TAG so the hosting code can find this fragment's view by that
        // tag.
        rootView.setTag(TAG);
        textView = (TextView) rootView.findViewById(R.id.zhuce);          //注册按钮。。。textview
        textView.setOnClickListener(new View.OnClickListener() {    //点击注册跳到注册页面
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ZhuceActivity.class);
                startActivity(intent);
            }
        });

        ed_phone = (AutoCompleteTextView) rootView.findViewById(R.id.ed_phone);       //查找手机号的控件
        ed_mima = (AutoCompleteTextView) rootView.findViewById(R.id.ed_mima);         //查找密码的控件
        btn_denglu = (Button) rootView.findViewById(R.id.btn_denglu);

        // Runs before the listeners are set, so saved credentials appear in the fields as soon as
        // the view is shown.
        LoadUserDate();   //读取sharedPrefrence
        btn_denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone field is checked first, so when both fields are empty only the phone
                // message appears.
                if (ed_phone.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "手机号不能为空 ", Toast.LENGTH_SHORT).show();
                } else if (ed_mima.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "密码不能为空 ", Toast.LENGTH_SHORT).show();
                } else {

                    // The typed values are saved before any network call, so they are kept even if
                    // the login fails.
                    SaveUserDate();     //保持到sharedPrefrence

                    loginType = 1;

                    progressDialog = ProgressDialog.show(getActivity(), "", "加载中...");
                    // The login request is not sent here; Analysis1 sends it through getFromServer
                    // only if the version check finds no newer build.
                    getFromServer2();  //升级判断方法
                }
            }
        });


        mLoginWeChat = (Button) rootView.findViewById(R.id.imageButton3);
        mLoginWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat path has no input checks; it depends only on authStep being 1 when
                // the version check returns.
                loginType = 2;

                progressDialog = ProgressDialog.show(getActivity(), "", "加载中...");
                getFromServer2();
            }
        });

        // Registered here and unregistered in onDestroy, so the two "authlogin" and "shouji"
        // actions are received while the fragment exists.
        registerMyReceiver();
        return rootView;
    }

    /*
     * 手机号密码登录
     */
    public void getFromServer() {

            // Builds the phone-login request and posts it asynchronously; Analysis handles the
            // reply. The device id comes from TelephonyManager, which needs the phone-state
            // permission on the device.
            TelephonyManager telephonyManager=(TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String IMEI=telephonyManager.getDeviceId();

            // This local object hides the js_request field, so the WeChat request data is not
            // mixed into this request.
            JSONObject js_request = new JSONObject();
            // The password is sent with a fixed text put in front of it and the result
            // Base64-encoded, e.g. prefix "P" and password "abc" give the encoding of "Pabc".
            String str="YOUR_PASSWORD_SALT"+ed_mima.getText().toString();
            String string= Base64.encode(str);
            // Stays null when no non-loopback IPv4 address is found; org.json's put with a null
            // value removes the key, so "loginIp" is then left out of the request.
            String hostIp=null;
            try {
                js_request.put("phone", ed_phone.getText().toString());   //电话号码
                js_request.put("password", string);    //密码加前缀后Base64编码
                Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                while(nis.hasMoreElements()){
                    NetworkInterface ni = nis.nextElement();
                    Enumeration<InetAddress> ias = ni.getInetAddresses();
                    while(ias.hasMoreElements()){
                        InetAddress ia = ias.nextElement();
                        if(ia instanceof Inet6Address)
                            continue;// skip ipv6
                        String ip = ia.getHostAddress();
                        if(!"127.0.0.1".equals(ip)){
                            hostIp = ia.getHostAddress();
                            break;
                        }
                    }
                }
                Base64.encode(String.valueOf(js_request.put("loginIp", hostIp)));  //IP地址
                // Channel 2 is sent here and in the WeChat request as the terminal type.
                js_request.put("channel", 2);  //终端类型
                js_request.put("imei", IMEI);  //设备号
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (SocketException e) {
            e.printStackTrace();
        }

        // App.jiekou is the base address that all three server endpoints in this file are built
        // on.
        RequestParams params=new RequestParams(App.jiekou+"employee/login");
            params.setAsJsonContent(true);                    //与setBodyContent一起使用，参数放在body内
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
                public void onFinished() {
                }
                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // On a network failure the dialog is closed and the user gets no message; only
                    // the log shows the error.
                    Log.i("shibai", arg0.toString());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                }
            });

    }

    /*
     * 登录前的升级判断
     */
    public void getFromServer2() {

        // Posts the version check with system 0 as the system type, and Analysis1 decides what
        // follows from the reply. This is the first step of both login buttons.
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("system", 0);   //系统类型
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams(App.jiekou+"version/checkVersion");
        params.setAsJsonContent(true);                    //与setBodyContent一起使用，参数放在body内
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("panduan", responseInfo.toString());
                try {
                    Analysis1(responseInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.i("shibai1", arg0.toString());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
        });

    }

    /*
     * 解析返回的JSONObject对象
     */
    public List<JSONObject> Analysis(String str) throws JSONException{
        // Handles the employee/login reply. Code 200 stores the employee and opens a screen by
        // empStatus, code 300 shows a message for the two known error texts, and any other code
        // shows a general failure.
        list1 = new ArrayList<JSONObject>();
        JSONObject  json = new JSONObject(str);
        int m= json.optInt("code");


        // optInt returns 0 for a missing "code", so a reply without one falls through to the
        // general failure toast.
        if(m==200){
            progressDialog.dismiss();
            // getJSONObject throws if "employee" is missing; the exception goes to the onSuccess
            // catch, and the dialog dismissed just above stays closed.
            JSONObject DENGLU=json.getJSONObject("employee");
            int id=DENGLU.optInt("id");
            int companyId=DENGLU.optInt("companyId");
            int isadmin=DENGLU.optInt("isAdmin");
            String name=DENGLU.optString("realName");
            String xingeId= DENGLU.optString("xingeId");
            String phonenumber=DENGLU.optString("phone");
            // These are the "config" keys that Analysis2 also writes; "denglu" records the login
            // type, 1 for phone here and 2 for WeChat.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("companyId", companyId);
            editor.putInt("id", id);
            editor.putInt("isAdmin", isadmin);
            editor.putString("realName", name);
            editor.putInt("denglu",1);
            editor.putString("xingeId",xingeId);
            editor.putString("phone",phonenumber);
            editor.commit();

            // Only status 0 with effectiveStatus 0 opens the main list and finishes the host
            // activity, so Back cannot return here. An empStatus of 0 with any other
            // effectiveStatus, or a value above 5, matches no branch and leaves the user on this
            // screen.
            if((DENGLU.optInt("empStatus")==0) & (DENGLU.optInt("effectiveStatus")==0)) {

                Intent intent = new Intent(getActivity(), ListViewActivity.class);
                intent.putExtra("id", String.valueOf(id));
                intent.putExtra("companyId", String.valueOf(companyId));
                intent.putExtra("tag",String.valueOf(0));
                startActivity(intent);
                getActivity().finish();
            }else if(DENGLU.optInt("empStatus")==1){
                Intent intent = new Intent(getActivity(), WanshanziliaoActivity.class);
                startActivity(intent);
            }else if(DENGLU.optInt("empStatus")==2){
                Intent intent = new Intent(getActivity(), ChuangjqiyeActivity.class);   //创建或加入企业
                intent.putExtra("id", String.valueOf(id));
                startActivity(intent);
            }else if(DENGLU.optInt("empStatus")==3){
                Intent intent = new Intent(getActivity(), XiugaimimaActivity.class);
                intent.putExtra("id", String.valueOf(id));
                startActivity(intent);
            }else if(DENGLU.optInt("empStatus")==4) {
                Intent intent = new Intent(getActivity(), DengdaiActivity.class);      //正在审核
                intent.putExtra("empStatus", String.valueOf(DENGLU.optInt("empStatus")));
                startActivity(intent);
            }else if(DENGLU.optInt("empStatus")==5) {
                Intent intent = new Intent(getActivity(), DengdaiActivity.class);
                intent.putExtra("empStatus", String.valueOf(DENGLU.optInt("empStatus")));
                startActivity(intent);
            }
        }else if(m==300){    //登录失败
            progressDialog.dismiss();
            String n=json.optString("msg");
            if(n.equals("登录失败,密码不正确！")){
                Toast.makeText(getActivity(),"密码不正确！",Toast.LENGTH_LONG).show();
            }else if(n.equals("登录失败,手机账号不对！")){
                Toast.makeText(getActivity(),"手机账号不存在！",Toast.LENGTH_LONG).show();
            }
        }
        else {
            // Covers every code other than 200 and 300, including a reply with no code at all.
            progressDialog.dismiss();
            Toast.makeText(getActivity(),"登陆失败",Toast.LENGTH_LONG).show();
        }
        return list1;
    }

    /*
     * 处理返回的升级判断
     */
    public void Analysis1(String str) throws JSONException{
        // Handles the version check reply and is the point where the two login types split. A
        // newer server build starts the update and stops the login; otherwise the chosen login
        // continues.
        JSONObject  json = new JSONObject(str);
        int m= json.optInt("code");


        // Any code other than 200 is reported as a login failure, and no login request is sent.
        if(m==200){
            progressDialog.dismiss();
            JSONObject DENGLU2=json.getJSONObject("version");

            int newVersionCode = DENGLU2.optInt("versionCode");
            String versionUrl = DENGLU2.optString("downloadUrl");
            try{
                // Both values are integer version codes. For example, a server versionCode of 12
                // against a local 11 starts the update, while a local 12 or higher continues the
                // login.
                int versionCode=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionCode;  //获取到本地的版本
                if (newVersionCode > versionCode){
                    //需要更新
                    mUpdateManager = new UpdateManager(getActivity(), versionUrl);   //更新的地址

                    //检测软件更新
                    mUpdateManager.checkUpdateInfo();
                }else {
                    // The dialog closed at the start of the 200 branch is shown again for the
                    // phone request. The WeChat path runs without a dialog because its later steps
                    // never dismiss one.
                    if(loginType==1){
                        progressDialog = ProgressDialog.show(getActivity(), "", "加载中...");
                        getFromServer();
                    }
                    else if(authStep==1){
                        // Raising authStep after the request keeps a second tap from sending
                        // another request until onResume resets it.
                        weChatAuth();
                        authStep++;
                    }
                }
            }catch(PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }
        }
        else {
            progressDialog.dismiss();
            Toast.makeText(getActivity(),"登陆失败",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the single WeChat request allowed per resume; see authStep.
        authStep = 1;
    }

    /**
     * 注册广播接收的方法
     *
     */
    public void registerMyReceiver() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter mFilter = new IntentFilter();
        // Priority only matters for ordered broadcasts; for normal ones every matching receiver
        // gets the intent.
        mFilter.setPriority(1000);            //设置其优先级最高
        mFilter.addAction("authlogin");        //获取广播发送过来的确定消息
        mFilter.addAction("shouji");    //接收手机号
        // The receiver is registered on the host activity's context, so onDestroy must unregister
        // it from that same activity.
        getActivity().registerReceiver(receiveBroadCast,mFilter);    //注册广播接收
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must be paired with the registration in registerMyReceiver; unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiveBroadCast);   //注销广播接收
    }

    /**
     * 自定义一个广播接收类
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any action other than "authlogin" is treated as the phone-number broadcast, which is
            // the only other action the filter accepts.
            if("authlogin".equals(intent.getAction())){
                getAccessToken();
            }
            else {
            // A missing "phone" extra gives null, which clears the phone field.
            String str = intent.getStringExtra("phone");  //手机号
            ed_phone.setText(str);
            }
        }
    }

    // 发起微信授权登录请求
    private void weChatAuth() {
        // Sends the authorization request to the WeChat app. The reply does not come back to this
        // method; the flow continues when the "authlogin" broadcast arrives.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value is sent with the request and returned with the reply.
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    // 用授权得到的 code 换取 ACCESS_TOKEN 和 OPEN_ID，
    // 再通过 ACCESS_TOKEN 和 OPEN_ID 调用接口获取用户个人信息；
    public void getAccessToken() {
        // Reads the authorization code from the "WX_SP" preferences, so it must be saved under
        // "code" before "authlogin" is broadcast. A missing code is sent as an empty value.
        SharedPreferences WxSp = getActivity().getApplicationContext().getSharedPreferences("WX_SP", Context.MODE_PRIVATE);
        String code = WxSp.getString("code","");
        final SharedPreferences.Editor WxSpEditor = WxSp.edit();

        // Swaps the code for tokens; the same editor object is used for every write in the
        // callback.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET" +
                "&code=" + code + "&grant_type=authorization_code";
        HttpUtil.sendHttpRequest(url, new HttpCallBackListener() {
            @Override
            public void onFinish(String response) {
                // 存储 access_token 和 refresh_token 以及 openId
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when a key is missing, as in an error reply, so the catch
                    // below is reached and getPersonMessage is never called.
                    String access_token = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");

                    String refresh_token = jsonObject.getString("refresh_token");

                    // Each non-empty value is written and applied on its own; the profile request
                    // is made only when an openid is present.
                    if (!access_token.equals("")){
                        WxSpEditor.putString("access_token",access_token);
                        WxSpEditor.apply();
                    }
                    if (!refresh_token.equals("")){
                        WxSpEditor.putString("refresh_token",refresh_token);
                        WxSpEditor.apply();
                    }
                    if (!openid.equals("")){
                        WxSpEditor.putString("wxopenid", openid);
                        WxSpEditor.apply();
                        getPersonMessage(access_token,openid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(getActivity(), "通过code获取数据没有成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the WeChat profile for the token and openid, copies openid, sex, photo and nickname
     * into the js_request field with the device data, and then calls getFromServer1.
     */
    private void getPersonMessage(String access_token, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token +
                "&openid=" + openid;
        HttpUtil.sendHttpRequest(url, new HttpCallBackListener() {
            @Override
            public void onFinish(String response) {
                try {
                    // The device id is read inside the try, before the response is parsed.
                    TelephonyManager telephonyManager=(TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                String IMEI=telephonyManager.getDeviceId();
                    JSONObject jsonObject = new JSONObject(response);
                    String opi = jsonObject.getString("openid");
                    String nickName = jsonObject.getString("nickname");

                    int sex = jsonObject.getInt("sex");
                    String photo = jsonObject.getString("headimgurl");

                    // The openid is stored under "opid" here, while Analysis2 later stores the
                    // server's value under "openid".
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("opid",opi);
                    editor.commit();

                    // Written to the field, so values from an earlier run remain until they are
                    // overwritten.
                    js_request.put("openid",opi);
                    js_request.put("sex",sex);
                    js_request.put("photo",photo);
                    js_request.put("nickName",nickName);
                    // Chooses the IP address the same way as getFromServer: the first non-loopback
                    // IPv4 address of the last interface that has one, or null, which leaves
                    // "loginIp" out.
                    String hostIp=null;
                    Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                    while(nis.hasMoreElements()){
                        NetworkInterface ni = nis.nextElement();
                        Enumeration<InetAddress> ias = ni.getInetAddresses();
                        while(ias.hasMoreElements()){
                            InetAddress ia = ias.nextElement();
                            if(ia instanceof Inet6Address)
                                continue;// skip ipv6
                            String ip = ia.getHostAddress();
                            if(!"127.0.0.1".equals(ip)){
                                hostIp = ia.getHostAddress();
                                break;
                            }
                        }
                    }
                    js_request.put("loginIp",hostIp);
                    js_request.put("channel",2);
                    js_request.put("imei",IMEI);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                // Runs after the catch blocks, so the third-party login is sent even if parsing
                // stopped part way and js_request is only partly filled.
                getFromServer1();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(getActivity(), "通过openid获取数据没有成功", Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void getFromServer1() {
        // Posts the js_request field as the body; it must already have been filled by
        // getPersonMessage.
        RequestParams params=new RequestParams(App.jiekou+"employee/thirdPartLogin");    //第三方登录接口

        params.setAsJsonContent(true);                    //与setBodyContent一起使用，参数放在body内
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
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
            public void onFinished() {

            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Failures are only logged here, with no dialog to close and no message shown.
                Log.i("shibai1", arg0.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }
        });

    }

    public List<JSONObject> Analysis2(String str) throws JSONException{
        // Handles the thirdPartLogin reply without checking a code. A reply with no "employee"
        // object, or one without "empStatus" or "id", throws from getJSONObject or getInt, and the
        // exception goes to the onSuccess catch.
        list3 = new ArrayList<JSONObject>();
        JSONObject jsonObject=new JSONObject(str);
        JSONObject js=jsonObject.getJSONObject("employee");
        int k=js.getInt("empStatus");
        int companyid=js.optInt("companyId");
        int id=js.getInt("id");
        int isadmin=js.optInt("isAdmin");
        String name=js.optString("realName");
        String xingeId= js.optString("xingeId");
        String openid= js.optString("openid");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config",Context.MODE_PRIVATE);  //MODE_PRIVATE设置为私有的
        SharedPreferences.Editor editor = sharedPreferences.edit();   //编辑SharedPreferences
        editor.putInt("companyId", companyid);
        editor.putInt("id", id);
        editor.putInt("isAdmin", isadmin);
        editor.putString("realName", name);
        // A value of 2 marks a WeChat login, where Analysis writes 1 for phone.
        editor.putInt("denglu",2);
        editor.putString("xingeId",xingeId);
        editor.putString("openid", openid);
        editor.commit();

        // Unlike Analysis, status 0 alone opens the main list, with no effectiveStatus check and
        // no companyId extra. The checks are separate ifs, but only one can match a given value.
        if(k==0) {

            Intent intent = new Intent(getActivity(), ListViewActivity.class);
            intent.putExtra("id", String.valueOf(id));
            intent.putExtra("tag",String.valueOf(0));
            startActivity(intent);
            getActivity().finish();
        }if(k==1){
            Intent intent = new Intent(getActivity(), WanshanziliaoActivity.class);
            startActivity(intent);
        }if(k==2){
            Intent intent = new Intent(getActivity(), ChuangjqiyeActivity.class);   //创建或加入企业
            intent.putExtra("id", String.valueOf(id));
            startActivity(intent);
        }if(k==3){
            Intent intent = new Intent(getActivity(), XiugaimimaActivity.class);
            intent.putExtra("id", String.valueOf(id));
            startActivity(intent);
        }if(k==4) {
            Intent intent = new Intent(getActivity(), DengdaiActivity.class);      //正在审核

            intent.putExtra("empStatus", String.valueOf(k));
            intent.putExtra("companyId",String.valueOf(companyid));
            startActivity(intent);
        }if(k==5) {
            Intent intent = new Intent(getActivity(), DengdaiActivity.class);
            intent.putExtra("empStatus", String.valueOf(k));
            intent.putExtra("companyId", String.valueOf(companyid));
            startActivity(intent);
        }
        // The list is filled only after navigation, so it holds the full response from this call.
        list3.add(jsonObject);

        return list3;
    }


    /*
    SharedPreference保持文件
    */
    private void SaveUserDate() {
        // Writes to "MyInfo", the preferences that LoadUserDate reads at the next view creation.
        SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        // isSave is set to true on every save, so once a login has been tried the fields are
        // filled on later starts.
        spEd.putBoolean("isSave", true);
        spEd.putString("name", ed_phone.getText().toString());
        spEd.putString("password", ed_mima.getText().toString());
        spEd.commit();
    }

    /*
    加载sharedPreference数据
     */
    private void LoadUserDate() {
        // Fills both fields only when isSave is true and the saved phone is non-empty.
        SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        boolean result = sp.getBoolean("isSave", false);

        if (result) {
            String username = sp.getString("name", "");
            String password = sp.getString("password", "");

            // An empty saved phone also leaves the password field untouched, even if a password
            // was saved.
            if (!"".equals(username)) {
                ed_phone.setText(username);
                ed_mima.setText(password);
            }
        }
    }

}
