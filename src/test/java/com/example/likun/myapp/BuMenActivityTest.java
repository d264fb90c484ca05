/*
 * Checks the department task-count screen BuMenActivity against the test server. open() builds the
 * intent the home tab sends: the org id and name, ISO start and end dates in kaishi and jieshu,
 * and a dotted "from~to" header in kaishi1. It then waits until either list has rows.
 * Sub-departments appear in list_bumen and people in list_qiye1, and bars() reads a row's three
 * percentage slots, with an empty slot for zero. Picking a range from textView60 reloads the
 * counts, and tapping a row starts either a nested BuMenActivity or GerenActivity, carrying the
 * confirmed range.
 */
package com.example.likun.myapp;

import static com.example.likun.fragment.RenwuFragmentTest.bars;
import static com.example.likun.fragment.RenwuFragmentTest.cell;
import static com.example.likun.fragment.RenwuFragmentTest.message;
import static com.example.likun.fragment.RenwuFragmentTest.pickRange;
import static com.example.likun.fragment.RenwuFragmentTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/** A department's task counts (BuMenActivity), opened from the home tab. */
public class BuMenActivityTest extends ServerTest {
    /**
     * The dialog text shown when a viewer may not see an employee's tasks; message() is compared
     * against it.
     */
    private static final String REFUSAL = "对不起,您无权限查看该员工任务数据！";
    /**
     * today is fixed once per test, so the dates built in helpers and in assertions agree even
     * across midnight.
     */
    private final LocalDate today = LocalDate.now();
    private BuMenActivity screen;

    /** The department opened as the home tab opens it: the server's dates and the header text. */
    private BuMenActivity open(int viewer, int org, String name, LocalDate from, LocalDate to) throws Exception {
        login(viewer);
        // kaishi1 is the header form: both ISO dates joined by '~', with every '-' turned into
        // '.'.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BuMenActivity.class)
                .putExtra("id", String.valueOf(org)).putExtra("name", name)
                .putExtra("kaishi", from.toString()).putExtra("jieshu", to.toString())
                .putExtra("kaishi1", (from + "~" + to).replace('-', '.'));
        // setup() takes the activity through create, start and resume, which starts its first
        // load.
        screen = Robolectric.buildActivity(BuMenActivity.class, in).setup().get();
        ListView emps = (ListView) screen.findViewById(R.id.list_qiye1);
        // The wait accepts either list because a department may have people and no
        // sub-departments, or the reverse.
        idleUntil(() -> emps.getAdapter().getCount() > 0 || ((ListView) screen.findViewById(R.id.list_bumen)).getAdapter().getCount() > 0);
        return screen;
    }

    private ListView list(int id) {
        return (ListView) screen.findViewById(id);
    }

    @Test
    public void aDepartmentShowsItsSubDepartmentsAndPeople() throws Exception {
        open(1, 2, "研发部", today.minusDays(60), today.plusDays(60));
        assertEquals("研发部", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        assertEquals((today.minusDays(60) + "~" + today.plusDays(60)).replace('-', '.'),
                ((TextView) screen.findViewById(R.id.kaishi)).getText().toString());
        ListView orgs = list(R.id.list_bumen);
        assertEquals(1, orgs.getAdapter().getCount());
        // 前端组 (陈晨): 搭建组件库 finished; 首页资源懒加载 (awaiting evaluation) and 图片压缩方案 open
        assertEquals("前端组", cell(orgs, 0, R.id.bumen));
        // Three counted tasks: one of three rounds to 33 and two of three to 67, and the middle
        // slot is empty because it counts zero.
        assertEquals("33//67", bars(orgs, 0));
        ListView emps = list(R.id.list_qiye1);
        assertEquals(3, emps.getAdapter().getCount());   // 李娜, 王强, 孙丽
        // 王强: one finished, one late, two open; his cancelled task doesn't count
        assertEquals("王强", cell(emps, 1, R.id.bumen));
        // Four counted tasks give 1/4 = 25, 1/4 = 25 and 2/4 = 50.
        assertEquals("25/25/50", bars(emps, 1));
    }

    @Test
    public void aRangeCountsTheTasksRunningInIt() throws Exception {
        open(1, 4, "前端组", today.minusDays(60), today.plusDays(60));
        ListView emps = list(R.id.list_qiye1);
        // 图片压缩方案 runs from today to today+7: its last day counts, the day after does not
        pickRange(screen.findViewById(R.id.textView60), today.plusDays(7), today.plusDays(7));
        idleUntil(() -> bars(emps, 0).equals("100//"));
        assertEquals("100//", bars(emps, 0));
        pickRange(screen.findViewById(R.id.textView60), today.plusDays(8), today.plusDays(20));
        // No task runs from day 8 to day 20, so every slot is empty and the row shows 暂无数据
        // instead.
        idleUntil(() -> bars(emps, 0).equals("//"));
        assertEquals("暂无数据", cell(emps, 0, R.id.zanwu));
        // The header follows the picked range, formatted through picked() and then dotted like
        // kaishi1.
        assertEquals((picked(today.plusDays(8)) + "~" + picked(today.plusDays(20))).replace('-', '.'),
                ((TextView) screen.findViewById(R.id.kaishi)).getText().toString());
    }

    @Test
    public void aSubDepartmentOpensWithTheSameRange() throws Exception {
        open(1, 2, "研发部", today.minusDays(60), today.plusDays(60));
        list(R.id.list_bumen).performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BuMenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("id"));
        assertEquals("前端组", next.getStringExtra("name"));
        assertEquals(today.minusDays(60).toString(), next.getStringExtra("kaishi"));
        // The dotted header is passed on unchanged, so the child screen opens with the parent's
        // title range.
        assertEquals(screen.getIntent().getStringExtra("kaishi1"), next.getStringExtra("kaishi1"));
    }

    @Test
    public void aCancelledPopupKeepsTheConfirmedRangeForTheNextPage() throws Exception {
        open(1, 2, "研发部", today.minusDays(60), today.plusDays(60));
        pickRange(screen.findViewById(R.id.textView60), today.minusDays(5), today.plusDays(5));
        // idleFor lets the first pick's reload settle before the popup is opened again and
        // cancelled with quxiao.
        idleFor(300);
        screen.findViewById(R.id.textView60).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.quxiao).performClick();
        list(R.id.list_bumen).performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The sub-department gets the range confirmed by pickRange, not the one opened with and
        // not whatever the cancelled popup held.
        assertEquals(picked(today.minusDays(5)), next.getStringExtra("kaishi"));
        assertEquals(picked(today.plusDays(5)), next.getStringExtra("jieshu"));
    }

    @Test
    public void anEmployeeOpensForTheDepartmentsHead() throws Exception {
        open(2, 2, "研发部", today.minusDays(60), today.plusDays(60));
        // Viewer 2, listed below as 孙丽's own head, taps row 1 (王强); the start doesn't happen at
        // once, so the test waits for it.
        list(R.id.list_qiye1).performItemClick(null, 1, 0);
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(GerenActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("3", next[0].getStringExtra("id"));
        assertEquals("王强", next[0].getStringExtra("empName"));
        assertEquals(today.plusDays(60).toString(), next[0].getStringExtra("jieshu"));
    }

    /** Who may look at 孙丽's tasks once 研发部 hides its task data. */
    @Test
    public void aHiddenDepartmentIsOpenOnlyToAdminsAndHeadsAbove() throws Exception {
        // Turning hiddenTask on for org 2 switches on the restriction the loop probes.
        store.byId("orgs", 2).addProperty("hiddenTask", 1);
        // viewers and may are parallel arrays: may[k] says whether viewers[k] should be let
        // through.
        int[] viewers = {3, 5, 2, 1, 7};   // colleague, head of a sub-department, own head, admin, herself
        boolean[] may = {false, false, true, true, true};
        for (int k = 0; k < viewers.length; k++) {
            open(viewers[k], 2, "研发部", today.minusDays(60), today.plusDays(60));
            // Row 2 of 研发部's people is 孙丽.
            list(R.id.list_qiye1).performItemClick(null, 2, 0);
            Intent[] next = new Intent[1];
            // Each attempt ends in either a started activity or the refusal dialog; the one-slot
            // array lets the lambda record which one.
            idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null || REFUSAL.equals(message()));
            // The viewer id in the message names the case that failed.
            assertEquals("viewer " + viewers[k], may[k], next[0] != null);
            if (!may[k]) {
                assertEquals(REFUSAL, message());
                assertNull(next[0]);
            }
            // Finishing the screen and resetting dialogs keeps one viewer's refusal from
            // satisfying the next viewer's wait.
            screen.finish();
            ShadowAlertDialog.reset();
        }
    }
}
