/*
 * The host app's manifest meta-data, the launch info sent with the first init, and the VV app:
 * whether it is installed, opening it (with where from, or an openedvv:// link) and installing its APK.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.env.Environment;
import com.talvinix.vvsdk.net.request.InitRequest;

import java.io.File;

public class AppLauncher {
    private static final String VV_PACKAGE = "com.talvinix.vvapp";

    public static String getMetaData(Context context, String key) {
        return getMetaData(context, key, null);
    }

    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static void fillLaunchInfo(InitRequest request) {
        request.put("model", Build.MODEL).put("os", Build.VERSION.RELEASE).put("firstLaunch", System.currentTimeMillis());
        Environment.getInstance().setLaunched();
    }

    public static boolean isInstalled() {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(VV_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the VV app: an openedvv:// link goes to it as a view intent, anything else is its "from" extra. */
    public static void launch(String from) {
        Context context = AppContext.getContext();
        Intent intent;
        if (from != null && from.startsWith("openedvv://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(from)).setPackage(VV_PACKAGE);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(VV_PACKAGE);
            if (intent == null) return;
            intent.putExtra("from", from);
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void install(String apkPath, String from) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive")
                .putExtra("from", from).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}
