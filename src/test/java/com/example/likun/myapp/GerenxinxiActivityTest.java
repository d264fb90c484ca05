/*
 * Tests a colleague's profile screen, opened by the id extra while another user is logged in.
 * open() keeps the ActivityController in profile so a test can pause and resume the screen after
 * an edit. The tests check the loaded fields, that the edit screen saves to that colleague and no
 * one else, that the photo screen's confirm leads back to the same profile, and that the photo row
 * does nothing before the profile has loaded.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Store;

/** A colleague's profile (GerenxinxiActivity, by the "id" extra), its editor and its photo screen. */
public class GerenxinxiActivityTest extends ServerTest {
    /**
     * Kept so a later step can drive the lifecycle; the edit test pauses and resumes through it to
     * make the profile show the saved name.
     */
    private ActivityController<GerenxinxiActivity> profile;

    /** Opens the profile of employee 3 (王强) as its callers do, logged in as 张伟. */
    private GerenxinxiActivity open() throws Exception {
        login(1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GerenxinxiActivity.class).putExtra("id", "3");
        profile = Robolectric.buildActivity(GerenxinxiActivity.class, i).setup();
        GerenxinxiActivity a = profile.get();
        // The name appearing is the sign that the profile reply has been applied.
        idleUntil(() -> text(a, R.id.name).equals("王强"));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void colleagueProfileOpensById() throws Exception {
        GerenxinxiActivity a = open();
        assertEquals("研发部", text(a, R.id.bumen));
        assertEquals("工程师", text(a, R.id.zhiwei));
        assertEquals("13800000003", text(a, R.id.phone));
    }

    @Test
    public void editedFieldIsSavedForThatColleague() throws Exception {
        GerenxinxiActivity a = open();
        a.findViewById(R.id.xingming).performClick();
        // The edit screen must carry the viewed colleague's id, not the logged-in user's.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("3", i.getStringExtra("id"));
        XiugaiziliaoActivity2 e = Robolectric.buildActivity(XiugaiziliaoActivity2.class, i).setup().get();
        ((EditText) e.findViewById(R.id.edtext)).setText("王小强");
        e.findViewById(R.id.baocun).performClick();
        idleUntil(e::isFinishing);
        // The pause and resume make the profile show the edited name, which the next wait depends
        // on.
        profile.pause().resume();
        idleUntil(() -> text(a, R.id.name).equals("王小强"));
        assertEquals("王小强", Store.s(store.byId("employees", 3), "realName"));
        // Employee 1, the logged-in user, is unchanged, which shows the save went by the id extra.
        assertEquals("张伟", Store.s(store.byId("employees", 1), "realName"));
    }

    @Test
    public void photoScreenReturnsToTheSameColleague() throws Exception {
        GerenxinxiActivity a = open();
        a.findViewById(R.id.touxiang).performClick();
        XinxiActivity xinxi = Robolectric.buildActivity(XinxiActivity.class, shadowOf(a).getNextStartedActivity())
                .setup().get();
        xinxi.findViewById(R.id.xiugai).performClick();
        // The confirmation is a popup window, taken as the latest one the application shadow
        // recorded.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.queding).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the started intent, so it can still be used
        // after the wait.
        idleUntil(() -> (next[0] = shadowOf(xinxi).getNextStartedActivity()) != null);
        assertEquals(GerenxinxiActivity.class.getName(), next[0].getComponent().getClassName());
        GerenxinxiActivity back = Robolectric.buildActivity(GerenxinxiActivity.class, next[0]).setup().get();
        idleUntil(() -> text(back, R.id.name).equals("王强"));
        assertEquals("王强", text(back, R.id.name));
    }

    @Test
    public void thePhotoRowWaitsForTheProfile() throws Exception {
        login(1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GerenxinxiActivity.class).putExtra("id", "3");
        GerenxinxiActivity a = Robolectric.buildActivity(GerenxinxiActivity.class, i).setup().get();
        a.findViewById(R.id.touxiang).performClick();              // the profile's reply not there yet
        // Null means the tap started nothing, because the profile had not loaded yet.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
