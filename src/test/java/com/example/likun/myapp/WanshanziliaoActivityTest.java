/*
 * Drives the profile-completion screen for employee 6 against the in-process test server and
 * checks both what follows and what the store holds afterwards. The helper complete sets up the
 * account, logs in, types a phone and a name, and taps the button. One test expects the next
 * screen and the stored changes; the other expects a refusal toast and an untouched record.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class WanshanziliaoActivityTest extends ServerTest {

    /** 刘洋 (6, no company) as a new account whose profile is still to complete, on this screen. */
    private void complete(String phone, String name) {
        // Status 1 is written before login so the screen starts from that state; the success test
        // then expects 2, and the refused test expects it to stay 1.
        store.byId("employees", 6).addProperty("empStatus", 1);
        // Logging in must happen before the activity is built, because the screen's request runs
        // under the logged-in session.
        login(6);
        WanshanziliaoActivity a = Robolectric.buildActivity(WanshanziliaoActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_mima)).setText(name);
        ((Button) a.findViewById(R.id.btn_denglu)).performClick();
    }

    @Test
    public void completingTheProfileLeadsToTheCompanyStep() throws Exception {
        complete("13900000006", "刘洋洋");
        // The id extra is checked as the string "6", so the next screen receives the employee id
        // as text, not as an int.
        Intent next = LoginTest.nextStarted();
        assertEquals(ChuangjqiyeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("id"));
        JsonObject e = store.byId("employees", 6);
        assertEquals("刘洋洋", Store.s(e, "realName"));
        assertEquals("13900000006", Store.s(e, "phone"));
        assertEquals(2, Store.i(e, "empStatus"));
    }

    @Test
    public void aPhoneOfAnotherEmployeeIsRefused() throws Exception {
        complete("13800000001", "刘洋洋");
        // The refusal arrives only as an asynchronous server reply, so the test waits for a toast
        // instead of reading it at once.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号码已经被占用！", ShadowToast.getTextOfLatestToast());
        // The phone typed belongs to employee 1, so employee 6 keeps its own phone and its status
        // 1.
        assertEquals("13800000006", Store.s(store.byId("employees", 6), "phone"));
        assertEquals(1, Store.i(store.byId("employees", 6), "empStatus"));
    }
}
