/*
 * Tests the edits on a task's details screen, always opening task 2 as its auditor and checking
 * both the store and the newest record row. Field edits go through enter, which types into a field
 * and presses the keyboard action, because that press is what sends the change. Deliverable and
 * reward edits go through edit, which runs the child screen and hands its result back to the
 * details screen. Refusals are checked by the toast they show and by the store value staying as it
 * was.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.Store;

/** The edits on a task's details screen, and the deliverable and reward screens it opens. */
public class RenwuxiangqingEditTest extends ServerTest {

    /** Task 2 (王强's, reviewed by 李娜), opened by its auditor as RenwuActivity opens it. */
    private Renwuxiangqing open() throws Exception {
        // Logs in as employee 2, the task's auditor; the tests expect this viewer's name at the
        // start of each record.
        login(2);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Renwuxiangqing.class)
                .putExtra("tag", "1").putExtra("id", "2").putExtra("pos", "0");
        Renwuxiangqing a = Robolectric.buildActivity(Renwuxiangqing.class, i).setup().get();
        // The record list filling up marks that the task has loaded.
        idleUntil(() -> ((ListView) a.findViewById(R.id.list)).getCount() > 0);
        return a;
    }

    private JsonObject task() {
        return store.byId("tasks", 2);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into a field of the screen and presses the keyboard's action key. */
    private static void enter(Activity a, int id, String value) {
        EditText e = (EditText) a.findViewById(id);
        e.setText(value);
        // The editor action, not setText, triggers the save; without it nothing is sent.
        e.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String newestRecord(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.list);
        // getView(0, null) builds the top row fresh, and the newest record is expected at position
        // 0.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView23)).getText().toString();
    }

    @Test
    public void theTitleAndDescriptionAreSaved() throws Exception {
        Renwuxiangqing a = open();
        enter(a, R.id.text_xiangqing, "重构用户与权限模块接口");
        // Waiting on the new record shows the server round trip has finished before the store is
        // read.
        idleUntil(() -> newestRecord(a).equals("李娜修改了任务标题"));
        assertEquals("重构用户与权限模块接口", Store.s(task(), "name"));
        enter(a, R.id.ed_neirong, "含权限接口");
        idleUntil(() -> newestRecord(a).equals("李娜修改了任务描述"));
        assertEquals("含权限接口", Store.s(task(), "description"));
    }

    @Test
    public void theHoursAreSavedWithinTheTaskSpan() throws Exception {
        Renwuxiangqing a = open();
        // Within the span the task's dates allow, so the hours change from 40 to 36.
        enter(a, R.id.textView, "36");
        idleUntil(() -> newestRecord(a).startsWith("李娜修改了工时"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(36.0, Store.d(task(), "hours"), 0);
        assertEquals("36", text(a, R.id.textView));
    }

    @Test
    public void hoursBeyondTheSpanAreRefusedAndRestored() throws Exception {
        Renwuxiangqing a = open();
        enter(a, R.id.textView, "1000");
        // Confirming the warning dialog puts the field back to the stored 40.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(300);
        assertEquals("40", text(a, R.id.textView));
        assertEquals(40.0, Store.d(task(), "hours"), 0);
    }

    @Test
    public void clearedHoursOrReachedValueSendNothing() throws Exception {
        Renwuxiangqing a = open();
        String reached = Store.s(task(), "relValue");
        // An empty field sends no request, so neither hours nor the reached value changes.
        enter(a, R.id.textView, "");
        enter(a, R.id.dabiaozhi, "");
        idleFor(300);
        assertEquals(40.0, Store.d(task(), "hours"), 0);
        assertEquals(reached, Store.s(task(), "relValue"));
    }

    @Test
    public void theReachedValueIsSaved() throws Exception {
        Renwuxiangqing a = open();
        enter(a, R.id.dabiaozhi, "7.5");
        idleUntil(() -> text(a, R.id.dabiaozhi).equals("7.5") && newestRecord(a).startsWith("李娜修改了达标值"));
        assertEquals(7.5, Store.d(task(), "relValue"), 0);
    }

    @Test
    public void theDatesAreSaved() throws Exception {
        Renwuxiangqing a = open();
        a.findViewById(R.id.qizhi1).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LocalDate begin = LocalDate.now();
        LocalDate end = begin.plusDays(9);
        ((TextView) pop.findViewById(R.id.shijian1)).setText(begin.toString());
        ((TextView) pop.findViewById(R.id.jiezhi2)).setText(end.toString());
        pop.findViewById(R.id.queding).performClick();
        idleUntil(() -> newestRecord(a).startsWith("李娜修改了任务时间"));
        assertEquals(end.toString(), Store.s(task(), "endTime"));
        // substring(5) drops the year and its dash, leaving "MM-dd", and the two halves are joined
        // by a full-width tilde.
        assertEquals(begin.toString().substring(5) + "～" + end.toString().substring(5), text(a, R.id.textView40));
    }

    @Test
    public void datesTooShortForTheHoursAreRefused() throws Exception {
        Renwuxiangqing a = open();
        a.findViewById(R.id.qizhi1).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.jiezhi2)).setText(LocalDate.now().minusDays(1).toString());
        pop.findViewById(R.id.queding).performClick();
        // Checked straight away, with no idling, so the popup refuses an end before the start
        // before sending anything.
        assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
        ((TextView) pop.findViewById(R.id.jiezhi2)).setText(LocalDate.now().toString());
        pop.findViewById(R.id.queding).performClick();
        assertEquals("输入的起止日期的天数小时小于当前工时，请修改工时！", ShadowToast.getTextOfLatestToast());
        idleFor(300);
        // The end date is still the seeded one, five days from today.
        assertEquals(LocalDate.now().plusDays(5).toString(), Store.s(task(), "endTime"));
        // the refused ranges leave the hours limit of the task's own span
        enter(a, R.id.textView, "36");
        idleUntil(() -> newestRecord(a).startsWith("李娜修改了工时"));
        assertEquals(36.0, Store.d(task(), "hours"), 0);
    }

    /** Taps the row, runs the edit screen it opens with the text, and hands its result back. */
    private <T extends Activity> void edit(Renwuxiangqing a, int row, Class<T> screen, String value) throws Exception {
        a.findViewById(row).performClick();
        // The details screen starts the edit screen for a result; that intent is reused below so
        // the request code matches.
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        T e = Robolectric.buildActivity(screen, sent).setup().get();
        ((EditText) e.findViewById(R.id.edtext)).setText(value);
        e.findViewById(R.id.baocun).performClick();
        // Waits for any toast, then requires it to read as a success.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(e).getResultIntent();
        assertNotNull(back);
        // Delivers the edit screen's result to the details screen as if the edit screen had just
        // finished.
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, back);
    }

    @Test
    public void theDeliverableIsChangedOnItsScreen() throws Exception {
        Renwuxiangqing a = open();
        edit(a, R.id.jiaofujian, Jiaofujianxiugai.class, "接口文档v2");
        assertEquals("接口文档v2", Store.s(task(), "deliver"));
        assertEquals("接口文档v2", text(a, R.id.textView2));
    }

    @Test
    public void theRewardIsChangedOnItsScreen() throws Exception {
        Renwuxiangqing a = open();
        edit(a, R.id.jifen, Jifenxiugai.class, "35");
        assertEquals(35, Store.i(task(), "rewardScore"));
        assertEquals("35", text(a, R.id.textView1));
    }

    @Test
    public void anEmptyRewardIsNotSaved() throws Exception {
        Renwuxiangqing a = open();
        a.findViewById(R.id.jifen).performClick();
        Jifenxiugai e = Robolectric.buildActivity(Jifenxiugai.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) e.findViewById(R.id.edtext)).setText("");
        e.findViewById(R.id.baocun).performClick();
        // An empty reward is refused at once with a toast; the screen stays open and the stored
        // reward stays at 20.
        assertEquals("请输入整数", ShadowToast.getTextOfLatestToast());
        assertEquals(false, e.isFinishing());
        assertEquals(20, Store.i(task(), "rewardScore"));
    }

    @Test
    public void aRefusedRewardOrDeliverableKeepsItsScreenOpen() throws Exception {
        Renwuxiangqing a = open();
        a.findViewById(R.id.jifen).performClick();
        Jifenxiugai e = Robolectric.buildActivity(Jifenxiugai.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) e.findViewById(R.id.edtext)).setText("-5");
        e.findViewById(R.id.baocun).performClick();
        idleUntil(() -> "奖励积分不能为负数！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(e.isFinishing());
        assertNull(shadowOf(e).getResultIntent());
        // Changed straight in the store, so only the server's reply can report it.
        task().addProperty("status", 6);                 // cancelled meanwhile
        a.findViewById(R.id.jiaofujian).performClick();
        Jiaofujianxiugai d = Robolectric.buildActivity(Jiaofujianxiugai.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) d.findViewById(R.id.edtext)).setText("接口文档v2");
        d.findViewById(R.id.baocun).performClick();
        idleUntil(() -> "任务已取消，不能修改！".equals(ShadowToast.getTextOfLatestToast()));
        // A refused deliverable keeps its screen open and sets no result for the details screen.
        assertFalse(d.isFinishing());
        assertNull(shadowOf(d).getResultIntent());
    }
}
