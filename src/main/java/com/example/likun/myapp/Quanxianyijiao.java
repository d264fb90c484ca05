/*
 * Starts a transfer of admin rights. It shows the name passed in the "name" extra, and tapping the
 * yijiao row opens a confirmation popup that dims the window. Confirming opens QiyejiagouActivity
 * with tag "1" and out "2" and then closes the popup. Any dismissal restores full opacity through
 * poponDismissListener.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Quanxianyijiao extends AppCompatActivity {
    private TextView text_fanhui;
    private RelativeLayout yijiao;
    private PopupWindow popWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quanxianyijiao);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);

        name = (TextView) findViewById(R.id.name);
        yijiao = (RelativeLayout) findViewById(R.id.yijiao);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();

            }
        });

        String names = getIntent().getStringExtra("name");
        // A missing extra gives null, which the TextView shows as empty text.
        name.setText(names);


        yijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupWindow is built on every tap, so popWin always refers to the most
                // recently shown one.
                initPopuptWindow();
                popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });


    }

    private TextView name;


    /**
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window, not just the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    protected void initPopuptWindow() {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);

        // The popup is created focusable, so it takes key input while shown.
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // Dims before showing. The dismiss listener resets the alpha to 1, which covers cancel,
        // confirm and any other dismissal.
        backgroundAlpha(0.6f);
        // 监听窗口的改变
        popWin.setOnDismissListener(new poponDismissListener());

        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView yuju = (TextView) popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("移交企业管理权限后，你将不再是管理员");
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Quanxianyijiao.this, QiyejiagouActivity.class);
                intent.putExtra("tag", String.valueOf(1));
                intent.putExtra("out",String.valueOf(2));
                startActivity(intent);
                // Dismissing here also fires poponDismissListener, so the window is opaque again
                // when the user returns.
                popWin.dismiss();
            }
        });


    }


    // 添加监听的的类
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Undoes the 0.6 dimming applied in initPopuptWindow.
            backgroundAlpha(1f);
        }

    }
}
