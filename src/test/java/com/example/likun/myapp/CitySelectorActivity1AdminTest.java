/*
 * Tests of the A-Z picker (CitySelectorActivity1) on its two admin paths: adding admins, and
 * handing the super admin role to someone else. adminPicker walks the same path a user does,
 * through the admin screen and the structure screen into the picker, while the handover tests open
 * the picker directly through picker("1"). The view and intent helpers are imported from other
 * test classes. Each test ends by reading isAdmin in the store; as the assertions read it, 2 marks
 * the super admin, 1 an admin and 0 neither.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.CitySelectorActivity1Test.open;
import static com.example.likun.myapp.CitySelectorActivity1Test.picker;
import static com.example.likun.myapp.QiyejiagouActivityTest.search;
import static com.example.likun.myapp.QuanxianActivityTest.find;
import static com.example.likun.myapp.QuanxianActivityTest.laidOut;
import static com.example.likun.myapp.QuanxianActivityTest.nextStarted;
import static com.example.likun.myapp.QuanxianActivityTest.tapPopup;
import static com.example.likun.myapp.QuanxianActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** The A-Z picker's admin jobs: adding admins and handing the super admin over. */
public class CitySelectorActivity1AdminTest extends ServerTest {

    /** The A-Z picker as the admin screen reaches it: 添加管理员, then 全部人员 on the structure screen. */
    private CitySelectorActivity1 adminPicker() throws Exception {
        QuanxianActivity q = Robolectric.buildActivity(QuanxianActivity.class).setup().get();
        ListView admins = (ListView) q.findViewById(R.id.list);
        // The test has already made employee 3 an admin, so exactly one row is expected before
        // going on.
        idleUntil(() -> admins.getAdapter().getCount() == 1);
        q.findViewById(R.id.zhuli).performClick();
        QiyejiagouActivity top = Robolectric.buildActivity(QiyejiagouActivity.class, nextStarted()).setup().get();
        // Confirming the structure screen with nothing picked still goes on to the A-Z picker.
        top.findViewById(R.id.queding).performClick();
        Intent in = nextStarted();
        // The existing admin's id travels in empId1, which is why that person shows up ticked in
        // the picker.
        assertEquals("3", in.getStringExtra("empId1"));
        return open(in, 6);
    }

    private static CheckBox box(ListView list, String name, int id) {
        // Goes from the name's view to its parent row, then to the checkbox inside it; this only
        // works while the name sits directly in the row that holds the boxes.
        return (CheckBox) ((View) find(laidOut(list), name).getParent()).findViewById(id);
    }

    @Test
    public void addsTheTickedAsAdminsKeepingTheOthers() throws Exception {
        store.byId("employees", 3).addProperty("isAdmin", 1);
        login(1);
        CitySelectorActivity1 a = adminPicker();
        ListView list = (ListView) a.findViewById(R.id.listview);
        // the super admin can't be picked; the admin comes ticked and stays so
        assertEquals(View.VISIBLE, box(list, "张伟", R.id.mei2).getVisibility());
        assertTrue(box(list, "王强", R.id.mei1).isChecked());
        // Tapping an admin who is already ticked must leave the box ticked, so existing admins
        // cannot be dropped here.
        tapRow(list, "王强");
        assertTrue(box(list, "王强", R.id.mei1).isChecked());
        tapRow(list, "李娜");
        a.findViewById(R.id.baocun).performClick();
        tapPopup(R.id.queding);
        // The picker finishes once the save completes, so waiting on isFinishing marks the end of
        // the request.
        idleUntil(a::isFinishing);
        assertEquals(1, Store.i(store.byId("employees", 2), "isAdmin"));
        assertEquals(1, Store.i(store.byId("employees", 3), "isAdmin"));
        // The super admin keeps 2; adding admins does not touch that role.
        assertEquals(2, Store.i(store.byId("employees", 1), "isAdmin"));
        assertEquals(QuanxianActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void addsAnAdminPickedBySearchAndTheRowsTickedAfter() throws Exception {
        store.byId("employees", 3).addProperty("isAdmin", 1);
        login(1);
        CitySelectorActivity1 a = adminPicker();
        ListView list = (ListView) a.findViewById(R.id.listview);
        search(a, "赵");
        ListView hits = (ListView) a.findViewById(R.id.list);
        idleUntil(() -> hits.getAdapter().getCount() == 1);
        // Picking a search hit sends the picker back to its A-Z list with the hit ticked.
        tapRow(hits, "赵敏");
        // the list comes back with the hit ticked beside the admins
        idleUntil(() -> box(list, "赵敏", R.id.mei1).isChecked());
        assertTrue(box(list, "王强", R.id.mei1).isChecked());
        tapRow(list, "李娜");
        a.findViewById(R.id.baocun).performClick();
        tapPopup(R.id.queding);
        idleUntil(a::isFinishing);
        assertEquals(1, Store.i(store.byId("employees", 4), "isAdmin"));
        assertEquals(1, Store.i(store.byId("employees", 3), "isAdmin"));
        assertEquals(1, Store.i(store.byId("employees", 2), "isAdmin"));
    }

    @Test
    public void addsASearchPickMadeOnTheStructureScreenBefore() throws Exception {
        store.byId("employees", 3).addProperty("isAdmin", 1);
        login(1);
        QuanxianActivity q = Robolectric.buildActivity(QuanxianActivity.class).setup().get();
        idleUntil(() -> ((ListView) q.findViewById(R.id.list)).getAdapter().getCount() == 1);
        q.findViewById(R.id.zhuli).performClick();
        QiyejiagouActivity top = Robolectric.buildActivity(QiyejiagouActivity.class, nextStarted()).setup().get();
        // The search pick is made on the structure screen before the picker exists, and it must
        // still be saved along with the picker's own tick.
        search(top, "陈");
        ListView hits = (ListView) top.findViewById(R.id.list);
        idleUntil(() -> hits.getAdapter().getCount() == 1);
        tapRow(hits, "陈晨");
        top.findViewById(R.id.queding).performClick();
        CitySelectorActivity1 a = open(nextStarted(), 6);
        tapRow((ListView) a.findViewById(R.id.listview), "李娜");
        a.findViewById(R.id.baocun).performClick();
        tapPopup(R.id.queding);
        idleUntil(a::isFinishing);
        assertEquals(1, Store.i(store.byId("employees", 5), "isAdmin"));
        assertEquals(1, Store.i(store.byId("employees", 2), "isAdmin"));
    }

    @Test
    public void handsTheSuperAdminOverAndEndsAtTheLoginScreen() throws Exception {
        login(1);
        // Handover path: one person is picked, and confirming moves the super admin role to them.
        CitySelectorActivity1 a = open(picker("1"), 6);
        tapRow((ListView) a.findViewById(R.id.listview), "赵敏");
        a.findViewById(R.id.baocun).performClick();
        tapPopup(R.id.queding);
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent, since nextStarted pops each intent
        // once and a second call would not return it again.
        idleUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // The login screen is started with CLEAR_TASK, so no screen from the old session stays on
        // the back stack.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(2, Store.i(store.byId("employees", 4), "isAdmin"));
        assertEquals(0, Store.i(store.byId("employees", 1), "isAdmin"));
    }

    @Test
    public void aHandOverFailingOnTheNetworkClosesTheLoadingDialog() throws Exception {
        login(1);
        CitySelectorActivity1 a = open(picker("1"), 6);
        tapRow((ListView) a.findViewById(R.id.listview), "赵敏");
        a.findViewById(R.id.baocun).performClick();
        // With the server stopped, the handover request fails.
        server.stop();                                             // no server to answer
        tapPopup(R.id.queding);
        // Even on failure the loading dialog must close, and the picker stays open.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void refusesToHandOverToOneself() throws Exception {
        login(1);
        CitySelectorActivity1 a = open(picker("1"), 6);
        // Picking oneself as the new super admin.
        tapRow((ListView) a.findViewById(R.id.listview), "张伟");
        a.findViewById(R.id.baocun).performClick();
        tapPopup(R.id.queding);
        // A fixed wait, since a refusal leaves no store change to poll for.
        idleFor(300);
        assertTrue(a.isFinishing());
        assertEquals("移交失败", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // The refusal leaves the role unchanged and starts no login screen.
        assertEquals(2, Store.i(store.byId("employees", 1), "isAdmin"));
    }
}
