/*
 * Opens the second target details screen, the one reached from a parent or subordinate row, and
 * checks its fields, its record and its navigation. Parent and subordinate rows open further
 * instances of this same class. 关闭 finishes every details screen stacked beneath, including the
 * first screen of the other class. As in the other details test, open() waits on the title before
 * anything is read.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.TargetViews.count;
import static com.example.likun.myapp.TargetViews.next;
import static com.example.likun.myapp.TargetViews.start;
import static com.example.likun.myapp.TargetViews.tapRow;
import static com.example.likun.myapp.TargetViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A target's details opened from another's (its parent or a subordinate), with 关闭 for all. */
public class MubiaoxingqingActivity3Test extends ServerTest {

    private MubiaoxingqingActivity3 open(int target) throws Exception {
        MubiaoxingqingActivity3 a = start(MubiaoxingqingActivity3.class, "id", String.valueOf(target), "tag", "1");
        idleUntil(() -> !text(a, R.id.textView26).isEmpty());
        return a;
    }

    @Test
    public void showsTheTargetItsPeopleAndItsRecord() throws Exception {
        login(1);
        MubiaoxingqingActivity3 a = open(1);
        assertEquals("年度营收增长30%", text(a, R.id.textView26));
        assertEquals("企业目标", text(a, R.id.leixing1));
        // This screen puts the owner's name in textView39, where the other details screen uses
        // textView38.
        assertEquals("张伟", text(a, R.id.textView39));
        assertEquals("李娜,赵敏", text(a, R.id.textView41));
        assertEquals("4500", text(a, R.id.ed_tiaozhan));
        // The same 25% as on the other details screen: task 12 at 0 and target 7 at 50, averaged.
        assertEquals("25%", text(a, R.id.text1));
        assertEquals(1, count(a, R.id.list));
        assertEquals("张伟创建了目标", text(a, R.id.list, 0, R.id.textView23));
    }

    @Test
    public void theParentAndASubordinateOpenInTheSameScreen() throws Exception {
        login(2);
        MubiaoxingqingActivity3 a = open(5);
        // The parent row starts another instance of this same class with the parent's id, so a
        // chain of parents can be walked.
        a.findViewById(R.id.diyi).performClick();
        Intent parent = next();
        assertEquals(MubiaoxingqingActivity3.class.getName(), parent.getComponent().getClassName());
        assertEquals("3", parent.getStringExtra("id"));
        assertEquals("完成后端接口重构", text(a, R.id.list_mubiao, 1, R.id.textView24));
        // Subordinate row 1 is target 10, and tapping it passes that id.
        tapRow(a, R.id.list_mubiao, 1);
        assertEquals("10", next().getStringExtra("id"));
    }

    @Test
    public void moreLoadsTheRestOfTheSubordinateTargets() throws Exception {
        login(1);
        MubiaoxingqingActivity3 a = open(4);
        assertEquals(3, count(a, R.id.list_mubiao));
        a.findViewById(R.id.gengduo).performClick();
        idleUntil(() -> count(a, R.id.list_mubiao) == 4);
        assertEquals("参加营销培训", text(a, R.id.list_mubiao, 3, R.id.textView24));
    }

    @Test
    public void theOkrsRowOpensTheTargetsTasks() throws Exception {
        login(2);
        open(10).findViewById(R.id.renwu).performClick();
        Intent okrs = next();
        assertEquals(OKRsActivity.class.getName(), okrs.getComponent().getClassName());
        assertEquals("10", okrs.getStringExtra("id"));
    }

    @Test
    public void closeShutsEveryStackedDetailsScreen() throws Exception {
        login(2);
        // Builds a stack of three details screens: the first screen for target 10, then this
        // screen for target 5 and for target 3 on top.
        MubiaoxingqingActivity2 first = start(MubiaoxingqingActivity2.class, "id", "10", "tag", "1");
        MubiaoxingqingActivity3 parent = open(5);
        MubiaoxingqingActivity3 top = open(3);
        top.findViewById(R.id.guanbi).performClick();
        // The 100 ms of looper time lets posted or delayed finish calls run before the checks.
        idleFor(100);
        assertTrue(first.isFinishing());
        assertTrue(parent.isFinishing());
        assertTrue(top.isFinishing());
    }

    @Test
    public void aTargetNoLongerThereClosesTheLoadingDialog() throws Exception {
        login(2);
        start(MubiaoxingqingActivity3.class, "id", "99", "tag", "1");
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        // Unlike the first details screen's test, this screen also reports the missing target with
        // a toast.
        assertEquals("目标不存在！", ShadowToast.getTextOfLatestToast());
    }
}
