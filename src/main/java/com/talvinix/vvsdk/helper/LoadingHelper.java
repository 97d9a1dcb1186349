/*
 * One modal "please wait" dialog at a time.
 */
package com.talvinix.vvsdk.helper;

import android.app.Activity;
import android.app.AlertDialog;

public class LoadingHelper {
    private static AlertDialog dialog;

    public static void show(Activity activity, String msg) {
        // Dismissing first means a second show replaces the earlier dialog instead of stacking on
        // top of it.
        dismiss();
        // Not cancelable, so the back key cannot close it; only dismiss removes it.
        dialog = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false).show();
    }

    public static void dismiss() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
