/*
 * Drives the task search screen with Robolectric against the test server's store. Each test logs
 * in as an employee, reaches the screen through the main screen's tab and link, and then checks
 * what the lists show after typing, tapping, broadcasting or pulling up. The helpers read the
 * history list (list1/jilu) and the result list (list/text_xiangqing) by building each row's view
 * from the adapter, so the assertions see the texts as drawn. Results depend on who is logged in,
 * and any store edits must be made before the search whose answer they should change.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/** Task search (搜索任务): by a word, with each user's history; opening a result. */
public class RenwuActivityTest extends ServerTest {

    /** The search screen as the main screen's 我的 tab opens it. */
    private RenwuActivity open(int me) throws Exception {
        // The employee is chosen before any screen is built; the history and results asserted
        // below belong to employees 3 and 2.
        login(me);
        ListViewActivity main = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        // The 我的 tab is selected first, and only then is the search link clicked.
        main.findViewById(R.id.rb_wode).performClick();
        main.findViewById(R.id.text_sousuorenwu).performClick();
        // Robolectric does not start the next activity itself, so the Intent is read from the
        // shadow and built by hand, keeping whatever extras the main screen put on it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RenwuActivity.class.getName(), next.getComponent().getClassName());
        RenwuActivity a = Robolectric.buildActivity(RenwuActivity.class, next).setup().get();
        // Gives the screen's first load, such as the history list, time to arrive before the tests
        // read it.
        idleFor(300);
        return a;
    }

    /** Types the word and presses the keyboard's search key; waits for the reply. */
    static void search(Activity a, String word) throws Exception {
        EditText ed = (EditText) a.findViewById(R.id.ed);
        ed.setText(word);
        // The field is made the current focus before the search key is sent, as it would be for a
        // user typing into it.
        shadowOf(a).setCurrentFocus(ed);
        // Calls the field's editor-action handling with IME_ACTION_SEARCH directly, rather than
        // sending a key event.
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(300);
    }

    /** The texts of one view in each row of a list, as the screen shows them. */
    static List<String> rows(Activity a, int list, int field) {
        ListView l = (ListView) a.findViewById(list);
        List<String> out = new ArrayList<>();
        // Each row is built fresh with a null convert view, and the count comes from the adapter
        // rather than from what is laid out, so rows beyond the visible area are read too.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(field)).getText().toString());
        }
        return out;
    }

    static List<String> history(Activity a) {
        return rows(a, R.id.list1, R.id.jilu);
    }

    static List<String> results(Activity a) {
        return rows(a, R.id.list, R.id.text_xiangqing);
    }

    @Test
    public void aWordOfTheTitleFindsTheTaskAndIsKept() throws Exception {
        RenwuActivity a = open(3);
        // Employee 3 starts with two saved searches, newest first.
        assertEquals(Arrays.asList("重构", "接口"), history(a));
        search(a, "压测");
        assertEquals(Arrays.asList("接口性能压测"), results(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.list).getVisibility());
        ((EditText) a.findViewById(R.id.ed)).setText("");
        idleFor(300);
        assertEquals(Arrays.asList("压测", "重构", "接口"), history(a));
    }

    @Test
    public void aSearchFindsOnlyTheUsersOwnTasks() throws Exception {
        RenwuActivity a = open(3);
        search(a, "接口");
        // 接口 matches three of employee 3's titles; an empty result list is expected for 客户 below.
        assertEquals(Arrays.asList("接口性能压测", "重构用户模块接口", "梳理后端接口清单"), results(a));
        search(a, "客户");
        assertEquals(0, results(a).size());
    }

    @Test
    public void aHistoryEntrySearchesAgain() throws Exception {
        RenwuActivity a = open(3);
        ListView h = (ListView) a.findViewById(R.id.list1);
        // Clicking row 0 (重构, the newest entry) fills the field and searches again, which gives
        // the two titles containing that word.
        h.performItemClick(h.getAdapter().getView(0, null, h), 0, 0);
        idleFor(300);
        assertEquals("重构", ((EditText) a.findViewById(R.id.ed)).getText().toString());
        assertEquals(Arrays.asList("接口性能压测", "重构用户模块接口"), results(a));
    }

    @Test
    public void clearingTheHistory() throws Exception {
        RenwuActivity a = open(3);
        // The clear is checked both on screen and in the store's searchHistories rows for empId 3,
        // so a screen-only clear would fail.
        a.findViewById(R.id.qingkong).performClick();
        idleFor(300);
        assertEquals(0, history(a).size());
        assertEquals(0, store.where("searchHistories", "empId", 3).size());
    }

    @Test
    public void aResultOpensTheDetailsAsItsAuditor() throws Exception {
        // Employee 2 opens the result, and the Intent carries id 3 with tag 1, which
        // RenwuxiangqingTest.show gives only to the task's stored auditor.
        RenwuActivity a = open(2);
        search(a, "压测");
        ListView l = (ListView) a.findViewById(R.id.list);
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Renwuxiangqing.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
        assertEquals("1", next.getStringExtra("tag"));
        assertEquals("0", next.getStringExtra("pos"));
    }

    @Test
    public void anActionOnTheDetailsReloadsTheResults() throws Exception {
        RenwuActivity a = open(3);
        search(a, "压测");
        // The store is changed behind the screen, and the account0 broadcast makes the screen
        // fetch its list again, so the status column shows 待评价 for status 3.
        store.byId("tasks", 3).addProperty("status", 3);
        a.sendBroadcast(new Intent("account0"));
        idleFor(500);
        assertEquals(Arrays.asList("待评价"), rows(a, R.id.list, R.id.shenhe));
    }

    @Test
    public void pullingUpLoadsTheNextPageOnce() throws Exception {
        // Twelve copies of task 13, named 批量任务1 to 12, make a 批量 search fill one page of 10 and
        // leave 2 rows for the next page.
        for (int n = 1; n <= 12; n++) {
            JsonObject t = store.byId("tasks", 13).deepCopy();
            t.addProperty("name", "批量任务" + n);
            store.insert("tasks", t);
        }
        RenwuActivity a = open(3);
        search(a, "批量");
        assertEquals(10, results(a).size());
        // Scrolls the scroll view far past its end so that it sits at the bottom before the
        // gesture.
        a.findViewById(R.id.scrollView).scrollTo(0, 100000);
        pullUp((PullToRefreshLayout) a.findViewById(R.id.refresh_view));
        idleFor(600);
        List<String> all = results(a);
        assertEquals(12, all.size());
        // Twelve rows after one pull mean the second page was appended once; 批量任务1 in last place
        // and 批量任务2 being present show the page order and that the first page stayed.
        assertEquals("批量任务1", all.get(11));
        assertTrue(all.contains("批量任务2"));
    }

    /** A finger drag upwards on the refresh layout, far enough to load more. */
    static void pullUp(PullToRefreshLayout p) {
        // All four events share the down time t, with event times 10 ms apart, so the layout reads
        // them as one gesture.
        long t = SystemClock.uptimeMillis();
        float x = p.getWidth() / 2f;
        // Starts 10 px above the bottom edge and moves up 60 px and then 260 px in total; the size
        // comes from Robolectric's layout of the screen.
        float y = p.getHeight() - 10;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 260, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 260, 0));
        // the screen waits 200 ms before it asks for the page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
