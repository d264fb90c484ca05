/*
 * Opens the list of a target's tasks and checks its rows, its search, paging by pulling up and the
 * screens a row and its avatar open. open() waits for an exact row count, so callers pass the
 * number of rows the first page will hold. addTask puts extra tasks straight into the store, so
 * paging and row reuse can be tried without going through the app's task screens. The TargetViews
 * helpers start screens, read row text and trigger searches and loads.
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

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.likun.ServerTest;
import com.example.likun.View.SearchBarLayout;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

/** A target's tasks (OKRs), read-only: list, search, more pages, a task and its person. */
public class OKRsActivityTest extends ServerTest {

    private OKRsActivity open(int target, int rows) throws Exception {
        OKRsActivity a = start(OKRsActivity.class, "id", String.valueOf(target));
        // The count must be the one the page settles at; a wrong number keeps the wait from ever
        // succeeding.
        idleUntil(() -> count(a, R.id.list_quanbu) == rows);
        return a;
    }

    /** Adds a task in progress under target 10, audited by 李娜, from today for three days. */
    private void addTask(String name, int responsible) {
        // companyId 1 and relTargetId 10 attach the task to target 10 in company 1. The dates come
        // from LocalDate.now, so the task is current on whatever day the tests run.
        JsonObject t = new JsonObject();
        t.addProperty("companyId", 1);
        t.addProperty("name", name);
        t.addProperty("relTargetId", 10);
        t.addProperty("status", 2);
        t.addProperty("responsible", responsible);
        t.addProperty("auditor", 2);
        t.addProperty("beginTime", LocalDate.now().toString());
        t.addProperty("endTime", LocalDate.now().plusDays(3).toString());
        store.insert("tasks", t);
    }

    @Test
    public void listsTheTasksLinkedToTheTarget() throws Exception {
        login(2);
        OKRsActivity a = open(10, 3);
        assertEquals("接口性能压测", text(a, R.id.list_quanbu, 0, R.id.text_xiangqing));
        assertEquals("王强", text(a, R.id.list_quanbu, 0, R.id.text_name));
        assertEquals("进行中", text(a, R.id.list_quanbu, 1, R.id.shenhe));
        assertEquals("梳理后端接口清单", text(a, R.id.list_quanbu, 2, R.id.text_xiangqing));
        assertEquals("已完成", text(a, R.id.list_quanbu, 2, R.id.shenhe));
        // a target with no tasks shows 暂无
        OKRsActivity none = start(OKRsActivity.class, "id", "4");
        idleUntil(() -> none.findViewById(R.id.zanwu).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.zanwu).getVisibility());
    }

    @Test
    public void aWordFindsItsTasksAndClearingTheBoxListsThemAll() throws Exception {
        login(2);
        OKRsActivity a = open(10, 3);
        SearchBarLayout bar = (SearchBarLayout) a.findViewById(R.id.SearchBarLayout);
        search(a, bar.getEditor(), "压测");
        idleUntil(() -> count(a, R.id.list_quanbu) == 1);
        assertEquals("接口性能压测", text(a, R.id.list_quanbu, 0, R.id.text_xiangqing));
        // Clearing the box alone, with no search action, brings back all three tasks.
        bar.getEditor().setText("");
        idleUntil(() -> count(a, R.id.list_quanbu) == 3);
        assertEquals(3, count(a, R.id.list_quanbu));
    }

    @Test
    public void pullingUpAddsTheNextPage() throws Exception {
        login(2);
        // Nine added tasks plus the three seeded ones make twelve. The first page holds ten, and
        // loadMore fetches the last two.
        for (int k = 0; k < 9; k++) {
            addTask("接口文档" + k, 3);
        }
        OKRsActivity a = open(10, 10);
        TargetViews.loadMore(a);
        idleUntil(() -> count(a, R.id.list_quanbu) == 12);
        // The seeded task comes last, at index 11, after the added ones.
        assertEquals("梳理后端接口清单", text(a, R.id.list_quanbu, 11, R.id.text_xiangqing));
    }

    @Test
    public void aRowOpensTheTaskAndItsAvatarThePerson() throws Exception {
        login(2);
        OKRsActivity a = open(10, 3);
        tapRow(a, R.id.list_quanbu, 1);
        Intent task = next();
        assertEquals(Renwuxiangqing1.class.getName(), task.getComponent().getClassName());
        assertEquals("2", task.getStringExtra("id"));
        // Both extras are strings; tag "2" is passed along with the task id.
        assertEquals("2", task.getStringExtra("tag"));
        // The avatar opens the person responsible for the task, and task 2's is person 3.
        row(a, R.id.list_quanbu, 1).findViewById(R.id.imageButton2).performClick();
        Intent person = next();
        assertEquals(GerenxinxiActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("3", person.getStringExtra("id"));
    }

    @Test
    public void aRecycledRowsAvatarOpensItsOwnPerson() throws Exception {
        login(2);
        addTask("接口文档", 2);
        // The added task, with person 2 responsible, is the fourth row and shows first.
        OKRsActivity a = open(10, 4);
        ListView l = TargetViews.list(a, R.id.list_quanbu);
        assertEquals("李娜", text(a, R.id.list_quanbu, 0, R.id.text_name));
        // the row view built for 李娜's task is reused for 王强's
        l.getAdapter().getView(1, row(a, R.id.list_quanbu, 0), l).findViewById(R.id.imageButton2).performClick();
        assertEquals("3", next().getStringExtra("id"));
    }
}
