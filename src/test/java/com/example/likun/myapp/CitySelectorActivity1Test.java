/*
 * Tests the A-Z people picker in the modes its callers choose with the tag extra: picking one
 * person, picking participants with the responsible person locked, saving a task's participants,
 * and giving points. open builds the picker from a caller's intent and waits for a set row count.
 * rows reads each laid-out row as an optional letter header plus a name, and addColleague adds
 * employees by copying employee 3's record. Side bar touches are dispatched at pixel coordinates
 * on a bar laid out by hand, and points are totalled from the integral field of the store's
 * assignables rows.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.QiyejiagouActivityTest.search;
import static com.example.likun.myapp.QuanxianActivityTest.find;
import static com.example.likun.myapp.QuanxianActivityTest.laidOut;
import static com.example.likun.myapp.QuanxianActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.example.likun.ceshi.SideBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/** The A-Z people picker: the sorted list, the side bar, search, and picking people for a caller. */
public class CitySelectorActivity1Test extends ServerTest {

    /** The picker opened with tag and out as its callers send them, its list loaded. */
    static CitySelectorActivity1 open(Intent in, int rows) throws Exception {
        // setClass retargets the intent, so an intent taken from another screen's start can be
        // reused here.
        in.setClass(RuntimeEnvironment.getApplication(), CitySelectorActivity1.class);
        CitySelectorActivity1 a = Robolectric.buildActivity(CitySelectorActivity1.class, in).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        // The wait ends only when the adapter holds exactly rows entries, so a wrong count means
        // open never returns a ready screen.
        idleUntil(() -> list.getAdapter().getCount() == rows);
        return a;
    }

    static Intent picker(String tag) {
        // In these tests tag "1" hands over the super admin, "2" gives points and "3" picks one
        // person.
        return new Intent().putExtra("tag", tag).putExtra("out", "2");
    }

    /** The names of the list's rows, top to bottom, with the letter header shown above each. */
    private static List<String> rows(ListView list) {
        // laidOut makes the list lay out its rows before the children are read.
        laidOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tag = (TextView) list.getChildAt(i).findViewById(R.id.tv_lv_item_tag);
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_lv_item_name);
            // A row whose header is visible reads as its letter, a colon and the name; a later row
            // under the same letter gives only its name.
            out.add((tag.getVisibility() == View.VISIBLE ? tag.getText() + ":" : "") + name.getText());
        }
        return out;
    }

    /** A new colleague of 王强's company, in the department orgId (0 = directly under the company); its id. */
    static int addColleague(Store store, String name, int orgId) {
        // deepCopy leaves employee 3's row untouched, and the copy keeps his company and other
        // fields, changing only the name and the department.
        JsonObject e = store.byId("employees", 3).deepCopy();
        e.addProperty("realName", name);
        e.addProperty("orgId", orgId);
        return store.insert("employees", e);
    }

    @Test
    public void sortsByPinyinWithOneHeaderPerLetterAndOthersUnderHashLast() throws Exception {
        // One name starts with a digit and one with a Latin letter: the Latin name sorts under A,
        // and the digit-led name goes under # at the very end.
        addColleague(store, "8号", 2);
        addColleague(store, "amy", 2);
        login(1);
        // Eight rows: the six stored employees plus the two added.
        CitySelectorActivity1 a = open(picker("3"), 8);
        assertEquals(Arrays.asList("A:amy", "C:陈晨", "L:李娜", "S:孙丽", "W:王强", "Z:张伟", "赵敏", "#:8号"),
                rows((ListView) a.findViewById(R.id.listview)));
    }

    @Test
    public void theSideBarJumpsToTheLettersFirstRow() throws Exception {
        login(1);
        CitySelectorActivity1 a = open(picker("3"), 6);
        ListView list = (ListView) a.findViewById(R.id.listview);
        SideBar bar = (SideBar) a.findViewById(R.id.sidebar);
        // Laid out by hand to 270 px high, so each of the 27 letters takes 10 px.
        bar.layout(0, 0, 24, 270);
        // 27 letters, 10 px each: W is the 23rd
        long now = SystemClock.uptimeMillis();
        // y 225 divided by the 10 px slot height gives 22, the zero-based index of the 23rd
        // letter.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 225, 0));
        TextView dialog = (TextView) a.findViewById(R.id.dialog);
        assertEquals("W", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        laidOut(list);
        // W's first row is at position 3 because three rows, under C, L and S, come before it.
        assertEquals(3, list.getSelectedItemPosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 225, 0));
        // Lifting the finger hides the letter bubble again.
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    @Test
    public void picksOnePersonTheLastTappedAndReturnsIt() throws Exception {
        login(1);
        CitySelectorActivity1 a = open(picker("3"), 6);
        ListView list = (ListView) a.findViewById(R.id.listview);
        tapRow(list, "王强");
        // In single-pick mode the second tap replaces the first, so the count stays at 1 and
        // employee 4 is returned.
        tapRow(list, "赵敏");
        assertEquals("确定(1)", ((TextView) a.findViewById(R.id.baocun)).getText().toString());
        a.findViewById(R.id.baocun).performClick();
        assertEquals("4", shadowOf(a).getResultIntent().getStringExtra("empId"));
        assertEquals("赵敏", shadowOf(a).getResultIntent().getStringExtra("empName"));
    }

    @Test
    public void picksParticipantsWithTheResponsibleLockedAndReturnsThemAll() throws Exception {
        login(1);
        // Participant mode: the responsible person is employee 2, and the current pick, employee
        // 3, is passed as parallel lists of names, cityList1 entries and ids.
        Intent in = new Intent().putExtra("tag", "4").putExtra("out", "2").putExtra("responsible", "2")
                .putExtra("buf", "")
                .putStringArrayListExtra("cityList", new ArrayList<>(Arrays.asList("王强")))
                .putStringArrayListExtra("cityList1", new ArrayList<>(Arrays.asList("")))
                .putIntegerArrayListExtra("cityList2", new ArrayList<>(Arrays.asList(3)));
        CitySelectorActivity1 a = open(in, 6);
        ListView list = laidOut((ListView) a.findViewById(R.id.listview));
        View lina = (View) find(list, "李娜").getParent();
        // The responsible person's row shows the mei2 mark, and tapping it adds nothing to the
        // count.
        assertEquals(View.VISIBLE, lina.findViewById(R.id.mei2).getVisibility());
        tapRow(list, "李娜");
        tapRow(list, "赵敏");
        search(a, "陈");
        ListView hits = (ListView) a.findViewById(R.id.list);
        idleUntil(() -> hits.getAdapter().getCount() == 1);
        tapRow(hits, "陈晨");
        // Three are counted: employee 3 from the extras, employee 4 by tap and employee 5 by
        // search; the responsible employee 2 is not among them.
        assertEquals("确定(3)", ((TextView) a.findViewById(R.id.baocun)).getText().toString());
        a.findViewById(R.id.baocun).performClick();
        Intent back = shadowOf(a).getResultIntent();
        assertEquals("王强,赵敏,陈晨", back.getStringExtra("empName"));
        // The ids follow the order in which people were added, starting with those passed in.
        assertEquals("3,4,5", back.getStringExtra("empId"));
        assertEquals(Arrays.asList(3, 4, 5), back.getIntegerArrayListExtra("cityList2"));
    }

    @Test
    public void savesATasksParticipants() throws Exception {
        login(3);
        // With out "1" and id1, confirming also saves task 2's participants; the login is employee
        // 3, the task's responsible person.
        Intent in = new Intent().putExtra("tag", "4").putExtra("out", "1").putExtra("id1", "2")
                .putExtra("responsible", "3").putExtra("buf", "")
                .putStringArrayListExtra("cityList", new ArrayList<>(Arrays.asList("陈晨")))
                .putStringArrayListExtra("cityList1", new ArrayList<>(Arrays.asList("")))
                .putIntegerArrayListExtra("cityList2", new ArrayList<>(Arrays.asList(5)));
        CitySelectorActivity1 a = open(in, 6);
        tapRow((ListView) a.findViewById(R.id.listview), "李娜");
        a.findViewById(R.id.baocun).performClick();
        assertEquals("陈晨,李娜", shadowOf(a).getResultIntent().getStringExtra("empName"));
        idleUntil(() -> Store.s(store.byId("tasks", 2), "participates").contains("2"));
        // The new id is appended after the existing 5, giving "5,2"; the wait above only checks
        // that it arrived.
        assertEquals("5,2", Store.s(store.byId("tasks", 2), "participates"));
    }

    @Test
    public void givesPointsToThePickedColleague() throws Exception {
        login(1);
        int before = points(2);
        CitySelectorActivity1 a = open(picker("2"), 6);
        tapRow((ListView) a.findViewById(R.id.listview), "李娜");
        a.findViewById(R.id.baocun).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.edtext1)).setText("20");
        // The amount typed in the popup is added to the colleague's total once the screen
        // finishes.
        pop.findViewById(R.id.wancheng).performClick();
        idleUntil(a::isFinishing);
        assertEquals(before + 20, points(2));
    }

    @Test
    public void refusesNoPointsAndPointsToOneself() throws Exception {
        login(1);
        int mine = points(1);
        CitySelectorActivity1 a = open(picker("2"), 6);
        tapRow((ListView) a.findViewById(R.id.listview), "张伟");
        // Two tries: first an empty amount, then 20 points to oneself; neither closes the screen
        // nor changes employee 1's points.
        for (String text : new String[]{"", "20"}) {
            a.findViewById(R.id.baocun).performClick();
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((TextView) pop.findViewById(R.id.edtext1)).setText(text);
            pop.findViewById(R.id.wancheng).performClick();
        }
        idleFor(300);
        assertTrue(!a.isFinishing());
        assertEquals(mine, points(1));
    }

    private int points(int empId) {
        int sum = 0;
        // A person's points are the sum of integral over all their assignables rows; a person with
        // no rows gets 0.
        for (JsonObject r : store.where("assignables", "empId", empId)) {
            sum += Store.i(r, "integral");
        }
        return sum;
    }
}
