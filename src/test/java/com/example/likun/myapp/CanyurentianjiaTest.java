package com.example.likun.myapp;

import static com.example.likun.myapp.ChuangjianActivityTest.pick;
import static com.example.likun.myapp.ChuangjianActivityTest.row;
import static com.example.likun.myapp.ChuangjianActivityTest.tap;
import static com.example.likun.myapp.ChuangjianActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import server.Store;

/**
 * The tall screen matters because row() only searches laid-out children, so every person of the
 * department must fit without scrolling.
 */
@Config(qualifiers = "h800dp")
public class CanyurentianjiaTest extends ServerTest {

    /** Whether this person's row shows the "not selectable" mark instead of the check box. */
    private static boolean taken(Activity picker, String name) {
        // row() returns null while the list is unloaded or the name is off screen, which would
        // make the next line throw; here it is called only after tap has already waited for rows.
        View row = row((ListView) picker.findViewById(R.id.explistview), name);
        // The mark counts as shown only when groupIcon1 is VISIBLE; GONE or INVISIBLE both mean
        // the row is selectable.
        return row.findViewById(R.id.groupIcon1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void handsBackTheIdListsAndTakesThemBackOnTheNextVisit() throws Exception {
        login(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChuangjianActivity.class).putExtra("out", "0");
        ChuangjianActivity c = Robolectric.buildActivity(ChuangjianActivity.class, intent).setup().get();
        c.findViewById(R.id.tianjia).performClick();
        Activity first = pick(c, p -> {
            tap(p, "王强");
            tap(p, "孙丽");
            assertTrue(taken(p, "李娜"));                     // the responsible person
            p.findViewById(R.id.baocun).performClick();
        });
        // The result carries the same pick three ways, all in tap order: empId as a comma-joined
        // id string, cityList2 as Integer ids and cityList as names.
        Intent r = shadowOf(first).getResultIntent();
        assertEquals("3,7", r.getStringExtra("empId"));
        assertEquals(Arrays.asList(3, 7), r.getIntegerArrayListExtra("cityList2"));
        assertEquals(Arrays.asList("王强", "孙丽"), r.getStringArrayListExtra("cityList"));

        // Reopening from the same screen: the screen passes the last result back in, so the picker
        // starts with two people ticked.
        c.findViewById(R.id.tianjia).performClick();
        Activity second = pick(c, p -> {
            assertEquals("确定(2)", text(p, R.id.baocun));         // the last pick comes back
            tap(p, "王强");                                         // a checked row: removes him
            p.findViewById(R.id.baocun).performClick();
        });
        r = shadowOf(second).getResultIntent();
        // With employee 3 untapped, only 7 remains in every form of the result, and the screen's
        // participant text follows it.
        assertEquals("7", r.getStringExtra("empId"));
        assertEquals(Arrays.asList(7), r.getIntegerArrayListExtra("cityList2"));
        assertEquals("孙丽", text(c, R.id.canyuren1));
    }

    @Test
    public void savesTheParticipantsOfAnExistingTask() throws Exception {
        login(2);
        // as the task's details screen opens it for task 6 (李娜's, with 王强 and 陈晨)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Canyurentianjia.class)
                .putExtra("id", "6").putExtra("responsible", "2").putExtra("out", "1").putExtra("buf", "3,5");
        // buf carries the current participant ids 3 and 5, which the picker shows ticked on
        // arrival.
        Canyurentianjia p = Robolectric.buildActivity(Canyurentianjia.class, intent).setup().get();
        // The count on the confirm button reaching 2 shows that the buf participants have been
        // loaded and ticked.
        idleUntil(() -> text(p, R.id.baocun).equals("确定(2)"));
        tap(p, "孙丽");
        p.findViewById(R.id.baocun).performClick();
        // The names come back in order, the existing two first and the new one last, comma-joined;
        // the stored participates field becomes "3,5,7" only once the save request is answered.
        assertEquals("王强,陈晨,孙丽", shadowOf(p).getResultIntent().getStringExtra("empName"));
        idleUntil(() -> Store.s(store.byId("tasks", 6), "participates").equals("3,5,7"));
        assertEquals("3,5,7", Store.s(store.byId("tasks", 6), "participates"));
    }

    @Test
    public void swappingOneParticipantForAnotherHandsBackTheNewOne() throws Exception {
        login(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChuangjianActivity.class).putExtra("out", "0");
        ChuangjianActivity c = Robolectric.buildActivity(ChuangjianActivity.class, intent).setup().get();
        // choose picks employee 3 first, so the second visit starts with him ticked.
        ChuangjianActivityTest.choose(c, R.id.tianjia, "王强");
        c.findViewById(R.id.tianjia).performClick();
        Activity second = pick(c, p -> {
            tap(p, "王强");                                         // removes him
            tap(p, "孙丽");
            p.findViewById(R.id.baocun).performClick();
        });
        // Only the newly tapped id 7 remains in all three lists; the removed id leaves no trace.
        Intent r = shadowOf(second).getResultIntent();
        assertEquals("7", r.getStringExtra("empId"));
        assertEquals(Arrays.asList(7), r.getIntegerArrayListExtra("cityList2"));
        assertEquals(Arrays.asList("孙丽"), r.getStringArrayListExtra("cityList"));
    }
}
