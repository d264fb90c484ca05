/*
 * Gathers the helpers shared by the company-management tests: starting screens with string extras
 * or with an intent another screen sent, waiting for started screens and list rows, running a
 * screen's delayed refresh on the main looper, and reaching the latest popup, rows, the toast and
 * text fields. Everything runs on Robolectric's main looper, so the waiting helpers poll with
 * idleUntil and the refresh helper moves looper time forward explicitly. logIn clears the
 * application's started-activity queue first, so the intent it returns is always the one its own
 * login started.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the company-management tests share: starting screens, popups, rows, logging in. */
public abstract class QiyeguanliBase extends ServerTest {

    /** Starts the screen with string extras given as key, value, key, value ... */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras must come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // when the last key has no value.
        for (int k = 0; k < extras.length; k += 2) {
            intent.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen with the intent that another screen sent. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen that the activity starts, waiting for the server's reply that starts it. */
    static Intent started(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Polls this activity's own queue, not the application-wide one that logIn uses.
        idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts a department screen and waits for its first load (its refresh waits 100 ms). */
    static BumenActivity1 department(String id, String name) throws InterruptedException {
        BumenActivity1 b = start(BumenActivity1.class, "id", id);
        // The refresh has to run before the wait on the title, or its fetch would stay queued
        // behind the delay.
        refreshing();
        TextView title = (TextView) b.findViewById(R.id.textView21);
        idleUntil(() -> title.getText().toString().equals(name));
        return b;
    }

    /** Runs a refresh that has been asked for: the posted start, then the fetch 100 ms later. */
    static void refreshing() {
        // idle() runs the refresh start that is already posted, and idleFor then moves the clock
        // 100 ms so the delayed fetch runs too.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps 确定 in the popup that the screen has just shown. */
    static void confirm() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((Button) pop.getContentView().findViewById(R.id.queding)).performClick();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits until the list holds n rows. */
    static void rows(ListView list, int n) throws InterruptedException {
        idleUntil(() -> list.getAdapter().getCount() == n);
        // The assert after the wait reports the actual count if the wait ended without reaching n.
        assertEquals(n, list.getAdapter().getCount());
    }

    /** The row view the list's adapter builds for that position. */
    static View row(ListView list, int position) {
        // With a null convertView the adapter builds a fresh view on every call, so the view
        // returned is not the one shown on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        // With no view and id 0, the list's click handling gets only the position.
        list.performItemClick(null, position, 0);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen; returns the screen that the login opens. */
    static Intent logIn(String phone, String password) throws InterruptedException {
        // Drains screens that earlier steps started, so the wait below returns the one this login
        // starts; the loop has no body because each check removes an entry.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens that earlier steps started
        }
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_mima)).setText(password);
        ((Button) a.findViewById(R.id.btn_denglu)).performClick();
        Intent[] next = new Intent[1];
        // As in started(), the array keeps the intent, which can't be read again once taken from
        // the queue.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
