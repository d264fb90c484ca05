/*
 * Drives the two participant-list screens against the test server while logged in as employee 2.
 * Each screen is built with the extras it reads: buf holds participant ids 3 and 5, responsible is
 * 2 and the task id is 6. One test deletes a row through its swipe menu and confirms, then checks
 * the returned name and that task 6's participates field is rewritten in the store. The other test
 * opens the picker from each screen through ChuangjianActivityTest's pick and tap, then resumes
 * the screen and waits for the list to reload.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.ChuangjianActivityTest.pick;
import static com.example.likun.myapp.ChuangjianActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** CanyurenActivity and CanyurenActivity1: nothing in the app opens them; started with the extras they read. */
@Config(qualifiers = "h800dp")
public class CanyurenActivityTest extends ServerTest {

    /**
     * Reads only the rows the ListView has laid out as children, so rows below the visible area
     * would be missed; the h800dp qualifier keeps the few rows of these tests on screen.
     */
    private static List<String> names(Activity a) {
        ListView l = (ListView) a.findViewById(R.id.list_canyu);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            out.add(((TextView) l.getChildAt(i).findViewById(R.id.text_name)).getText().toString());
        }
        return out;
    }

    /**
     * Both screen classes get identical extras; buf is a comma-separated id list, expected to show
     * as two rows before any change.
     */
    private static Intent extras(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("buf", "3,5").putExtra("responsible", "2").putExtra("id", "6");
    }

    @Test
    public void removesAParticipantAndSavesTheRest() throws Exception {
        login(2);
        CanyurenActivity a = Robolectric.buildActivity(CanyurenActivity.class, extras(CanyurenActivity.class)).setup().get();
        // The list fills once the server answers, so the test waits for both rows before asserting
        // their order.
        idleUntil(() -> names(a).size() == 2);
        assertEquals(List.of("王强", "陈晨"), names(a));
        // the 删除 item of 王强's swipe menu (the row's second child holds the menu)
        ViewGroup row = (ViewGroup) ((ListView) a.findViewById(R.id.list_canyu)).getChildAt(0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // Confirming after the delete returns the remaining names as empName and sends the save;
        // the store changes later, hence the wait below.
        a.findViewById(R.id.queding).performClick();
        assertEquals("陈晨", shadowOf(a).getResultIntent().getStringExtra("empName"));
        // participates goes from "3,5" to "5": the deleted id 3 is dropped and the other id is
        // kept.
        idleUntil(() -> Store.s(store.byId("tasks", 6), "participates").equals("5"));
        assertEquals("5", Store.s(store.byId("tasks", 6), "participates"));
    }

    @Test
    public void addsParticipantsThroughThePicker() throws Exception {
        login(2);
        for (Class<? extends Activity> screen : List.of(CanyurenActivity.class, CanyurenActivity1.class)) {
            // The controller is kept, not only the activity, so that the screen can be paused and
            // resumed after the picker returns.
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(screen, extras(screen)).setup();
            Activity a = ctl.get();
            a.findViewById(R.id.tianjia).performClick();
            pick(a, p -> {
                tap(p, "孙丽");
                p.findViewById(R.id.baocun).performClick();
            });
            ctl.pause().resume();                                  // back in front: the list reloads
            idleUntil(() -> names(a).equals(List.of("孙丽")));
            assertEquals(List.of("孙丽"), names(a));
        }
    }
}
