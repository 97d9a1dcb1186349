/*
 * Drops repeated taps: a call within 500 ms of the last accepted one is a fast click.
 */
package com.talvinix.vvsdk.util;

import android.os.SystemClock;

public class ClickUtil {
    private static long lastClick;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < 500) return true;
        lastClick = now;
        return false;
    }
}
