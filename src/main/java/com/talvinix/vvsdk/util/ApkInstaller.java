/*
 * Checks a downloaded APK before it is installed: a readable zip that holds AndroidManifest.xml.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;

import java.util.zip.ZipFile;

public class ApkInstaller {
    public static boolean isApkValid(Context context, String path) {
        try (ZipFile apk = new ZipFile(path)) {
            return apk.getEntry("AndroidManifest.xml") != null;
        } catch (Exception e) {
            return false;
        }
    }
}
