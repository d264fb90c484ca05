/*
 * Tests the assignable-points screen using the helpers from Keyongjifen1Test. A staff member who
 * opens it from the main-screen entry sees their total and history. Pulling up loads a second page
 * without repeating any record, and a further pull at the end adds nothing.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.Keyongjifen1Test.fromMainScreen;
import static com.example.likun.myapp.Keyongjifen1Test.pullUp;
import static com.example.likun.myapp.Keyongjifen1Test.row;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

public class Keyongjifen2Test extends ServerTest {

    @Test
    public void staffSeesAssignablePointsAndHistoryFromMainScreen() throws Exception {
        login(2);
        Keyongjifen2 a = Robolectric.buildActivity(Keyongjifen2.class, fromMainScreen(R.id.text_kefenpeijifen))
                .setup().get();
        ListView list = a.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // 70 is the sum of the two records, 50 + 20.
        assertEquals("70", ((TextView) a.findViewById(R.id.jifen)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("分配获得 +50", row(list, 0));
        assertEquals("任务奖励 +20", row(list, 1));
    }

    @Test
    public void loadMoreAppendsEachRowOnce() throws Exception {
        // 王强 has one record; twelve more make a second page of three
        for (int i = 0; i < 12; i++) {
            // Each inserted record gives employee 3 five points with source 5, and the store
            // assigns its id on insert.
            JsonObject r = new JsonObject();
            r.addProperty("empId", 3);
            r.addProperty("integral", 5);
            r.addProperty("source", 5);
            r.addProperty("realName", "张伟");
            r.addProperty("createDate", "2024-05-06");
            store.insert("assignables", r);
        }
        login(3);
        Keyongjifen2 a = Robolectric.buildActivity(Keyongjifen2.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // 1 + 12 = 13 records, so the first page shows ten.
        assertEquals(10, list.getAdapter().getCount());
        PullToRefreshLayout pull = a.findViewById(R.id.refresh_view);
        pullUp(pull);
        idleUntil(() -> list.getAdapter().getCount() > 10);
        pullUp(pull);
        // The second pull at the end of the history adds nothing, and idleFor gives it time to
        // prove that.
        idleFor(300);
        assertEquals(13, list.getAdapter().getCount());
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 13; i++) {
            ids.add(((JSONObject) list.getAdapter().getItem(i)).optInt("id"));
        }
        // Thirteen distinct ids show each record appears once.
        assertEquals(13, ids.size());
        // The employee's original record sorts last, after the twelve inserted ones.
        assertEquals("申请得到积分 +30", row(list, 12));
    }
}
