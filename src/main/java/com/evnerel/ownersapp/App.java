/*
 * Keeps the running Application in a static field so any code can get an application Context, and
 * rewrites server URLs from the fixed address to the host read from string resources.
 */
package com.evnerel.ownersapp;

import android.app.Application;
import android.content.Context;

import com.kaiyun.ownersapp.R;

/**
 * Application: keeps the instance for app-wide context and the last known location.
 */
public class App extends Application {

    /**
     * Set only in onCreate; getContext dereferences it, so calling that before the Application
     * exists throws NullPointerException.
     */
    private static App instance;

    /**
     * Static and process-wide; both read 0.0 until some code assigns them.
     */
    public static double latitude;
    public static double longitude;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * Points a server URL (fixed 203.0.113.x address) at R.string.server_host, keeping port and
     * path: http://203.0.113.10:1195/a.shtml gives http://127.0.0.1:1195/a.shtml. Other URLs are
     * returned as they are.
     */
    public static String serverUrl(String url) {
        if (url == null) return null;
        return url.replaceFirst("^(https?://)203\\.0\\.113\\.\\d+", "$1" + getContext().getString(R.string.server_host));
    }
}
