/*
 * Checks the points chart screens for employee 5 against the test server. It reads the values and
 * labels the screen hands to WXSportStatistics through reflection, and the chart's selected index.
 * Week view has seven daily points, oldest first, with a list of who liked them. The toggle
 * switches to one point per day of the current month, and tapping a point moves the selection. The
 * history screen gets a month in "date" and shows that month's days, totals and header, built from
 * integral rows the test inserts first.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.likun.ServerTest;
import com.example.likun.View.WXSportStatistics;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZhexiantuActivityTest extends ServerTest {

    /** A private field of the screen (the values and labels it hands to the chart). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * extras are key and value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    static Intent intent(Class<?> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    @Test
    public void weekChartShowsOnePointADayAndWhoLikedThem() throws Exception {
        login(1);
        ZhexiantuActivity a = Robolectric.buildActivity(ZhexiantuActivity.class,
                intent(ZhexiantuActivity.class, "id", "5", "name", "陈晨")).setup().get();
        WXSportStatistics chart = (WXSportStatistics) a.findViewById(R.id.wxs_statistics);
        ListView list = (ListView) a.findViewById(R.id.list);
        // setup() returns before the reply, so this waits for both the chart's selection and the
        // liked-by list.
        idleUntil(() -> chart.select >= 0 && list.getAdapter().getCount() > 0);
        // Seven values, six days ago first and today last, in the same order as the labels checked
        // below.
        assertEquals(Arrays.asList(0, 10, 0, 0, 0, 20, 15), field(a, "listValueNum"));
        List<String> days = new ArrayList<>();
        // Labels run from six days back to today as MM-dd, built the same way the screen must
        // build them.
        for (int k = 6; k >= 0; k--) {
            days.add(LocalDate.now().minusDays(k).format(DateTimeFormatter.ofPattern("MM-dd")));
        }
        assertEquals(days, field(a, "listday"));
        assertEquals("赵敏赞了你", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_name)).getText());
    }

    @Test
    public void monthToggleShowsEachDayOfTheMonthSoFar() throws Exception {
        login(1);
        ZhexiantuActivity a = Robolectric.buildActivity(ZhexiantuActivity.class,
                intent(ZhexiantuActivity.class, "id", "5", "name", "陈晨")).setup().get();
        WXSportStatistics chart = (WXSportStatistics) a.findViewById(R.id.wxs_statistics);
        // In week view the last of the seven points, index 6, is selected once the data is in.
        idleUntil(() -> chart.select == 6);
        ((ToggleButton) a.findViewById(R.id.ToggleButton)).performClick();
        // Month view has one point per day so far: on the 12th there are 12 values and index 11 is
        // selected.
        int days = LocalDate.now().getDayOfMonth();
        idleUntil(() -> chart.select == days - 1);
        List<Integer> values = field(a, "listValueNum");
        assertEquals(days, values.size());
        // The last month value equals today's week value of 15, so both views read the same data
        // for today.
        assertEquals(Integer.valueOf(15), values.get(days - 1));
        assertEquals("1", ((List<String>) field(a, "listday")).get(0));
    }

    @Test
    public void tappingAPointSelectsIt() throws Exception {
        login(1);
        ZhexiantuActivity a = Robolectric.buildActivity(ZhexiantuActivity.class,
                intent(ZhexiantuActivity.class, "id", "5", "name", "陈晨")).setup().get();
        WXSportStatistics chart = (WXSportStatistics) a.findViewById(R.id.wxs_statistics);
        idleUntil(() -> chart.select == 6);
        // the second of seven points, spread between 30dp margins
        float left = 30 * chart.getResources().getDisplayMetrics().density;
        // Seven points across the width less both margins leave six gaps; at density 1 and width
        // 330, x = 30 + 270 / 6 = 75.
        float x = left + (chart.getWidth() - 2 * left) / 6;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same spot make a tap with no movement, which should select point 1
        // above and below the chart.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 20, 0));
        assertEquals(1, chart.select);
        assertEquals(1, chart.selectbottom);
    }

    @Test
    public void historyChartShowsThePickedMonth() throws Exception {
        // Twelve months back keeps the inserted rows out of the current week and month views.
        YearMonth m = YearMonth.now().minusMonths(12);
        // Each pair is day of month and integral: 9 on day 3 and 4 on the month's last day, which
        // covers both ends of the range.
        for (int[] r : new int[][] {{3, 9}, {m.lengthOfMonth(), 4}}) {
            JsonObject o = new JsonObject();
            o.addProperty("empId", 5);
            o.addProperty("integral", r[1]);
            o.addProperty("source", 0);
            o.addProperty("createDate", m.atDay(r[0]).toString());
            store.insert("integrals", o);
        }
        login(1);
        ZhexiantulishiActivity a = Robolectric.buildActivity(ZhexiantulishiActivity.class,
                intent(ZhexiantulishiActivity.class, "id", "5", "name", "陈晨", "date", m.toString())).setup().get();
        TextView points = (TextView) a.findViewById(R.id.textView44);
        WXSportStatistics chart = (WXSportStatistics) a.findViewById(R.id.wxs_statistics);
        idleUntil(() -> chart.select >= 0 && points.getText().length() > 0);
        // The header is built from the month's year and the two-digit month after the dash, so
        // month 04 ends in "04月".
        assertEquals(m.getYear() + "年" + m.toString().substring(5) + "月", ((TextView) a.findViewById(R.id.textView40)).getText());
        assertEquals("前端组", ((TextView) a.findViewById(R.id.gongsi)).getText());
        // 13 is 9 + 4, the sum of the two inserted rows.
        assertEquals("13", points.getText());
        assertEquals("2", ((TextView) a.findViewById(R.id.textView43)).getText());
        List<Integer> values = field(a, "listValueNum");
        assertEquals(m.lengthOfMonth(), values.size());
        // Values are indexed from zero, so day 3 sits at index 2 and the last day at
        // lengthOfMonth() - 1.
        assertEquals(Integer.valueOf(9), values.get(2));
        assertEquals(Integer.valueOf(4), values.get(m.lengthOfMonth() - 1));
    }
}
