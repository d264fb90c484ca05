/*
 * Checks the home tab that the main screen shows first: task bars per department and per employee
 * for a date range, the range header, and the screens a row opens. home() logs in, builds
 * ListViewActivity with tag "0" and waits for the list_qiye adapter to fill. The public static
 * helpers are also used by other tests in this package to read rows through the adapter and to
 * drive the range pop-up. Seed rows are changed in store before home(), so the first reply already
 * reflects the change.
 */
package com.example.likun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.R;
import com.example.likun.ServerTest;
import com.example.likun.myapp.BuMenActivity;
import com.example.likun.myapp.GerenActivity;
import com.example.likun.myapp.ListViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.time.LocalDate;

/** The home tab (首页) of the main screen: task counts per department and per employee. */
public class RenwuFragmentTest extends ServerTest {
    /**
     * Set by home(); the intent checks read the next started activity from its shadow.
     */
    private ListViewActivity main;

    /** The main screen as the login leaves it, its home tab's first reply shown. */
    private View home(int empId) throws Exception {
        login(empId);
        main = Robolectric.buildActivity(ListViewActivity.class, new Intent().putExtra("tag", "0")).setup().get();
        View v = main.findViewById(R.id.content);
        ListView orgs = (ListView) v.findViewById(R.id.list_qiye);
        idleUntil(() -> orgs.getAdapter().getCount() > 0);
        return v;
    }

    /** The text of a view in a row as the list's adapter draws it. */
    public static String cell(ListView list, int row, int id) {
        // The row is drawn without a convert view; the id must be a TextView in that row, or the
        // cast fails.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The bar texts of a row: finished, delayed, in progress (empty when that bar is hidden). */
    public static String bars(ListView list, int row) {
        View v = list.getAdapter().getView(row, null, list);
        StringBuilder b = new StringBuilder();
        for (int id : new int[] {R.id.jindutiao1, R.id.jindutiao11, R.id.jindutiao111}) {
            TextView t = (TextView) v.findViewById(id);
            // A slash is added only once the builder holds something. With the first bar shown at
            // 100 and the other two hidden this gives "100//"; with all three shown it gives, for
            // example, "30/10/60".
            b.append(b.length() == 0 ? "" : "/").append(t.getVisibility() == View.VISIBLE ? t.getText() : "");
        }
        return b.toString();
    }

    @Test
    public void homeTabShowsTheCompanysDepartmentsForThisMonth() throws Exception {
        View v = home(1);
        ListView orgs = (ListView) v.findViewById(R.id.list_qiye);
        assertEquals(3, orgs.getAdapter().getCount());
        assertEquals("总经办", cell(orgs, 0, R.id.bumen));
        // 张伟's one task runs through this month and is in progress
        assertEquals("100//", bars(orgs, 0));
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // Dots replace dashes, so the header reads the month's first and last day as
        // yyyy.MM.dd~yyyy.MM.dd.
        String header = (first + "~" + first.plusMonths(1).minusDays(1)).replace('-', '.');
        assertEquals(header, ((TextView) v.findViewById(R.id.kaishi)).getText().toString());
    }

    @Test
    public void aOneCharacterDepartmentNameIsDrawnWhole() throws Exception {
        // Org 2 is renamed before home(), so the first reply already carries the one-character
        // name that imageView39 must show as it is.
        store.byId("orgs", 2).addProperty("name", "研");
        View v = home(1);
        ListView orgs = (ListView) v.findViewById(R.id.list_qiye);
        assertEquals("研", cell(orgs, 1, R.id.imageView39));
    }

    /** Opens the date pop-up with the tap on `button`, picks the dates as its pickers write them (yyyy-MM-d), confirms. */
    public static void pickRange(View button, LocalDate from, LocalDate to) {
        button.performClick();
        // The latest pop-up the application shadow records is taken, so it must be the one this
        // click opened.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.shijian1)).setText(picked(from));
        ((TextView) pop.findViewById(R.id.jiezhi2)).setText(picked(to));
        pop.findViewById(R.id.queding).performClick();
    }

    public static String picked(LocalDate d) {
        // The month is zero-padded but the day is not, so the fifth of March in year Y gives
        // "Y-03-5".
        return d.getYear() + "-" + String.format("%02d", d.getMonthValue()) + "-" + d.getDayOfMonth();
    }

    @Test
    public void aChosenRangeChangesTheCounts() throws Exception {
        View v = home(3);
        ListView orgs = (ListView) v.findViewById(R.id.list_qiye);
        LocalDate today = LocalDate.now();
        // A window of 60 days on either side of today. The wait checks both the name and the bars,
        // so row 1 is not read before the new reply arrives.
        pickRange(v.findViewById(R.id.shezhi), today.minusDays(60), today.plusDays(60));
        idleUntil(() -> cell(orgs, 1, R.id.bumen).equals("研发部") && bars(orgs, 1).equals("30/10/60"));
        // 研发部 with 前端组 under it: 3 finished, 1 late, 6 open of 王强's, 李娜's, 陈晨's, 孙丽's tasks
        assertEquals("30/10/60", bars(orgs, 1));
        assertEquals((today.minusDays(60) + "~" + today.plusDays(60)).replace('-', '.'),
                ((TextView) v.findViewById(R.id.kaishi)).getText().toString());
        // only today: three open tasks run through it, 新版产品需求评审 starts tomorrow, the late one has ended
        pickRange(v.findViewById(R.id.shezhi), today, today);
        idleUntil(() -> bars(orgs, 1).equals("100//"));
        assertEquals("100//", bars(orgs, 1));
    }

    @Test
    public void aDepartmentOpensWithTheShownRange() throws Exception {
        View v = home(1);
        ListView orgs = (ListView) v.findViewById(R.id.list_qiye);
        // No row view is passed, so only the position, here 1, tells the listener which department
        // was tapped.
        orgs.performItemClick(null, 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BuMenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("研发部", next.getStringExtra("name"));
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // kaishi is the ISO start of the shown range; kaishi1 is the dotted header text itself.
        assertEquals(first.toString(), next.getStringExtra("kaishi"));
        assertEquals(((TextView) v.findViewById(R.id.kaishi)).getText().toString(), next.getStringExtra("kaishi1"));
    }

    @Test
    public void anEmployeeOpensAfterTheRightsCheck() throws Exception {
        store.byId("employees", 3).addProperty("orgId", 0);   // 王强 in no department: listed at company level
        View v = home(1);
        ListView emps = (ListView) v.findViewById(R.id.list_qiye1);
        idleUntil(() -> emps.getAdapter().getCount() > 0);
        assertEquals("王强", cell(emps, 0, R.id.bumen));
        emps.performItemClick(null, 0, 0);
        Intent[] next = new Intent[1];
        // The start comes only after a rights check answered later, so the wait polls and keeps
        // the intent in a one-element array the lambda can write.
        idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(GerenActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("3", next[0].getStringExtra("id"));
        // GerenActivity's header reads kaishi1
        assertEquals(((TextView) v.findViewById(R.id.kaishi)).getText().toString(), next[0].getStringExtra("kaishi1"));
    }

    @Test
    public void anEmployeeWhoseTasksAreHiddenIsRefused() throws Exception {
        store.byId("employees", 3).addProperty("orgId", 0);
        // With hiddenTask set, viewer 5 is expected to be refused: a dialog shows the refusal text
        // and no activity starts.
        store.byId("employees", 3).addProperty("hiddenTask", 1);
        View v = home(5);   // 陈晨: no admin, not 王强's head
        ListView emps = (ListView) v.findViewById(R.id.list_qiye1);
        idleUntil(() -> emps.getAdapter().getCount() > 0);
        emps.performItemClick(null, 0, 0);
        String refusal = "对不起,您无权限查看该员工任务数据！";
        idleUntil(() -> refusal.equals(message()));
        assertEquals(refusal, message());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** The message of the dialog shown last. */
    public static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // null when no dialog has been shown yet; the message is turned into a String so it can be
        // compared with equals.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }
}
