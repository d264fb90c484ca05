/*
 * Shows a waiting screen whose only control sends the user back to the login screen.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * 等待审核（empStatus 4/5）：提示等待管理员审核，按钮回到登录页。
 */
public class DengdaiActivity extends AppCompatActivity {
    private Button btn_fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dengdai);
        btn_fanhui = (Button) findViewById(R.id.btn_fanhui);
        btn_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //审核通过后重新登录
                Intent intent = new Intent(DengdaiActivity.this, LoginActivity.class);
                // Clearing the task drops this screen and everything under it, so pressing back on
                // the login screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
