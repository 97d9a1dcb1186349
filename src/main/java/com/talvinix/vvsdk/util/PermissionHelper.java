/*
 * Asks for the dangerous permissions the manifest declares that are not yet granted, and reports
 * whether they were granted; with nothing to ask, it reports granted at once.
 */
package com.talvinix.vvsdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the permissions the app's manifest requests and keeps those that are dangerous and not yet
 * granted to the activity. It then either reports granted at once or asks the system for them. The
 * activity must pass the system's answer to onRequestPermissionsResult, which ignores other
 * request codes and turns the grant results into exactly one callback.
 */
public class PermissionHelper {
    public interface PermissionCallback {
        void onPermissionsGranted();
        void onPermissionsDenied();
    }

    /**
     * Used both when asking and when matching the answer, so results for other requests pass
     * through untouched.
     */
    private static final int REQUEST_CODE = 0x5d;
    private final PermissionCallback callback;

    public PermissionHelper(PermissionCallback callback) {
        this.callback = callback;
    }

    public void request(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        List<String> missing = new ArrayList<>();
        String[] declared = null;
        try {
            declared = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.warn("permission check: " + e);
        }
        // A failed package lookup leaves declared null, which counts as no permissions, so the
        // callback then reports granted.
        for (String p : declared == null ? new String[0] : declared) {
            try {
                // A permission the system does not know is logged and skipped, not requested.
                if (pm.getPermissionInfo(p, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS
                        && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.warn("unknown permission " + p);
            }
        }
        // With nothing missing, onPermissionsGranted runs synchronously inside request().
        if (missing.isEmpty()) callback.onPermissionsGranted();
        else activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        // A single denied entry reports denied and stops. An empty result array, which Android
        // delivers when the request is interrupted, reports granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionsDenied();
                return;
            }
        }
        callback.onPermissionsGranted();
    }
}
