/*
 * Tests the plus search, the per-person task search and the read-only task details. plus() logs
 * in, opens the main screen, switches to the 我的 tab and follows its search entry to
 * RenwuActivity2. personal() opens RenwuActivity1 directly for responsible 3 while logged in as
 * employee 2. Searches use the search, results and history helpers from RenwuActivityTest, and
 * openRow clicks a result row and returns the intent it started. History is checked after the
 * query field is cleared and the looper idled.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.RenwuActivityTest.history;
import static com.example.likun.myapp.RenwuActivityTest.results;
import static com.example.likun.myapp.RenwuActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The plus search (综合搜索) over the company's tasks, a person's tasks, and the read-only details. */
public class RenwuActivity2Test extends ServerTest {

    /** The plus search as the main screen's 我的 tab opens it. */
    private RenwuActivity2 plus(int me) throws Exception {
        login(me);
        ListViewActivity main = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        main.findViewById(R.id.rb_wode).performClick();
        main.findViewById(R.id.text_zonghesousuo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RenwuActivity2.class.getName(), next.getComponent().getClassName());
        RenwuActivity2 a = Robolectric.buildActivity(RenwuActivity2.class, next).setup().get();
        // Fixed wait for the history to load; it may be empty, so there is no count to wait on.
        idleFor(300);
        return a;
    }

    /** 王强's tasks as GerenActivity opens them for 李娜, his department's head. */
    private RenwuActivity1 personal() throws Exception {
        login(2);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RenwuActivity1.class).putExtra("responsible", "3");
        RenwuActivity1 a = Robolectric.buildActivity(RenwuActivity1.class, i).setup().get();
        idleFor(300);
        return a;
    }

    private static Intent openRow(Activity a, int row) {
        ListView l = (ListView) a.findViewById(R.id.list);
        // getView builds the row outside any layout, which performItemClick accepts together with
        // a position and an id of 0.
        l.performItemClick(l.getAdapter().getView(row, null, l), row, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void thePlusSearchFindsTheCompanysTasksAndKeepsTheWord() throws Exception {
        RenwuActivity2 a = plus(1);
        // A first visit has no saved search words.
        assertEquals(0, history(a).size());
        search(a, "客户");
        // Only tasks whose titles contain the word come back, in this order.
        assertEquals(Arrays.asList("客户回访电话", "拜访重点客户"), results(a));
        ((EditText) a.findViewById(R.id.ed)).setText("");
        idleFor(300);
        // Once the field is cleared, the word searched earlier shows in the history.
        assertEquals(Arrays.asList("客户"), history(a));
        // qingkong empties the history.
        a.findViewById(R.id.qingkong).performClick();
        idleFor(300);
        assertEquals(0, history(a).size());
    }

    @Test
    public void aPlusResultOpensTheReadOnlyDetails() throws Exception {
        RenwuActivity2 a = plus(1);
        search(a, "压测");
        Intent next = openRow(a, 0);
        assertEquals(Renwuxiangqing1.class.getName(), next.getComponent().getClassName());
        // The details receive the task id as a string and tag "0".
        assertEquals("3", next.getStringExtra("id"));
        assertEquals("0", next.getStringExtra("tag"));
    }

    @Test
    public void aPersonsTasksAreSearchedWithTheirOwnHistory() throws Exception {
        RenwuActivity1 a = personal();
        search(a, "接口");
        assertEquals(Arrays.asList("接口性能压测", "重构用户模块接口", "梳理后端接口清单"), results(a));
        search(a, "预算");
        // A word with no match leaves the results empty but still goes into the history.
        assertEquals(0, results(a).size());
        ((EditText) a.findViewById(R.id.ed)).setText("");
        idleFor(300);
        // The history lists the newest word first.
        assertEquals(Arrays.asList("预算", "接口"), history(a));
        search(a, "接口");
        // The third hit for 接口 is task id 1.
        Intent next = openRow(a, 2);
        assertEquals(Renwuxiangqing1.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void theReadOnlyDetailsShowTheTaskAndItsRecord() throws Exception {
        login(1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Renwuxiangqing1.class)
                .putExtra("id", "7").putExtra("tag", "0");
        Renwuxiangqing1 a = Robolectric.buildActivity(Renwuxiangqing1.class, i).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        // The record rows arrive with the details, so waiting for list rows also covers the text
        // fields.
        idleUntil(() -> list.getCount() > 0);
        assertEquals("拜访重点客户", ((TextView) a.findViewById(R.id.text_xiangqing)).getText().toString());
        assertEquals("良好", ((TextView) a.findViewById(R.id.textView3)).getText().toString());
        assertEquals("季度签约10家客户", ((TextView) a.findViewById(R.id.mubiao)).getText().toString());
        // The record list holds four entries for this task.
        assertEquals(4, list.getCount());
        // The action area anniu stays hidden, since these details are read-only.
        assertEquals(View.GONE, a.findViewById(R.id.anniu).getVisibility());
    }
}
