/*
 * Tests SousuomubiaoActivity1, the target search limited to one person or department between a
 * start and an end date. The scope and range come in as string extras through TargetViews.start,
 * and department and person build the two intents the tests use. A word is typed and sent with the
 * keyboard's search key. Results fill list, while past words fill list1 whenever the box is empty.
 * History is kept per scope, so another scope's screen shows none of it.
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
import android.widget.EditText;

import com.example.likun.ServerTest;

import org.junit.Test;

import java.time.LocalDate;

/** Target search in one scope (a person's, a department's or the company's) over a date range. */
public class SousuomubiaoActivity1Test extends ServerTest {
    /**
     * Computed from the run date, so the range always spans 30 days back to 30 days ahead of
     * today.
     */
    private static final String FROM = LocalDate.now().minusDays(30).toString();
    private static final String TO = LocalDate.now().plusDays(30).toString();

    /** 研发部's 学习成长 targets, as the department's page sends them. */
    private SousuomubiaoActivity1 department(String from, String to) {
        // type 1 with orgId 2 gives the department scope; classify is passed along as the
        // department page sends it.
        return start(SousuomubiaoActivity1.class, "type", "1", "classify", "3", "orgId", "2", "kaishi", from, "jieshu", to);
    }

    private SousuomubiaoActivity1 person(int empId) {
        // type 0 with an employee id gives that person's scope.
        return start(SousuomubiaoActivity1.class, "type", "0", "id", String.valueOf(empId), "kaishi", FROM, "jieshu", TO);
    }

    private static void find(SousuomubiaoActivity1 a, String word) {
        search(a, (EditText) a.findViewById(R.id.ed), word);
    }

    @Test
    public void aWordFindsTheTargetsOfTheScope() throws Exception {
        login(2);
        SousuomubiaoActivity1 a = person(3);
        find(a, "接口");
        idleUntil(() -> count(a, R.id.list) > 0);
        // 王强's targets only: not 首页加载时间降到1秒 or 陈晨's others
        assertEquals(1, count(a, R.id.list));
        assertEquals("完成后端接口重构", text(a, R.id.list, 0, R.id.text_xiangqing));
        SousuomubiaoActivity1 d = department(FROM, TO);
        find(d, "分享");
        idleUntil(() -> count(d, R.id.list) > 0);
        assertEquals("技术分享每月2次", text(d, R.id.list, 0, R.id.text_xiangqing));
        assertEquals("OKRs: 1", text(d, R.id.list, 0, R.id.textView4));
    }

    @Test
    public void targetsOutsideTheDateRangeAreNotFound() throws Exception {
        login(2);
        String yearAgo = LocalDate.now().minusDays(365).toString();
        // The range runs from 365 to 200 days ago, which leaves out the department target that 分享
        // finds in the other tests.
        SousuomubiaoActivity1 a = department(yearAgo, LocalDate.now().minusDays(200).toString());
        find(a, "分享");
        // No rows are expected, so there is no condition to wait on; a fixed idle lets the answer
        // arrive.
        idleFor(300);
        // the search was answered: it is in the history, and it found nothing
        ((EditText) a.findViewById(R.id.ed)).setText("");
        idleUntil(() -> count(a, R.id.list1) == 1);
        assertEquals(1, count(a, R.id.list1));
        assertEquals(0, count(a, R.id.list));
    }

    @Test
    public void theHistoryIsKeptPerScopeAndCleared() throws Exception {
        login(2);
        SousuomubiaoActivity1 a = department(FROM, TO);
        find(a, "分享");
        idleUntil(() -> count(a, R.id.list) == 1);
        ((EditText) a.findViewById(R.id.ed)).setText("");
        idleUntil(() -> count(a, R.id.list1) == 1);
        assertEquals("分享", text(a, R.id.list1, 0, R.id.jilu));
        SousuomubiaoActivity1 other = person(3);
        idleFor(300);
        // After the same idle the person scope shows no history, even though the department scope
        // has one entry.
        assertEquals(0, count(other, R.id.list1));
        // a tap runs it again
        SousuomubiaoActivity1 b = department(FROM, TO);
        idleUntil(() -> count(b, R.id.list1) == 1);
        // Tapping a history row runs that word again and brings back the same single result.
        tapRow(b, R.id.list1, 0);
        idleUntil(() -> count(b, R.id.list) == 1);
        b.findViewById(R.id.qingkong).performClick();
        // qingkong clears the history on the server, and the list empties only when the server
        // answers.
        idleUntil(() -> count(b, R.id.list1) == 0);
        assertEquals(0, count(b, R.id.list1));
    }

    @Test
    public void aResultOpensItsDetailsTasksKpisAndPerson() throws Exception {
        login(2);
        SousuomubiaoActivity1 a = department(FROM, TO);
        find(a, "分享");
        idleUntil(() -> count(a, R.id.list) == 1);
        tapRow(a, R.id.list, 0);
        Intent details = next();
        assertEquals(MubiaoxingqingActivity2.class.getName(), details.getComponent().getClassName());
        // Target 6 is the one the word matches, and the details, OKRs and KPIs screens each
        // receive it.
        assertEquals("6", details.getStringExtra("id"));
        row(a, R.id.list, 0).findViewById(R.id.textView4).performClick();
        Intent tasks = next();
        assertEquals(OKRsActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("6", tasks.getStringExtra("id"));
        row(a, R.id.list, 0).findViewById(R.id.textView5).performClick();
        Intent kpis = next();
        assertEquals(KPIsActivity.class.getName(), kpis.getComponent().getClassName());
        // In this scope the KPIs screen is opened with an auditor extra rather than the target id.
        assertEquals("1", kpis.getStringExtra("auditor"));
        row(a, R.id.list, 0).findViewById(R.id.imageButton2).performClick();
        // The avatar button opens the person with id 2.
        assertEquals("2", next().getStringExtra("id"));
    }
}
