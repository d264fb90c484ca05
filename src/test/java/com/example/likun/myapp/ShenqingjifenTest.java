/*
 * Checks applying for points from the available-points screen. A valid application is stored as
 * pending and tops the user's own application list, while one with no amount is refused with a
 * message and nothing is sent. The form and the list screen are both built from the Intents that
 * Keyongjifen2 starts, so they receive the extras the app sends.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class ShenqingjifenTest extends ServerTest {

    /** 可分配积分 -> 申请积分, as the staff member reaches it. */
    private Shenqingjifen open(Keyongjifen2 points) {
        // The button on the points screen starts the form; its Intent is taken from the shadow and
        // used to build the form.
        points.findViewById(R.id.shenqing).performClick();
        return Robolectric.buildActivity(Shenqingjifen.class, shadowOf(points).getNextStartedActivity()).setup().get();
    }

    @Test
    public void staffAppliesForPointsAndSeesItPendingInOwnList() throws Exception {
        login(3);
        Keyongjifen2 points = Robolectric.buildActivity(Keyongjifen2.class).setup().get();
        Shenqingjifen a = open(points);
        ((EditText) a.findViewById(R.id.ed_jifen)).setText("20");
        ((EditText) a.findViewById(R.id.ed_liyou)).setText("整理项目文档");
        a.findViewById(R.id.btn_tijiao).performClick();
        idleUntil(a::isFinishing);
        // The store holds 4 applications beforehand, so the new one is id 5; isAgree 0 is the
        // state the list shows as 待审批.
        JsonObject apply = store.byId("applies", 5);
        assertEquals(3, Store.i(apply, "empId"));
        assertEquals(20, Store.i(apply, "integral"));
        assertEquals(0, Store.i(apply, "isAgree"));

        points.findViewById(R.id.mingxi).performClick();
        Shenqingmingxi m = Robolectric.buildActivity(Shenqingmingxi.class, shadowOf(points).getNextStartedActivity())
                .setup().get();
        ListView list = m.findViewById(R.id.list);
        // The list is filled from a server reply, so the test waits for rows before counting them.
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // his new application on top of the one approved before
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newest application, with its amount shown inside the 申请积分…分 text.
        View v = list.getAdapter().getView(0, null, list);
        assertEquals("申请积分20分", ((TextView) v.findViewById(R.id.text_jifen)).getText().toString());
        assertEquals("整理项目文档", ((TextView) v.findViewById(R.id.text_liyou)).getText().toString());
        assertEquals("待审批", ((TextView) v.findViewById(R.id.text_zhuangtai)).getText().toString());
    }

    @Test
    public void applicationWithNoAmountGetsAMessageAndNoRequest() throws Exception {
        login(3);
        Shenqingjifen a = open(Robolectric.buildActivity(Keyongjifen2.class).setup().get());
        ((EditText) a.findViewById(R.id.ed_liyou)).setText("整理项目文档");
        a.findViewById(R.id.btn_tijiao).performClick();
        idleFor(300);
        assertEquals("请输入申请积分", ShadowToast.getTextOfLatestToast());
        // Only the four starting rows remain, so no application was sent, and the form stays open
        // for another try.
        assertEquals(4, store.table("applies").size());
        assertFalse(a.isFinishing());
    }
}
