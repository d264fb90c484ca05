package com.example.likun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.Server;
import server.Store;

/** Base of the app's tests: the server replacement in-process on a free port, App.jiekou at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected Server server;
    protected Store store;

    @Before
    public void startServer() throws Exception {
        store = Store.seeded();
        server = new Server(store);
        server.start(0);
        App.jiekou = server.base();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The prefs "config" as the app's own login leaves them for this seed employee. */
    protected void login(int empId) {
        JsonObject e = store.byId("employees", empId);
        SharedPreferences.Editor ed = RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        ed.putInt("id", empId);
        ed.putInt("companyId", Store.i(e, "companyId"));
        ed.putInt("isAdmin", Store.i(e, "isAdmin"));
        ed.putString("realName", Store.s(e, "realName"));
        ed.commit();
    }

    /** Runs the main looper until done() holds (the server's reply handled) or 10 s pass. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time (replies that change nothing visible). */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
