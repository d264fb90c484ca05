/*
 * Tests linking task 3 to a target from its details screen, and unlinking it from the read-only
 * details. Linking runs through a chain of screens, each started for a result. next() builds the
 * started screen from its exact intent, pick() taps a row by its text, and confirm() accepts and
 * waits for the screen to close with RESULT_OK. back() then hands that result to the parent so the
 * parent can close in turn. The RadioGroup grop switches the pager between groups of targets, and
 * each link is read back from the task's relTargetId in the store.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Linking a task to a target (my, colleagues', departments', the company's) and unlinking it. */
public class GunalianmubiaoActivityTest extends ServerTest {

    /** Task 3 (王强's, linked to 完成后端接口重构) on its details screen, 王强 logged in. */
    private Renwuxiangqing details() throws Exception {
        // Employee 3 is logged in; in the fixture, task 3 starts linked to target 10, as the
        // no-change test shows.
        login(3);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Renwuxiangqing.class)
                .putExtra("tag", "0").putExtra("id", "3").putExtra("pos", "0");
        Renwuxiangqing a = Robolectric.buildActivity(Renwuxiangqing.class, i).setup().get();
        // The test uses the screen only after its list has rows, that is, after task 3's reply has
        // been shown.
        idleUntil(() -> ((ListView) a.findViewById(R.id.list)).getCount() > 0);
        return a;
    }

    /** Starts the screen that the given one started for a result, with the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Reads the last activity started for a result, so the helper fails if a screen was opened
        // with a plain start.
        Intent sent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), sent.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, sent).setup().get();
        // idleFor(300) gives the new screen time for its first replies, which the lists picked
        // from next depend on.
        idleFor(300);
        return a;
    }

    /** The view with this id on the pager page now chosen (pages sit side by side, a width each). */
    private static <V extends View> V onPage(GunalianmubiaoActivity a, int id) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A ViewPager keeps neighbouring pages as children side by side, so the shown page is
            // the one whose left edge is the current item times the width. For example, with a
            // width of 480 and current item 2, that is the page at left 960.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (V) page.findViewById(id);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Taps the row (of a list, or the only group of an expandable list) whose text is this. */
    private static void pick(View list, String name) {
        ViewGroup parent = (ViewGroup) list;
        // For an expandable list only group 0 is counted, so rows in other groups are never found.
        int n = list instanceof ExpandableListView
                ? ((ExpandableListView) list).getExpandableListAdapter().getChildrenCount(0)
                : ((ListView) list).getAdapter().getCount();
        for (int i = 0; i < n; i++) {
            // Rows are made fresh from the adapter with no convertView. The tap therefore reaches
            // only listeners the adapter set on the row itself, not the list's item-click
            // listener.
            View row = list instanceof ExpandableListView
                    ? ((ExpandableListView) list).getExpandableListAdapter().getChildView(0, i, false, null, parent)
                    : ((ListView) list).getAdapter().getView(i, null, parent);
            // Names sit in childto in expandable rows and in textView46 in plain rows; a row
            // without that view is skipped.
            TextView t = (TextView) row.findViewById(list instanceof ExpandableListView ? R.id.childto : R.id.textView46);
            if (t != null && t.getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps 确定, then 确定 on the popup, and waits for the screen to close. */
    private static void confirm(Activity a) throws Exception {
        a.findViewById(R.id.queding).performClick();
        // Both buttons use the id queding, so the second one is looked up in the latest popup
        // window rather than in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.queding).performClick();
        idleUntil(a::isFinishing);
        assertTrue(a.isFinishing());
        // Checks that the closing screen set RESULT_OK before back() passes it on.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Hands a closed screen's result back to the one that started it. */
    private static void back(Activity to, Activity from) {
        // Robolectric does not deliver results between built screens on its own. This passes the
        // closed screen's intent, result code and data to the parent's result callback.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private int linked() {
        // 0 means no link, as after an unlink.
        return Store.i(store.byId("tasks", 3), "relTargetId");
    }

    @Test
    public void aTaskIsLinkedToOneOfMyTargets() throws Exception {
        Renwuxiangqing d = details();
        d.findViewById(R.id.guanlian).performClick();
        GunalianmubiaoActivity a = next(d, GunalianmubiaoActivity.class);
        pick(onPage(a, R.id.wode), "考取云架构认证");
        confirm(a);
        // 14 is the fixture id of the picked target.
        assertEquals(14, linked());
        // Handing back the result is what lets the details screen refresh its mubiao label.
        back(d, a);
        idleUntil(() -> ((TextView) d.findViewById(R.id.mubiao)).getText().toString().equals("考取云架构认证"));
        assertEquals("考取云架构认证", ((TextView) d.findViewById(R.id.mubiao)).getText().toString());
    }

    @Test
    public void aTaskIsLinkedToACompanyTarget() throws Exception {
        Renwuxiangqing d = details();
        d.findViewById(R.id.guanlian).performClick();
        GunalianmubiaoActivity a = next(d, GunalianmubiaoActivity.class);
        ((RadioGroup) a.findViewById(R.id.grop)).check(R.id.lishi);
        idleFor(300);
        pick(onPage(a, R.id.wode), "研发流程标准化");
        confirm(a);
        assertEquals(3, linked());
    }

    @Test
    public void aTaskIsLinkedToATargetOfMyDepartment() throws Exception {
        Renwuxiangqing d = details();
        d.findViewById(R.id.guanlian).performClick();
        GunalianmubiaoActivity a = next(d, GunalianmubiaoActivity.class);
        ((RadioGroup) a.findViewById(R.id.grop)).check(R.id.yue);
        idleFor(300);
        pick(onPage(a, R.id.explistview), "完成新版产品上线");
        confirm(a);
        assertEquals(5, linked());
    }

    @Test
    public void aTaskIsLinkedToAColleaguesTarget() throws Exception {
        Renwuxiangqing d = details();
        d.findViewById(R.id.guanlian).performClick();
        GunalianmubiaoActivity a = next(d, GunalianmubiaoActivity.class);
        ((RadioGroup) a.findViewById(R.id.grop)).check(R.id.zhou);
        idleFor(300);
        ExpandableListView mates = onPage(a, R.id.explistview);
        // Child 0 of group 0 is turned into a flat position, which performItemClick on an
        // expandable list needs. The click opens that colleague's targets.
        mates.performItemClick(null, mates.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        GuanlianxiangqingActivity g = next(a, GuanlianxiangqingActivity.class);
        assertEquals("李娜", ((TextView) g.findViewById(R.id.text)).getText().toString());
        pick(g.findViewById(R.id.list), "主讲两次技术分享");
        confirm(g);
        // Once the colleague screen's OK result is handed back, the target screen closes as well.
        back(a, g);
        assertTrue(a.isFinishing());
        assertEquals(13, linked());
    }

    @Test
    public void aTaskIsLinkedToAPersonsTargetInAnotherDepartment() throws Exception {
        Renwuxiangqing d = details();
        d.findViewById(R.id.guanlian).performClick();
        GunalianmubiaoActivity a = next(d, GunalianmubiaoActivity.class);
        ((RadioGroup) a.findViewById(R.id.grop)).check(R.id.zhou);
        idleFor(300);
        // qiyechengyuan opens the company's departments for picking a person elsewhere.
        a.findViewById(R.id.qiyechengyuan).performClick();
        QiyebumenActvity company = next(a, QiyebumenActvity.class);
        ListView orgs = (ListView) company.findViewById(R.id.list1);
        // Row 2 opens a department, and the next screen lists its people.
        orgs.performItemClick(null, 2, 0);
        BumenmubiaoActivity market = next(company, BumenmubiaoActivity.class);
        ListView people = (ListView) market.findViewById(R.id.list);
        people.performItemClick(null, 0, 0);
        GuanlianxiangqingActivity g = next(market, GuanlianxiangqingActivity.class);
        assertEquals("赵敏", ((TextView) g.findViewById(R.id.text)).getText().toString());
        pick(g.findViewById(R.id.list), "季度签约10家客户");
        confirm(g);
        assertEquals(12, linked());
        // Results go back one screen at a time, innermost first, until the target screen itself
        // closes.
        back(market, g);
        back(company, market);
        back(a, company);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTaskIsLinkedToAnotherDepartmentsTarget() throws Exception {
        Renwuxiangqing d = details();
        d.findViewById(R.id.guanlian).performClick();
        GunalianmubiaoActivity a = next(d, GunalianmubiaoActivity.class);
        ((RadioGroup) a.findViewById(R.id.grop)).check(R.id.yue);
        idleFor(300);
        // Looked up on the shown page, because findViewById on the activity returns the first
        // match on any page.
        View other = onPage(a, R.id.qiyechengyuan);
        other.performClick();
        // This branch uses QiyebumenActivity1 and BumenmubiaoActivity1, and the target is
        // confirmed on the department screen itself.
        QiyebumenActivity1 company = next(a, QiyebumenActivity1.class);
        ((ListView) company.findViewById(R.id.list1)).performItemClick(null, 2, 0);
        BumenmubiaoActivity1 market = next(company, BumenmubiaoActivity1.class);
        pick(market.findViewById(R.id.list), "客户回访覆盖率100%");
        confirm(market);
        assertEquals(8, linked());
        back(company, market);
        back(a, company);
        assertTrue(a.isFinishing());
    }

    @Test
    public void confirmingWithNoTargetTickedLeavesTheLinkAsItWas() throws Exception {
        Renwuxiangqing d = details();
        d.findViewById(R.id.guanlian).performClick();
        GunalianmubiaoActivity a = next(d, GunalianmubiaoActivity.class);
        a.findViewById(R.id.queding).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.queding).performClick();
        // With nothing ticked, confirming keeps the screen open and sends no change.
        assertFalse(a.isFinishing());
        // the same on a colleague's targets
        ((RadioGroup) a.findViewById(R.id.grop)).check(R.id.zhou);
        idleFor(300);
        ExpandableListView mates = onPage(a, R.id.explistview);
        mates.performItemClick(null, mates.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        GuanlianxiangqingActivity g = next(a, GuanlianxiangqingActivity.class);
        g.findViewById(R.id.queding).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.queding).performClick();
        assertFalse(g.isFinishing());
        // Still 10, the link task 3 had at the start.
        assertEquals(10, linked());
    }

    /** The read-only details as a target's task list opens them (tag "1": with 解除关联). */
    private Renwuxiangqing1 linkedTask(int me) throws Exception {
        // Logs in as the given user, opens the details with tag "1", taps anniu and confirms the
        // popup. It then waits for any toast, and the caller checks which one appeared.
        login(me);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Renwuxiangqing1.class)
                .putExtra("id", "3").putExtra("tag", "1");
        Renwuxiangqing1 a = Robolectric.buildActivity(Renwuxiangqing1.class, i).setup().get();
        idleUntil(() -> ((ListView) a.findViewById(R.id.list)).getCount() > 0);
        a.findViewById(R.id.anniu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.queding).performClick();
        // Waiting on a toast rather than on finishing covers both success and refusal.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    @Test
    public void theTargetsAuditorUnlinksTheTask() throws Exception {
        // Employee 2 is the one allowed to unlink here, per the test name.
        Renwuxiangqing1 a = linkedTask(2);
        assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(0, linked());
        // The last task record for task 3 is the one the unlink added.
        assertEquals("李娜解除了与目标「完成后端接口重构」的关联", Store.s(
                store.where("taskRecords", "taskId", 3).get(store.where("taskRecords", "taskId", 3).size() - 1), "content"));
    }

    @Test
    public void someoneOutsideTheTaskAndTargetMayNotUnlink() throws Exception {
        Renwuxiangqing1 a = linkedTask(4);
        assertEquals("解除失败", ShadowToast.getTextOfLatestToast());
        // A refused unlink leaves relTargetId at 10.
        assertEquals(10, linked());
    }
}
