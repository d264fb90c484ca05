/*
 * Starts the Shuzhuang tree screen as user 1 through QiyeguanliBase's start helper and checks its
 * rows: three top departments at first, then how tapping one department changes its marker and
 * inserts its sub-department.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Nothing in the app opens this prototype tree; started here as its own code would run. */
public class ShuzhuangTest extends QiyeguanliBase {

    @Test
    public void showsTheTopDepartmentsAsATree() throws Exception {
        login(1);
        Shuzhuang s = start(Shuzhuang.class);
        rows((ListView) s.findViewById(R.id.listview), 3);
    }

    @Test
    public void aClickedDepartmentGetsItsOwnSubDepartments() throws Exception {
        login(1);
        Shuzhuang s = start(Shuzhuang.class);
        ListView tree = (ListView) s.findViewById(R.id.listview);
        rows(tree, 3);
        tap(tree, 1);                                   // 研发部
        // The first tap only changes row 1's marker, which is awaited here; the sibling rows show
        // with a four-space indent.
        idleUntil(() -> name(tree, 1).equals("＋ 研发部"));
        assertEquals("    总经办", name(tree, 0));
        assertEquals("    市场部", name(tree, 2));
        // A second tap on the same row inserts its one sub-department right below it, making four
        // rows.
        tap(tree, 1);
        rows(tree, 4);
        assertEquals("    前端组", name(tree, 2));
    }

    private static String name(ListView tree, int position) {
        return ((TextView) row(tree, position)).getText().toString();
    }
}
