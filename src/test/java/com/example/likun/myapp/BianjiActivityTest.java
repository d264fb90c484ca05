/*
 * Exercises the employee editor BianjiActivity against the in-memory server store. Each test logs
 * in as a viewer, opens the editor for employee 3 with the extras a department list sends, drives
 * its views, and then checks the store record. Department choice runs through two nested pickers,
 * Xuanzebumen and then Xuanzebumen1, whose results are handed back inner-first by answer(). Viewer
 * 1 acts as an admin and viewer 2 as plain staff, unless a test changes that in the store.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import server.Store;

public class BianjiActivityTest extends QiyeguanliBase {

    /** The editor as a department screen (tag "1") opens it for 王强 of 研发部. */
    private BianjiActivity editor() {
        // The record's own hiddenTask and hiddenPhone go into the extras, so the toggles start
        // from the stored values; a test must change the store before calling this for the editor
        // to see the change.
        JsonObject e = store.byId("employees", 3);
        return start(BianjiActivity.class, "text", "王强", "name1", "工程师", "phone", "13800000003", "id", "3",
                "orgName", "研发部", "orgId", "2", "hiddenTask", Store.s(e, "hiddenTask"),
                "hiddenPhone", Store.s(e, "hiddenPhone"), "tag", "1");
    }

    /** Hands the picker's answer back to the screen that asked with that intent. */
    private static void answer(Activity caller, Intent asked, Activity picker) {
        // Robolectric's receiveResult delivers the picker's result intent to caller as the
        // RESULT_OK answer to the request made with asked.
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void adminChangesNamePositionAndSubDepartmentOthersStay() throws Exception {
        login(1);
        // The phone is hidden up front so the end of the test can show that an untouched toggle
        // keeps its stored 1.
        store.byId("employees", 3).addProperty("hiddenPhone", 1);
        BianjiActivity b = editor();
        type(b, R.id.xingming, "王强强");
        type(b, R.id.zhiwei, "架构师");
        b.findViewById(R.id.bumen).performClick();
        // The click only records a start-for-result, so the test builds the picker itself from the
        // captured intent.
        Intent ask = shadowOf(b).getNextStartedActivityForResult().intent;
        Xuanzebumen x = start(Xuanzebumen.class, ask);
        ListView depts = (ListView) x.findViewById(R.id.explistview1);
        rows(depts, 3);
        tap(depts, 1);   // 研发部: its sub-departments
        Intent ask1 = shadowOf(x).getNextStartedActivityForResult().intent;
        // The top-level picker passes the tapped department's id, 2 for 研发部, on to the
        // sub-department picker.
        assertEquals("2", ask1.getStringExtra("id"));
        Xuanzebumen1 x1 = start(Xuanzebumen1.class, ask1);
        ListView subs = (ListView) x1.findViewById(R.id.explistview1);
        rows(subs, 1);
        row(subs, 0).findViewById(R.id.mei1).performClick();   // 前端组
        x1.findViewById(R.id.queding).performClick();
        // Results travel back in nesting order: the inner picker answers the outer one, and the
        // outer one then answers the editor, which shows 前端组 in bumen1.
        answer(x, ask1, x1);
        answer(b, ask, x);
        assertEquals("前端组", ((TextView) b.findViewById(R.id.bumen1)).getText().toString());

        b.findViewById(R.id.wancheng).performClick();
        confirm();
        JsonObject e = store.byId("employees", 3);
        // The store is written asynchronously, so the test waits on the new name before it checks
        // the other fields.
        idleUntil(() -> Store.s(e, "realName").equals("王强强"));
        assertEquals("架构师", Store.s(e, "posName"));
        // 4 is the id of 前端组, the sub-department picked above.
        assertEquals(4, Store.i(e, "orgId"));
        assertEquals(1, Store.i(e, "hiddenPhone"));   // toggles left alone are not sent
        assertEquals(0, Store.i(e, "hiddenTask"));
    }

    @Test
    public void adminHidesTasksAndShowsThePhoneAgain() throws Exception {
        login(1);
        store.byId("employees", 3).addProperty("hiddenPhone", 1);
        BianjiActivity b = editor();
        // Tapping tag2 turns task hiding on (0 to 1), and tapping tag1 turns phone hiding off (1
        // to 0), as the checks below show.
        b.findViewById(R.id.tag2).performClick();
        b.findViewById(R.id.tag1).performClick();
        b.findViewById(R.id.wancheng).performClick();
        confirm();
        JsonObject e = store.byId("employees", 3);
        idleUntil(() -> Store.i(e, "hiddenTask") == 1);
        assertEquals(1, Store.i(e, "hiddenTask"));
        assertEquals(0, Store.i(e, "hiddenPhone"));
        // orgId stays 2 because no department was picked.
        assertEquals(2, Store.i(e, "orgId"));
    }

    @Test
    public void adminResetsThePasswordAndTheEmployeeLogsInWithIt() throws Exception {
        login(1);
        // A different old password makes the login below prove that the reset replaced it with
        // 123456.
        store.byId("employees", 3).addProperty("password", "old999");
        BianjiActivity b = editor();
        b.findViewById(R.id.mima).performClick();
        confirm();
        idleUntil(b::isFinishing);
        assertEquals("密码已重置为123456", toast());
        // Logging in with employee 3's phone and the reset password lands on ListViewActivity.
        assertEquals(ListViewActivity.class.getName(), screen(logIn("13800000003", "123456")));
    }

    @Test
    public void adminDeletesAnEmployee() throws Exception {
        login(1);
        BianjiActivity b = editor();
        b.findViewById(R.id.shanchu).performClick();
        confirm();
        idleUntil(b::isFinishing);
        // The record stays in the store but is detached: companyId becomes 0 and empStatus becomes
        // 2.
        assertEquals(0, Store.i(store.byId("employees", 3), "companyId"));
        assertEquals(2, Store.i(store.byId("employees", 3), "empStatus"));
    }

    @Test
    public void aRefusedDeleteKeepsTheScreenOpen() throws Exception {
        // Viewer 2 is made an admin so the delete can be attempted; the target is employee 1, and
        // the server refuses with the toast checked below.
        store.byId("employees", 2).addProperty("isAdmin", 1);
        login(2);
        BianjiActivity b = start(BianjiActivity.class, "text", "张伟", "name1", "总经理", "phone", "13800000001", "id", "1",
                "orgName", "总经办", "orgId", "1", "hiddenTask", "0", "hiddenPhone", "0", "tag", "1");
        b.findViewById(R.id.shanchu).performClick();
        confirm();
        idleUntil(() -> "不能删除超级管理员！".equals(toast()));
        assertEquals("不能删除超级管理员！", toast());
        // On a refusal the screen stays open, unlike a successful delete, after which isFinishing
        // turns true.
        assertFalse(b.isFinishing());
    }

    @Test
    public void staffOnlySeeTheEmployee() throws Exception {
        login(2);
        BianjiActivity b = editor();
        // Staff get a read-only view: the title reads 员工信息, the three action buttons are gone, the
        // name can't be edited and the department can't be clicked.
        assertEquals("员工信息", ((TextView) b.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, b.findViewById(R.id.wancheng).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.shanchu).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.mima).getVisibility());
        assertFalse(b.findViewById(R.id.xingming).isEnabled());
        assertFalse(b.findViewById(R.id.bumen).isClickable());
    }
}
