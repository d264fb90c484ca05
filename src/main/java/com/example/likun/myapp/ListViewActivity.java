/*
 * Runs the main screen with a bottom RadioGroup of three tabs. Two tabs put a new fragment into
 * the content FrameLayout, and the third hides that frame and shows the wode ScrollView of entry
 * rows. Switching is done only by the checked-change listener, so onCreate and onNewIntent pick
 * the home tab just by checking its radio button. initWode uses kaiqi to make each row start a
 * prebuilt Intent. It hides the approval row unless the stored isAdmin value is 1 or 2.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.likun.fragment.PaiFragment;
import com.example.likun.fragment.RenwuFragment;

/**
 * 主页：底部三个标签。首页放RenwuFragment（它和MubiaoshujuFragment自己互相切换），
 * 排行放PaiFragment（和KaopinFragment自己切换），我的是功能列表。
 * extra "tag"（登录后"0"，创建/分派任务后"1"）都先显示首页。
 */
public class ListViewActivity extends AppCompatActivity {
    /**
     * content holds the fragment placed by the home or ranking tab; it and wode are never visible
     * at the same time.
     */
    private FrameLayout content;
    private ScrollView wode;
    private RadioGroup rg_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        content = (FrameLayout) findViewById(R.id.content);
        wode = (ScrollView) findViewById(R.id.wode);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        // The listener has to be registered before the first check call at the end of onCreate;
        // otherwise the home tab would be checked without any fragment being loaded.
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_shouye:
                        content.setVisibility(View.VISIBLE);
                        wode.setVisibility(View.GONE);
                        // replace removes the previous tab's fragment, and every switch builds a
                        // new RenwuFragment, so its data loads again each time.
                        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                        tran.replace(R.id.content, new RenwuFragment());
                        tran.commit();
                        break;
                    case R.id.rb_paihang:
                        content.setVisibility(View.VISIBLE);
                        wode.setVisibility(View.GONE);
                        FragmentTransaction tran1 = getSupportFragmentManager().beginTransaction();
                        tran1.replace(R.id.content, new PaiFragment());
                        tran1.commit();
                        break;
                    case R.id.rb_wode:
                        // No transaction happens here, so the fragment last placed in content
                        // stays attached and is only hidden.
                        content.setVisibility(View.GONE);
                        wode.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Runs once per creation, so isAdmin is read only then; a later change in preferences is
        // not seen until the activity is created again.
        initWode();
        //先显示首页
        rg_tab.check(R.id.rb_shouye);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras instead of the ones the
        // activity was launched with.
        setIntent(intent);
        //创建或分派任务后回到首页，重新加载
        rg_tab.clearCheck();
        // Checking an id that is already checked fires no change event. clearCheck first calls the
        // listener with -1, which matches no case, so this check always reloads the home tab.
        rg_tab.check(R.id.rb_shouye);
    }

    /*
     * 我的：各功能入口
     */
    private void initWode() {
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // isAdmin defaults to 0 when the key is missing, and 0 hides the approval row.
        int isAdmin = sharedPreferences.getInt("isAdmin", 0);

        kaiqi(R.id.text_gerenziliao, new Intent(this, XiangxiziliaoActivity.class));    //个人资料
        kaiqi(R.id.text_qiyeguanli, new Intent(this, QiyeguanliActivity.class));        //企业管理
        kaiqi(R.id.text_keyongjifen, new Intent(this, Keyongjifen1.class));             //可用积分
        kaiqi(R.id.text_kefenpeijifen, new Intent(this, Keyongjifen2.class));           //可分配积分
        kaiqi(R.id.text_jifenshenpi, new Intent(this, Keyongjifen.class));              //积分审批
        //积分审批只有管理员可见
        if (isAdmin != 1 && isAdmin != 2) {
            findViewById(R.id.text_jifenshenpi).setVisibility(View.GONE);
        }
        Intent chuangjian = new Intent(this, ChuangjianActivity.class);                  //创建任务，不关联目标
        // The out extra is sent as the String "0", not as an int.
        chuangjian.putExtra("out", String.valueOf(0));
        kaiqi(R.id.text_chuangjian, chuangjian);
        kaiqi(R.id.text_fenpai, new Intent(this, FenpaiActivity.class));                //分派任务
        kaiqi(R.id.text_sousuorenwu, new Intent(this, RenwuActivity.class));            //搜索任务
        kaiqi(R.id.text_zonghesousuo, new Intent(this, RenwuActivity2.class));          //综合搜索
        Intent sousuo = new Intent(this, SousuomubiaoActivity.class);                    //搜索目标，type 2 全公司
        sousuo.putExtra("type", String.valueOf(2));
        kaiqi(R.id.text_sousuomubiao, sousuo);
        Intent tuichu = new Intent(this, LoginActivity.class);                           //退出登录
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, this one
        // included, so Back after logout cannot return to the main screen.
        tuichu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        kaiqi(R.id.text_tuichu, tuichu);
    }

    //点击条目打开对应页面
    private void kaiqi(int id, final Intent intent) {
        // Every id passed in must exist in activity_list_view; otherwise findViewById returns null
        // and setOnClickListener throws.
        TextView textView = (TextView) findViewById(id);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same Intent object is reused on every click, so its extras and flags stay as
                // initWode set them.
                startActivity(intent);
            }
        });
    }
}
