/*
 * The app and channel ids the SDK sends with every request, kept in SharedPreferences.
 */
package com.talvinix.vvsdk.net;

import android.content.SharedPreferences;

import com.talvinix.vvsdk.core.AppContext;

public class SdkPrefs {
    /**
     * Each call looks the "vvsdk_prefs" file up again through the SDK's context in private mode
     * (0), so every id lives in that one file and survives app restarts.
     */
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("vvsdk_prefs", 0);
    }

    /**
     * apply() writes to disk in the background and returns at once, but a get right after it
     * already sees the new value from the in-memory copy.
     */
    private static void set(String key, String value) { prefs().edit().putString(key, value).apply(); }
    /**
     * Returns null for a key that was never set.
     */
    private static String get(String key) { return prefs().getString(key, null); }

    public static void setPlatformId(String id) { set("platformId", id); }
    public static String getPlatformId() { return get("platformId"); }
    public static void setAppId(String id) { set("appId", id); }
    public static String getAppId() { return get("appId"); }
    public static void setAppKey(String key) { set("appKey", key); }
    public static void setScId(String id) { set("scId", id); }
    public static String getScId() { return get("scId"); }
    public static void setMcId(String id) { set("mcId", id); }
    public static String getMcId() { return get("mcId"); }
}
