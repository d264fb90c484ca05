/*
 * Tests the per-person task screen as the home tab opens it. open() logs in as employee 1 and
 * starts GerenActivity for employee 3 with a range in two forms: ISO dates in kaishi and jieshu,
 * and a dotted display string in kaishi1. It then waits for the first page to load. The helpers
 * read the four counters and switch tabs, waiting for each page's list to fill. The tests cover
 * the counts, each tab's rows, recounting after a new range is picked from the gengduo menu,
 * opening a task, and the menu's search entry on an empty range.
 */
package com.example.likun.myapp;

import static com.example.likun.fragment.RenwuFragmentTest.cell;
import static com.example.likun.fragment.RenwuFragmentTest.pickRange;
import static com.example.likun.fragment.RenwuFragmentTest.picked;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** A person's home (GerenActivity): their tasks in a range, in four tabs with counters. */
public class GerenActivityTest extends ServerTest {
    /**
     * Set once per test instance, so every date a test builds shares one base day.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Assigned by open(). Every helper below reads it, so open() must run first in each test.
     */
    private GerenActivity screen;

    /** 王强's page as the home tab opens it for 张伟, over the given range. */
    private void open(LocalDate from, LocalDate to) throws Exception {
        login(1);
        // LocalDate.toString gives ISO dates. kaishi1 joins them with ~ and turns every - into .,
        // which is the form the kaishi label is expected to show.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GerenActivity.class)
                .putExtra("id", "3").putExtra("empName", "王强")
                .putExtra("kaishi", from.toString()).putExtra("jieshu", to.toString())
                .putExtra("kaishi1", (from + "~" + to).replace('-', '.'));
        screen = Robolectric.buildActivity(GerenActivity.class, in).setup().get();
        // the first page shown: its rows, or its "none" text
        View page = screen.findViewById(R.id.viewpager);
        // The wait ends on either rows or the visible text view. The second case covers ranges
        // with no tasks, where a wait on rows alone would never be met.
        idleUntil(() -> ((ListView) page.findViewById(R.id.list_quanbu)).getAdapter().getCount() > 0
                || page.findViewById(R.id.text).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Counters: all, in progress, finished, late. */
    private String counters() {
        // Joined with single spaces in the order all, in progress, finished, late, so a test can
        // compare all four counters at once, as in "5 2 1 1".
        return text(R.id.quanbu_shuzi) + " " + text(R.id.jinxing_shuzi) + " " + text(R.id.wancheng_shuzi) + " " + text(R.id.yanchi_shuzi);
    }

    /** Taps a tab and returns its page's list once its reply is shown. */
    private ListView tab(int tab, int list) throws Exception {
        screen.findViewById(tab).performClick();
        // The list is looked up inside the pager, because each page has its own list id.
        ListView l = (ListView) pager().findViewById(list);
        // Waits for at least one row, so this helper only suits tabs expected to be non-empty.
        idleUntil(() -> l.getAdapter().getCount() > 0);
        return l;
    }

    private View pager() {
        return screen.findViewById(R.id.viewpager);
    }

    @Test
    public void aPersonOpensWithCountsAndAllTasks() throws Exception {
        open(today.minusDays(60), today.plusDays(60));
        assertEquals("王强", text(R.id.text));
        assertEquals((today.minusDays(60) + "~" + today.plusDays(60)).replace('-', '.'), text(R.id.kaishi));
        // 5 tasks: 2 open, 1 finished, 1 late, 1 cancelled
        assertEquals("5 2 1 1", counters());
        ListView all = (ListView) pager().findViewById(R.id.list_quanbu);
        // open() waited only for a first row; this waits for all five.
        idleUntil(() -> all.getAdapter().getCount() == 5);
        assertEquals(5, all.getAdapter().getCount());
        assertEquals("云架构课程学习", cell(all, 0, R.id.text_xiangqing));
        assertEquals("进行中", cell(all, 0, R.id.shenhe));
    }

    @Test
    public void eachTabListsItsTasks() throws Exception {
        open(today.minusDays(60), today.plusDays(60));
        ListView open = tab(R.id.tab_jinxing, R.id.list_jinxing);
        assertEquals(2, open.getAdapter().getCount());   // 云架构课程学习, 重构用户模块接口
        ListView done = tab(R.id.tab_wancheng, R.id.list_wancheng);
        assertEquals(1, done.getAdapter().getCount());
        assertEquals("梳理后端接口清单", cell(done, 0, R.id.text_xiangqing));
        ListView late = tab(R.id.tab_yanchi, R.id.list_yanchi);
        assertEquals(1, late.getAdapter().getCount());
        // 接口性能压测 ended two days ago
        assertEquals("接口性能压测", cell(late, 0, R.id.text_xiangqing));
        // The late tab's day count for a task that ended two days ago is shown as 2 with the 天
        // suffix.
        assertEquals("2天", cell(late, 0, R.id.tianshu));
    }

    @Test
    public void aNewRangeRecountsTheTasks() throws Exception {
        open(today.minusDays(60), today.plusDays(60));
        // The finished list is fetched before the range changes, so the same adapter can be
        // watched as it empties afterwards.
        ListView done = tab(R.id.tab_wancheng, R.id.list_wancheng);
        screen.findViewById(R.id.gengduo).performClick();
        // The menu is a popup window, found as the latest one the application shadow recorded.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // from today on: 重构用户模块接口 and 云架构课程学习 are still running
        pickRange(menu.findViewById(R.id.camera), today, today.plusDays(60));
        // Waits on both the counters and the finished list, so a stale value in either one cannot
        // let the test pass.
        idleUntil(() -> counters().equals("2 2 0 0") && done.getAdapter().getCount() == 0);
        assertEquals("2 2 0 0", counters());
        assertEquals(0, done.getAdapter().getCount());
        // The expected label is built from the values picked() returns, joined and dotted the same
        // way open() builds kaishi1.
        assertEquals((picked(today) + "~" + picked(today.plusDays(60))).replace('-', '.'), text(R.id.kaishi));
    }

    @Test
    public void aTaskOpensItsDetails() throws Exception {
        open(today.minusDays(60), today.plusDays(60));
        ListView all = (ListView) pager().findViewById(R.id.list_quanbu);
        idleUntil(() -> all.getAdapter().getCount() == 5);
        // Tapping the first row, task 13, opens the read-only Renwuxiangqing1 with tag "0".
        all.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Renwuxiangqing1.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("id"));
        assertEquals("0", next.getStringExtra("tag"));
    }

    @Test
    public void theMenuOpensThePersonsTaskSearchEvenWithNoTasksShown() throws Exception {
        // A range 100 to 130 days ahead holds none of this person's tasks, so every counter is 0
        // and open() returns on the empty text.
        open(today.plusDays(100), today.plusDays(130));
        assertEquals("0 0 0 0", counters());
        screen.findViewById(R.id.gengduo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.native_picture).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RenwuActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("responsible"));
    }
}
