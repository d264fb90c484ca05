package com.example.likun.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Not a test: "runs" the app. Starts the launcher activity of the manifest under Robolectric,
 * prints what the screen shows and writes it as a PNG, then plays the actions given in
 * -Dapp.actions (e.g. "click:btn_denglu,wait:3"), always on the activity now in front: an
 * activity that the app starts is launched and followed.  Run with: mvn -q test -Prun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private int shot;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        String name = launchers.get(0).activityInfo.name;
        System.out.println("== application " + app.getClass().getName() + ", launching " + name);
        // grant what the manifest asks for, as the user would on a device
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
            System.out.println("-- granted " + String.join(", ", asked));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        idle(500);
        activity = front(app, activity);
        screen(activity);

        String actions = System.getProperty("app.actions", "");
        java.util.Iterator<String> it;
        if (actions.equals("stdin")) {
            // one action a line on standard input (click:<id>, text:<id>=<value>, wait:<seconds>),
            // until EOF or "quit"
            java.io.BufferedReader in = new java.io.BufferedReader(
                    new java.io.InputStreamReader(System.in, java.nio.charset.StandardCharsets.UTF_8));
            it = in.lines().takeWhile(l -> !l.trim().equals("quit")).iterator();
        } else {
            it = java.util.Arrays.asList(actions.split(",")).iterator();
        }
        while (it.hasNext()) {
            String action = it.next().trim();
            if (action.isEmpty()) {
                continue;
            }
            String[] kv = action.split(":", 2);
            System.out.println("== " + action);
            if (kv[0].equals("click")) {
                find(activity, kv[1]).performClick();
                idle(1000);
            } else if (kv[0].equals("text")) {
                // text:<id>=<value> types into an EditText (e.g. the login's phone and password)
                String[] iv = kv[1].split("=", 2);
                ((TextView) find(activity, iv[0])).setText(iv.length > 1 ? iv[1] : "");
                idle(200);
            } else if (kv[0].equals("wait")) {
                idle(Long.parseLong(kv[1]) * 1000);
            }
            activity = front(app, activity);
            screen(activity);
        }
    }

    /** The activity the app started last (launched here as the system would), else the current. */
    private static Activity front(Application app, Activity current) throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("-- started " + cls.getSimpleName());
            idle(500);
        }
        return current;
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : activity.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + idName);
        }
        return v;
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private void screen(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("-- title: " + activity.getTitle());
        dump(root, "");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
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
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
