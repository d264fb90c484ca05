/*
 * Tests of the admin screen and the screens it leads to: listing admins, removing one, adding some
 * through the company structure, and handing over the super admin role. The static helpers find,
 * laidOut, tapRow, tapPopup and nextStarted drive any list or popup as a finger would, and other
 * test classes import them. open waits for at least one admin row, and open0 waits for the super
 * admin's name when there are no admins yet. Each test checks isAdmin in the store after a save
 * and, where a screen follows, which screen was started next.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** The admin screens: the list of admins, removing one, adding some, handing the super admin over. */
public class QuanxianActivityTest extends ServerTest {

    /** The first view under v showing this text, or null. */
    static View find(View v, String text) {
        // contentEquals compares the shown CharSequence with the text, so styled text still
        // matches; the search is depth-first, and a parent is checked before its children.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Lays the list out at full height, so that every row is a child view. */
    static ListView laidOut(ListView list) {
        // Exact width, unspecified height: the list is then laid out at least 800 px tall, so the
        // rows that fit in that height become child views; any rows past it get none and are
        // invisible to find and tapRow.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, Math.max(800, list.getMeasuredHeight()));
        return list;
    }

    /** Taps the list row showing this text, as a finger would: the row's own listener, else the list's. */
    static void tapRow(ListView list, String text) {
        // Laying out first makes getChildCount match the rows currently shown.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) != null) {
                // A row with its own listener gets performClick only while it is clickable, so a
                // disabled row ignores the tap just as on a device.
                if (row.hasOnClickListeners()) {
                    if (row.isClickable()) {
                        row.performClick();
                    }
                } else {
                    // The child index is relative to the first visible row; for example, first
                    // visible 3 and child 2 gives adapter position 5.
                    int pos = list.getFirstVisiblePosition() + i;
                    list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
                }
                return;
            }
        }
        // Failing loudly here stops a test from going on as if the row had been tapped.
        throw new AssertionError("no row " + text);
    }

    /** Taps a button of the popup the screen shows now. */
    static void tapPopup(int id) {
        // Uses whichever popup was shown last in the application, so it must be called while the
        // intended popup is the newest.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick();
    }

    static Intent nextStarted() {
        // Each call removes one started intent from the queue, so two calls in a row return
        // different intents, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private QuanxianActivity open() throws Exception {
        QuanxianActivity a = Robolectric.buildActivity(QuanxianActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        // Waits for rows, so it only suits a store that already has at least one admin; open0
        // covers the empty case.
        idleUntil(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    @Test
    public void showsTheSuperAdminAndTheAdmins() throws Exception {
        store.byId("employees", 3).addProperty("isAdmin", 1);
        login(1);
        QuanxianActivity a = open();
        assertEquals("张伟", ((TextView) a.findViewById(R.id.textView38)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(find(laidOut(list), "王强") != null);
        // zhuli is visible to the super admin; the test at the end of this class checks it is
        // INVISIBLE for a common admin.
        assertEquals(View.VISIBLE, a.findViewById(R.id.zhuli).getVisibility());
    }

    @Test
    public void swipeDeleteRemovesAnAdmin() throws Exception {
        store.byId("employees", 3).addProperty("isAdmin", 1);
        store.byId("employees", 4).addProperty("isAdmin", 1);
        login(1);
        QuanxianActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.list);
        // Clicks the first row's delete button directly rather than swiping to reveal it.
        find(laidOut(list).getChildAt(0), "删除").performClick();
        // Waits on both the store and the list, so the assertions run only after the reply has
        // been applied to the screen.
        idleUntil(() -> Store.i(store.byId("employees", 3), "isAdmin") == 0 && list.getAdapter().getCount() == 1);
        assertEquals(0, Store.i(store.byId("employees", 3), "isAdmin"));
        assertEquals(1, Store.i(store.byId("employees", 4), "isAdmin"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void addAdminsThroughTheCompanyStructure() throws Exception {
        login(1);
        // open0, because with no admins open would wait for a row that never comes.
        QuanxianActivity q = open0();
        q.findViewById(R.id.zhuli).performClick();
        Intent toPicker = nextStarted();
        // Tag "0" marks the add-admin path; the handover test expects "1" on the same hop.
        assertEquals("0", toPicker.getStringExtra("tag"));
        QiyejiagouActivity top = Robolectric.buildActivity(QiyejiagouActivity.class, toPicker).setup().get();
        ListView depts = (ListView) top.findViewById(R.id.list_bumen);
        idleUntil(() -> depts.getAdapter().getCount() == 3);
        tapRow(depts, "研发部");
        QiyejiagouActivity1 dept = Robolectric.buildActivity(QiyejiagouActivity1.class, nextStarted()).setup().get();
        ListView people = (ListView) dept.findViewById(R.id.list);
        idleUntil(() -> people.getAdapter().getCount() == 3);
        tapRow(people, "王强");
        tapRow(people, "孙丽");
        dept.findViewById(R.id.baocun).performClick();
        tapPopup(R.id.queding);
        idleUntil(() -> dept.isFinishing());
        assertEquals(1, Store.i(store.byId("employees", 3), "isAdmin"));
        assertEquals(1, Store.i(store.byId("employees", 7), "isAdmin"));
        // Employee 2 is in the department but was not ticked, so stays at 0.
        assertEquals(0, Store.i(store.byId("employees", 2), "isAdmin"));
        assertEquals(QuanxianActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The admin screen with no common admins yet: waits for the super admin's name. */
    private QuanxianActivity open0() throws Exception {
        QuanxianActivity a = Robolectric.buildActivity(QuanxianActivity.class).setup().get();
        TextView name = (TextView) a.findViewById(R.id.textView38);
        idleUntil(() -> name.getText().toString().equals("张伟"));
        return a;
    }

    @Test
    public void handOverEndsAtTheLoginScreen() throws Exception {
        login(1);
        QuanxianActivity q = open0();
        // chaoguan opens the handover screen, which shows the current super admin's name.
        q.findViewById(R.id.chaoguan).performClick();
        Quanxianyijiao hand = Robolectric.buildActivity(Quanxianyijiao.class, nextStarted()).setup().get();
        assertEquals("张伟", ((TextView) hand.findViewById(R.id.name)).getText().toString());
        hand.findViewById(R.id.yijiao).performClick();
        tapPopup(R.id.queding);
        Intent toPicker = nextStarted();
        // Tag "1" marks the handover path through the structure screens.
        assertEquals("1", toPicker.getStringExtra("tag"));
        QiyejiagouActivity top = Robolectric.buildActivity(QiyejiagouActivity.class, toPicker).setup().get();
        ListView depts = (ListView) top.findViewById(R.id.list_bumen);
        idleUntil(() -> depts.getAdapter().getCount() == 3);
        tapRow(depts, "研发部");
        QiyejiagouActivity1 dept = Robolectric.buildActivity(QiyejiagouActivity1.class, nextStarted()).setup().get();
        ListView people = (ListView) dept.findViewById(R.id.list);
        idleUntil(() -> people.getAdapter().getCount() == 3);
        tapRow(people, "李娜");
        dept.findViewById(R.id.baocun).performClick();
        tapPopup(R.id.queding);
        Intent[] next = new Intent[1];
        // The array holds the intent the lambda pops, because nextStarted returns each one only
        // once.
        idleUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(2, Store.i(store.byId("employees", 2), "isAdmin"));
        assertEquals(0, Store.i(store.byId("employees", 1), "isAdmin"));
    }

    @Test
    public void onlyTheSuperAdminMayRemove() throws Exception {
        store.byId("employees", 3).addProperty("isAdmin", 1);
        // Logged in as employee 3, a common admin rather than the super admin.
        login(3);
        QuanxianActivity a = open();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.zhuli).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.list);
        find(laidOut(list).getChildAt(0), "删除").performClick();
        // A fixed wait; the assertion after it checks that the delete changed nothing.
        idleFor(300);
        assertEquals(1, Store.i(store.byId("employees", 3), "isAdmin"));
    }

    /** The structure screen as 添加管理员 opens it, with 钱多 at the company level, 钱多 ticked. */
    private QiyejiagouActivity companyWithOneTicked() throws Exception {
        // Seeds an extra colleague, then ticks them in the company-level list, so each caller
        // starts with one pick pending.
        CitySelectorActivity1Test.addColleague(store, "钱多", 0);
        login(1);
        open0().findViewById(R.id.zhuli).performClick();
        QiyejiagouActivity top = Robolectric.buildActivity(QiyejiagouActivity.class, nextStarted()).setup().get();
        ListView people = (ListView) top.findViewById(R.id.list_yuangong);
        idleUntil(() -> people.getAdapter().getCount() == 1);
        tapRow(people, "钱多");
        return top;
    }

    private boolean admin(String name) {
        // True if any employee with that name has isAdmin 1, so duplicate names do not break the
        // check.
        return store.where("employees", "realName", name).stream().anyMatch(e -> Store.i(e, "isAdmin") == 1);
    }

    @Test
    public void theCompanyLevelAddsTheTickedAndTheSearchedAlike() throws Exception {
        QiyejiagouActivity top = companyWithOneTicked();
        // A search pick made while a company-level tick is pending; the save must include both.
        QiyejiagouActivityTest.search(top, "陈");
        ListView hits = (ListView) top.findViewById(R.id.list);
        idleUntil(() -> hits.getAdapter().getCount() == 1);
        tapRow(hits, "陈晨");
        top.findViewById(R.id.baocun).performClick();
        tapPopup(R.id.queding);
        idleUntil(top::isFinishing);
        assertTrue(admin("钱多") && admin("陈晨"));
    }

    @Test
    public void aDepartmentAddsThePicksMadeAboveAndBySearch() throws Exception {
        QiyejiagouActivity top = companyWithOneTicked();
        // Moving into a department keeps the pick made above; that pick, a department tick and a
        // search hit must all be saved together.
        tapRow((ListView) top.findViewById(R.id.list_bumen), "研发部");
        QiyejiagouActivity1 dept = Robolectric.buildActivity(QiyejiagouActivity1.class, nextStarted()).setup().get();
        ListView people = (ListView) dept.findViewById(R.id.list);
        idleUntil(() -> people.getAdapter().getCount() == 3);
        tapRow(people, "王强");
        QiyejiagouActivityTest.search(dept, "陈");
        ListView hits = (ListView) dept.findViewById(R.id.list0);
        idleUntil(() -> hits.getAdapter().getCount() == 1);
        tapRow(hits, "陈晨");
        dept.findViewById(R.id.baocun).performClick();
        tapPopup(R.id.queding);
        idleUntil(dept::isFinishing);
        assertTrue(admin("钱多") && admin("王强") && admin("陈晨"));
    }
}
