/*
 * The calls a game makes on the SDK; SdkEntry implements them.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;

import com.talvinix.vvsdk.open.SDKParams;

/**
 * Each call takes the Activity making it and an SDKParams bag. The example game passes keys such
 * as "gameParams", "PAY_INFO" and "EXTRA_INFO".
 */
public interface SdkLifecycle {
    void init(Activity activity, SDKParams sdkParams);
    void login(Activity activity, SDKParams sdkParams);
    void pay(Activity activity, SDKParams sdkParams);
    void submitRoleData(Activity activity, SDKParams sdkParams);
    void logout(Activity activity, SDKParams sdkParams);
    void exit(Activity activity, SDKParams sdkParams);
    /**
     * Same shape as Activity.onRequestPermissionsResult; the game forwards its own result here, as
     * the example does after init.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void checkPermissions(Activity activity);
}
