/*
 * Tests the create-task screen end to end against the test server, and provides picker helpers
 * that other test classes import. pick replays the activity most recently started for a result,
 * lets the test drive it, then feeds its result code and intent back to the caller. tap and row
 * find a person in a picker's list by the text of the childto view. filled brings the form to a
 * valid state, and send confirms the publish popup and returns the newly stored task. The tests
 * check the stored fields, the validation toasts, the rule that reviewer and responsible person
 * differ, and the broadcast sent for a target-linked task.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Consumer;

import server.Store;

/** A tall screen, so that the pickers' lists show the whole department without scrolling. */
@Config(qualifiers = "h800dp")
public class ChuangjianActivityTest extends ServerTest {

    /** Starts the screen that `from` started for a result, lets `act` work it, hands its result back. */
    static Activity pick(Activity from, Consumer<Activity> act) throws Exception {
        // Robolectric takes the next pending start off its queue, so each click that opens a
        // picker must be followed by exactly one pick before the next click.
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(r.intent.getComponent().getClassName());
        // The picker is built with the very intent the caller sent, so it sees the caller's
        // extras.
        Activity p = Robolectric.buildActivity(c, r.intent).setup().get();
        act.accept(p);
        // Passing back the original intent lets Robolectric match the request and call the
        // caller's onActivityResult with the picker's result.
        shadowOf(from).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        return p;
    }

    /** Taps the row of this person in a picker's list of 我的部门, once the list has come. */
    static void tap(Activity picker, String name) {
        ListView l = (ListView) picker.findViewById(R.id.explistview);
        try {
            // The InterruptedException is wrapped because tap runs inside Consumer lambdas, which
            // cannot throw checked exceptions.
            idleUntil(() -> row(l, name) != null);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        View row = row(l, name);
        // Reached if the wait ends without the row appearing; the failure message names the
        // missing person.
        if (row == null) {
            fail("no row " + name);
        }
        row.performClick();
    }

    /** The row of this person in a picker's list, or null while it is not shown. */
    static View row(ListView l, String name) {
        for (int i = 0; i < l.getChildCount(); i++) {
            // Rows without a childto view are skipped by the null check rather than failing the
            // cast chain.
            TextView t = (TextView) l.getChildAt(i).findViewById(R.id.childto);
            if (t != null && name.equals(t.getText().toString())) {
                return l.getChildAt(i);
            }
        }
        return null;
    }

    static PopupWindow popup() {
        // This is the latest popup of the whole application, so it must be read right after the
        // click that shows it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen with the principal loaded, title, today's range (popup confirmed) and hours filled. */
    private ChuangjianActivity filled(Intent intent, String title) throws Exception {
        ChuangjianActivity c = Robolectric.buildActivity(ChuangjianActivity.class, intent).setup().get();
        // The reviewer text is filled from the server's answer, so the form counts as ready only
        // once it is non-empty.
        idleUntil(() -> text(c, R.id.shenhe).length() > 0);
        ((EditText) c.findViewById(R.id.biaoti)).setText(title);
        // Tapping canyu shows a popup; its queding keeps the preset range, which send's tests
        // expect to begin today.
        c.findViewById(R.id.canyu).performClick();
        popup().getContentView().findViewById(R.id.queding).performClick();
        ((EditText) c.findViewById(R.id.baifenbi)).setText("6");
        return c;
    }

    /** Taps the row that opens a picker, ticks these people in it and confirms. */
    static void choose(Activity c, int row, String... names) throws Exception {
        // With no names given, the picker is simply confirmed as it opened, keeping the ticks it
        // arrived with.
        c.findViewById(row).performClick();
        pick(c, p -> {
            for (String name : names) {
                tap(p, name);
            }
            p.findViewById(R.id.baocun).performClick();
        });
    }

    /** Participants 孙丽 and 王强, then 孙丽 made responsible, the participants confirmed unchanged: 王强 is left. */
    static void participantMadeResponsible(Activity c) throws Exception {
        choose(c, R.id.tianjia, "孙丽", "王强");
        choose(c, R.id.fuze, "孙丽");
        choose(c, R.id.tianjia);
        // The last reopen is only inspected, not confirmed; pick still hands back whatever result
        // the picker holds.
        c.findViewById(R.id.tianjia).performClick();
        pick(c, p -> assertEquals("确定(1)", text(p, R.id.baocun)));
    }

    private JsonObject send(Activity c) throws Exception {
        // The size taken beforehand lets send prove that exactly one task was stored.
        int before = store.table("tasks").size();
        c.findViewById(R.id.fabu).performClick();
        popup().getContentView().findViewById(R.id.queding).performClick();
        // The screen finishes after the server answers, so finishing marks the insert as done.
        idleUntil(c::isFinishing);
        List<JsonObject> tasks = store.table("tasks");
        assertEquals(before + 1, tasks.size());
        // The newest task is taken as the last entry of the table, which relies on the store
        // keeping insert order.
        return tasks.get(tasks.size() - 1);
    }

    @Test
    public void createsATaskFromTheMainScreenWithParticipantsReviewerAndDeliverable() throws Exception {
        login(2);
        ListViewActivity main = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        main.findViewById(R.id.text_chuangjian).performClick();
        // The intent that the main screen started is reused, so the create screen gets the same
        // extras as in the app.
        ChuangjianActivity c = filled(shadowOf(main).getNextStartedActivity(), "整理需求文档");
        assertEquals("张伟", text(c, R.id.shenhe));                   // the reviewer: the head above
        c.findViewById(R.id.jiaofu).performClick();
        // The deliverable screen is also started for a result, so it is driven through pick like
        // the people pickers.
        pick(c, j -> {
            ((EditText) j.findViewById(R.id.edtext)).setText("需求文档");
            j.findViewById(R.id.baocun).performClick();
        });
        c.findViewById(R.id.tianjia).performClick();
        pick(c, p -> {
            tap(p, "王强");
            tap(p, "孙丽");
            p.findViewById(R.id.baocun).performClick();
        });
        assertEquals("王强,孙丽", text(c, R.id.canyuren1));

        // With no responsible pick, creator and responsible are both employee 2; the reviewer is
        // employee 1, and participates keeps the tap order 3 then 7.
        JsonObject t = send(c);
        assertEquals("整理需求文档", Store.s(t, "name"));
        assertEquals(2, Store.i(t, "creator"));
        assertEquals(2, Store.i(t, "responsible"));
        assertEquals(1, Store.i(t, "auditor"));
        assertEquals("3,7", Store.s(t, "participates"));
        assertEquals("需求文档", Store.s(t, "deliver"));
        // beginTime is today because the popup's preset range was confirmed; hours is stored as
        // the number 6.0.
        assertEquals(LocalDate.now().toString(), Store.s(t, "beginTime"));
        assertEquals(6.0, Store.d(t, "hours"), 0);
        // After sending, the screen opens the main list with tag "1".
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(ListViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tag"));
    }

    @Test
    public void createsATaskLinkedToATarget() throws Exception {
        login(2);
        // as a target's task list opens it: out "1" and the target's id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChuangjianActivity.class)
                .putExtra("out", "1").putExtra("id", "10");
        JsonObject t = send(filled(intent, "补充接口文档"));
        // The id extra "10" is stored as the number relTargetId.
        assertEquals(10, Store.i(t, "relTargetId"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, since it is the one sent by this publish.
        assertEquals("jiechu", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aTaskWithoutTitleOrWithMoreHoursThanItsDaysIsNotSent() throws Exception {
        login(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChuangjianActivity.class).putExtra("out", "0");
        // An empty title while range and hours are valid, so only the title check can fire.
        ChuangjianActivity c = filled(intent, "");
        c.findViewById(R.id.fabu).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(popup().isShowing());                          // no confirm, so no request

        ((EditText) c.findViewById(R.id.biaoti)).setText("周报");
        ((EditText) c.findViewById(R.id.baifenbi)).setText("25"); // one day: 24 hours at most
        c.findViewById(R.id.fabu).performClick();
        assertEquals("输入的工时大于起止日期的天数小时，请重新输入！", ShadowToast.getTextOfLatestToast());
        // The hours check likewise stops before the confirm popup appears.
        assertFalse(popup().isShowing());
    }

    @Test
    public void thePickedReviewerMayNotBeThePickedResponsiblePerson() throws Exception {
        login(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChuangjianActivity.class).putExtra("out", "0");
        ChuangjianActivity c = filled(intent, "接口联调");
        c.findViewById(R.id.fuze).performClick();
        pick(c, p -> {
            tap(p, "王强");
            p.findViewById(R.id.baocun).performClick();
        });
        c.findViewById(R.id.shenheren).performClick();
        pick(c, p -> {
            tap(p, "王强");
            p.findViewById(R.id.baocun).performClick();
        });
        // name shows the responsible person and shenhe the reviewer, and both now hold employee 3.
        assertEquals("王强", text(c, R.id.name));
        assertEquals("王强", text(c, R.id.shenhe));
        int before = store.table("tasks").size();
        c.findViewById(R.id.fabu).performClick();
        assertEquals("任务审核人和责任人不能是同一个人！", ShadowToast.getTextOfLatestToast());
        assertFalse(popup().isShowing());
        // The task count is unchanged, so the check runs before any request is sent.
        assertEquals(before, store.table("tasks").size());

        c.findViewById(R.id.shenheren).performClick();
        pick(c, p -> {
            tap(p, "孙丽");
            p.findViewById(R.id.baocun).performClick();
        });
        // Once the reviewer is changed to employee 7 the send succeeds, with responsible 3 and
        // auditor 7.
        JsonObject t = send(c);
        assertEquals(3, Store.i(t, "responsible"));
        assertEquals(7, Store.i(t, "auditor"));
    }

    @Test
    public void aParticipantMadeResponsibleLeavesTheOthersInThePicker() throws Exception {
        login(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChuangjianActivity.class).putExtra("out", "0");
        participantMadeResponsible(filled(intent, "接口联调"));
    }

    @Test
    public void theResponsibleAndReviewerPickersOpenBeforeTheHeadAboveHasCome() throws Exception {
        login(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChuangjianActivity.class).putExtra("out", "0");
        ChuangjianActivity c = Robolectric.buildActivity(ChuangjianActivity.class, intent).setup().get();
        c.findViewById(R.id.fuze).performClick();                  // task/orgPrincipal not answered yet
        // Before the principal arrives, both pickers get the id extra "0" rather than no value at
        // all.
        assertEquals("0", shadowOf(c).getNextStartedActivity().getStringExtra("id"));
        c.findViewById(R.id.shenheren).performClick();
        assertEquals("0", shadowOf(c).getNextStartedActivity().getStringExtra("id"));
    }
}
