/*
 * Told of each step a game takes through SdkEntry; records every step as an analytics event.
 */
package com.talvinix.vvsdk.core;

import com.talvinix.vvsdk.manager.AnalyticsManager;
import com.talvinix.vvsdk.open.UserExtraData;

public class SessionManager {
    /**
     * An eager singleton; it holds no state of its own.
     */
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() { return INSTANCE; }

    public void onInit() { AnalyticsManager.event("init", null); }
    public void onLogin() { AnalyticsManager.event("login", null); }
    /**
     * The value is sent as "true" or "false".
     */
    public void onPay(boolean valid) { AnalyticsManager.event("pay", String.valueOf(valid)); }
    /**
     * The value has the form "serverId_roleId", e.g. "s1_r1", which is the key form UserSession
     * uses for role data. A null data throws a NullPointerException.
     */
    public void onSubmitRoleData(UserExtraData data) { AnalyticsManager.event("role", data.getServerID() + "_" + data.getRoleID()); }
    public void onExit() { AnalyticsManager.event("exit", null); }
    public void onExitDialogShown() { AnalyticsManager.event("exit_dialog", null); }
    public void onRequestPermissionsResult() { AnalyticsManager.event("permissions", null); }
}
