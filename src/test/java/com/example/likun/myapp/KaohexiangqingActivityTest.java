/*
 * Checks two assessment history screens against the store. One shows a colleague chosen by an id
 * extra, the other the logged-in user's own history. rows() waits until the list has items or the
 * empty text is visible, then renders each adapter view as "year-month grade giver". ago() builds
 * each expected year-month relative to today, so the expected values move with the current month.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KaohexiangqingActivityTest extends ServerTest {

    /** Each row as "year-month grade giver: comment", once the list has loaded. */
    private List<String> rows(Activity a) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.list);
        TextView empty = (TextView) a.findViewById(R.id.yincang);
        // Either condition ends the wait, so an empty history stops waiting as soon as its text
        // becomes visible.
        idleUntil(() -> list.getAdapter().getCount() > 0 || empty.getVisibility() == View.VISIBLE);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, whatever the
            // ListView itself has laid out.
            View r = list.getAdapter().getView(i, null, list);
            out.add(((TextView) r.findViewById(R.id.nian)).getText() + "-" + ((TextView) r.findViewById(R.id.yue)).getText()
                    + " " + ((TextView) r.findViewById(R.id.textView51)).getText()
                    + " " + ((TextView) r.findViewById(R.id.kaohe)).getText());
        }
        return out;
    }

    private static String ago(int months) {
        YearMonth m = YearMonth.now().minusMonths(months);
        // getMonthValue has no leading zero, so month 3 gives "-3" and not "-03". minusMonths
        // carries across year boundaries.
        return m.getYear() + "-" + m.getMonthValue();
    }

    @Test
    public void aColleaguesAssessmentsNewestFirstWithGrades() throws Exception {
        login(1);
        Activity a = Robolectric.buildActivity(KaohexiangqingActivity.class,
                ZhexiantuActivityTest.intent(KaohexiangqingActivity.class, "id", "3")).setup().get();
        // The newest assessment comes first: one, then two, then three months ago.
        assertEquals(Arrays.asList(ago(1) + " B 李娜", ago(2) + " C 李娜", ago(3) + " B 李娜"), rows(a));
    }

    @Test
    public void myOwnAssessments() throws Exception {
        login(2);
        Activity a = Robolectric.buildActivity(Kaohexiang1qingActivity.class).setup().get();
        assertEquals(Arrays.asList(ago(1) + " A 张伟", ago(2) + " B 张伟", ago(3) + " A 张伟"), rows(a));
    }

    @Test
    public void noAssessmentsShowsTheEmptyText() throws Exception {
        login(1);
        // User 1 has no assessments of their own, so the list stays empty and yincang is shown.
        Activity a = Robolectric.buildActivity(Kaohexiang1qingActivity.class).setup().get();
        assertEquals(0, rows(a).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.yincang).getVisibility());
    }
}
