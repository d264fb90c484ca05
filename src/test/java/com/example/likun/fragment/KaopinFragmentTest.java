/*
 * Checks the 考评 half of the main screen's 排行 tab against the seeded server, signed in as employee
 * 2. open drives the UI the way a user would and waits until both the own list and the colleague
 * list have rows. next takes the next recorded activity start off the queue, so each call sees a
 * different intent. One test reads each own row's grade and opens the own details page; the other
 * opens a colleague's assessments.
 */
package com.example.likun.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.likun.R;
import com.example.likun.ServerTest;
import com.example.likun.myapp.Kaohexiang1qingActivity;
import com.example.likun.myapp.KaohexiangqingActivity;
import com.example.likun.myapp.ListViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KaopinFragmentTest extends ServerTest {

    /** The main screen's 排行 tab, switched to its 考评 half. */
    private View open(int empId) throws Exception {
        login(empId);
        ListViewActivity a = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        ((RadioButton) a.findViewById(R.id.rb_paihang)).performClick();
        // Each tab click gets 200 ms so the fragment switch, and any requests it starts, can run
        // before the next click.
        idleFor(200);
        ((RadioButton) a.findViewById(R.id.mubiao)).performClick();
        idleFor(200);
        View v = a.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        ListView mine = (ListView) v.findViewById(R.id.list);
        ListView colleagues = (ListView) v.findViewById(R.id.list_tongshi);
        // Both adapters must have rows, since their replies arrive separately and either one could
        // still be empty.
        idleUntil(() -> mine.getAdapter().getCount() > 0 && colleagues.getAdapter().getCount() > 0);
        return v;
    }

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsMyGradesAndOpensMyDetails() throws Exception {
        View v = open(2);
        ListView mine = (ListView) v.findViewById(R.id.list);
        List<String> grades = new ArrayList<>();
        for (int i = 0; i < mine.getAdapter().getCount(); i++) {
            // Each row is built through getView with no recycled view, so its text can be read
            // even for rows that were never laid out.
            grades.add(((TextView) mine.getAdapter().getView(i, null, mine).findViewById(R.id.text_dengji)).getText().toString());
        }
        assertEquals(Arrays.asList("A", "B", "A"), grades);
        v.findViewById(R.id.text_wode).performClick();
        assertEquals(Kaohexiang1qingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aColleagueOpensTheirAssessments() throws Exception {
        View v = open(2);
        ListView colleagues = (ListView) v.findViewById(R.id.list_tongshi);
        int k = 0;
        // Scans the colleagues for the seeded name instead of relying on row order.
        while (!((TextView) colleagues.getAdapter().getView(k, null, colleagues).findViewById(R.id.text_name))
                .getText().toString().equals("王强")) {
            k++;
        }
        colleagues.performItemClick(colleagues.getAdapter().getView(k, null, colleagues), k, k);
        Intent i = next();
        assertEquals(KaohexiangqingActivity.class.getName(), i.getComponent().getClassName());
        // The extra is a String holding the seeded colleague's id 3, not an int.
        assertEquals("3", i.getStringExtra("id"));
    }
}
