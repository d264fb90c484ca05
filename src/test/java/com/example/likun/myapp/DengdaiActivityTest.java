/*
 * Checks that the waiting screen, opened with the empStatus extra the login sends, starts
 * LoginActivity when btn_fanhui is tapped. LoginTest.nextStarted supplies the intent that the tap
 * started.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DengdaiActivityTest extends ServerTest {

    @Test
    public void waitingForApprovalLeadsBackToLogin() throws Exception {
        // 周杰 (8) waits for approval; the login sends him here with his empStatus
        login(8);
        Intent open = new Intent().putExtra("empStatus", "4");
        DengdaiActivity a = Robolectric.buildActivity(DengdaiActivity.class, open).setup().get();
        ((Button) a.findViewById(R.id.btn_fanhui)).performClick();
        Intent next = LoginTest.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
