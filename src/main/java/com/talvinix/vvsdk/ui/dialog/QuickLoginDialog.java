/*
 * Logs in without the login screen (saved token, VV app token), showing who is being logged in;
 * a failure shows why and opens the login screen.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.manager.UserSession;
import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.net.ErrorInfo;
import com.talvinix.vvsdk.net.listener.ApiCallback;
import com.talvinix.vvsdk.net.request.LoginRequest;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * Built on the activity that AppContext holds at construction. That same activity later opens the
 * login screen if the login fails.
 */
public class QuickLoginDialog extends AlertDialog {
    private final Activity activity;

    public QuickLoginDialog() {
        super(AppContext.getActivity());
        activity = AppContext.getActivity();
        // Can't be cancelled, so the user waits for the server's answer.
        setCancelable(false);
    }

    public void login(LoginRequest request) {
        setMessage("正在登录: " + request.getUserName());
        show();
        AppConfig.getInstance().post(request, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The dialog closes before either result is handled, so it doesn't stay up after
                // the answer arrives.
                dismiss();
                // On success the "data" JSON goes to UserSession.onLogin, the same as after a
                // login from the form.
                UserSession.onLogin(response);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                dismiss();
                ToastUtil.showShort(errorInfo.getMessage());
                // After a failure the user lands on the full login form, so they can log in
                // another way.
                AtyLoginRegister.start(activity);
            }
        });
    }
}
