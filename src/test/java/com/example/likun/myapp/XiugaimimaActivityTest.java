/*
 * Checks the set-password screen for employee 7: it is opened with the id extra, the same password
 * is typed into both fields and confirmed. The test then expects a return to the login screen, the
 * new password in the store and the status moved to 0.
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

import server.Store;

public class XiugaimimaActivityTest extends ServerTest {

    @Test
    public void settingThePasswordStoresItAndReturnsToLogin() throws Exception {
        // 孙丽 (7) must set a password; the login sends her here with her id
        login(7);
        // The id travels as a string extra, matching what the login hands this screen.
        Intent open = new Intent().putExtra("id", "7");
        XiugaimimaActivity a = Robolectric.buildActivity(XiugaimimaActivity.class, open).setup().get();
        ((EditText) a.findViewById(R.id.ed_mima)).setText("654321");
        ((EditText) a.findViewById(R.id.ed_mima1)).setText("654321");
        ((Button) a.findViewById(R.id.btn_queding)).performClick();
        // LoginTest.nextStarted supplies the next started intent, which is checked to be the login
        // screen.
        Intent next = LoginTest.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        JsonObject e = store.byId("employees", 7);
        assertEquals("654321", Store.s(e, "password"));
        assertEquals(0, Store.i(e, "empStatus"));
    }
}
