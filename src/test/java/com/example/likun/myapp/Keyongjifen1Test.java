/*
 * Tests the available-points screen and supplies helpers that the other points tests share.
 * fromMainScreen() captures the intent a main-screen entry starts. pullUp() simulates a pull for
 * more rows. row() renders a history row as its label followed by its points. The tests check the
 * total and the first page, and that paging appends each record once and stops at the end. They
 * also check that a task reward posted directly to the server shows up as available points.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class Keyongjifen1Test extends ServerTest {

    /** The screen a tap on a 我的 entry of the main screen starts, opened as the app would. */
    static Intent fromMainScreen(int entry) {
        // A fresh main screen is built on every call. The click only records the next activity,
        // which is returned for the caller to build.
        ListViewActivity main = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Scrolls to the end and drags the refresh layout up, as a user pulls for more; waits out its delay. */
    static void pullUp(PullToRefreshLayout pull) {
        // Scrolling the inner list far past its length leaves it at the bottom, so the upward drag
        // that follows is a pull for more.
        pull.getChildAt(0).scrollTo(0, 100_000);
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The finger moves up from y 400 to y 100, a 300-pixel
        // drag, before it is released.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        // Idling the main looper for 600 ms lets the layout's delayed load run before the caller
        // checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The label, date and points a row of a points history shows. */
    static String row(ListView list, int i) {
        // getView with null inflates a fresh row, so items the ListView has not laid out can still
        // be read.
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.textView24)).getText() + " "
                + ((TextView) v.findViewById(R.id.textView26)).getText();
    }

    @Test
    public void staffSeesAvailablePointsAndHistoryFromMainScreen() throws Exception {
        login(3);
        Keyongjifen1 a = Robolectric.buildActivity(Keyongjifen1.class, fromMainScreen(R.id.text_keyongjifen))
                .setup().get();
        TextView jifen = a.findViewById(R.id.jifen);
        ListView list = a.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("215", jifen.getText().toString());
        // The first page holds ten records.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("完成任务 +10", row(list, 0));
        assertEquals("来自张伟赠送的积分 +10", row(list, 6));
    }

    @Test
    public void loadMoreAppendsEachRowOnce() throws Exception {
        login(3);
        Keyongjifen1 a = Robolectric.buildActivity(Keyongjifen1.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        PullToRefreshLayout pull = a.findViewById(R.id.refresh_view);
        pullUp(pull);
        // A count above ten shows the second page has arrived.
        idleUntil(() -> list.getAdapter().getCount() > 10);
        // a second pull at the end of the history adds nothing
        pullUp(pull);
        idleFor(300);
        // Seventeen records: the first ten plus seven on the second page. The second pull adds
        // none.
        assertEquals(17, list.getAdapter().getCount());
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 17; i++) {
            ids.add(((JSONObject) list.getAdapter().getItem(i)).optInt("id"));
        }
        // Seventeen distinct ids show that no row was appended twice.
        assertEquals(17, ids.size());
    }

    @Test
    public void assessedTaskRewardShowsAsAvailablePoints() throws Exception {
        // 李娜 (auditor) rates 陈晨's finished task 4 (reward 10), as the task screen posts it
        post("task/assess", "{\"companyId\":1,\"taskId\":4,\"clientId\":2,\"assessMark\":1,\"degree\":1}");
        login(5);
        Keyongjifen1 a = Robolectric.buildActivity(Keyongjifen1.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // The total of 230 includes the reward of 10, which is also the newest row.
        assertEquals("230", ((TextView) a.findViewById(R.id.jifen)).getText().toString());
        assertEquals("完成任务 +10", row(list, 0));
    }

    private void post(String path, String body) throws Exception {
        // The request runs through call(), and the whole reply body must be exactly {"code":200}.
        assertEquals("{\"code\":200}", call(() -> {
            HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }));
    }
}
