/*
 * Tests the admin's points approval screen. Only admins see its main-screen entry, and it shows
 * the admin's assignable total and the applications newest first. Approving moves points from the
 * admin to the applicant unless the admin has too few, and giving points through the picker
 * follows the same limit. The history lists approved applications. assignable() sums the store's
 * records to check balances, apply() inserts a pending application, and give() walks the picker
 * and its popup.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.Keyongjifen1Test.fromMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Store;

public class KeyongjifenTest extends ServerTest {

    /** An employee's assignable points as the server holds them. */
    static int assignable(Store store, int empId) {
        // No balance field is stored. The total is the sum of all the employee's assignables
        // records, and an employee with none gets 0.
        int n = 0;
        for (JsonObject r : store.where("assignables", "empId", empId)) {
            n += Store.i(r, "integral");
        }
        return n;
    }

    /** A pending application of an employee of company 1, as employee/applyIntegral stores it. */
    static int apply(Store store, int empId, int integral) {
        JsonObject a = new JsonObject();
        a.addProperty("empId", empId);
        a.addProperty("companyId", 1);
        a.addProperty("integral", integral);
        a.addProperty("reason", "组织培训");
        a.addProperty("createDate", "2024-05-06");
        // isAgree 0 with no approving employee marks the application as pending. The refusal test
        // checks that isAgree stays 0.
        a.addProperty("isAgree", 0);
        a.addProperty("agreeEmpId", 0);
        // The id insert returns is used later to look the application up.
        return store.insert("applies", a);
    }

    /** The admin's points approval screen, its first page shown. */
    private Keyongjifen open() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which triggers the first
        // load that the wait below depends on.
        Keyongjifen a = Robolectric.buildActivity(Keyongjifen.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    private static View row(Keyongjifen a, int i) {
        ListView list = a.findViewById(R.id.list);
        // Each call builds a fresh view, so calling row() again after an approval shows the
        // updated state.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void onlyAdminsHaveTheEntryThatListsApplications() throws Exception {
        login(3);
        ListViewActivity staff = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        // Employee 3 is staff, so the approval entry is hidden.
        assertEquals(View.GONE, staff.findViewById(R.id.text_jifenshenpi).getVisibility());
        login(1);
        Keyongjifen a = Robolectric.buildActivity(Keyongjifen.class, fromMainScreen(R.id.text_jifenshenpi))
                .setup().get();
        ListView list = a.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // 420 is admin 1's assignable sum in the store.
        assertEquals("420", ((TextView) a.findViewById(R.id.jifen)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        // newest first: 李娜's pending 40 with its approve button, 王强's approved 30 without
        View first = row(a, 0);
        assertEquals("李娜", ((TextView) first.findViewById(R.id.text_name)).getText().toString());
        assertEquals("申请积分40分", ((TextView) first.findViewById(R.id.text_bumen)).getText().toString());
        // tianjia is the approve button on pending rows, and approved rows show tianjia1 instead.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tianjia).getVisibility());
        View last = row(a, 3);
        assertEquals("王强", ((TextView) last.findViewById(R.id.text_name)).getText().toString());
        assertEquals(View.GONE, last.findViewById(R.id.tianjia).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.tianjia1).getVisibility());
    }

    @Test
    public void approvingARowMovesTheAdminsPointsToTheApplicant() throws Exception {
        login(1);
        Keyongjifen a = open();
        row(a, 0).findViewById(R.id.tianjia).performClick();
        // The first row switching to tianjia1 shows that the approval reached the server and the
        // list reloaded.
        idleUntil(() -> row(a, 0).findViewById(R.id.tianjia1).getVisibility() == View.VISIBLE);
        // 420 - 40 = 380.
        assertEquals("380", ((TextView) a.findViewById(R.id.jifen)).getText().toString());
        // The applicant, employee 2, goes from 70 to 110.
        assertEquals(110, assignable(store, 2));
        List<JsonObject> got = store.where("assignables", "empId", 2);
        // The applicant's newest record has source 2, where a gift uses source 5.
        assertEquals(2, Store.i(got.get(got.size() - 1), "source"));
    }

    @Test
    public void approvingMoreThanTheAdminHasIsRefused() throws Exception {
        // 1000 exceeds the admin's 420, and as the newest application it is row 0.
        int id = apply(store, 3, 1000);
        login(1);
        Keyongjifen a = open();
        row(a, 0).findViewById(R.id.tianjia).performClick();
        idleUntil(() -> "您的可用积分不足！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您的可用积分不足！", ShadowToast.getTextOfLatestToast());
        // On refusal, neither balance nor the application's isAgree changes.
        assertEquals(420, assignable(store, 1));
        assertEquals(30, assignable(store, 3));
        assertEquals(0, Store.i(store.byId("applies", id), "isAgree"));
    }

    @Test
    public void adminGivesPointsThroughThePickerButNotMoreThanHeHas() throws Exception {
        login(1);
        give(open(), "30");
        // 420 - 30 = 390 for the admin, and 30 + 30 = 60 for employee 3.
        assertEquals(390, assignable(store, 1));
        assertEquals(60, assignable(store, 3));
        List<JsonObject> got = store.where("assignables", "empId", 3);
        assertEquals(5, Store.i(got.get(got.size() - 1), "source"));
        // a second gift beyond the 390 left moves nothing
        give(open(), "1000");
        assertEquals(390, assignable(store, 1));
        assertEquals(60, assignable(store, 3));
    }

    /** 分配积分: picks 王强 in the picker, types the points, taps 完成; the picker closes on the reply. */
    private void give(Keyongjifen a, String points) throws Exception {
        a.findViewById(R.id.shenqing).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        // The picker is started with tag "2" from this screen.
        assertEquals("2", picker.getStringExtra("tag"));
        CitySelectorActivity1 c = Robolectric.buildActivity(CitySelectorActivity1.class, picker).setup().get();
        ListView people = c.findViewById(R.id.listview);
        idleUntil(() -> people.getAdapter().getCount() > 0);
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            View v = people.getAdapter().getView(i, null, people);
            if (((TextView) v.findViewById(R.id.tv_lv_item_name)).getText().toString().equals("王强")) {
                v.performClick();
            }
        }
        // baocun opens the points popup, which is then found as the latest PopupWindow.
        c.findViewById(R.id.baocun).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.edtext1)).setText(points);
        pop.findViewById(R.id.wancheng).performClick();
        // The picker finishes on the server's reply, so this wait puts the store checks after the
        // transfer, whether it succeeded or was refused.
        idleUntil(c::isFinishing);
        assertTrue(c.isFinishing());
    }

    @Test
    public void historyListsTheApplicationsTheAdminApproved() throws Exception {
        login(1);
        Keyongjifen a = open();
        a.findViewById(R.id.mingxi).performClick();
        // The history screen is built from the intent that mingxi started.
        Shenqingmingxi1 m = Robolectric.buildActivity(Shenqingmingxi1.class, shadowOf(a).getNextStartedActivity())
                .setup().get();
        ListView list = m.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // Only one application is approved in the fixtures: employee 3's 30 points.
        assertEquals(1, list.getAdapter().getCount());
        View v = list.getAdapter().getView(0, null, list);
        assertEquals("王强", ((TextView) v.findViewById(R.id.text_name)).getText().toString());
        assertEquals("申请积分30分", ((TextView) v.findViewById(R.id.text_jifen)).getText().toString());
        assertEquals("已批准", ((TextView) v.findViewById(R.id.text_zhuangtai)).getText().toString());
    }
}
