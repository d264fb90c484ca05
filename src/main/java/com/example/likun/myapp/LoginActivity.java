/*
 * Launch screen that only places loginFragment into frame_login, registered under
 * loginFragment.TAG, on the first creation.
 */
package com.example.likun.myapp;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.example.likun.fragment.loginFragment;

/**
 * 登录页（启动页）：放入loginFragment，登录、注册、微信登录都在fragment里完成。
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //重建时fragment由系统恢复，不再重复添加
        if (savedInstanceState == null) {
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.add(R.id.frame_login, new loginFragment(), loginFragment.TAG);
            tran.commit();
        }
    }
}
