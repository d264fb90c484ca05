/*
 * Opens the read-only target details screen with tag 1 for seeded targets and checks its fields,
 * its reach rate, its parent row, its subordinate list, its record and its links to other screens.
 * open() starts the screen with string extras and waits until the title is filled, which marks the
 * server's reply as handled. Tests that change tasks or targets in the store open the screen
 * again, so each new instance loads the current data. Each expected percentage is worked out from
 * the statuses of the target's linked tasks and subordinate targets.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.TargetViews.count;
import static com.example.likun.myapp.TargetViews.next;
import static com.example.likun.myapp.TargetViews.start;
import static com.example.likun.myapp.TargetViews.tapRow;
import static com.example.likun.myapp.TargetViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** A target's details, read-only (tag 1 or 2): fields, reach rate, parent, subordinates, record. */
public class MubiaoxingqingActivity2Test extends ServerTest {

    private MubiaoxingqingActivity2 open(int target) throws Exception {
        MubiaoxingqingActivity2 a = start(MubiaoxingqingActivity2.class, "id", String.valueOf(target), "tag", "1");
        // Loading is asynchronous. Asserting before the title appears would read empty views.
        idleUntil(() -> !text(a, R.id.textView26).isEmpty());
        return a;
    }

    @Test
    public void showsTheTargetAsTheServerHoldsIt() throws Exception {
        login(1);
        MubiaoxingqingActivity2 a = open(1);
        assertEquals("年度营收增长30%", text(a, R.id.textView26));
        assertEquals("企业目标", text(a, R.id.leixing1));
        assertEquals("财务层面", text(a, R.id.fenlei1));
        assertEquals("进行中", text(a, R.id.daishenhe));
        assertEquals("张伟", text(a, R.id.textView38));
        assertEquals("李娜,赵敏", text(a, R.id.textView41));
        assertEquals("40", text(a, R.id.baifenbi1));
        assertEquals("3900", text(a, R.id.ed_dabiao));
        // okrs shows the count of linked tasks, here the single task 12.
        assertEquals("1", text(a, R.id.okrs));
        // task 12 open (0) and target 7 at 50 (task 8 open, target 12 at 100): (0 + 50) / 2
        assertEquals("25%", text(a, R.id.text1));
        assertEquals(View.GONE, a.findViewById(R.id.diyi).getVisibility());   // no parent
        assertEquals(1, count(a, R.id.list_mubiao));
        assertEquals("新增签约客户20家", text(a, R.id.list_mubiao, 0, R.id.textView24));
        assertEquals("50%", text(a, R.id.list_mubiao, 0, R.id.text_shijian));
    }

    @Test
    public void reachRateCountsFinishedTasksAndLinkedTargetsButNothingCancelled() throws Exception {
        login(2);
        // target 5: task 6 (open), target 9 (0%), target 10 (tasks 1 done, 2 and 3 open: 33%)
        assertEquals("11%", text(open(5), R.id.text1));
        // Marking task 2 finished raises target 10 from one task done in three to two, so its rate
        // goes from 33 to 67.
        store.byId("tasks", 2).addProperty("status", 5);
        // Each call to open starts a new instance that loads again; the first instance is not
        // refreshed.
        MubiaoxingqingActivity2 a = open(5);
        assertEquals("22%", text(a, R.id.text1));   // (0 + 0 + 67) / 3
        // Row 1 of the subordinate list is target 10 with its own rate.
        assertEquals("67%", text(a, R.id.list_mubiao, 1, R.id.text_shijian));
        // Target 9 at status 4 and task 3 at status 6 are both dropped from the rate. Target 5
        // then averages task 6 at 0 and target 10 at 100 (tasks 1 and 2 done), and target 9 also
        // leaves the subordinate list.
        store.byId("targets", 9).addProperty("status", 4);
        store.byId("tasks", 3).addProperty("status", 6);
        a = open(5);
        assertEquals("50%", text(a, R.id.text1));   // task 6 at 0, target 10 at 100
        assertEquals(1, count(a, R.id.list_mubiao));
    }

    @Test
    public void theParentRowOpensTheParentTarget() throws Exception {
        login(2);
        MubiaoxingqingActivity2 a = open(5);
        // On this screen textView24 outside the list is the parent row's title, and text_shijian
        // is its rate.
        assertEquals("研发流程标准化", text(a, R.id.textView24));
        assertEquals("11%", text(a, R.id.text_shijian));
        // The parent row opens the other details screen, not this one, with the parent's id.
        a.findViewById(R.id.diyi).performClick();
        Intent parent = next();
        assertEquals(MubiaoxingqingActivity3.class.getName(), parent.getComponent().getClassName());
        assertEquals("3", parent.getStringExtra("id"));
    }

    @Test
    public void moreLoadsTheRestOfTheSubordinateTargets() throws Exception {
        login(1);
        MubiaoxingqingActivity2 a = open(4);
        // The first page shows three subordinates. Tapping gengduo loads the next page and appends
        // it.
        assertEquals(3, count(a, R.id.list_mubiao));
        View more = a.findViewById(R.id.gengduo);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        idleUntil(() -> count(a, R.id.list_mubiao) == 4);
        assertEquals("参加营销培训", text(a, R.id.list_mubiao, 3, R.id.textView24));
        // A second tap that finds nothing more hides the button and adds no rows.
        more.performClick();
        idleUntil(() -> more.getVisibility() == View.GONE);
        assertEquals(4, count(a, R.id.list_mubiao));
        // Row 3 came from the second page, and tapping it must pass that row's own target id, 16.
        tapRow(a, R.id.list_mubiao, 3);
        assertEquals("16", next().getStringExtra("id"));
    }

    @Test
    public void aRecordEntryOpensInAPopup() throws Exception {
        login(2);
        MubiaoxingqingActivity2 a = open(5);
        assertEquals(2, count(a, R.id.list));
        // The row shows operTime with its first five characters removed; substring(5) produces the
        // same text from the stored record.
        String when = Store.s(store.byId("targetRecords", 6), "operTime").substring(5);
        assertEquals(when, text(a, R.id.list, 0, R.id.text_shijian));
        tapRow(a, R.id.list, 0);
        // The popup is read from the application shadow because the row tap shows it without
        // starting a screen.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView content = (TextView) pop.getContentView().findViewById(R.id.textView);
        assertEquals("李娜关联了目标：研发流程标准化", content.getText().toString());
    }

    @Test
    public void theOkrsRowOpensTheTargetsTasks() throws Exception {
        login(2);
        MubiaoxingqingActivity2 a = open(5);
        a.findViewById(R.id.renwu).performClick();
        Intent okrs = next();
        assertEquals(OKRsActivity.class.getName(), okrs.getComponent().getClassName());
        assertEquals("5", okrs.getStringExtra("id"));
    }

    @Test
    public void aTargetNoLongerThereClosesTheLoadingDialog() throws Exception {
        login(2);
        // Target 99 is not in the store, yet the loading dialog must still close when the reply
        // comes back.
        start(MubiaoxingqingActivity2.class, "id", "99", "tag", "1");
        // Read right after start, the latest dialog is the screen's own loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
    }
}
