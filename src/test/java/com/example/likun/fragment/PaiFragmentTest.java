/*
 * Checks the ranking tab of the main screen: employees ordered by points for today, the week, the
 * month and a picked past month, the viewer's own rank, likes, and the chart screens a row opens.
 * open() logs in, clicks rb_paihang and waits for the jinri list; tab() switches pages through the
 * grop radio group and waits for the chosen list. Rows are read through the adapter into "name
 * points rank likes" strings, so whole lists can be compared. Tests add employees and point
 * records straight into store before opening, which shapes the ranking each one expects.
 */
package com.example.likun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.likun.R;
import com.example.likun.ServerTest;
import com.example.likun.myapp.ListViewActivity;
import com.example.likun.myapp.ZhexiantuActivity;
import com.example.likun.myapp.ZhexiantulishiActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaiFragmentTest extends ServerTest {
    /**
     * Set by open(); every helper below reads the fragment currently in its R.id.content.
     */
    private ListViewActivity a;

    /** Logs in, opens the main screen and its 排行 tab, waits for today's ranking. */
    private void open(int empId) throws Exception {
        login(empId);
        a = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        ((RadioButton) a.findViewById(R.id.rb_paihang)).performClick();
        // list() gives null until the fragment and its view exist, so the null check comes before
        // the adapter is read.
        idleUntil(() -> list(R.id.jinri) != null && list(R.id.jinri).getAdapter().getCount() > 0);
    }

    private Fragment current() {
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** A tab's list (its id is also a radio button's, so it is looked up inside the pager). */
    private ListView list(int id) {
        // Both a missing fragment and a fragment without a view give null instead of an exception,
        // which lets waits poll this early.
        View root = current() == null ? null : current().getView();
        return root == null ? null : (ListView) root.findViewById(R.id.viewpager).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    private View row(ListView lv, int i) {
        // No view is offered for reuse, so the row is drawn from the adapter's current data on
        // each call.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Each row as "name points rank likes"; a medal reads as its rank. */
    private List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = row(lv, i);
            ImageView paizi = (ImageView) r.findViewById(R.id.paizi);
            String rank = ((TextView) r.findViewById(R.id.textView)).getText().toString();
            // When the medal image shows, its drawable replaces the text rank: indexOf over jin,
            // yin and tong gives 0, 1 or 2, and adding one gives rank 1, 2 or 3.
            if (paizi.getVisibility() == View.VISIBLE) {
                int res = shadowOf(paizi.getDrawable()).getCreatedFromResId();
                rank = String.valueOf(Arrays.asList(R.drawable.jin, R.drawable.yin, R.drawable.tong).indexOf(res) + 1);
            }
            out.add(((TextView) r.findViewById(R.id.name)).getText() + " " + ((TextView) r.findViewById(R.id.jifen)).getText()
                    + " " + rank + " " + ((TextView) r.findViewById(R.id.textView19)).getText());
        }
        return out;
    }

    /** Taps a tab button and waits for its list. */
    private ListView tab(int button, int list) throws Exception {
        ((RadioButton) current().getView().findViewById(R.id.grop).findViewById(button)).performClick();
        // The button and its list share one id, which is why list() searches only inside the
        // viewpager.
        idleUntil(() -> list(list).getAdapter().getCount() > 0);
        return list(list);
    }

    /**
     * One points record with source 0 whose createDate is the given day, the date the period tabs
     * are expected to count by.
     */
    private void earn(int empId, int n, LocalDate day) {
        JsonObject r = new JsonObject();
        r.addProperty("empId", empId);
        r.addProperty("integral", n);
        r.addProperty("source", 0);
        r.addProperty("createDate", day.toString());
        store.insert("integrals", r);
    }

    /**
     * An employee in company 1 and org 3 with an empty photo; the returned number serves as the
     * empId for earn() and open().
     */
    private int newEmployee(String name) {
        JsonObject e = new JsonObject();
        e.addProperty("companyId", 1);
        e.addProperty("orgId", 3);
        e.addProperty("realName", name);
        e.addProperty("photo", "");
        return store.insert("employees", e);
    }

    @Test
    public void todayListsTheSeedPeopleByPointsWithMyOwnRank() throws Exception {
        open(5);
        // Seed points give 15, 10 and 5, ranked 1 to 3, and only the second row already has likes.
        // Viewer 5 heads the list, so the header shows rank 1 and 15 points.
        assertEquals(Arrays.asList("陈晨 15 1 0", "王强 10 2 2", "赵敏 5 3 0"), rows(list(R.id.jinri)));
        assertEquals("1", text(R.id.paiming));
        assertEquals("15", text(R.id.jifen));
    }

    @Test
    public void weekAndMonthListByPointsInThePeriodHighestFirst() throws Exception {
        open(1);
        // Each pair is button and list, and both carry the same id.
        for (int[] t : new int[][] {{R.id.zhou, R.id.zhou}, {R.id.yue, R.id.yue}}) {
            ListView lv = tab(t[0], t[1]);
            // Starting at Integer.MAX_VALUE lets the first row pass; every later row must be
            // positive and no higher than the one before, so 30, 30, 12 passes while 12, 30 fails.
            int last = Integer.MAX_VALUE;
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                int n = Integer.parseInt(((TextView) row(lv, i).findViewById(R.id.jifen)).getText().toString());
                assertTrue(n > 0 && n <= last);
                last = n;
            }
        }
    }

    @Test
    public void equalPointsShareARankAndKeepTheirOrder() throws Exception {
        int x = newEmployee("甲");
        int y = newEmployee("乙");
        earn(x, 40, LocalDate.now());
        earn(y, 40, LocalDate.now());
        // Two new rows at 40 both rank 1, and the next row gets rank 3, not 2, because two places
        // are taken. The two keep the order they were inserted in.
        open(y);
        assertEquals(Arrays.asList("甲 40 1 0", "乙 40 1 0", "陈晨 15 3 0", "王强 10 4 2", "赵敏 5 5 0"),
                rows(list(R.id.jinri)));
        assertEquals("1", text(R.id.paiming));
    }

    @Test
    public void eachTabCountsOnlyItsOwnPeriod() throws Exception {
        LocalDate today = LocalDate.now();
        // with(DayOfWeek.MONDAY) gives this ISO week's Monday, or today if today is Monday, so
        // monday.minusDays(1) falls in the week before.
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        YearMonth last = YearMonth.now().minusMonths(1);
        int d = newEmployee("日");
        // Each new employee has one record inside its period and one just outside it: yesterday,
        // the Sunday before this week, and last month. The history tab is expected to open on last
        // month, so there only the 1000 counts, not the 2000 from the month before.
        earn(d, 3, today);
        earn(d, 50, today.minusDays(1));
        int w = newEmployee("周");
        earn(w, 7, monday);
        earn(w, 100, monday.minusDays(1));
        int m = newEmployee("月");
        earn(m, 11, today.withDayOfMonth(1));
        earn(m, 1000, last.atEndOfMonth());
        earn(m, 2000, last.minusMonths(1).atEndOfMonth());
        open(1);
        // With 3 points the day row falls below the seed's lowest of 5 and ranks 4th.
        assertTrue(rows(list(R.id.jinri)).contains("日 3 4 0"));
        assertEquals(7, points(tab(R.id.zhou, R.id.zhou), "周"));
        assertEquals(11, points(tab(R.id.yue, R.id.yue), "月"));
        assertEquals(1000, points(tab(R.id.lishi, R.id.lishi), "月"));
    }

    /**
     * Returns -1 when no row matches; the trailing space keeps a name from matching a longer name
     * that begins with it.
     */
    private int points(ListView lv, String name) {
        for (String r : rows(lv)) {
            if (r.startsWith(name + " ")) {
                return Integer.parseInt(r.split(" ")[1]);
            }
        }
        return -1;
    }

    @Test
    public void likingAColleagueRaisesTheirLikesOnceADay() throws Exception {
        open(1);
        ((ImageView) row(list(R.id.jinri), 2).findViewById(R.id.zan)).performClick();
        // Tapping zan on row 2 takes its likes from 0 to 1.
        idleUntil(() -> rows(list(R.id.jinri)).get(2).equals("赵敏 5 3 1"));
        assertEquals("赵敏 5 3 1", rows(list(R.id.jinri)).get(2));
        // The likes table then holds 8 rows, one more than the seed data holds.
        assertEquals(8, store.table("likes").size());
        // a second like the same day is refused
        ((ImageView) row(list(R.id.jinri), 2).findViewById(R.id.zan)).performClick();
        // A refusal gives nothing to wait for, so a fixed wait is used; afterwards the table and
        // the row must be unchanged.
        idleFor(500);
        assertEquals(8, store.table("likes").size());
        assertEquals("赵敏 5 3 1", rows(list(R.id.jinri)).get(2));
    }

    @Test
    public void aLikeOnARecycledRowGoesToThatRowsPerson() throws Exception {
        open(1);
        ListView lv = list(R.id.jinri);
        // Row 0's view is handed back as the convert view for position 2, as a scrolling list
        // would do; the like must go to the person at position 2, not to the one that view was
        // first drawn for.
        View recycled = lv.getAdapter().getView(2, row(lv, 0), lv);   // 陈晨's row view redrawn for 赵敏
        ((ImageView) recycled.findViewById(R.id.zan)).performClick();
        idleUntil(() -> rows(list(R.id.jinri)).get(2).equals("赵敏 5 3 1"));
        assertEquals(Arrays.asList("陈晨 15 1 0", "王强 10 2 2", "赵敏 5 3 1"), rows(list(R.id.jinri)));
    }

    @Test
    public void aRowOpensThatPersonsChart() throws Exception {
        open(1);
        // Position 1 is clicked with id 0. The started intent is read from the application's
        // shadow, and its id extra is that row's employee id.
        list(R.id.jinri).performItemClick(row(list(R.id.jinri), 1), 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZhexiantuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
        assertEquals("王强", next.getStringExtra("name"));
    }

    @Test
    public void historyShowsAPickedMonthAndOpensItsChart() throws Exception {
        YearMonth m = YearMonth.now().minusMonths(2);
        // 999 points at the end of the month two back show up only once that month is picked, and
        // then they rank first.
        earn(newEmployee("史"), 999, m.atEndOfMonth());
        open(1);
        ListView lv = tab(R.id.lishi, R.id.lishi);
        current().getView().findViewById(R.id.edtext).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence getMonthValue() - 1; the day given is 1.
        picker.updateDate(m.getYear(), m.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> rows(lv).get(0).startsWith("史 999 1"));
        assertEquals("史 999 1 0", rows(lv).get(0));
        // The field then shows the month in YearMonth's yyyy-MM form.
        assertEquals(m.toString(), text(R.id.edtext));
        // a like reloads the picked month
        ((ImageView) row(lv, 0).findViewById(R.id.zan)).performClick();
        // The wait is on the likes table because the row text is not expected to change. The
        // checks after it show that the reload kept the picked month rather than returning to the
        // default one.
        idleUntil(() -> store.table("likes").size() == 8);
        assertEquals("史 999 1 0", rows(lv).get(0));
        assertEquals(m.toString(), text(R.id.edtext));
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZhexiantulishiActivity.class.getName(), next.getComponent().getClassName());
        // The chart intent carries the picked month in yyyy-MM form as date.
        assertEquals(m.toString(), next.getStringExtra("date"));
    }

    @Test
    public void switchingHalvesBackAndForth() throws Exception {
        open(1);
        // Two rounds show that each switch still works after coming back, not only the first time.
        for (int k = 0; k < 2; k++) {
            ((RadioButton) current().getView().findViewById(R.id.mubiao)).performClick();
            // A fixed 200 ms wait lets the fragment change run before the class is checked.
            idleFor(200);
            assertTrue(current() instanceof KaopinFragment);
            ((RadioButton) current().getView().findViewById(R.id.renwu)).performClick();
            idleFor(200);
            assertTrue(current() instanceof PaiFragment);
        }
    }
}
