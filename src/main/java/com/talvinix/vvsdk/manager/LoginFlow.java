/*
 * Pull login: a game started by the VV app gets the VV user's uid, name and token as launch extras;
 * the next login uses them once, and a role created by that user is reported.
 */
package com.talvinix.vvsdk.manager;

import android.os.Bundle;

import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.net.request.BaseRequest;
import com.talvinix.vvsdk.net.request.LoginRequest;
import com.talvinix.vvsdk.ui.dialog.QuickLoginDialog;

public class LoginFlow {
    private static String uid, userName, token;
    private static boolean pulledUser;

    public static void handleLaunchExtras(Bundle extras) {
        if (extras != null && extras.getString("vv_token") != null) {
            uid = extras.getString("vv_uid");
            userName = extras.getString("vv_name");
            token = extras.getString("vv_token");
        }
    }

    public static boolean isPullLogin() {
        return token != null;
    }

    public static void doPullLogin() {
        LoginRequest request = new LoginRequest();
        request.setUid(uid);
        request.setUserName(userName);
        request.setToken(token);
        request.setLoginType("pull");
        uid = userName = token = null;
        pulledUser = true;
        new QuickLoginDialog().login(request);
    }

    public static void onRoleCreated() {
        if (pulledUser && UserSession.isLoggedIn()) {
            AppConfig.getInstance().post(new BaseRequest("pull/role"), null);
        }
    }
}
