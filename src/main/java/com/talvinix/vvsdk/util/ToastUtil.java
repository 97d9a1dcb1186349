/*
 * Shows toasts from any thread.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.talvinix.vvsdk.core.AppContext;

/**
 * Posts every toast to the main thread so callers on any thread can use it. show() takes its
 * context from the given view, while the other two take the SDK's application context.
 */
public class ToastUtil {
    private static void toast(final Context context, final String msg, final int duration) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public static void showShort(String msg) { toast(AppContext.getContext(), msg, Toast.LENGTH_SHORT); }
    public static void showLong(String msg) { toast(AppContext.getContext(), msg, Toast.LENGTH_LONG); }
    public static void show(String msg, View view) { toast(view.getContext(), msg, Toast.LENGTH_SHORT); }
}
