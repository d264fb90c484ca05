/*
 * Opens the responsible-person picker directly, with the extras the task details screen sends for
 * task 3. It checks that choosing another employee returns that employee's id as the result and
 * also rewrites the task's responsible field in the store.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.ChuangjianActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Store;

@Config(qualifiers = "h800dp")
public class FenpairenActivityTest extends ServerTest {

    @Test
    public void changesTheResponsiblePersonOfATask() throws Exception {
        login(2);
        // as the task's details screen opens it for task 3 (王强 responsible, 李娜 reviewer)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenpairenActivity.class)
                .putExtra("id1", "3").putExtra("id", "3").putExtra("tag", "0").putExtra("text", "责任人");
        FenpairenActivity p = Robolectric.buildActivity(FenpairenActivity.class, intent).setup().get();
        tap(p, "孙丽");
        p.findViewById(R.id.baocun).performClick();
        // The result extra is set as soon as baocun is tapped, but the store update arrives later.
        // That is why the test waits before the final check.
        assertEquals("7", shadowOf(p).getResultIntent().getStringExtra("empId"));
        idleUntil(() -> Store.i(store.byId("tasks", 3), "responsible") == 7);
        assertEquals(7, Store.i(store.byId("tasks", 3), "responsible"));
    }
}
