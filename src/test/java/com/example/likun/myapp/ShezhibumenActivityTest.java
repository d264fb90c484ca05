/*
 * Covers ShezhibumenActivity, the department settings screen opened from a department page's
 * permission button. It renames the department, chooses a head through the people picker and hides
 * tasks, then saves to the server. settings() walks the real path, so the intent extras come from
 * BumenActivity1 rather than from the test. The admin's save is checked in the store; a staff
 * member's save is refused with a toast and the screen stays open.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import server.Store;

public class ShezhibumenActivityTest extends QiyeguanliBase {

    /** The settings of 研发部 as its department screen opens them. */
    private ShezhibumenActivity settings() throws Exception {
        BumenActivity1 b = department("2", "研发部");
        b.findViewById(R.id.quanxian).performClick();
        Intent open = started(b);
        // The opening intent must name the settings screen and carry the current head's name,
        // which the screen shows until another head is picked.
        assertEquals(ShezhibumenActivity.class.getName(), screen(open));
        assertEquals("李娜", open.getStringExtra("empName"));
        return start(ShezhibumenActivity.class, open);
    }

    @Test
    public void adminRenamesTheDepartmentPicksAHeadAndHidesItsTasks() throws Exception {
        login(1);
        ShezhibumenActivity s = settings();
        type(s, R.id.ed_name, "研发中心");
        s.findViewById(R.id.fuzeren).performClick();
        Intent pick = started(s);
        assertEquals(CitySelectorActivity1.class.getName(), screen(pick));
        // Tag 3 is what the settings screen sends the picker, and its result handling uses it to
        // fill the head field.
        assertEquals("3", pick.getStringExtra("tag"));
        // the people picker's answer for tag 3: the one person ticked
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK,
                new Intent(pick).putExtra("empId", "3").putExtra("empName", "王强"));
        assertEquals("王强", ((TextView) s.findViewById(R.id.text_fuzeren)).getText().toString());
        s.findViewById(R.id.tag2).performClick();
        s.findViewById(R.id.baocun).performClick();

        // The screen finishes only after the server accepts the save, so waiting on isFinishing
        // means the store has been written.
        idleUntil(s::isFinishing);
        JsonObject org = store.byId("orgs", 2);
        assertEquals("研发中心", Store.s(org, "name"));
        assertEquals(3, Store.i(org, "principal"));
        // The earlier tap on tag2 is what sets hiddenTask to 1.
        assertEquals(1, Store.i(org, "hiddenTask"));
    }

    @Test
    public void staffGetTheNoPermissionMessage() throws Exception {
        login(3);
        ShezhibumenActivity s = settings();
        type(s, R.id.ed_name, "研发中心");
        s.findViewById(R.id.baocun).performClick();
        idleUntil(() -> "您没有权限！".equals(toast()));
        assertEquals("您没有权限！", toast());
        // The stored name is unchanged and the screen stays open, so nothing was saved.
        assertEquals("研发部", Store.s(store.byId("orgs", 2), "name"));
        assertTrue(!s.isFinishing());
    }
}
