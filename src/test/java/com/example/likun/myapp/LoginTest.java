package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends ServerTest {

    /** Types the phone and password into the login screen and taps 登录; returns the screen started. */
    private Intent login(String phone, String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_mima)).setText(password);
        ((Button) a.findViewById(R.id.btn_denglu)).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void seedAdminReachesTheMainScreen() throws Exception {
        Intent next = login("13800000001", "123456");
        assertEquals(ListViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
