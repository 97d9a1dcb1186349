/*
 * The SDK's log, tagged "vvsdk".
 */
package com.talvinix.vvsdk.util;

import android.util.Log;

/**
 * Forwards messages to Android's Log at debug, info or warning level, always under the one TAG, so
 * all SDK output can be filtered together.
 */
public class DebugLog {
    private static final String TAG = "vvsdk";

    public static void debug(String msg) { Log.d(TAG, msg); }
    public static void info(String msg) { Log.i(TAG, msg); }
    public static void warn(String msg) { Log.w(TAG, msg); }
}
