/*
 * Runs work on the main thread, now or after a delay.
 */
package com.talvinix.vvsdk.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable r) { MAIN.post(r); }
    public static void runOnMainThread(Runnable r, long delayMillis) { MAIN.postDelayed(r, delayMillis); }
}
