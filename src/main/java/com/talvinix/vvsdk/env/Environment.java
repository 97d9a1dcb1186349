/*
 * Remembers on the device whether the game has launched before, so launch info is sent only once.
 */
package com.talvinix.vvsdk.env;

import android.content.SharedPreferences;

import com.talvinix.vvsdk.core.AppContext;

public class Environment {
    private static final Environment INSTANCE = new Environment();

    public static Environment getInstance() { return INSTANCE; }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("vvsdk_env", 0);
    }

    public boolean hasLaunched() { return prefs().getBoolean("launched", false); }
    public void setLaunched() { prefs().edit().putBoolean("launched", true).apply(); }
}
