/*
 * Walks a task through its states on the details screen, with one user and one action per test,
 * and checks the status in the store, the screen's texts and the newest record line. show() builds
 * the screen from an Intent like the one the search screen sends, deriving the tag from whether
 * the viewer is the task's auditor, and then waits until the record list has rows. Actions go
 * through the popup opened by the bottom button. tap() presses a popup button and waits for the
 * screen to finish, so results are read from a freshly opened screen. listen() counts account0
 * broadcasts, the signal the search screen reloads on.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import server.Store;

/** A task's life cycle on its details screen: each action as its user takes it, and who may act. */
public class RenwuxiangqingTest extends ServerTest {

    /** Opens the details as RenwuActivity does (tag "1" for the task's auditor, pos "0"). */
    static Renwuxiangqing show(Store store, int taskId, int me) throws Exception {
        // Tag is 1 only when the stored auditor equals the viewer's id; for example, task 2 opened
        // by employee 2 gets 1 if its auditor field holds 2, and 0 otherwise.
        String tag = Store.i(store.byId("tasks", taskId), "auditor") == me ? "1" : "0";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Renwuxiangqing.class)
                .putExtra("tag", tag).putExtra("id", String.valueOf(taskId)).putExtra("pos", "0");
        Renwuxiangqing a = Robolectric.buildActivity(Renwuxiangqing.class, i).setup().get();
        // A filled record list marks the load as done; newestRecord reads row 0 and needs at least
        // one row.
        idleUntil(() -> ((ListView) a.findViewById(R.id.list)).getCount() > 0);
        return a;
    }

    private Renwuxiangqing open(int taskId, int me) throws Exception {
        login(me);
        return show(store, taskId, me);
    }

    static String text(Renwuxiangqing a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The newest row of the record list as the screen shows it. */
    static String newestRecord(Renwuxiangqing a) {
        ListView list = (ListView) a.findViewById(R.id.list);
        // Building row 0 with a null convert view gives the newest record as it is drawn.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.textView23)).getText().toString();
    }

    /** Taps the bottom button and returns the popup it opens. */
    static View action(Renwuxiangqing a) {
        a.findViewById(R.id.anniu).performClick();
        // The popup is not part of the activity's view tree, so its content is taken from the
        // application shadow's latest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void tap(Renwuxiangqing a, View button) throws Exception {
        button.performClick();
        // A successful action closes the screen, so finishing is the sign that the server accepted
        // it; a refused action leaves the screen open and this assert fails.
        idleUntil(a::isFinishing);
        assertTrue(a.isFinishing());
    }

    /** Counts the broadcasts of this action (RenwuActivity reloads its list on "account0"). */
    private static int[] listen(String action) {
        // A one-element array lets the anonymous receiver raise a count that the caller still
        // holds.
        int[] told = {0};
        // Registered on the application, the receiver stays for the rest of the test and counts
        // every matching broadcast.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0]++;
            }
        }, new IntentFilter(action));
        return told;
    }

    private int status(int taskId) {
        return Store.i(store.byId("tasks", taskId), "status");
    }

    @Test
    public void showsTheTaskAndItsRecord() throws Exception {
        Renwuxiangqing a = open(1, 3);
        assertEquals("梳理后端接口清单", text(a, R.id.text_xiangqing));
        assertEquals("已完成", text(a, R.id.daishenhe));
        assertEquals("李娜", text(a, R.id.textView38));
        assertEquals("16", text(a, R.id.textView));
        assertEquals("优秀", text(a, R.id.textView3));
        assertEquals("完成后端接口重构", text(a, R.id.mubiao));
        // The newest record joins the grade and the comment of the last assessment.
        assertEquals("李娜评价了任务：优秀，清单完整，按时完成", newestRecord(a));
    }

    @Test
    public void theResponsiblePersonAcceptsAndTheListIsTold() throws Exception {
        int[] told = listen("account0");
        Renwuxiangqing a = open(5, 5);
        assertEquals("待接受", text(a, R.id.daishenhe));
        tap(a, action(a).findViewById(R.id.jieshou));
        assertEquals(2, status(5));
        // Exactly one broadcast means acceptance tells the list once.
        assertEquals(1, told[0]);
        // A fresh screen is opened because the acting one has finished; it must show the new state
        // and the acceptance record.
        Renwuxiangqing b = open(5, 5);
        assertEquals("进行中", text(b, R.id.daishenhe));
        assertEquals("陈晨接受了任务", newestRecord(b));
    }

    @Test
    public void theResponsiblePersonRefusesWithAReason() throws Exception {
        Renwuxiangqing a = open(15, 7);
        View pop = action(a);
        ((EditText) pop.findViewById(R.id.edtext)).setText("时间冲突");
        // The reason typed in edtext ends up in the record after 拒绝了任务：, and the status becomes 4.
        tap(a, pop.findViewById(R.id.jujue));
        assertEquals(4, status(15));
        assertEquals("孙丽拒绝了任务：时间冲突", newestRecord(open(15, 7)));
    }

    @Test
    public void theAuditorPassesOrFailsTheReview() throws Exception {
        Renwuxiangqing a = open(6, 1);
        // On a task awaiting the viewer's review, the bottom button reads 审核任务.
        assertEquals("审核任务", ((Button) a.findViewById(R.id.anniu)).getText().toString());
        tap(a, action(a).findViewById(R.id.tongguo));
        assertEquals(2, status(6));
        assertEquals("张伟审核通过", newestRecord(open(6, 1)));

        // Status 1 is written back so that the review can be run a second time, this time failing
        // it.
        store.byId("tasks", 6).addProperty("status", 1);
        Renwuxiangqing b = open(6, 1);
        View pop = action(b);
        ((EditText) pop.findViewById(R.id.edtext1)).setText("范围不清");
        // Failing sets status 4, which the screen shows as 驳回.
        tap(b, pop.findViewById(R.id.butongguo));
        assertEquals(4, status(6));
        assertEquals("驳回", text(open(6, 1), R.id.daishenhe));
    }

    @Test
    public void theResponsiblePersonFinishesWithTheReachedValue() throws Exception {
        Renwuxiangqing a = open(3, 3);
        View pop = action(a);
        ((EditText) pop.findViewById(R.id.dabiao)).setText("1200");
        ((EditText) pop.findViewById(R.id.edtext)).setText("压测完成");
        ((EditText) pop.findViewById(R.id.edtext1)).setText("压测报告");
        tap(a, pop.findViewById(R.id.wancheng));
        JsonObject t = store.byId("tasks", 3);
        assertEquals(3, Store.i(t, "status"));
        assertEquals("压测报告", Store.s(t, "deliver"));
        Renwuxiangqing b = open(3, 3);
        assertEquals("待评价", text(b, R.id.daishenhe));
        assertEquals("1200", text(b, R.id.dabiaozhi));
        assertEquals("王强完成了任务：压测完成", newestRecord(b));
    }

    @Test
    public void theAuditorAssessesWithAGrade() throws Exception {
        Renwuxiangqing a = open(4, 2);
        View pop = action(a);
        // This image picks the grade that later shows as 良好; the assessment moves the task to
        // status 5.
        pop.findViewById(R.id.imageView34).performClick();
        ((EditText) pop.findViewById(R.id.edtext2)).setText("效果明显");
        tap(a, pop.findViewById(R.id.pingjia));
        assertEquals(5, status(4));
        Renwuxiangqing b = open(4, 2);
        assertEquals("良好", text(b, R.id.textView3));
        assertEquals("李娜评价了任务：良好，效果明显", newestRecord(b));
    }

    @Test
    public void theAuditorSendsTheWorkBack() throws Exception {
        Renwuxiangqing a = open(4, 2);
        View pop = action(a);
        ((EditText) pop.findViewById(R.id.edtext2)).setText("数据不全");
        // pingjia1 sends the work back instead of grading it: the status returns to 2, and the
        // reason goes into the record.
        tap(a, pop.findViewById(R.id.pingjia1));
        assertEquals(2, status(4));
        assertEquals("李娜驳回了完成结果：数据不全", newestRecord(open(4, 2)));
    }

    @Test
    public void aRefusedTaskIsRepublishedAndTheListIsTold() throws Exception {
        int[] told = listen("account0");
        Renwuxiangqing a = open(9, 1);
        assertEquals("重新发布", ((Button) a.findViewById(R.id.anniu)).getText().toString());
        tap(a, action(a).findViewById(R.id.queding));
        // Republishing sets status 0 and sends account0 exactly once.
        assertEquals(0, status(9));
        assertEquals(1, told[0]);
        assertEquals("张伟重新发布了任务", newestRecord(open(9, 1)));
    }

    @Test
    public void theAuditorCancelsWithAReason() throws Exception {
        Renwuxiangqing a = open(2, 2);
        // The cancel flow uses its own popup and does not finish the screen, so the test waits for
        // the state text to become 取消 instead.
        a.findViewById(R.id.shanchu).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.edtext)).setText("需求取消");
        pop.findViewById(R.id.shanchu).performClick();
        idleUntil(() -> text(a, R.id.daishenhe).equals("取消"));
        assertEquals("取消", text(a, R.id.daishenhe));
        assertEquals(6, status(2));
        assertEquals("李娜取消了任务：需求取消", newestRecord(a));
    }

    @Test
    public void aTaskThatIsGoneStillClosesTheLoadingDialog() throws Exception {
        login(2);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Renwuxiangqing.class)
                .putExtra("tag", "1").putExtra("id", "99").putExtra("pos", "0");
        // Task 99 is not in the store; the dialog shown during setup must still be closed once the
        // reply has been handled.
        Robolectric.buildActivity(Renwuxiangqing.class, i).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        idleFor(300);
        assertFalse(loading.isShowing());
    }
}
