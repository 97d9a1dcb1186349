/*
 * Asks whether to leave the game: confirm and cancel go to the ExitDialogListener.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talvinix.vvsdk.ui.dialog.exit.ExitDialogListener;

/**
 * The dialog can't be cancelled, so Back and taps outside do nothing and the user must pick one of
 * the two buttons. Each button passes this dialog to the listener, and the dialog then closes
 * itself.
 */
public class ExitDialog extends AlertDialog {
    public ExitDialog(Activity activity, String message, final ExitDialogListener listener) {
        super(activity);
        setMessage(message);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm(ExitDialog.this);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel(ExitDialog.this);
            }
        });
    }
}
