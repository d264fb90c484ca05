/*
 * Tests the target search opened with type "2", entered from the main screen, against the test
 * server. Words are typed through TargetViews.search; results fill list and past searches fill
 * list1, which shows once the field is emptied. The history lives on the server, so a newly opened
 * screen sees the entries an earlier one made, and clearing reaches the server too. Results are
 * paged: loadMore adds the next page. Row views open the target, its KPIs, its linked targets and
 * its person, and a recycled row must open the person of its new position.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.TargetViews.count;
import static com.example.likun.myapp.TargetViews.next;
import static com.example.likun.myapp.TargetViews.search;
import static com.example.likun.myapp.TargetViews.tapRow;
import static com.example.likun.myapp.TargetViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** 搜索目标 from the 我的 tab: the company's targets by a word, with the search history. */
public class SousuomubiaoActivityTest extends ServerTest {

    private SousuomubiaoActivity open() {
        // type "2" is the same extra the main screen sends (first test), and it limits results to
        // company targets.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SousuomubiaoActivity.class).putExtra("type", "2");
        return Robolectric.buildActivity(SousuomubiaoActivity.class, i).setup().get();
    }

    /** A running company target of this person's, reviewed by 张伟. */
    private void addTarget(String name, int responsible) {
        // Builds a company target whose dates run from today to 90 days on, so it is current
        // whenever the test runs and falls inside the search.
        JsonObject t = new JsonObject();
        t.addProperty("companyId", 1);
        t.addProperty("type", 2);
        t.addProperty("name", name);
        t.addProperty("responsible", responsible);
        t.addProperty("auditor", 1);
        t.addProperty("status", 2);
        t.addProperty("beginTime", LocalDate.now().toString());
        t.addProperty("endTime", LocalDate.now().plusDays(90).toString());
        // The row goes straight into the server's store, so it has to be added before open() for
        // the search to find it.
        store.insert("targets", t);
    }

    private void find(SousuomubiaoActivity a, String word) throws Exception {
        search(a, (EditText) a.findViewById(R.id.ed), word);
        // A fixed 300 ms idle stands in for waiting on a count, which suits searches made only to
        // fill the history.
        idleFor(300);
    }

    @Test
    public void mainScreenEntryOpensTheCompanyTargetSearch() {
        login(1);
        ListViewActivity main = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        // The 搜索目标 entry on the main screen starts this screen with type "2".
        main.findViewById(R.id.text_sousuomubiao).performClick();
        Intent started = next();
        assertEquals(SousuomubiaoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("type"));
    }

    @Test
    public void aWordOfItsNameFindsTheCompanyTarget() throws Exception {
        login(1);
        SousuomubiaoActivity a = open();
        search(a, (EditText) a.findViewById(R.id.ed), "客户");
        idleUntil(() -> count(a, R.id.list) > 0);
        // 客户 is also in department and personal targets: type 2 keeps the company's
        assertEquals(1, count(a, R.id.list));
        assertEquals("客户满意度达到95%", text(a, R.id.list, 0, R.id.text_xiangqing));
        assertEquals("客户层面", text(a, R.id.list, 0, R.id.fenlei));
        assertEquals("张伟", text(a, R.id.list, 0, R.id.text_name));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyList() throws Exception {
        login(1);
        SousuomubiaoActivity a = open();
        search(a, (EditText) a.findViewById(R.id.ed), "营收");
        // Waiting first for a one-row result proves the later empty list comes from the second
        // search rather than from a list that was never filled.
        idleUntil(() -> count(a, R.id.list) == 1);
        search(a, (EditText) a.findViewById(R.id.ed), "没有这个目标");
        idleUntil(() -> count(a, R.id.list) == 0);
        assertEquals(0, count(a, R.id.list));
    }

    @Test
    public void searchesAreKeptInTheHistoryAndATapRunsOneAgain() throws Exception {
        login(1);
        SousuomubiaoActivity a = open();
        find(a, "营收");
        find(a, "技能");
        ((EditText) a.findViewById(R.id.ed)).setText("");
        // Emptying the field brings back the history list, newest first: 技能 searched second sits
        // above 营收.
        idleUntil(() -> count(a, R.id.list1) == 2);
        assertEquals("技能", text(a, R.id.list1, 0, R.id.jilu));
        assertEquals("营收", text(a, R.id.list1, 1, R.id.jilu));
        // a new screen shows the same history: the server keeps it
        SousuomubiaoActivity b = open();
        idleUntil(() -> count(b, R.id.list1) == 2);
        // Tapping the older entry writes it back into the field and runs it again, giving its
        // single result.
        tapRow(b, R.id.list1, 1);
        idleUntil(() -> count(b, R.id.list) == 1);
        assertEquals("年度营收增长30%", text(b, R.id.list, 0, R.id.text_xiangqing));
        assertEquals("营收", ((EditText) b.findViewById(R.id.ed)).getText().toString());
    }

    @Test
    public void clearingTheHistoryEmptiesIt() throws Exception {
        login(1);
        SousuomubiaoActivity a = open();
        find(a, "营收");
        ((EditText) a.findViewById(R.id.ed)).setText("");
        idleUntil(() -> count(a, R.id.list1) == 1);
        // qingkong clears the history; the freshly opened screen at the end shows the server's
        // copy was cleared, not only this list.
        a.findViewById(R.id.qingkong).performClick();
        idleUntil(() -> count(a, R.id.list1) == 0);
        assertEquals(0, count(a, R.id.list1));
        assertEquals(0, count(open(), R.id.list1));
    }

    @Test
    public void aResultOpensItsDetailsItsTasksAndItsKpis() throws Exception {
        login(1);
        SousuomubiaoActivity a = open();
        search(a, (EditText) a.findViewById(R.id.ed), "技能");
        idleUntil(() -> count(a, R.id.list) == 1);
        // Tapping the result opens MubiaoxingqingActivity2 with target id 4.
        tapRow(a, R.id.list, 0);
        Intent details = next();
        assertEquals(MubiaoxingqingActivity2.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("id"));
        assertEquals("1", details.getStringExtra("tag"));   // 张伟 is its auditor
        // textView5 shows the target's KPI count and opens JiechuguanlianActivity1 with the target
        // id and its responsible person.
        assertEquals("KPIs: 4", text(a, R.id.list, 0, R.id.textView5));
        // Each click fetches the row again through TargetViews.row instead of reusing a stored
        // view.
        TargetViews.row(a, R.id.list, 0).findViewById(R.id.textView5).performClick();
        Intent kpis = next();
        assertEquals(JiechuguanlianActivity1.class.getName(), kpis.getComponent().getClassName());
        assertEquals("4", kpis.getStringExtra("id"));
        assertEquals("1", kpis.getStringExtra("responsible"));
        // textView4 opens JiechuguanlianActivity for the same target.
        TargetViews.row(a, R.id.list, 0).findViewById(R.id.textView4).performClick();
        Intent okrs = next();
        assertEquals(JiechuguanlianActivity.class.getName(), okrs.getComponent().getClassName());
        assertEquals("4", okrs.getStringExtra("id"));
        // imageButton2 opens the profile of the responsible person, id 1 here.
        TargetViews.row(a, R.id.list, 0).findViewById(R.id.imageButton2).performClick();
        Intent person = next();
        assertEquals(GerenxinxiActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1", person.getStringExtra("id"));
    }

    @Test
    public void pullingUpAddsTheNextPageOfResults() throws Exception {
        login(1);
        // With the one seeded target containing 计划, ten added ones make 11 matches: the first page
        // shows 10 and loadMore brings the eleventh, the seeded target, at index 10.
        for (int k = 0; k < 10; k++) {
            addTarget("季度计划" + k, 1);
        }
        SousuomubiaoActivity a = open();
        search(a, (EditText) a.findViewById(R.id.ed), "计划");
        idleUntil(() -> count(a, R.id.list) == 10);
        TargetViews.loadMore(a);
        idleUntil(() -> count(a, R.id.list) == 11);
        assertEquals("全员技能提升计划", text(a, R.id.list, 10, R.id.text_xiangqing));
    }

    @Test
    public void aRecycledRowsAvatarOpensItsOwnPerson() throws Exception {
        login(1);
        // Responsible person 2 makes this 技能 target differ in person from the seeded one, which
        // the recycling check needs.
        addTarget("技能认证补贴", 2);
        SousuomubiaoActivity a = open();
        search(a, (EditText) a.findViewById(R.id.ed), "技能");
        idleUntil(() -> count(a, R.id.list) == 2);
        ListView l = TargetViews.list(a, R.id.list);
        // the row view built for the first target is reused for the second, whose person differs
        l.getAdapter().getView(1, TargetViews.row(a, R.id.list, 0), l).findViewById(R.id.imageButton2).performClick();
        // Both persons are read from the adapter items; assertNotEquals makes sure the reuse check
        // could tell a stale binding from a correct one.
        int first = ((JSONObject) l.getAdapter().getItem(0)).optInt("responsible");
        int second = ((JSONObject) l.getAdapter().getItem(1)).optInt("responsible");
        assertNotEquals(first, second);
        assertEquals(String.valueOf(second), next().getStringExtra("id"));
    }
}
