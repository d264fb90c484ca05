/*
 * Drives the point-application approval flow against the test server. An application is filed
 * through KeyongjifenTest.apply, the admin opens it from the Keyongjifen list, and the
 * Shenqingxiangqing screen approves it. openFirst is the shared path from the list to the details
 * screen. It waits for the status text, because the screen fills that text only after the server
 * answers. Each test checks both the views and the store, so a change to the screen or to the
 * server's point bookkeeping shows up here.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.Keyongjifen1Test.row;
import static com.example.likun.myapp.KeyongjifenTest.apply;
import static com.example.likun.myapp.KeyongjifenTest.assignable;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShenqingxiangqingTest extends ServerTest {

    /** The admin's approval list, and the details of its first (newest) row opened by a tap. */
    private Shenqingxiangqing openFirst(Keyongjifen list) throws InterruptedException {
        ListView rows = list.findViewById(R.id.list);
        // Rows arrive asynchronously from the server, so the tap must wait until the adapter holds
        // at least one row.
        idleUntil(() -> rows.getAdapter().getCount() > 0);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The details screen is built from the exact intent the list started, so it opens
        // whichever application the tapped row bound.
        Shenqingxiangqing a = Robolectric.buildActivity(Shenqingxiangqing.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idleUntil(() -> text(a, R.id.text_zhuangtai).length() > 0);
        return a;
    }

    private static String text(Shenqingxiangqing a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void adminApprovesAndTheApplicantsAssignablePointsGrow() throws Exception {
        // Employee 3 files for 20 points before the admin logs in, so the admin's list already
        // holds the application that openFirst taps.
        apply(store, 3, 20);
        login(1);
        Shenqingxiangqing a = openFirst(Robolectric.buildActivity(Keyongjifen.class).setup().get());
        assertEquals("王强", text(a, R.id.text_name));
        assertEquals("20分", text(a, R.id.text_jifen));
        assertEquals("待审批", text(a, R.id.text_zhuangtai));
        a.findViewById(R.id.btn_pizhun).performClick();
        // Approval is a server round trip: the status changes only when the server answers. After
        // that the approve button is hidden, so it can't be pressed a second time.
        idleUntil(() -> text(a, R.id.text_zhuangtai).startsWith("已批准"));
        assertEquals(View.GONE, a.findViewById(R.id.btn_pizhun).getVisibility());

        login(3);
        Keyongjifen2 points = Robolectric.buildActivity(Keyongjifen2.class).setup().get();
        ListView list = points.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // After the approval, employee 3's total reads 50 and the newest history row is the +20
        // grant. This ties the approval to the points screen.
        assertEquals("50", ((TextView) points.findViewById(R.id.jifen)).getText().toString());
        assertEquals("申请得到积分 +20", row(list, 0));
    }

    @Test
    public void secondApprovalOfTheSameApplicationMovesNothing() throws Exception {
        login(1);
        Keyongjifen list = Robolectric.buildActivity(Keyongjifen.class).setup().get();
        Shenqingxiangqing a = openFirst(list);
        a.findViewById(R.id.btn_pizhun).performClick();
        idleUntil(() -> text(a, R.id.text_zhuangtai).startsWith("已批准"));
        // No application is filed in this test, so row 0 comes from the fixture data. Approving it
        // leaves employee 1 with 380 assignable.
        assertEquals(380, assignable(store, 1));
        // the list behind still offers 李娜's application: approving it again is refused
        ListView rows = list.findViewById(R.id.list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tianjia).performClick();
        // The test waits for two toasts in total, so the latest one answers this second tap. Both
        // balances staying at 380 and 110 show that no points moved.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("您的可用积分不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(380, assignable(store, 1));
        assertEquals(110, assignable(store, 2));
    }

    @Test
    public void staffSeesOwnApplicationWithoutApprove() throws Exception {
        // apply returns the new application's id, which the screen expects as a string extra named
        // id.
        int id = apply(store, 3, 20);
        login(3);
        Shenqingxiangqing a = Robolectric.buildActivity(Shenqingxiangqing.class,
                new android.content.Intent().putExtra("id", String.valueOf(id))).setup().get();
        idleUntil(() -> text(a, R.id.text_zhuangtai).length() > 0);
        assertEquals("待审批", text(a, R.id.text_zhuangtai));
        // Staff see the pending status but never the approve button, even on their own
        // application.
        assertEquals(View.GONE, a.findViewById(R.id.btn_pizhun).getVisibility());
    }
}
