/*
 * Starts Shuzhuang directly as the admin and checks that its tree list shows three top-level rows.
 */
package com.example.likun.myapp;

import android.widget.ListView;

import org.junit.Test;

/** Nothing in the app opens this prototype tree; started here as its own code would run. */
public class ShuzhuangTest extends QiyeguanliBase {

    @Test
    public void showsTheTopDepartmentsAsATree() throws Exception {
        login(1);
        Shuzhuang s = start(Shuzhuang.class);
        rows((ListView) s.findViewById(R.id.listview), 3);
    }
}
