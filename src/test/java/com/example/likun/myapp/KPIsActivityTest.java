/*
 * Checks the read-only KPI list of target 4, opened with auditor and responsible extras of "1". It
 * covers each row's title, owner, category, completion rate, KPI count and deadline label, as well
 * as search and the paging of a search. It also follows the intents a row, its avatar and its two
 * counts start. Nested screens are built from the intent the tap produced, so they run with
 * exactly the extras the list passed.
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

import com.example.likun.ServerTest;
import com.example.likun.View.SearchBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The KPIs (targets linked under a target): list, search, details, their own OKRs and KPIs. */
public class KPIsActivityTest extends ServerTest {

    private KPIsActivity open() throws Exception {
        // 全员技能提升计划: 张伟 is its auditor and its responsible person
        KPIsActivity a = start(KPIsActivity.class, "id", "4", "auditor", "1", "responsible", "1");
        // Four targets are linked under target 4. The list loads asynchronously, so this wait
        // comes before every read.
        idleUntil(() -> count(a, R.id.list_quanbu) == 4);
        return a;
    }

    @Test
    public void listsTheTargetsLinkedUnderTheTarget() throws Exception {
        login(1);
        KPIsActivity a = open();
        assertEquals("技术分享每月2次", text(a, R.id.list_quanbu, 0, R.id.text_xiangqing));
        assertEquals("李娜", text(a, R.id.list_quanbu, 0, R.id.text_name));
        assertEquals("学习成长", text(a, R.id.list_quanbu, 0, R.id.fenlei));
        // task 15 open, target 13 at 100 (task 10 done)
        assertEquals("达成率: 50%", text(a, R.id.list_quanbu, 0, R.id.textView2));
        assertEquals("KPIs: 1", text(a, R.id.list_quanbu, 0, R.id.textView5));
        assertEquals("参加营销培训", text(a, R.id.list_quanbu, 3, R.id.text_xiangqing));
        // Row 3's deadline has passed, so the time slot shows the expired label instead of a date.
        assertEquals("已截止", text(a, R.id.list_quanbu, 3, R.id.shijian));
    }

    @Test
    public void aWordFindsItsKpis() throws Exception {
        login(1);
        KPIsActivity a = open();
        search(a, ((SearchBarLayout) a.findViewById(R.id.SearchBarLayout)).getEditor(), "框架");
        idleUntil(() -> count(a, R.id.list_quanbu) == 1);
        assertEquals("学习新前端框架", text(a, R.id.list_quanbu, 0, R.id.text_xiangqing));
    }

    @Test
    public void theNextPageOfASearchMayStillBeUnlinked() throws Exception {
        // Ten copies of target 16 make fourteen KPIs, so the unfiltered list stops at a first page
        // of ten.
        for (int k = 0; k < 10; k++) {
            store.insert("targets", store.byId("targets", 16).deepCopy());
        }
        login(1);
        KPIsActivity a = start(KPIsActivity.class, "id", "4", "auditor", "1", "responsible", "1");
        idleUntil(() -> count(a, R.id.list_quanbu) == 10);
        search(a, ((SearchBarLayout) a.findViewById(R.id.SearchBarLayout)).getEditor(), "营销");
        // The filtered first page also has ten rows, so the count cannot show that the search took
        // effect. The first row's title can.
        idleUntil(() -> text(a, R.id.list_quanbu, 0, R.id.text_xiangqing).equals("参加营销培训"));
        TargetViews.loadMore(a);
        // Eleven rows: target 16 and its ten copies all match. Ten are on the first page and one
        // is on the next.
        idleUntil(() -> count(a, R.id.list_quanbu) == 11);
        tapRow(a, R.id.list_quanbu, 10);
        // A row from the second page of a search still passes dissociated "1" to the screen it
        // opens.
        assertEquals("1", next().getStringExtra("dissociated"));
    }

    @Test
    public void aRowOpensTheKpisDetailsAndItsAvatarThePerson() throws Exception {
        login(1);
        KPIsActivity a = open();
        tapRow(a, R.id.list_quanbu, 1);
        Intent details = next();
        assertEquals(MubiaoxingqingActivity2.class.getName(), details.getComponent().getClassName());
        // Row 1 is target 14. This screen passes tag "2", whereas the unlink screen passes "1".
        assertEquals("14", details.getStringExtra("id"));
        assertEquals("2", details.getStringExtra("tag"));
        row(a, R.id.list_quanbu, 1).findViewById(R.id.imageButton2).performClick();
        Intent person = next();
        assertEquals(GerenxinxiActivity.class.getName(), person.getComponent().getClassName());
        // The avatar opens the KPI owner's profile, which is employee 3.
        assertEquals("3", person.getStringExtra("id"));
    }

    @Test
    public void aKpisOwnKpisAndTasksOpenFromItsCounts() throws Exception {
        login(1);
        KPIsActivity a = open();
        row(a, R.id.list_quanbu, 0).findViewById(R.id.textView5).performClick();
        // The KPI count opens another KPIs screen. Building it from next() runs it with the extras
        // the row supplied.
        KPIsActivity kpis = Robolectric.buildActivity(KPIsActivity.class, next()).setup().get();
        idleUntil(() -> count(kpis, R.id.list_quanbu) == 1);
        assertEquals("主讲两次技术分享", text(kpis, R.id.list_quanbu, 0, R.id.text_xiangqing));
        // the OKRs count opened this screen again with no auditor: a crash; now the tasks
        row(a, R.id.list_quanbu, 0).findViewById(R.id.textView4).performClick();
        Intent tasks = next();
        assertEquals(OKRsActivity.class.getName(), tasks.getComponent().getClassName());
        // The tasks count starts OKRsActivity, which is built the same way from its intent and
        // lists one task.
        OKRsActivity okrs = Robolectric.buildActivity(OKRsActivity.class, tasks).setup().get();
        idleUntil(() -> count(okrs, R.id.list_quanbu) == 1);
        assertEquals("新员工入职培训材料", text(okrs, R.id.list_quanbu, 0, R.id.text_xiangqing));
    }
}
