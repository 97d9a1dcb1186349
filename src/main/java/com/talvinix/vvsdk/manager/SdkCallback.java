/*
 * Hands each SDK result to the game's Listener, always on the main thread.
 */
package com.talvinix.vvsdk.manager;

import com.talvinix.vvsdk.model.UserInfo;
import com.talvinix.vvsdk.util.ThreadUtil;

public class SdkCallback {
    public interface Listener {
        void onInitSuccess();
        void onInitFailed(String msg);
        void onLoginSuccess(UserInfo user);
        void onPaySuccess();
        void onPayFailed(String msg);
        void onExit();
        void onExitCancel();
    }

    /**
     * Only one listener is held; each setListener call replaces the previous one.
     */
    private static Listener listener;

    public static void setListener(Listener l) { listener = l; }

    /**
     * The codes map to the methods below: 0 to init success, 1 to init failure, 2 to login, 3 to
     * pay success, 4 to pay failure, 5 to exit. Any other code goes to onExitCancel.
     */
    private static void post(final int what, final String msg) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is checked when the Runnable runs, not when it is posted. A
                // listener set in between still receives the result, but with none set the result
                // is dropped.
                if (listener == null) return;
                switch (what) {
                    case 0: listener.onInitSuccess(); break;
                    case 1: listener.onInitFailed(msg); break;
                    // The user is read from UserSession at delivery time, not at the moment
                    // onLoginSuccess was called.
                    case 2: listener.onLoginSuccess(UserSession.getCurrentUser()); break;
                    case 3: listener.onPaySuccess(); break;
                    case 4: listener.onPayFailed(msg); break;
                    case 5: listener.onExit(); break;
                    default: listener.onExitCancel(); break;
                }
            }
        });
    }

    public static void onInitSuccess() { post(0, null); }
    public static void onInitFailed(String msg) { post(1, msg); }
    public static void onLoginSuccess() { post(2, null); }
    public static void onPaySuccess() { post(3, null); }
    public static void onPayFailed(String msg) { post(4, msg); }
    public static void onExit() { post(5, null); }
    public static void onExitCancel() { post(6, null); }
}
