/*
 * Exercises the KPI unlink screen for target 4, which is started with auditor and responsible
 * extras both set to "1". open() waits for the four linked KPIs. unlink() taps a row's unlink icon
 * and confirms in the most recent popup. The tests check the toast, the store's parentId and which
 * rows remain, also after paging. The logged-in user decides whether the unlink control is shown
 * at all, and a row's other views start the details, tasks and nested KPI screens.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.TargetViews.count;
import static com.example.likun.myapp.TargetViews.next;
import static com.example.likun.myapp.TargetViews.row;
import static com.example.likun.myapp.TargetViews.search;
import static com.example.likun.myapp.TargetViews.start;
import static com.example.likun.myapp.TargetViews.tapRow;
import static com.example.likun.myapp.TargetViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.example.likun.ServerTest;
import com.example.likun.View.SearchBarLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** The KPIs under a target with 解除关联 (unlink) per row, for its auditor or responsible person. */
public class JiechuguanlianActivity1Test extends ServerTest {

    private JiechuguanlianActivity1 open() throws Exception {
        // 全员技能提升计划: 张伟 is its auditor and its responsible person
        JiechuguanlianActivity1 a = start(JiechuguanlianActivity1.class, "id", "4", "auditor", "1", "responsible", "1");
        // The list loads asynchronously, so every test waits for the row count before reading
        // rows.
        idleUntil(() -> count(a, R.id.list_quanbu) == 4);
        return a;
    }

    private void unlink(JiechuguanlianActivity1 a, int pos) {
        // getChildAt indexes the child views the ListView currently holds, not adapter items, so
        // pos must name a row that has a child view.
        TargetViews.list(a, R.id.list_quanbu).getChildAt(pos).findViewById(R.id.renwu).performClick();
        // The confirmation is a PopupWindow rather than a dialog, so it is fetched through the
        // application shadow. Clicking queding sends the unlink.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.queding).performClick();
    }

    @Test
    public void aKpiIsUnlinkedAndNoLongerListedUnderTheTarget() throws Exception {
        login(1);
        JiechuguanlianActivity1 a = open();
        assertEquals("考取云架构认证", text(a, R.id.list_quanbu, 1, R.id.text_xiangqing));
        unlink(a, 1);
        idleUntil(() -> count(a, R.id.list_quanbu) == 3);
        assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
        // Unlinking writes 0 into the KPI's parentId, which detaches target 14 from target 4.
        assertEquals(0, Store.i(store.byId("targets", 14), "parentId"));
        // The row that was at position 2 moves up to position 1, showing the tapped row was
        // removed and not simply the last one.
        assertEquals("学习新前端框架", text(a, R.id.list_quanbu, 1, R.id.text_xiangqing));
    }

    @Test
    public void afterMorePagesTheUnlinkedRowIsTheOneRemoved() throws Exception {
        login(1);
        JiechuguanlianActivity1 a = open();
        // There are only four KPIs, so no further page arrives. idleFor gives the empty reply time
        // to come back before the unlink.
        TargetViews.loadMore(a);
        idleFor(200);
        unlink(a, 2);
        idleUntil(() -> count(a, R.id.list_quanbu) == 3);
        // Rows 0 and the former row 3 remain, so position 2 was removed from the list on screen
        // and not from a reloaded first page.
        assertEquals("技术分享每月2次", text(a, R.id.list_quanbu, 0, R.id.text_xiangqing));
        assertEquals("参加营销培训", text(a, R.id.list_quanbu, 2, R.id.text_xiangqing));
    }

    @Test
    public void aKpiOfTheNextPageIsTheOneUnlinked() throws Exception {
        // Eight copies of target 16 plus the four existing KPIs give twelve rows: a first page of
        // ten and a second page of two.
        for (int k = 0; k < 8; k++) {
            store.insert("targets", store.byId("targets", 16).deepCopy());
        }
        login(1);
        JiechuguanlianActivity1 a = start(JiechuguanlianActivity1.class, "id", "4", "auditor", "1", "responsible", "1");
        idleUntil(() -> count(a, R.id.list_quanbu) == 10);
        TargetViews.loadMore(a);
        idleUntil(() -> count(a, R.id.list_quanbu) == 12);
        // The copies share a title, so the id is read from the adapter item before unlinking. Only
        // the id tells which store row must change.
        int id = ((JSONObject) TargetViews.list(a, R.id.list_quanbu).getAdapter().getItem(10)).optInt("id");
        unlink(a, 10);
        idleUntil(() -> "解除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Store.i(store.byId("targets", id), "parentId"));
        // Exactly one row disappears, 12 - 1 = 11, with no reload back to just the first page.
        assertEquals(11, count(a, R.id.list_quanbu));
    }

    @Test
    public void othersSeeTheKpisWithoutTheUnlinkButton() throws Exception {
        // User 5 is neither the auditor nor the responsible person passed in the extras, so the
        // row hides the unlink icon.
        login(5);
        JiechuguanlianActivity1 a = open();
        assertEquals(View.GONE, row(a, R.id.list_quanbu, 0).findViewById(R.id.renwu).getVisibility());
    }

    @Test
    public void aWordFindsItsKpis() throws Exception {
        login(1);
        JiechuguanlianActivity1 a = open();
        search(a, ((SearchBarLayout) a.findViewById(R.id.SearchBarLayout)).getEditor(), "营销");
        idleUntil(() -> count(a, R.id.list_quanbu) == 1);
        assertEquals("参加营销培训", text(a, R.id.list_quanbu, 0, R.id.text_xiangqing));
    }

    @Test
    public void aRowOpensItsDetailsItsTasksAndItsKpis() throws Exception {
        login(1);
        JiechuguanlianActivity1 a = open();
        // Row 0 is KPI 6, and this screen passes tag "1" to the details screen.
        tapRow(a, R.id.list_quanbu, 0);
        Intent details = next();
        assertEquals(MubiaoxingqingActivity2.class.getName(), details.getComponent().getClassName());
        assertEquals("6", details.getStringExtra("id"));
        assertEquals("1", details.getStringExtra("tag"));
        row(a, R.id.list_quanbu, 0).findViewById(R.id.textView4).performClick();
        Intent tasks = next();
        assertEquals(JiechuguanlianActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("6", tasks.getStringExtra("id"));
        row(a, R.id.list_quanbu, 0).findViewById(R.id.textView5).performClick();
        Intent kpis = next();
        assertEquals(JiechuguanlianActivity1.class.getName(), kpis.getComponent().getClassName());
        // The KPI's own responsible person, 2, is what the nested KPI screen receives.
        assertEquals("2", kpis.getStringExtra("responsible"));
    }
}
