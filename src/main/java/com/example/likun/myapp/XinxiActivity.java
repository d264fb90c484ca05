/*
 * Shows a profile screen with a circular avatar loaded from the "url" intent extra, lets the user
 * open SelectImgWayActivity to choose a new image, and saves that image to the server after a
 * confirmation popup. A local broadcast with action "account_active" carries the new image URL;
 * the receiver stores it in the url field and shows it in the avatar view, and that field is what
 * getFromServer later posts. The popup dims the window while it is open and restores full opacity
 * when dismissed. After a successful save, the "tag" extra decides which screen opens next.
 */
package com.example.likun.myapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XinxiActivity extends AppCompatActivity {
    @ViewInject(R.id.iv_head_img)
    private ImageView iv_head_img;
    private TextView text_fanhui;
    private TextView xiugai;
    private TextView dianji;
    private PopupWindow popWin;
    private String url;
    private MyReceiver mMyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_xinxi);
        // Fills the @ViewInject field; the findViewById call below assigns the same view again.
        x.view().inject(this);

        iv_head_img= (ImageView)findViewById(R.id.iv_head_img);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        dianji= (TextView) findViewById(R.id.dianji);


        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the normal back handling, then calls finish() so the activity closes either
                // way.
                onBackPressed();
                finish();
            }
        });

        xiugai= (TextView) findViewById(R.id.xiugai);
        xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so each showing gets fresh listeners and dims
                // the window again.
                initPopuptWindow1();
                popWin.showAtLocation(v, Gravity.CENTER_VERTICAL,0,0);
            }
        });
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerMyReceiver();

        iv_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached only to iv_head_img, so only the first case is reached.
                switch (view.getId()) {
                    case R.id.iv_head_img:
                        Intent intent=new Intent(XinxiActivity.this,SelectImgWayActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        dianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(XinxiActivity.this,SelectImgWayActivity.class);
                startActivity(intent);
            }
        });


        String photo= getIntent().getStringExtra("url");
        // Skips GIF decoding and crops the avatar to a circle; the receiver uses the same options
        // for the new image.
        ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
        // 加载头像
        x.image().bind(iv_head_img, photo,options);
    }

    //设置添加屏幕的背景透明度
    public  void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Values run from 0.0 (fully transparent) to 1.0 (opaque); the popup uses 0.6 while shown
        // and 1.0 once dismissed.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    protected  void initPopuptWindow1()
    {
        // Inflated with no parent, so the size comes from the PopupWindow constructor: full width,
        // height fitted to content, and focusable.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding,null,false);
        //创建PopupWindow实例,宽度铺满,高度自适应
        popWin = new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        //刷新状态
        popWin.update();
        //背景变暗
        backgroundAlpha(0.6f);
        //当window消失时，恢复透明度
        popWin.setOnDismissListener(new poponDismissListener());

        Button quxiao= (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView yuju= (TextView) popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要修改吗？");
        Button queding= (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post runs asynchronously, so finish() closes this screen without waiting for
                // the reply; the success callback then opens the next screen.
                getFromServer();
                finish();
            }
        });
    }
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        String photo= getIntent().getStringExtra("id");
        // The "id" extra must hold a decimal integer string, for example "12" becomes 12 and is
        // sent as a JSON number; a missing or non-numeric value makes Integer.valueOf throw.
        int id=Integer.valueOf(photo);
        try {
            js_request.put("id", id);
            // url stays null until an "account_active" broadcast arrives, and org.json drops a key
            // whose value is null.
            js_request.put("photo", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint path is appended to the base address held in App.jiekou.
        RequestParams params = new RequestParams(App.jiekou+"employee/empInfoUpdate");
        // Sends the JSON string as the raw request body rather than as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong",responseInfo.toString());

                String out= getIntent().getStringExtra("tag");
                // A tag of "0" opens XiangxiziliaoActivity; any other number opens
                // GerenxinxiActivity and forwards the same "id" string.
                int tag=Integer.valueOf(out);
                if (tag==0){
                    Intent intent=new Intent(XinxiActivity.this,XiangxiziliaoActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(XinxiActivity.this,GerenxinxiActivity.class);
                    intent.putExtra("id",getIntent().getStringExtra("id"));
                    startActivity(intent);
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the application context so the toast can still be shown after this activity
                // has finished.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
    //当popupWindow消失时，恢复透明度
    class poponDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            // Restores full opacity whether the popup closed through the cancel button or by a
            // touch outside it.
            backgroundAlpha(1f);
        }

    }
    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // Must match the action string checked in onReceive.
        filter.addAction("account_active");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMyReceiver,filter);
    }
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("account_active".equals(intent.getAction())) {
                // Kept in the field so that a later confirmation sends this URL to the server.
                url=intent.getStringExtra("url");
                ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                // 加载新头像
                x.image().bind(iv_head_img, url,options);

            }
        }
    }
}
