/*
 * The player's answer in the exit dialog.
 */
package com.talvinix.vvsdk.ui.dialog.exit;

import com.talvinix.vvsdk.ui.dialog.ExitDialog;

public interface ExitDialogListener {
    void onConfirm(ExitDialog dialog);
    void onCancel(ExitDialog dialog);
}
