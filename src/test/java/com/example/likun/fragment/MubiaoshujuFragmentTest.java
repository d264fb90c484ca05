/*
 * Drives the main screen against the seed data in store and checks the fragment shown after
 * tapping R.id.mubiao: its four percentage texts, its scope name and its date header. Every test
 * starts with targets(), which logs in as employee 1, builds ListViewActivity with tag "0",
 * switches sides and waits for the fragment and its scope text. Ranges are picked with
 * RenwuFragmentTest.pickRange through R.id.shezhi. Headers are compared with ISO dates whose
 * dashes are replaced by dots. A department pick goes out to ShouyeBumenActivity, and that
 * activity's result intent is handed back to main by hand.
 */
package com.example.likun.fragment;

import static com.example.likun.fragment.RenwuFragmentTest.pickRange;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.R;
import com.example.likun.ServerTest;
import com.example.likun.myapp.BumenXiangxiActivity;
import com.example.likun.myapp.ListViewActivity;
import com.example.likun.myapp.ShouyeBumenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

/** The home tab's target side (目标): reach rates of the four perspectives for a scope and range. */
public class MubiaoshujuFragmentTest extends ServerTest {
    /**
     * Set by targets(); text() and rates() read from it, so targets() must run first in every
     * test.
     */
    private ListViewActivity main;

    /** The main screen after login, switched from the task side to the target side, rates shown. */
    private View targets() throws Exception {
        login(1);
        main = Robolectric.buildActivity(ListViewActivity.class, new Intent().putExtra("tag", "0")).setup().get();
        main.findViewById(R.id.mubiao).performClick();
        // The wait ends only once the fragment is in R.id.content and its scope text is filled, so
        // the first reply has been drawn; checking the fragment alone could read empty rates.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MubiaoshujuFragment
                && !text(R.id.bumen).isEmpty());
        return main.findViewById(R.id.content);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String rates() {
        // Joined with single spaces in the order baifenbi1 to baifenbi4, so a test compares one
        // string such as "25% 0% 11% 38%".
        return text(R.id.baifenbi1) + " " + text(R.id.baifenbi2) + " " + text(R.id.baifenbi3) + " " + text(R.id.baifenbi4);
    }

    @Test
    public void theTargetSideShowsTheCompanysReachRates() throws Exception {
        targets();
        assertEquals("星辰科技有限公司", text(R.id.bumen));
        // finance: 年度预算编制 open (0) and 新增签约客户20家 at 50 (its task open, 季度签约10家客户 reached)
        assertEquals("25% 0% 11% 38%", rates());
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // The month's last day is the first of next month minus one, so the header reads
        // yyyy.MM.01~yyyy.MM.dd, with dd being 28 to 31.
        assertEquals((first + "~" + first.plusMonths(1).minusDays(1)).replace('-', '.'), text(R.id.kaishi));
    }

    @Test
    public void aRangeWithoutTargetsShowsNothingReached() throws Exception {
        targets();
        LocalDate past = LocalDate.now().minusYears(2);
        // A range two years back is expected to hold no targets in the seed data, so all four
        // rates must drop to 0%.
        pickRange(main.findViewById(R.id.shezhi), past, past.plusDays(30));
        // The reply comes later than the pick, so the wait is on the text itself before the
        // assertions.
        idleUntil(() -> rates().equals("0% 0% 0% 0%"));
        assertEquals("0% 0% 0% 0%", rates());
        assertEquals((past + "~" + past.plusDays(30)).replace('-', '.'), text(R.id.kaishi));
    }

    @Test
    public void aPickedDepartmentShowsItsRatesAndKeepsThemForARange() throws Exception {
        targets();
        main.findViewById(R.id.bumen).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ShouyeBumenActivity.class.getName(), pick.getComponent().getClassName());
        ShouyeBumenActivity scope = Robolectric.buildActivity(ShouyeBumenActivity.class, pick).setup().get();
        ListView orgs = (ListView) scope.findViewById(R.id.list1);
        // Waits for the three organisation rows before tapping, because the adapter fills only
        // after the list reply.
        idleUntil(() -> orgs.getAdapter().getCount() == 3);
        // Drawing row 1 and clicking its chakan view picks that department and sets the pick
        // screen's result.
        orgs.getAdapter().getView(1, null, orgs).findViewById(R.id.chakan).performClick();   // 研发部
        // The pick screen's result is delivered to main as the answer to the very intent that
        // started it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(scope).getResultIntent());
        idleUntil(() -> rates().equals("0% 0% 11% 50%"));
        assertEquals("研发部", text(R.id.bumen));
        assertEquals("0% 0% 11% 50%", rates());
        LocalDate past = LocalDate.now().minusYears(2);
        // The range is picked after the scope, so this reload runs with the picked department
        // still set and must give its zero rates.
        pickRange(main.findViewById(R.id.shezhi), past, past.plusDays(30));
        idleUntil(() -> rates().equals("0% 0% 0% 0%"));
        assertEquals("0% 0% 0% 0%", rates());
    }

    @Test
    public void aPerspectiveOpensItsTargets() throws Exception {
        targets();
        main.findViewById(R.id.xuexi).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BumenXiangxiActivity.class.getName(), next.getComponent().getClassName());
        // type, classify and the two dates are the extras the fragment puts on the intent for the
        // tapped view; kaishi is the range start in ISO form, kaishi1 the dotted header text as
        // shown.
        assertEquals("2", next.getStringExtra("type"));
        assertEquals("3", next.getStringExtra("classify"));
        assertEquals(LocalDate.now().withDayOfMonth(1).toString(), next.getStringExtra("kaishi"));
        assertEquals(text(R.id.kaishi), next.getStringExtra("kaishi1"));
    }

    @Test
    public void theTaskSideComesBack() throws Exception {
        targets();
        main.findViewById(R.id.renwu).performClick();
        ListView[] orgs = new ListView[1];
        // The one-element array lets the lambda keep the list it found; the view exists only once
        // the other fragment is back, so the lookup itself runs inside the wait.
        idleUntil(() -> (orgs[0] = (ListView) main.findViewById(R.id.list_qiye)) != null && orgs[0].getAdapter().getCount() == 3);
        assertEquals(3, orgs[0].getAdapter().getCount());
    }
}
