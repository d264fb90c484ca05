/*
 * Drives the task-assignment screen against the in-memory server behind ServerTest. Each test logs
 * in and opens FenpaiActivity through the main list screen's text_fenpai entry, so it gets the
 * intent the app itself builds. filled() fills the common fields, and each test then publishes and
 * reads the new row back from the store's tasks table. Pickers and popups go through helpers
 * shared with ChuangjianActivityTest, so a change to their layouts affects both suites.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.ChuangjianActivityTest.participantMadeResponsible;
import static com.example.likun.myapp.ChuangjianActivityTest.pick;
import static com.example.likun.myapp.ChuangjianActivityTest.popup;
import static com.example.likun.myapp.ChuangjianActivityTest.tap;
import static com.example.likun.myapp.ChuangjianActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import server.Store;

@Config(qualifiers = "h800dp")
public class FenpaiActivityTest extends ServerTest {

    /** 分派任务 opened from the main screen, the principal loaded, title, today's range and hours filled. */
    private FenpaiActivity filled() throws Exception {
        // The main screen is built only to capture the intent its text_fenpai click starts, and
        // the form is then built from that intent rather than from a hand-made one.
        ListViewActivity main = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        main.findViewById(R.id.text_fenpai).performClick();
        FenpaiActivity f = Robolectric.buildActivity(FenpaiActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // The fuze row gets its click listener only after the screen's first reply is applied, so
        // the wait marks the form as ready. A click before that would reach no listener.
        idleUntil(() -> f.findViewById(R.id.fuze).hasOnClickListeners());
        ((EditText) f.findViewById(R.id.biaoti)).setText("压测报告");
        // canyu is opened and its popup is confirmed unchanged, which accepts the default range of
        // today as described above.
        f.findViewById(R.id.canyu).performClick();
        popup().getContentView().findViewById(R.id.queding).performClick();
        ((EditText) f.findViewById(R.id.baifenbi)).setText("4");
        return f;
    }

    private void pickResponsible(FenpaiActivity f, String name) throws Exception {
        // Opens the picker from fuze, taps the named row and saves. The assertion proves the
        // form's name view took the choice before the caller goes on.
        f.findViewById(R.id.fuze).performClick();
        pick(f, p -> {
            tap(p, name);
            p.findViewById(R.id.baocun).performClick();
        });
        assertEquals(name, text(f, R.id.name));
    }

    @Test
    public void assignsATaskToAColleagueWithReviewerAndReward() throws Exception {
        // Logs in as employee 2, who must come back as the creator of the stored task.
        login(2);
        FenpaiActivity f = filled();
        pickResponsible(f, "王强");
        f.findViewById(R.id.shenheren).performClick();
        pick(f, p -> {
            tap(p, "孙丽");
            p.findViewById(R.id.baocun).performClick();
        });
        ((EditText) f.findViewById(R.id.jifen)).setText("5");
        // The count is taken before publishing, so the test proves exactly one row is added
        // whatever the fixture already holds.
        int before = store.table("tasks").size();
        f.findViewById(R.id.fabu).performClick();
        // Publishing asks for confirmation first: the task is sent only after the popup's queding
        // is tapped, and the screen finishes once the reply arrives.
        popup().getContentView().findViewById(R.id.queding).performClick();
        idleUntil(f::isFinishing);

        List<JsonObject> tasks = store.table("tasks");
        assertEquals(before + 1, tasks.size());
        // The newest row is taken as the one just added, which relies on the store appending rows
        // in order.
        JsonObject t = tasks.get(tasks.size() - 1);
        assertEquals("压测报告", Store.s(t, "name"));
        assertEquals(2, Store.i(t, "creator"));
        // The names picked on the form come back as their fixture ids: 3 for the responsible
        // person and 7 for the reviewer.
        assertEquals(3, Store.i(t, "responsible"));
        assertEquals(7, Store.i(t, "auditor"));
        assertEquals(5, Store.i(t, "rewardScore"));
        // The hours come from the 4 typed into baifenbi by filled() and are stored as the number
        // 4.0.
        assertEquals(4.0, Store.d(t, "hours"), 0);
        assertEquals(0, Store.i(t, "status"));                    // waits for 王强 to accept it
        Intent next = shadowOf(f).getNextStartedActivity();
        assertEquals(ListViewActivity.class.getName(), next.getComponent().getClassName());
        // After publishing, the app returns to the main list with tag "1".
        assertEquals("1", next.getStringExtra("tag"));
    }

    @Test
    public void theConfirmedRangeIsSentAfterThePopupIsReopenedAndCancelled() throws Exception {
        login(2);
        FenpaiActivity f = filled();
        pickResponsible(f, "王强");
        // A range that starts tomorrow and spans a week, so it cannot be confused with the today
        // default that filled() already confirmed.
        LocalDate from = LocalDate.now().plusDays(1), to = from.plusDays(6);
        f.findViewById(R.id.canyu).performClick();
        View pop = popup().getContentView();
        ((TextView) pop.findViewById(R.id.shijian1)).setText(from.toString());
        ((TextView) pop.findViewById(R.id.jiezhi2)).setText(to.toString());
        pop.findViewById(R.id.queding).performClick();
        f.findViewById(R.id.canyu).performClick();                 // a new popup, on today, cancelled
        // Cancelling the second popup must not overwrite the range confirmed before it. The stored
        // beginTime and endTime prove that the first confirmation survived.
        popup().getContentView().findViewById(R.id.quxiao).performClick();
        f.findViewById(R.id.fabu).performClick();
        popup().getContentView().findViewById(R.id.queding).performClick();
        idleUntil(f::isFinishing);
        List<JsonObject> tasks = store.table("tasks");
        assertEquals(from.toString(), Store.s(tasks.get(tasks.size() - 1), "beginTime"));
        assertEquals(to.toString(), Store.s(tasks.get(tasks.size() - 1), "endTime"));
    }

    @Test
    public void assigningToOneselfWithTheDefaultReviewerIsRefused() throws Exception {
        login(2);
        FenpaiActivity f = filled();
        assertEquals("李娜", text(f, R.id.shenhe));                 // the reviewer defaults to the user
        pickResponsible(f, "李娜");
        int before = store.table("tasks").size();
        // The refusal comes on the publish tap itself: a toast appears, no confirmation popup is
        // shown and no row is written.
        f.findViewById(R.id.fabu).performClick();
        assertEquals("任务审核人和责任人不能是同一个人！", ShadowToast.getTextOfLatestToast());
        assertFalse(popup().isShowing());
        assertEquals(before, store.table("tasks").size());
    }

    @Test
    public void aParticipantMadeResponsibleLeavesTheOthersInThePicker() throws Exception {
        login(2);
        // The shared scenario from ChuangjianActivityTest, run on this screen's filled form.
        participantMadeResponsible(filled());
    }
}
