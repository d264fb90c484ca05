/*
 * Exercises the task unlink screen for target 10, which is started with only an id extra.
 * open(rows) waits until the given number of tasks are listed. unlink() taps a row's unlink icon
 * and confirms in the popup. The tests check the store's relTargetId, the toast and the remaining
 * rows, and that a user with no part in the target is refused. They then follow the intents for
 * opening a task and for creating a new one under the target.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.TargetViews.count;
import static com.example.likun.myapp.TargetViews.next;
import static com.example.likun.myapp.TargetViews.search;
import static com.example.likun.myapp.TargetViews.start;
import static com.example.likun.myapp.TargetViews.tapRow;
import static com.example.likun.myapp.TargetViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.example.likun.ServerTest;
import com.example.likun.View.SearchBarLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** A target's tasks with 解除关联 (unlink) per row, search, a new task under the target. */
public class JiechuguanlianActivityTest extends ServerTest {

    private JiechuguanlianActivity open(int rows) throws Exception {
        // 完成后端接口重构: 李娜 is its auditor
        JiechuguanlianActivity a = start(JiechuguanlianActivity.class, "id", "10");
        // Waiting on the row count is the only signal that the asynchronous load has finished.
        idleUntil(() -> count(a, R.id.list_quanbu) == rows);
        return a;
    }

    /** Taps the row's unlink icon and confirms in the popup. */
    private void unlink(JiechuguanlianActivity a, int pos) {
        // getChildAt indexes the child views the ListView holds, not adapter positions, so pos
        // must match a row that has been laid out.
        TargetViews.list(a, R.id.list_quanbu).getChildAt(pos).findViewById(R.id.renwu).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.queding).performClick();
    }

    @Test
    public void aTaskIsUnlinkedAndNoLongerListedUnderTheTarget() throws Exception {
        login(2);
        JiechuguanlianActivity a = open(3);
        assertEquals("重构用户模块接口", text(a, R.id.list_quanbu, 1, R.id.text_xiangqing));
        unlink(a, 1);
        idleUntil(() -> count(a, R.id.list_quanbu) == 2);
        assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
        // Before the unlink, task 2's relTargetId is 10, the target's id, as the refusal test
        // shows. After it, the field is 0.
        assertEquals(0, Store.i(store.byId("tasks", 2), "relTargetId"));
        assertEquals("接口性能压测", text(a, R.id.list_quanbu, 0, R.id.text_xiangqing));
        // The former row 2 has moved up to position 1, so the tapped row was the one removed.
        assertEquals("梳理后端接口清单", text(a, R.id.list_quanbu, 1, R.id.text_xiangqing));
    }

    @Test
    public void afterMorePagesTheUnlinkedRowIsTheOneRemoved() throws Exception {
        login(2);
        JiechuguanlianActivity a = open(3);
        TargetViews.loadMore(a);   // no second page, but the screen now keeps its rows
        // idleFor lets the empty page reply arrive before the unlink, so the rows kept after
        // paging are the ones acted on.
        idleFor(200);
        unlink(a, 1);
        idleUntil(() -> count(a, R.id.list_quanbu) == 2);
        assertEquals("接口性能压测", text(a, R.id.list_quanbu, 0, R.id.text_xiangqing));
        assertEquals("梳理后端接口清单", text(a, R.id.list_quanbu, 1, R.id.text_xiangqing));
    }

    @Test
    public void onlyThoseConcernedMayUnlink() throws Exception {
        login(4);   // 赵敏 has no part in the target or the task
        JiechuguanlianActivity a = open(3);
        unlink(a, 1);
        // The toast is the only sign of the server's refusal. The store value and the three rows
        // stay as they were.
        idleUntil(() -> "解除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("解除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(10, Store.i(store.byId("tasks", 2), "relTargetId"));
        assertEquals(3, count(a, R.id.list_quanbu));
    }

    @Test
    public void aWordFindsItsTasks() throws Exception {
        login(2);
        JiechuguanlianActivity a = open(3);
        search(a, ((SearchBarLayout) a.findViewById(R.id.SearchBarLayout)).getEditor(), "用户");
        idleUntil(() -> count(a, R.id.list_quanbu) == 1);
        assertEquals("重构用户模块接口", text(a, R.id.list_quanbu, 0, R.id.text_xiangqing));
    }

    @Test
    public void aRowOpensTheTaskAndNewCreatesOneUnderTheTarget() throws Exception {
        login(2);
        JiechuguanlianActivity a = open(3);
        // Row 2, the last of the three, is task 1.
        tapRow(a, R.id.list_quanbu, 2);
        Intent task = next();
        assertEquals(Renwuxiangqing1.class.getName(), task.getComponent().getClassName());
        assertEquals("1", task.getStringExtra("id"));
        a.findViewById(R.id.chuanjian).performClick();
        Intent create = next();
        assertEquals(ChuangjianActivity.class.getName(), create.getComponent().getClassName());
        // The creation screen receives the target id 10 together with out "1".
        assertEquals("10", create.getStringExtra("id"));
        assertEquals("1", create.getStringExtra("out"));
    }
}
