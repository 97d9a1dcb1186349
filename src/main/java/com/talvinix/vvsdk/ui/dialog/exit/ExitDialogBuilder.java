/*
 * Builds the exit dialog from its message and listener.
 */
package com.talvinix.vvsdk.ui.dialog.exit;

import android.app.Activity;

import com.talvinix.vvsdk.ui.dialog.ExitDialog;

/**
 * Collects an Activity, a message and an ExitDialogListener through chained setters, each
 * returning the builder, and passes all three to a new ExitDialog in build(). The setters may be
 * called in any order, and a message or listener that was never set is passed on as null.
 */
public class ExitDialogBuilder {
    private final Activity activity;
    private String message;
    private ExitDialogListener listener;

    public ExitDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public ExitDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ExitDialogBuilder setListener(ExitDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ExitDialog build() {
        return new ExitDialog(activity, message, listener);
    }
}
