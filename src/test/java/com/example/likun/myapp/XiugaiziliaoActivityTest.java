/*
 * Checks the profile editor field by field: each profile row opens XiugaiziliaoActivity with a tag
 * equal to its index in ROWS. Saving must change the matching store key and the matching profile
 * view. The parallel arrays ROWS, SHOWN and KEYS are indexed by that same k, so their orders must
 * stay aligned. A second test checks how the choice editors turn words into stored numbers.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Store;

/** The profile editor's rules: which field each row's tag saves, and the words saved as numbers. */
public class XiugaiziliaoActivityTest extends ServerTest {
    // row of the profile, the view that shows the field, the server's key, and the editor's tag
    private static final int[] ROWS = {R.id.xingming, R.id.xingbie, R.id.eml, R.id.home, R.id.party, R.id.jg,
            R.id.han, R.id.shenfen, R.id.hy, R.id.zn, R.id.gohome, R.id.jinji, R.id.jinji1, R.id.riqi, R.id.byriqi};
    /**
     * Entry k of SHOWN and KEYS belongs to entry k of ROWS; for example k = 13 is riqi, shown in
     * ruzhi and stored as hiredate.
     */
    private static final int[] SHOWN = {R.id.name, R.id.sex, R.id.youxiang, R.id.dizhi, R.id.shengri, R.id.jiguang,
            R.id.minzu, R.id.shenfenzheng, R.id.hunying, R.id.zinv, R.id.zhuzhi, R.id.jinji_name, R.id.jinji_phone,
            R.id.ruzhi, R.id.biye};
    private static final String[] KEYS = {"realName", "sex", "email", "address", "birthday", "native", "nation",
            "idcard", "maritalStatus", "children", "homeAddress", "emergencyName", "emergencyPhone", "hiredate",
            "graduate"};

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String field(String key) {
        return Store.s(store.byId("employees", 1), key);
    }

    @Test
    public void everyRowSavesItsOwnFieldAndShowsItBack() throws Exception {
        login(1);
        ActivityController<XiangxiziliaoActivity> profile =
                Robolectric.buildActivity(XiangxiziliaoActivity.class).setup();
        XiangxiziliaoActivity a = profile.get();
        idleUntil(() -> text(a, R.id.name).equals("张伟"));
        // Runs all fifteen rows on one profile, so each save builds on the store state left by the
        // rows before it.
        for (int k = 0; k < ROWS.length; k++) {
            a.findViewById(ROWS[k]).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            // The tag is the row's index as a string, so it is the index k that picks the field
            // the editor saves.
            assertEquals(String.valueOf(k), i.getStringExtra("tag"));
            XiugaiziliaoActivity e = Robolectric.buildActivity(XiugaiziliaoActivity.class, i).setup().get();
            String value;
            // Rows 1, 8 and 9 are choice editors; the second option is picked and its own label
            // becomes the value expected on screen.
            if (k == 1 || k == 8 || k == 9) {
                e.findViewById(R.id.xuanze2).performClick();
                value = text(e, R.id.xuanze2);
            } else {
                // Text rows get a distinct value per row, such as "值3", so a row saving into
                // another row's key shows up as a mismatch.
                value = "值" + k;
                ((EditText) e.findViewById(R.id.edtext)).setText(value);
            }
            e.findViewById(R.id.baocun).performClick();
            idleUntil(e::isFinishing);
            // Pause and resume make the profile reload from the server before the shown view is
            // compared.
            profile.pause().resume();
            final int shown = SHOWN[k];
            idleUntil(() -> text(a, shown).equals(value));
            assertEquals(KEYS[k], value, text(a, shown));
            // Choice rows store numbers, not their words, so they are checked after the loop
            // instead.
            if (!(k == 1 || k == 8 || k == 9)) {
                assertEquals(KEYS[k], value, field(KEYS[k]));
            }
        }
        // The second options of sex, marital status and children were stored as 2, 1 and 1.
        assertEquals("2", field("sex"));
        assertEquals("1", field("maritalStatus"));
        assertEquals("1", field("children"));
    }

    @Test
    public void chosenWordsAreSavedAsTheirNumbers() throws Exception {
        login(1);
        // Each case is tag, word passed in, store key, expected number; for example tag "8" with
        // 已婚 must store "1".
        String[][] cases = {{"1", "女", "sex", "2"}, {"1", "男", "sex", "1"}, {"8", "已婚", "maritalStatus", "1"},
                {"8", "未婚", "maritalStatus", "0"}, {"9", "有", "children", "1"}, {"9", "无", "children", "0"}};
        for (String[] c : cases) {
            // the current word comes in "name1" and is ticked as it is
            Intent i = new Intent().putExtra("name1", c[1]).putExtra("text", "选择").putExtra("tag", c[0]);
            XiugaiziliaoActivity e = Robolectric.buildActivity(XiugaiziliaoActivity.class, i).setup().get();
            e.findViewById(R.id.baocun).performClick();
            idleUntil(e::isFinishing);
            assertEquals(c[1], c[3], field(c[2]));
        }
    }
}
