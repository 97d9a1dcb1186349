/*
 * Holds the application Context and the Activity of the game's latest SDK call; before init sets the
 * Context, the Activity's application stands in for it.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.content.Context;

public class AppContext {
    private static Context context;
    private static Activity activity;

    public static void setContext(Context ctx) { context = ctx.getApplicationContext(); }
    public static Context getContext() { return context != null ? context : activity.getApplicationContext(); }
    public static void setActivity(Activity act) { activity = act; }
    public static Activity getActivity() { return activity; }
}
