/*
 * Shows the notice from the init answer; init finishes when it is closed.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talvinix.vvsdk.manager.Config;
import com.talvinix.vvsdk.net.response.InitResponse;

public class NoticeDialog extends AlertDialog {
    public NoticeDialog(Activity activity, InitResponse.NoticeInfo notice) {
        super(activity);
        setTitle(notice.getTitle());
        setMessage(notice.getContent());
        // A null listener still lets the button close the dialog, and closing it fires the dismiss
        // listener below.
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
        // Init is reported finished when the dialog is dismissed, not when the button is pressed,
        // so any way of closing the dialog ends init.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Config.notifyInitFinished();
            }
        });
    }
}
