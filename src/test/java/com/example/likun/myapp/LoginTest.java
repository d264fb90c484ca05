/*
 * Drives the login screen against the test server and checks which screen each login opens, or
 * which toast it shows instead. tapLogin builds a fresh login screen, fills both fields and
 * clicks; login and loginFails then wait on the application's started-activity queue or on the
 * latest toast. Several tests change rows in the shared store first, such as an employee's status
 * or the versions row, so that the server's reply takes a different route. The WeChat test points
 * HttpUtil.weixin at the server and runs the callback screen itself with the intent the login
 * screen started.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.example.likun.ServerTest;
import com.example.likun.myapp.wxapi.WXEntryActivity;
import com.example.likun.utils.HttpUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.Store;

public class LoginTest extends ServerTest {

    /** Types the phone and password into the login screen and taps 登录. */
    static void tapLogin(String phone, String password) {
        // setup() runs the screen through create, start and resume, so the views exist and the
        // button's listener is attached before the fields are filled.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_mima)).setText(password);
        ((Button) a.findViewById(R.id.btn_denglu)).performClick();
    }

    /** Logs in through the login screen; returns the screen started. */
    private Intent login(String phone, String password) throws Exception {
        tapLogin(phone, password);
        return nextStarted();
    }

    /** Logs in and waits for a toast; returns it, with no screen started. */
    private String loginFails(String phone, String password) throws Exception {
        // Clears any toast from an earlier call in the same test, because the wait below ends as
        // soon as the latest toast is non-null.
        ShadowToast.reset();
        tapLogin(phone, password);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // After a failed login no screen may open; getNextStartedActivity also removes what it
        // returns, so this check drains that entry from the queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen started, once the server's reply is handled (null if none within 10 s). */
    static Intent nextStarted() throws Exception {
        // A one-element array lets the lambda keep the intent it polled. A local variable can't be
        // assigned inside a lambda, and the entry can't be read again once getNextStartedActivity
        // has taken it.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void seedAdminReachesTheMainScreen() throws Exception {
        Intent next = login("13800000001", "123456");
        assertEquals(ListViewActivity.class.getName(), next.getComponent().getClassName());
        // The extra comes as a string, so "1" is compared, not the number.
        assertEquals("1", next.getStringExtra("companyId"));
    }

    @Test
    public void emptyPhoneShowsItsToastAndSendsNothing() throws Exception {
        // The expected text keeps its trailing space, so it must match the app's toast character
        // for character.
        assertEquals("手机号不能为空 ", loginFails("", "123456"));
    }

    @Test
    public void wrongPasswordAndUnknownPhoneShowTheirMessages() throws Exception {
        // Both failures run in one test; loginFails resets the toast before each call, so the
        // second assert sees only its own message.
        assertEquals("密码不正确！", loginFails("13800000001", "654321"));
        assertEquals("手机账号不存在！", loginFails("13900000000", "123456"));
    }

    @Test
    public void routesByEmpStatus() throws Exception {
        // 6 has no company (2), 7 must set a password (3), 8 waits for approval (4)
        assertEquals(ChuangjqiyeActivity.class.getName(), login("13800000006", "123456").getComponent().getClassName());
        Intent pwd = login("13800000007", "123456");
        assertEquals(XiugaimimaActivity.class.getName(), pwd.getComponent().getClassName());
        assertEquals("7", pwd.getStringExtra("id"));
        Intent wait = login("13800000008", "123456");
        assertEquals(DengdaiActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals("4", wait.getStringExtra("empStatus"));
        // After the store moves employee 8 from status 4 to 5, the same login still opens the
        // waiting screen, so both statuses route there.
        store.byId("employees", 8).addProperty("empStatus", 5);
        assertEquals(DengdaiActivity.class.getName(), login("13800000008", "123456").getComponent().getClassName());
        // Employee 3 at status 1 is routed to the profile-completion screen.
        store.byId("employees", 3).addProperty("empStatus", 1);
        assertEquals(WanshanziliaoActivity.class.getName(), login("13800000003", "123456").getComponent().getClassName());
    }

    @Test
    public void newerServerVersionAsksToUpdateThenDownloadsAndInstalls() throws Exception {
        // Setting versionCode to 2 on the first versions row makes the server report a newer
        // version. downloadUrl points at a file uploaded just before, so the download returns the
        // bytes "APK".
        JsonObject v = store.table("versions").get(0);
        v.addProperty("versionCode", 2);
        v.addProperty("downloadUrl", upload("app.apk", "APK"));
        tapLogin("13800000001", "123456");
        // the login's own 加载中... is a dialog too: wait for the one after it
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有最新的软件包，是否下载安装？", shadowOf(d).getMessage().toString());
        // The positive button starts the download, and the installer intent is then taken from the
        // same started-activity queue.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the login does not go on: the next screen is the installer with the downloaded file
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reading the installer's data URI back through the content resolver shows that the file
        // handed to the installer holds exactly what the server served.
        assertEquals("APK", new String(RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(install.getData()).readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Puts a file on the server (file/upload, as the app's uploads do); returns its URL. */
    private String upload(String name, String content) throws Exception {
        // Builds the multipart body by hand with boundary "b": one part named file carrying the
        // given filename, CRLF separators and the closing "--b--". The JSON reply's url field is
        // returned.
        return call(() -> {
            HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "file/upload").openConnection();
            // setDoOutput(true) makes the connection send a request body, which turns it into a
            // POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
            c.getOutputStream().write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\n\r\n" + content + "\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
            return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getString("url");
        });
    }

    @Test
    public void weChatSignInCreatesTheAccountOnceAndCompletesTheProfile() throws Exception {
        // Points the app's WeChat requests at the test server for this test.
        HttpUtil.weixin = server.base();
        // The count before both rounds lets the test check that two sign-ins add exactly one
        // employee.
        int before = store.table("employees").size();
        // a returning WeChat user is the same employee
        for (int k = 0; k < 2; k++) {
            // Each round builds its own login screen and destroys it at the end, so only one login
            // screen is alive at a time.
            ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
            ((Button) c.get().findViewById(R.id.imageButton3)).performClick();
            // the stand-in answers as WeChat does: it starts the app's callback screen with a code
            Intent auth = nextStarted();
            assertEquals(WXEntryActivity.class.getName(), auth.getComponent().getClassName());
            // Running the callback screen with the intent that carries the code completes the
            // sign-in, and it must then open the profile-completion screen.
            Robolectric.buildActivity(WXEntryActivity.class, auth).setup();
            assertEquals(WanshanziliaoActivity.class.getName(), nextStarted().getComponent().getClassName());
            c.destroy();
        }
        // Two rounds but one new row: the second sign-in matches the employee that the first
        // created.
        assertEquals(before + 1, store.table("employees").size());
        // The new employee is the row appended at index before, and its id must be saved under
        // "id" in the config preferences. The default 0 would not match a stored id.
        assertEquals(Store.i(store.table("employees").get(before), "id"),
                RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("id", 0));
    }
}
