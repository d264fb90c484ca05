/*
 * Tests the company screen for a user who has no company: creating a company, or searching an
 * enterprise ID and asking to join a department or a sub-department. open() shows the screen as
 * employee 6. Joins pass through the structure screens JiagouAcitivity1 and JiagouActivity2, each
 * built from the intent the previous step started. A join ends at the confirmation dialog and a
 * return to login. assertWaits then checks the employee's stored company and department, and that
 * logging in again leads to the waiting screen.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

import server.Store;

public class ChuangjqiyeActivityTest extends ServerTest {

    /** 刘洋 (6, no company) on this screen, as the login sends him. */
    private ChuangjqiyeActivity open() {
        login(6);
        // The screen reads the user id as the string extra id.
        Intent open = new Intent().putExtra("id", "6");
        return Robolectric.buildActivity(ChuangjqiyeActivity.class, open).setup().get();
    }

    /** Searches the enterprise ID and returns the screen started. */
    private Intent search(String companyId) throws Exception {
        ChuangjqiyeActivity a = open();
        ((EditText) a.findViewById(R.id.ed_qiyeid)).setText(companyId);
        ((Button) a.findViewById(R.id.btn_sousuo)).performClick();
        return LoginTest.nextStarted();
    }

    /** Waits for the list's rows, then returns the row showing this name. */
    private static View row(ListView list, int nameId, String name) throws Exception {
        // The test waits for the adapter count first, then populateItems creates the row views;
        // without it getChildCount could still be zero.
        idleUntil(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Failing here instead of returning null spares callers a NullPointerException when the
        // department is missing.
        throw new AssertionError("no row " + name);
    }

    /** Confirms the "request sent" dialog; the join goes out and the screen returns to login. */
    private static void confirmJoin() throws Exception {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请求已发送，请等待批准！", shadowOf(d).getMessage().toString());
        // The positive button sends the join request and moves the screen back to login.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), LoginTest.nextStarted().getComponent().getClassName());
    }

    /** The joiner now waits: his login leads to the waiting screen. */
    private void assertWaits(int orgId) throws Exception {
        JsonObject e = store.byId("employees", 6);
        // The joiner already holds company 1 and the chosen department, though he still has to
        // wait for approval.
        assertEquals(1, Store.i(e, "companyId"));
        assertEquals(orgId, Store.i(e, "orgId"));
        // These are employee 6's login credentials; the test logs in again to see where the app
        // now sends him.
        LoginTest.tapLogin("13800000006", "123456");
        assertEquals(DengdaiActivity.class.getName(), LoginTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void creatingACompanyMakesTheCreatorItsSuperAdmin() throws Exception {
        ChuangjqiyeActivity a = open();
        ((EditText) a.findViewById(R.id.ed_name)).setText("云帆科技有限公司");
        ((Button) a.findViewById(R.id.btn_chuangjian)).performClick();
        Intent next = LoginTest.nextStarted();
        assertEquals(ListViewActivity.class.getName(), next.getComponent().getClassName());
        JsonObject company = store.where("companies", "name", "云帆科技有限公司").get(0);
        JsonObject e = store.byId("employees", 6);
        // The new company's id is stored on the employee and in the config preferences; the
        // creator gets isAdmin 2 and empStatus 0.
        assertEquals(Store.i(company, "id"), Store.i(e, "companyId"));
        assertEquals(2, Store.i(e, "isAdmin"));
        assertEquals(0, Store.i(e, "empStatus"));
        assertEquals(Store.i(company, "id"), a.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("companyId", 0));
    }

    @Test
    public void joiningADepartmentOfTheCompanyWaitsForApproval() throws Exception {
        Intent next = search("XC0001");
        // A known enterprise ID opens the first level of the company structure.
        assertEquals(JiagouAcitivity1.class.getName(), next.getComponent().getClassName());
        JiagouAcitivity1 j = Robolectric.buildActivity(JiagouAcitivity1.class, next).setup().get();
        assertEquals("星辰科技有限公司", ((TextView) j.findViewById(R.id.textView21)).getText().toString());
        // Ticking this row's box and tapping image_tianjia sends the join for department 3, as
        // assertWaits checks.
        View shichang = row((ListView) j.findViewById(R.id.list1), R.id.textView46, "市场部");
        ((CheckBox) shichang.findViewById(R.id.mei)).performClick();
        ((TextView) j.findViewById(R.id.image_tianjia)).performClick();
        confirmJoin();
        assertWaits(3);
    }

    @Test
    public void joiningASubDepartmentWaitsForApproval() throws Exception {
        JiagouAcitivity1 j = Robolectric.buildActivity(JiagouAcitivity1.class, search("XC0001")).setup().get();
        ListView top = (ListView) j.findViewById(R.id.list1);
        View yanfa = row(top, R.id.textView46, "研发部");
        // Tapping a department row, rather than its box, opens its sub-departments on a second
        // screen.
        top.performItemClick(yanfa, top.indexOfChild(yanfa), 0);
        Intent next = LoginTest.nextStarted();
        assertEquals(JiagouActivity2.class.getName(), next.getComponent().getClassName());
        JiagouActivity2 j2 = Robolectric.buildActivity(JiagouActivity2.class, next).setup().get();
        View qianduan = row((ListView) j2.findViewById(R.id.explistview1), R.id.tv_lv_item_name, "前端组");
        ((CheckBox) qianduan.findViewById(R.id.mei1)).performClick();
        ((TextView) j2.findViewById(R.id.queding)).performClick();
        confirmJoin();
        // This sub-department's id, 4, is the orgId stored for the joiner.
        assertWaits(4);
    }

    @Test
    public void anUnknownEnterpriseIdIsReported() throws Exception {
        ChuangjqiyeActivity a = open();
        ((EditText) a.findViewById(R.id.ed_qiyeid)).setText("XC9999");
        ((Button) a.findViewById(R.id.btn_sousuo)).performClick();
        // The toast comes only after the server answers, so the test waits for any toast before
        // reading it.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("企业不存在！", ShadowToast.getTextOfLatestToast());
        // An unknown ID starts no screen at all.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
