/*
 * Keeps the screen the SDK was last called from, and logs exceptions that SDK callbacks catch.
 */
package com.talvinix.vvsdk.util;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private WeakReference<Activity> current;

    public static ActivityTracker getInstance() { return INSTANCE; }

    public void track(Activity activity) { current = new WeakReference<>(activity); }

    public void handleException(Exception e) {
        Activity activity = current == null ? null : current.get();
        DebugLog.warn("exception on " + activity + ": " + Log.getStackTraceString(e));
    }
}
