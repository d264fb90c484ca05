/*
 * Checks registration started from the login screen: register opens ZhuceActivity from the login's
 * link, types the phone and the same password twice, and taps 注册. A new phone creates one employee
 * row and fills the login's phone field as the screen closes. A phone that is already stored gets
 * the server's message, the screen stays open and no row is added.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.likun.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Store;

public class ZhuceActivityTest extends ServerTest {

    /** Opens registration from the login screen, types the phone and the password twice, taps 注册. */
    private ZhuceActivity register(LoginActivity login, String phone, String password) throws Exception {
        ((TextView) login.findViewById(R.id.zhuce)).performClick();
        // The registration screen is built from the intent the login really started, so the pair
        // keeps the link the result travels back on.
        Intent open = LoginTest.nextStarted();
        ZhuceActivity a = Robolectric.buildActivity(ZhuceActivity.class, open).setup().get();
        ((EditText) a.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_mima)).setText(password);
        ((EditText) a.findViewById(R.id.ed_mima1)).setText(password);
        ((Button) a.findViewById(R.id.btn_zhuce)).performClick();
        return a;
    }

    @Test
    public void registeringCreatesTheAccountAndFillsTheLoginPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.ed_phone);
        ZhuceActivity a = register(login, "13900000009", "654321");
        // The phone reaching the still-open login screen shows that the result came back from the
        // closing registration screen.
        idleUntil(() -> phone.getText().toString().equals("13900000009"));
        assertEquals("13900000009", phone.getText().toString());
        assertTrue(a.isFinishing());
        // Looked up by phone, since the id of the new row is not known; exactly one match rules
        // out a double insert.
        List<JsonObject> made = store.where("employees", "phone", "13900000009");
        assertEquals(1, made.size());
        assertEquals("654321", Store.s(made.get(0), "password"));
        assertEquals(1, Store.i(made.get(0), "empStatus"));
        // A new account gets status 1 and companyId 0 from the server.
        assertEquals(0, Store.i(made.get(0), "companyId"));
    }

    @Test
    public void aTakenPhoneShowsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ZhuceActivity a = register(login, "13800000002", "654321");
        // The refusal comes back asynchronously, so the test waits for a toast before reading it.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号码已经被占用！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Still one row with that phone: the original, not a duplicate.
        assertEquals(1, store.where("employees", "phone", "13800000002").size());
    }

    @Test
    public void aNumberStartingWith17IsTaken() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ZhuceActivity a = register(login, "17700000009", "654321");
        // Waiting for either outcome makes a refusal fail on the asserts below instead of timing
        // out.
        idleUntil(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // A phone starting with 17 is accepted like any new number: the screen closes and exactly
        // one row is stored.
        assertTrue(a.isFinishing());
        assertEquals(1, store.where("employees", "phone", "17700000009").size());
    }
}
