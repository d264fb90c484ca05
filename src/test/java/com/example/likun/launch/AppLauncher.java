/*
 * Keeps its own list of ActivityControllers as the screen stack and moves each screen through the
 * lifecycle calls a device would make. start() pauses the screen below, sets up the new one, then
 * stops the one below; finishAll() removes finishing screens, hands their results to their callers
 * and resumes the new top. After the launch and after every action, follow() handles started
 * intents and finished screens until nothing changes, then screen() prints the view tree and saves
 * a bitmap. Actions find their target in window() through byId or nth, a depth-first walk over
 * visible views. idle() moves the main looper forward by the real time passed since synced.
 */
package com.example.likun.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

/**
 * Not a test: "runs" the app. Starts the launcher activity of the manifest under Robolectric,
 * prints what the screen shows and writes it as a PNG, then plays the actions given in
 * -Dapp.actions (e.g. "click:btn_denglu,wait:3") or on standard input, always on the screen now
 * in front. It does the host's part: the screens form a stack as the system keeps them (a started
 * screen goes on top, a finished one is taken off and its result goes to the screen that asked
 * for it), and the main looper's clock moves with real time.  Run with: mvn -q test -Prun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN") // a Chinese device: the system's dialogs say 确定 and 取消
public class AppLauncher {
    /** A screen on the stack, the screen that started it and the request code it asked with. */
    private static class Screen {
        /**
         * caller is null for the first screen and requestCode is -1 for a plain start; finishAll
         * delivers a result only when the code is 0 or more and the caller is not destroyed.
         */
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Index 0 is the bottom and the last element is the top; top() and finishAll() read the last
     * element, so the stack must not be empty when they are called.
     */
    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    /**
     * Counts screenshots, so each PNG gets the next number.
     */
    private int shot;
    /**
     * How many toasts have already been printed; follow() prints only the ones after that in the
     * application's list.
     */
    private int toasts;
    /**
     * The wall-clock time up to which the main looper has been moved; idle() advances it by the
     * time since then.
     */
    private long synced;

    @Test
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        // When several activities match, the first one is taken.
        String name = launchers.get(0).activityInfo.name;
        System.out.println("== application " + app.getClass().getName() + ", launching " + name);
        // grant what the manifest asks for, as the user would on a device
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            // requestedPermissions is null when the manifest asks for none.
            shadowOf(app).grantPermissions(asked);
            System.out.println("-- granted " + String.join(", ", asked));
        }
        // Set just before the first start, so the first idle moves the looper only by the time
        // passed from now.
        synced = System.currentTimeMillis();
        // No caller and request code -1, so the first screen's result goes nowhere.
        start(main.setComponent(new ComponentName(app, name)), null, -1);
        idle(500);
        // The first screen may start others or finish at once, so the stack is settled before the
        // first print.
        follow();
        screen();

        String actions = System.getProperty("app.actions", "");
        java.util.Iterator<String> it;
        if (actions.equals("stdin")) {
            // one action a line on standard input, until EOF or "quit"
            java.io.BufferedReader in = new java.io.BufferedReader(
                    new java.io.InputStreamReader(System.in, java.nio.charset.StandardCharsets.UTF_8));
            // lines() reads lazily, so each action is read only when the loop asks for it, and
            // actions run while input is still being typed.
            it = in.lines().iterator();
        } else {
            // An empty property splits into one empty string, which the loop skips.
            it = java.util.Arrays.asList(actions.split(",")).iterator();
        }
        // The loop also ends once every screen has finished, since no window is left to act on.
        while (it.hasNext() && !stack.isEmpty()) {
            String action = it.next().trim();
            if (action.equals("quit")) {
                break;
            }
            if (action.isEmpty()) {
                continue;
            }
            System.out.println("== " + action);
            try {
                act(action);
            } catch (NoSuchElementException e) {
                System.out.println("-- cannot: " + e.getMessage());
                continue;
            }
            follow();
            if (stack.isEmpty()) {
                System.out.println("-- no screen left");
            } else {
                screen();
            }
        }
    }

    /** One action, on the front-most window: the pop-up window or dialog shown last, else the screen. */
    private void act(String action) throws Exception {
        // "text:phone=123" gives kind "text", arg "phone=123", iv[0] "phone" and value "123"; the
        // limit of 2 keeps any later ':' or '=' inside the value.
        String[] kv = action.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        String[] iv = arg.split("=", 2);
        String value = iv.length > 1 ? iv[1] : "";
        // Taken once before the switch, so the action goes to whatever window is in front at this
        // moment.
        View window = window();
        switch (kv[0]) {
            case "click":
                // click:<id>[#n], the n-th visible view with that id
                byId(window, iv[0]).performClick();
                idle(1000);
                break;
            case "tap":
                // tap:<text>[#n], the n-th visible view showing exactly that text
                tap(nth(window, arg, v -> v instanceof TextView,
                        v -> ((TextView) v).getText().toString()));
                idle(1000);
                break;
            case "item": {
                // item:<list id>=<position>, the list's item click
                AdapterView<?> list = (AdapterView<?>) byId(window, iv[0]);
                int position = Integer.parseInt(value);
                // getChildAt counts laid-out children only, so the position is shifted by the
                // first visible one; a row not laid out gives null, and the click is made with no
                // view.
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
                        position, list.getItemIdAtPosition(position));
                idle(1000);
                break;
            }
            case "text": {
                // text:<id>=<value> types into an EditText (e.g. the login's phone and password)
                focus((TextView) byId(window, iv[0])).setText(value);
                idle(200);
                break;
            }
            case "key": {
                // key:<id>, the keyboard's action key (search, done) on that field
                TextView field = focus((TextView) byId(window, iv[0]));
                // Only the action bits of imeOptions are kept, and DONE is sent when none is set;
                // a field set to actionSearch gets IME_ACTION_SEARCH.
                int ime = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(ime == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : ime);
                idle(1000);
                break;
            }
            case "drag":
                // drag:<id>=<pixels>, a finger drag on that view: down for positive, up for negative
                drag(byId(window, iv[0]), Integer.parseInt(value));
                idle(1000);
                break;
            case "back":
                key(window, KeyEvent.KEYCODE_BACK);
                idle(1000);
                break;
            case "wait":
                // wait:3 runs the looper for 3000 ms of real time.
                idle(Long.parseLong(arg) * 1000);
                break;
            default:
                // launch() catches this, reports it and goes on.
                throw new NoSuchElementException("unknown action " + kv[0]);
        }
    }

    /** The field takes the focus, as when a finger taps it (the host keeps the screen's focus). */
    private TextView focus(TextView field) {
        field.requestFocus();
        // requestFocus does not update the shadow's current focus, so it is copied from the decor
        // view's focused child.
        shadowOf(top()).setCurrentFocus(top().getWindow().getDecorView().findFocus());
        return field;
    }

    /** Clicks the view or its nearest clickable parent; in a list row that nothing handles, the row's item click. */
    private static void tap(View v) {
        // Walks up through the View parents; the walk ends at the root, whose parent is not a
        // View.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
            // A direct child of an AdapterView with no click handler of its own is treated as a
            // row, so the list's item click fires with that row's position and id.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // When nothing on the way handles the tap, the view's own performClick is still called.
        v.performClick();
    }

    /** A finger drag in steps of 20 pixels at most, 16 ms apart, from the middle of the part of the view that shows. */
    private static void drag(View v, int pixels) {
        View root = v.getRootView();
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        // At least 10 moves, or else one for every 20 pixels: 100 pixels gives 10 moves of 10, and
        // 500 gives 25 moves of 20.
        int steps = Math.max(10, Math.abs(pixels) / 20);
        // The events are stamped from the current uptime at 16 ms apart, but they are all
        // dispatched at once without running the looper.
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            touch(root, down, down + 16 * i, MotionEvent.ACTION_MOVE, x, y + (float) pixels * i / steps);
        }
        // The up event comes at the same time and place as the last move, the full distance away.
        touch(root, down, down + 16 * steps, MotionEvent.ACTION_UP, x, y + pixels);
    }

    private static void touch(View root, long down, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        // Dispatching through the root lets the normal touch routing choose which view gets the
        // event; each event is recycled once sent.
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A key pressed and let go, as the window receives it (back closes a pop-up, cancels a dialog, leaves a screen). */
    private static void key(View root, int code) {
        long now = SystemClock.uptimeMillis();
        // Both down and up are sent at the same instant, because many views act only on the up.
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
    }

    /** Follows the app: starts the screens it asked for, takes finished ones off, prints the toasts. */
    private void follow() throws Exception {
        boolean changed = true;
        // Repeats while a round started or removed a screen, since a new screen can start another
        // one or finish during its own setup.
        while (changed && !stack.isEmpty()) {
            changed = false;
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                Intent intent = next.intent;
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                // Intents that resolve to nothing, or to another package, are reported and
                // dropped; only this app's screens are run.
                if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                    System.out.println("-- outside request, left: " + intent);
                    continue;
                }
                // Makes the component explicit, so start() can load the class by its resolved
                // name.
                intent.setClassName(app, info.activityInfo.name);
                // With CLEAR_TASK every screen is marked finished and removed before the new one
                // starts; finishAll(null) then resumes nothing, because the stack is empty.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (Screen s : stack) {
                        s.activity().finish();
                    }
                    finishAll(null);
                }
                // a singleTask screen already on the stack comes back with the intent (those above
                // it are finished), as does a singleTop one already on top
                int mode = info.activityInfo.launchMode;
                // Searches from the top down, so the nearest screen of the intent's class is
                // found.
                int at = stack.size() - 1;
                while (at >= 0 && !stack.get(at).activity().getClass().getName()
                        .equals(intent.getComponent().getClassName())) {
                    at--;
                }
                // singleTask reuses the match wherever it is and singleTop only when the match is
                // on top; every other case starts a new screen.
                if (at >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK
                        || mode == ActivityInfo.LAUNCH_SINGLE_TOP && at == stack.size() - 1)) {
                    for (Screen s : stack.subList(at + 1, stack.size())) {
                        s.activity().finish();
                    }
                    System.out.println("-- back to " + stack.get(at).activity().getClass().getSimpleName());
                    // The screens above the match are removed, and the match gets onNewIntent and
                    // resumes, even when nothing was above it.
                    finishAll(intent);
                    continue;
                }
                // The screen that made the request is on top now, so it becomes the caller that
                // later receives the result.
                start(intent, stack.isEmpty() ? null : top(), next.requestCode);
                idle(500);
                changed = true;
            }
            // Screens finished during this round are collected after the starts; true means the
            // stack changed, so another round runs.
            changed |= finishAll(null);
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        // toasts carries over between calls, so each toast is printed once.
        for (; toasts < shown.size(); toasts++) {
            // The toast text is read from a field of its shadow by reflection.
            System.out.println("-- toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
    }

    /** Starts a screen on top; the one below is paused, then stopped once the new one shows. */
    private void start(Intent intent, Activity caller, int requestCode) throws Exception {
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Only a resumed screen is paused.
        if (below != null && below.activity().isResumed()) {
            below.controller.pause();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // Pushed before setup, so a screen that starts or finishes during its own setup is already
        // on the stack when follow() looks.
        stack.add(new Screen(controller, caller, requestCode));
        System.out.println("-- started " + cls.getSimpleName());
        // setup() takes the new screen from create up to resumed and visible.
        controller.setup();
        if (below != null) {
            // The screen below is stopped only after the new one shows, the same order the system
            // uses.
            below.controller.stop();
        }
    }

    /**
     * Takes the finished screens off; the one that comes to the top receives their results (and
     * the new intent, when one is given) and resumes.
     */
    private boolean finishAll(Intent newIntent) {
        // Kept before any removal, to tell whether the top screen itself finished.
        Screen top = stack.get(stack.size() - 1);
        List<Screen> finished = new ArrayList<>();
        // Walks from top to bottom, so finished lists the removed screens top first, and
        // finished.get(0) == top means the top was among them.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().isFinishing()) {
                Screen s = stack.remove(i);
                finished.add(s);
                System.out.println("-- finished " + s.activity().getClass().getSimpleName());
            }
        }
        if (finished.isEmpty() && newIntent == null) {
            return false;
        }
        boolean topGone = !finished.isEmpty() && finished.get(0) == top;
        boolean comesBack = topGone || newIntent != null;
        // front is the screen left on top, set only when it comes back, after the top finished or
        // for a new intent; finishing only screens below the top resumes nothing.
        Screen front = !comesBack || stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (comesBack && top.activity().isResumed()) {
            top.controller.pause();
        }
        if (topGone && front != null) {
            // The screen below was stopped, so it is restarted before results and resume, as
            // happens when a screen above it finishes.
            front.controller.restart();
        }
        for (Screen s : finished) {
            // Results go only to callers that asked with a request code and still exist.
            if (s.requestCode >= 0 && s.caller != null && !s.caller.isDestroyed()) {
                ShadowActivity result = shadowOf(s.activity());
                shadowOf(s.caller).callOnActivityResult(s.requestCode, result.getResultCode(),
                        result.getResultIntent());
            }
        }
        if (front != null) {
            if (newIntent != null) {
                front.controller.newIntent(newIntent);
            }
            // Resume, postResume and window focus come in that order, so focus code runs on a
            // resumed screen.
            front.controller.resume().postResume().windowFocusChanged(true);
        }
        for (Screen s : finished) {
            // Only the former top was still started; the screens below it were stopped in start(),
            // so they are only destroyed.
            if (s == top) {
                s.controller.stop();
            }
            s.controller.destroy();
        }
        // true whenever screens were removed or a new intent was delivered.
        return true;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    /** The front-most window of the screen in front: the pop-up window or dialog shown last, else the screen. */
    private View window() {
        Activity top = top();
        // mViews holds the attached window roots in the order they were added, so walking it from
        // the end finds the newest window first.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View r = roots.get(i);
            // Only visible roots whose context unwraps to the top activity count, so windows of
            // screens below are skipped.
            if (r.getVisibility() == View.VISIBLE && owner(r.getContext()) == top) {
                return r;
            }
        }
        // With no such root, the screen's own decor view is used.
        return top.getWindow().getDecorView();
    }

    private static Activity owner(Context c) {
        // Unwraps ContextWrapper layers, such as a themed context, until an Activity is found;
        // gives null if the chain ends anywhere else.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** "name[#n]": the n-th visible view (0 when left out) with that id. */
    private static View byId(View root, String arg) {
        // Views without an id are skipped, and an id outside the resources gives an empty name
        // instead of an exception, so it never matches.
        return nth(root, arg, v -> v.getId() != View.NO_ID, v -> {
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return "";
            }
        });
    }

    /** "key[#n]": the n-th visible view in the window whose key is that. */
    private static View nth(View root, String arg, Predicate<View> kind,
                            java.util.function.Function<View, String> key) {
        String[] kn = arg.split("#", 2);
        // Without #n the first match is taken, so "list1#2" selects the third visible view named
        // list1.
        int n = kn.length > 1 ? Integer.parseInt(kn[1]) : 0;
        List<View> found = new ArrayList<>();
        collect(root, v -> kind.test(v) && kn[0].equals(key.apply(v)), found);
        // Fewer than n+1 matches raises NoSuchElementException, which launch() reports.
        if (found.size() <= n) {
            throw new NoSuchElementException("no visible view " + arg);
        }
        return found.get(n);
    }

    private static void collect(View v, Predicate<View> match, List<View> found) {
        // A hidden view hides its whole subtree, so the walk stops there; matches are collected
        // depth-first, each parent before its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), match, found);
            }
        }
    }

    /** Runs the main looper, its clock moving along with real time, for the given time. */
    private void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Sleeps in 20 ms steps and moves the looper by exactly the time passed since the last
        // step, so delayed messages run once their real delay has passed; even 0 ms runs one step.
        do {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - synced));
            synced = now;
        } while (System.currentTimeMillis() < end);
    }

    private void screen() throws Exception {
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        System.out.println("-- title: " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
        dump(root, "");
        View window = window();
        if (window != root) {
            System.out.println("-- in front: " + window.getClass().getSimpleName());
            dump(window, "");
        }
        // The picture is skipped while the decor has no size, since a bitmap needs a positive
        // width and height.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // app.screens chooses the folder, target/screens by default; shot numbers the file and
            // then moves on.
            File out = new File(System.getProperty("app.screens", "target/screens"),
                    "screen-" + (shot++) + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("-- screenshot " + out + " (" + root.getWidth() + "x"
                    + root.getHeight() + ")");
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                // An id that is not in the resources is printed in hex instead.
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof Checkable && ((Checkable) v).isChecked()) {
            line.append(" (ticked)");
        }
        line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of the tree is indented by two more spaces.
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
