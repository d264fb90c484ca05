/*
 * Robolectric tests of the screen that lists the targets of one scope, run against the test server
 * from ServerTest. perspective and person build the intent the way the two callers send it. open
 * adds the date range, logs in as employee 1, starts the activity and waits for the first page to
 * settle. The tests then read the three counters and list cells through helpers shared from
 * RenwuFragmentTest, and change the range through the screen's popup with pickRange. Every range
 * is relative to today, so the expected counts hold on any run date.
 */
package com.example.likun.myapp;

import static com.example.likun.fragment.RenwuFragmentTest.cell;
import static com.example.likun.fragment.RenwuFragmentTest.pickRange;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** Targets of a scope (BumenXiangxiActivity): a perspective of the company or a department, or one person's. */
public class BumenXiangxiActivityTest extends ServerTest {
    /**
     * Captured once per test, so every range in one test is computed from the same day.
     */
    private final LocalDate today = LocalDate.now();
    private BumenXiangxiActivity screen;

    /** A perspective's targets as the target side opens them (tag 0). */
    private Intent perspective(String type, String orgId, int classify) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BumenXiangxiActivity.class)
                .putExtra("type", type).putExtra("classify", String.valueOf(classify)).putExtra("tag", "0");
        // The company perspective passes null, so the intent has no orgId extra at all.
        if (orgId != null) {
            in.putExtra("orgId", orgId);
        }
        return in;
    }

    /** One person's targets as the scope picker opens them (tag 1). */
    private Intent person(int empId, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), BumenXiangxiActivity.class)
                .putExtra("id", String.valueOf(empId)).putExtra("name", name).putExtra("type", "0").putExtra("tag", "1");
    }

    private void open(Intent in, LocalDate from, LocalDate to) throws Exception {
        // The viewer is always employee 1, even when the targets shown belong to someone else.
        login(1);
        // kaishi and jieshu carry ISO dates; for kaishi1, replace turns every '-' into '.', so the
        // shown range reads as two dotted dates joined by '~'.
        in.putExtra("kaishi", from.toString()).putExtra("jieshu", to.toString())
                .putExtra("kaishi1", (from + "~" + to).replace('-', '.'));
        screen = Robolectric.buildActivity(BumenXiangxiActivity.class, in).setup().get();
        // the first page shown: its rows, or its "none" text
        View page = screen.findViewById(R.id.viewpager);
        // The wait accepts either rows or a visible "none" text, because a range with no targets
        // never fills the list and waiting on rows alone would time out.
        idleUntil(() -> ((ListView) page.findViewById(R.id.list_quanbu)).getAdapter().getCount() > 0
                || page.findViewById(R.id.text).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Counters: all, in progress, ended. */
    private String counters() {
        // Reads as "all running ended"; for example "4 3 1" means four targets, three in progress
        // and one ended.
        return text(R.id.quanbu_shuzi) + " " + text(R.id.jinxing_shuzi) + " " + text(R.id.wancheng_shuzi);
    }

    private ListView all() {
        return (ListView) screen.findViewById(R.id.viewpager).findViewById(R.id.list_quanbu);
    }

    @Test
    public void aCompanyPerspectiveListsItsTargets() throws Exception {
        // From the first day of this month to the day before the first of next month, which is the
        // month's last day.
        open(perspective("2", null, 3), today.withDayOfMonth(1), today.withDayOfMonth(1).plusMonths(1).minusDays(1));
        assertEquals("1 1 0", counters());
        assertEquals("全员技能提升计划", cell(all(), 0, R.id.text_xiangqing));
        assertEquals("达成率: 38%", cell(all(), 0, R.id.textView2));
        assertEquals("KPIs: 4", cell(all(), 0, R.id.textView5));
    }

    @Test
    public void aDepartmentPerspectiveListsOnlyThatDepartmentsTargets() throws Exception {
        // Department perspective: type "1" with orgId "2"; the test expects only that department's
        // single target.
        open(perspective("1", "2", 3), today.withDayOfMonth(1), today.withDayOfMonth(1).plusMonths(1).minusDays(1));
        assertEquals("1 1 0", counters());
        assertEquals("技术分享每月2次", cell(all(), 0, R.id.text_xiangqing));
        assertEquals("李娜", cell(all(), 0, R.id.text_name));
    }

    @Test
    public void aPersonsTargetsSplitIntoRunningAndEnded() throws Exception {
        // A window of 200 days either side of today takes in every target of employee 4, so the
        // counters read 4 3 1.
        open(person(4, "赵敏"), today.minusDays(200), today.plusDays(200));
        assertEquals("赵敏", text(R.id.text));
        assertEquals("4 3 1", counters());
        screen.findViewById(R.id.tab_wancheng).performClick();
        // The ended tab has its own list id, and its rows load only after the tab is shown, hence
        // the wait.
        ListView ended = (ListView) screen.findViewById(R.id.viewpager).findViewById(R.id.list_yanchi);
        idleUntil(() -> ended.getAdapter().getCount() > 0);
        assertEquals(1, ended.getAdapter().getCount());
        assertEquals("参加营销培训", cell(ended, 0, R.id.text_xiangqing));
    }

    @Test
    public void aNewRangeDropsTheTargetsOutsideIt() throws Exception {
        open(person(4, "赵敏"), today.minusDays(200), today.plusDays(200));
        screen.findViewById(R.id.gengduo).performClick();
        // The range picker sits in the popup that gengduo opens, taken as the application's latest
        // popup window.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // 参加营销培训 ended ten days ago
        pickRange(menu.findViewById(R.id.camera), today.minusDays(5), today);
        // Waits on the counters and then asserts them again, so a timeout still ends in a clear
        // failing assertion.
        idleUntil(() -> counters().equals("3 3 0"));
        assertEquals("3 3 0", counters());
        assertEquals(3, all().getAdapter().getCount());
        // on 已结束 (its own reply in first: none ended in this range) the counts follow the range too
        screen.findViewById(R.id.tab_wancheng).performClick();
        // On the ended tab this range has no rows, so the page's text3 becomes visible instead of
        // the list.
        View none = screen.findViewById(R.id.viewpager).findViewById(R.id.text3);
        idleUntil(() -> none.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.gengduo).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Widening the range again while the ended tab is showing has to bring the counters back
        // to 4 3 1.
        pickRange(menu.findViewById(R.id.camera), today.minusDays(200), today);
        idleUntil(() -> counters().equals("4 3 1"));
        assertEquals("4 3 1", counters());
    }

    @Test
    public void aCancelledRangePopupKeepsTheConfirmedRange() throws Exception {
        // Opens with a five-day range, confirms a 200-day one, then opens the picker a second time
        // and backs out with quxiao.
        open(person(4, "赵敏"), today.minusDays(5), today);
        screen.findViewById(R.id.gengduo).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pickRange(menu.findViewById(R.id.camera), today.minusDays(200), today);
        idleUntil(() -> counters().equals("4 3 1"));
        screen.findViewById(R.id.gengduo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.quxiao).performClick();
        // the 已结束 tab loads with the confirmed range, not today's
        screen.findViewById(R.id.tab_wancheng).performClick();
        ListView ended = (ListView) screen.findViewById(R.id.viewpager).findViewById(R.id.list_yanchi);
        idleUntil(() -> ended.getAdapter().getCount() > 0);
        // The ended target lies only inside the confirmed 200-day range, so finding it proves the
        // cancelled popup did not reset the range.
        assertEquals("参加营销培训", cell(ended, 0, R.id.text_xiangqing));
    }

    @Test
    public void aTargetOpensItsDetails() throws Exception {
        open(person(3, "王强"), today.minusDays(200), today.plusDays(200));
        // Employee 3 has two targets; the second row is tapped with a null view and id 0.
        idleUntil(() -> all().getAdapter().getCount() == 2);
        all().performItemClick(null, 1, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MubiaoxingqingActivity2.class.getName(), next.getComponent().getClassName());
        // The details screen gets the tapped target's id ("10" in the store) and tag "1".
        assertEquals("10", next.getStringExtra("id"));
        assertEquals("1", next.getStringExtra("tag"));
    }

    @Test
    public void aRecycledRowsAvatarOpensItsOwnPerson() throws Exception {
        // A copy of target 4 given a different responsible person, so the company list holds two
        // rows owned by different people.
        JsonObject other = store.byId("targets", 4).deepCopy();
        other.addProperty("responsible", 2);
        store.insert("targets", other);
        open(perspective("2", null, 3), today.minusDays(200), today.plusDays(200));
        idleUntil(() -> all().getAdapter().getCount() == 2);
        ListView l = all();
        // the row view built for the first target is reused for the second, someone else's
        l.getAdapter().getView(1, l.getAdapter().getView(0, null, l), l).findViewById(R.id.imageButton2).performClick();
        int first = ((JSONObject) l.getAdapter().getItem(0)).optInt("responsible");
        int second = ((JSONObject) l.getAdapter().getItem(1)).optInt("responsible");
        assertNotEquals(first, second);
        // The started screen must receive the second row's responsible id.
        assertEquals(String.valueOf(second), shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
    }
}
