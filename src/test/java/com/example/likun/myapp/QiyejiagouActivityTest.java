/*
 * Drives the company-structure picker screens under Robolectric against the server from
 * ServerTest. Each test logs in as a seeded employee and builds QiyejiagouActivity (company level)
 * or QiyejiagouActivity1 (one department) from an Intent with extras such as tag, out and id. It
 * waits with idleUntil for the asynchronous load, then taps rows, searches and presses save.
 * Results are read from the shadow's result intent or from the next started activity. Rows must be
 * laid out before find or tapRow can see them, and the adapter must be filled before anything is
 * tapped. The row helpers come from QuanxianActivityTest, and search here is static so other tests
 * can share it.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.CitySelectorActivity1Test.addColleague;
import static com.example.likun.myapp.QuanxianActivityTest.find;
import static com.example.likun.myapp.QuanxianActivityTest.laidOut;
import static com.example.likun.myapp.QuanxianActivityTest.nextStarted;
import static com.example.likun.myapp.QuanxianActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.example.likun.View.SearchBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import server.Store;

/** The company structure pickers: the company level and one department. */
public class QiyejiagouActivityTest extends ServerTest {

    /** The company structure screen opened with this tag, its departments loaded. */
    private QiyejiagouActivity company(String tag) throws Exception {
        // All extras go in as strings. The tests below show tag "3" returning a single pick and
        // tag "4" returning every participant, so the helper's fixed tag decides which behaviour a
        // test gets.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), QiyejiagouActivity.class)
                .putExtra("tag", tag).putExtra("out", "2");
        QiyejiagouActivity a = Robolectric.buildActivity(QiyejiagouActivity.class, in).setup().get();
        ListView depts = (ListView) a.findViewById(R.id.list_bumen);
        // Departments arrive from the server asynchronously, so the main looper is idled until the
        // department adapter holds at least one row; without this, a tap could race the load and
        // find no row.
        idleUntil(() -> depts.getAdapter().getCount() > 0);
        return a;
    }

    /** Types the text into the screen's search bar and presses search. */
    static void search(Activity a, String text) {
        // SearchBarLayout wraps the real EditText, which getEditor hands back so text and editor
        // actions can be driven directly.
        EditText editor = ((SearchBarLayout) a.findViewById(R.id.SearchBarLayout)).getEditor();
        editor.setText(text);
        // Firing IME_ACTION_SEARCH stands in for the keyboard's search key, so the screen's
        // editor-action listener runs with the text just set.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listsTheCompanysDepartments() throws Exception {
        login(1);
        QiyejiagouActivity a = company("3");
        // Logged in as employee 1, the header must show the seeded company's name.
        assertEquals("星辰科技有限公司", ((TextView) a.findViewById(R.id.textView21)).getText().toString());
        // The adapter count alone creates no row views; laidOut makes every row a child so find
        // can walk them.
        ListView depts = laidOut((ListView) a.findViewById(R.id.list_bumen));
        assertEquals(3, depts.getAdapter().getCount());
        assertNotNull(find(depts, "总经办"));
        assertNotNull(find(depts, "研发部"));
        assertNotNull(find(depts, "市场部"));
        // nobody sits directly under the company in the seed
        assertEquals(View.GONE, a.findViewById(R.id.vier).getVisibility());
    }

    @Test
    public void aDepartmentListsItsSubDepartmentsAndPeople() throws Exception {
        login(1);
        QiyejiagouActivity top = company("3");
        // tapRow uses the row's own click listener if it has one, else the list's item click;
        // either way the screen starts the department screen, which is then taken off the started
        // queue.
        tapRow((ListView) top.findViewById(R.id.list_bumen), "研发部");
        Intent toDept = nextStarted();
        // The tapped department's server id travels as the string extra id; here it is 2.
        assertEquals("2", toDept.getStringExtra("id"));
        // Robolectric records started activities but does not launch them, so the department
        // screen is built by hand from the captured intent.
        QiyejiagouActivity1 dept = Robolectric.buildActivity(QiyejiagouActivity1.class, toDept).setup().get();
        ListView people = (ListView) dept.findViewById(R.id.list);
        // Waiting for exactly three rows, not just more than zero, makes sure the whole people
        // list has loaded before names are checked.
        idleUntil(() -> people.getAdapter().getCount() == 3);
        assertEquals("研发部", ((TextView) dept.findViewById(R.id.text)).getText().toString());
        laidOut(people);
        assertNotNull(find(people, "李娜"));
        assertNotNull(find(people, "王强"));
        assertNotNull(find(people, "孙丽"));
        // Sub-departments are in a second list, list1, apart from the people in list.
        ListView subs = laidOut((ListView) dept.findViewById(R.id.list1));
        assertEquals(1, subs.getAdapter().getCount());
        assertNotNull(find(subs, "前端组"));
    }

    @Test
    public void picksOnePersonAndReturnsItToTheCaller() throws Exception {
        login(1);
        QiyejiagouActivity top = company("3");
        tapRow((ListView) top.findViewById(R.id.list_bumen), "研发部");
        Intent toDept = nextStarted();
        QiyejiagouActivity1 dept = Robolectric.buildActivity(QiyejiagouActivity1.class, toDept).setup().get();
        ListView people = (ListView) dept.findViewById(R.id.list);
        idleUntil(() -> people.getAdapter().getCount() == 3);
        tapRow(people, "李娜");
        tapRow(people, "王强");                                    // one pick: the last tap counts
        assertFalse(ticked(people, "李娜"));
        assertTrue(ticked(people, "王强"));
        // Save (baocun) puts the picked person's id and name into the result intent as string
        // extras.
        dept.findViewById(R.id.baocun).performClick();
        Intent picked = shadowOf(dept).getResultIntent();
        assertEquals("3", picked.getStringExtra("empId"));
        assertEquals("王强", picked.getStringExtra("empName"));
        // the department screen answers the company screen, which hands it on to its caller
        shadowOf(top).receiveResult(toDept, Activity.RESULT_OK, picked);
        // The company screen reacts by finishing and copying both extras into its own result.
        assertTrue(top.isFinishing());
        assertEquals("3", shadowOf(top).getResultIntent().getStringExtra("empId"));
        assertEquals("王强", shadowOf(top).getResultIntent().getStringExtra("empName"));
    }

    /** Whether the row of this person shows its box ticked. */
    private static boolean ticked(ListView list, String name) {
        // find returns the TextView with the name; its parent is the row layout, whose checkbox
        // mei holds the tick. If the name is on no laid-out row, find gives null and this throws
        // NullPointerException.
        return ((CheckBox) ((View) find(laidOut(list), name).getParent()).findViewById(R.id.mei)).isChecked();
    }

    @Test
    public void theCompanyLevelPicksThePersonTappedLast() throws Exception {
        // Adding colleagues with department 0 places them directly under the company, so they
        // appear in list_yuangong. addColleague returns the generated id, kept for the check
        // below.
        addColleague(store, "钱多", 0);
        int id = addColleague(store, "周全", 0);
        login(1);
        QiyejiagouActivity a = company("3");
        ListView people = (ListView) a.findViewById(R.id.list_yuangong);
        // Exactly two rows confirms that only the two added people sit at company level.
        idleUntil(() -> people.getAdapter().getCount() == 2);
        tapRow(people, "钱多");
        tapRow(people, "周全");
        assertFalse(ticked(people, "钱多"));
        a.findViewById(R.id.baocun).performClick();
        // The generated id comes back as a string extra, so it is compared through String.valueOf.
        assertEquals(String.valueOf(id), shadowOf(a).getResultIntent().getStringExtra("empId"));
        assertEquals("周全", shadowOf(a).getResultIntent().getStringExtra("empName"));
    }

    @Test
    public void searchesByNameAndPicksAHit() throws Exception {
        login(1);
        QiyejiagouActivity a = company("3");
        // A one-character query; the count check below shows that exactly one seeded name matches
        // it.
        search(a, "王");
        ListView hits = (ListView) a.findViewById(R.id.list);
        idleUntil(() -> hits.getAdapter().getCount() > 0);
        // Hits appear in list, a separate view from the department and people lists, made visible
        // by the search.
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(1, hits.getAdapter().getCount());
        tapRow(hits, "王强");
        // Tapping a hit hides the hit list again but keeps the pick, so save still returns it.
        assertEquals(View.GONE, hits.getVisibility());
        a.findViewById(R.id.baocun).performClick();
        assertEquals("3", shadowOf(a).getResultIntent().getStringExtra("empId"));
        assertEquals("王强", shadowOf(a).getResultIntent().getStringExtra("empName"));
    }

    @Test
    public void searchInADepartmentPicksAHitBeyondItsPeople() throws Exception {
        // a second 赵 in 市场部: the hit picked sits below the one person of 前端组
        int id = addColleague(store, "赵云", 3);
        login(1);
        // The department screen is opened directly with department id 4, without going through the
        // company screen.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), QiyejiagouActivity1.class)
                .putExtra("id", "4").putExtra("tag", "3").putExtra("out", "2");
        QiyejiagouActivity1 a = Robolectric.buildActivity(QiyejiagouActivity1.class, in).setup().get();
        ListView people = (ListView) a.findViewById(R.id.list);
        // Department 4 shows one person before the search runs.
        idleUntil(() -> people.getAdapter().getCount() == 1);
        search(a, "赵");
        ListView hits = (ListView) a.findViewById(R.id.list0);
        idleUntil(() -> hits.getAdapter().getCount() > 0);
        // Both matches come back, although only one of them belongs to department 4.
        assertEquals(2, hits.getAdapter().getCount());
        tapRow(hits, "赵云");
        a.findViewById(R.id.baocun).performClick();
        assertEquals(String.valueOf(id), shadowOf(a).getResultIntent().getStringExtra("empId"));
        assertEquals("赵云", shadowOf(a).getResultIntent().getStringExtra("empName"));
    }

    @Test
    public void anEmptySearchSendsNothingAndNoMatchShowsNoRows() throws Exception {
        login(1);
        QiyejiagouActivity a = company("3");
        ListView hits = (ListView) a.findViewById(R.id.list);
        search(a, "");
        // An empty query sends nothing, so there is no count to wait on; a fixed idle gives any
        // stray request time to show.
        idleFor(300);
        assertEquals(View.GONE, hits.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_bumen).getVisibility());
        search(a, "无此人");
        // No match leaves the adapter at zero, which idleUntil could not tell from "not answered
        // yet", hence another fixed wait.
        idleFor(500);
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(0, hits.getAdapter().getCount());
        // clearing the text brings the structure back
        search(a, "");
        // No idle before this check: clearing the text switches the views back without waiting on
        // the server.
        assertEquals(View.GONE, hits.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_bumen).getVisibility());
    }

    @Test
    public void aDepartmentReturnsEveryParticipantPickedByTickOrSearch() throws Exception {
        login(1);
        // cityList, cityList1 and cityList2 carry the already chosen participants as parallel
        // lists: names, a second string per entry, and ids. Here one person, id 3, is preset.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), QiyejiagouActivity1.class)
                .putExtra("id", "3").putExtra("tag", "4").putExtra("out", "2")
                .putExtra("responsible", "2").putExtra("buf", "null")
                .putStringArrayListExtra("cityList", new ArrayList<>(Arrays.asList("王强")))
                .putStringArrayListExtra("cityList1", new ArrayList<>(Arrays.asList("")))
                .putIntegerArrayListExtra("cityList2", new ArrayList<>(Arrays.asList(3)));
        QiyejiagouActivity1 a = Robolectric.buildActivity(QiyejiagouActivity1.class, in).setup().get();
        ListView people = (ListView) a.findViewById(R.id.list);
        // Department 3 shows exactly one person, so waiting for one row means the load is done.
        idleUntil(() -> people.getAdapter().getCount() == 1);
        tapRow(people, "赵敏");
        search(a, "陈");
        ListView hits = (ListView) a.findViewById(R.id.list0);
        idleUntil(() -> hits.getAdapter().getCount() == 1);
        tapRow(hits, "陈晨");
        a.findViewById(R.id.baocun).performClick();
        Intent back = shadowOf(a).getResultIntent();
        // Names and ids come back comma-joined in pick order: the preset entry first, then the
        // ticked row, then the search hit.
        assertEquals("王强,赵敏,陈晨", back.getStringExtra("empName"));
        assertEquals("3,4,5", back.getStringExtra("empId"));
    }

    @Test
    public void backingOutOfADepartmentDuringAHandOverKeepsNothing() throws Exception {
        login(1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), QiyejiagouActivity1.class)
                .putExtra("id", "2").putExtra("tag", "1").putExtra("out", "2");
        QiyejiagouActivity1 a = Robolectric.buildActivity(QiyejiagouActivity1.class, in).setup().get();
        ListView people = (ListView) a.findViewById(R.id.list);
        idleUntil(() -> people.getAdapter().getCount() == 3);
        tapRow(people, "李娜");
        // Back (text_fanhui) finishes the department screen without saving the tick.
        a.findViewById(R.id.text_fanhui).performClick();
        assertTrue(a.isFinishing());
        // Employee 1 still has isAdmin 2, so leaving mid-way changed nothing on the server.
        assertEquals(2, Store.i(store.byId("employees", 1), "isAdmin"));
    }

    @Test
    public void theCompanyLevelReturnsEveryParticipantPickedByTickOrSearch() throws Exception {
        int id = addColleague(store, "钱多", 0);
        login(1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), QiyejiagouActivity.class)
                .putExtra("tag", "4").putExtra("out", "2").putExtra("responsible", "2").putExtra("buf", "null")
                .putStringArrayListExtra("cityList", new ArrayList<>(Arrays.asList("王强")))
                .putStringArrayListExtra("cityList1", new ArrayList<>(Arrays.asList("")))
                .putIntegerArrayListExtra("cityList2", new ArrayList<>(Arrays.asList(3)));
        QiyejiagouActivity a = Robolectric.buildActivity(QiyejiagouActivity.class, in).setup().get();
        ListView people = (ListView) a.findViewById(R.id.list_yuangong);
        // The only company-level row is the added colleague.
        idleUntil(() -> people.getAdapter().getCount() == 1);
        tapRow(people, "钱多");
        search(a, "陈");
        ListView hits = (ListView) a.findViewById(R.id.list);
        idleUntil(() -> hits.getAdapter().getCount() == 1);
        tapRow(hits, "陈晨");
        a.findViewById(R.id.baocun).performClick();
        Intent back = shadowOf(a).getResultIntent();
        assertEquals("王强,钱多,陈晨", back.getStringExtra("empName"));
        // The generated id sits between the preset id 3 and the search hit's id 5.
        assertEquals("3," + id + ",5", back.getStringExtra("empId"));
    }

    @Test
    public void aPersonIsTickedAfterBackingOutOfADepartment() throws Exception {
        addColleague(store, "钱多", 0);
        login(1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), QiyejiagouActivity.class)
                .putExtra("tag", "4").putExtra("out", "2").putExtra("responsible", "2").putExtra("buf", "null")
                .putStringArrayListExtra("cityList", new ArrayList<>(Arrays.asList("王强")))
                .putStringArrayListExtra("cityList1", new ArrayList<>(Arrays.asList("")))
                .putIntegerArrayListExtra("cityList2", new ArrayList<>(Arrays.asList(3)));
        QiyejiagouActivity a = Robolectric.buildActivity(QiyejiagouActivity.class, in).setup().get();
        ListView people = (ListView) a.findViewById(R.id.list_yuangong);
        idleUntil(() -> people.getAdapter().getCount() == 1);
        tapRow((ListView) a.findViewById(R.id.list_bumen), "研发部");   // opened, then left with back
        // Only the start is checked. The department screen is never built, which stands for
        // leaving it at once.
        assertNotNull(nextStarted());
        tapRow(people, "钱多");
        // The company-level tick still takes effect after the department screen was opened.
        assertTrue(ticked(people, "钱多"));
    }

    @Test
    public void theSearchEntryOpenedTwiceSendsTheTicksOnce() throws Exception {
        int id = addColleague(store, "钱多", 0);
        login(1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), QiyejiagouActivity.class)
                .putExtra("tag", "0").putExtra("out", "2").putExtra("empId", "1");
        QiyejiagouActivity a = Robolectric.buildActivity(QiyejiagouActivity.class, in).setup().get();
        ListView people = (ListView) a.findViewById(R.id.list_yuangong);
        idleUntil(() -> people.getAdapter().getCount() == 1);
        tapRow(people, "钱多");
        // queding starts the next screen and passes on the ticks.
        a.findViewById(R.id.queding).performClick();
        assertNotNull(nextStarted());                                 // left with back
        // Pressing queding a second time must not add the same tick again.
        a.findViewById(R.id.queding).performClick();
        Intent again = nextStarted();
        // Both buf and empId1 hold the single added id, not a repeated list.
        assertEquals(String.valueOf(id), again.getStringExtra("buf"));
        assertEquals(String.valueOf(id), again.getStringExtra("empId1"));
    }
}
