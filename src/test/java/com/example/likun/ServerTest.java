/*
 * Gives each Robolectric test a freshly seeded Store, served by an in-process Server, and points
 * App.jiekou at it. Requests are not answered on the server's threads. Each one is queued and run
 * on the test thread, interleaved with the main looper. Tests call login before opening a screen,
 * then idleUntil or idleFor to let requests and replies flow.
 */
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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Server;
import server.Store;

/** Base of the app's tests: the server replacement in-process on a free port, App.jiekou at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected Server server;
    protected Store store;
    /** The server's requests, handled on the test's thread while it idles, so that the test and
     *  the server never touch the store at the same time. */
    private static final BlockingQueue<Runnable> requests = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        store = Store.seeded();
        server = new Server(store);
        // The queue is static and outlives a test, so leftovers from the previous test are dropped
        // before the new store starts answering.
        requests.clear();
        server.start(0, requests::add);
        // Set after start, so every request the app makes during the test goes to this test's
        // server.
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

    /** Runs the server and the main looper until done() holds (the reply handled) or 10 s pass. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // The do-while settles at least once, even when done already holds. On timeout it simply
        // returns, and the caller's assertions then report the failure.
        do {
            settle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** Answers the requests and runs the looper until no request has come for 60 ms. */
    private static void settle() throws InterruptedException {
        Runnable r;
        // The loop keeps going while a request arrived within the last 60 ms or the looper still
        // has work. Running one side can give work to the other: a reply posts to the looper, and
        // the looper can send new requests.
        do {
            serveAndIdle();
            r = requests.poll(60, TimeUnit.MILLISECONDS);
            if (r != null) {
                r.run();
            }
        } while (r != null || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the server and the main looper for the given time (replies that change nothing visible). */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            serveAndIdle();
            Thread.sleep(20);
        }
        // One last round after the deadline handles anything that arrived during the final sleep.
        serveAndIdle();
    }

    private static void serveAndIdle() {
        Runnable r;
        while ((r = requests.poll()) != null) {
            r.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs c (a direct call to the server) on another thread while the server answers here. */
    protected static <T> T call(Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<>(c);
        // c runs on its own thread because it waits for a reply, and replies are only produced on
        // this thread; run here, it would never finish.
        new Thread(f).start();
        idleUntil(f::isDone);
        return f.get();
    }
}
