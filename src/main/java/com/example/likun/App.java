/*
 * Initialises xUtils at startup and loads the server base URL resource into static jiekou, which
 * request code prepends to each path.
 */
package com.example.likun;

import android.app.Application;

import com.example.likun.myapp.R;

import org.xutils.x;

public class App extends Application {
    /** Base URL of the server, ending with "/"; every request is App.jiekou + "<path>". */
    public static String jiekou;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        jiekou = getString(R.string.server_url);
    }
}
