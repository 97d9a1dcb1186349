/*
 * The loading and error tip of a user-center page; the error shows its message and code and may
 * offer a retry.
 */
package com.talvinix.vvsdk.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.talvinix.vvsdk.net.ErrorInfo;

public class UserCenterNetStateTipView extends UserCenterTipView {
    private boolean showingError;

    public UserCenterNetStateTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        showingError = false;
        setTipText("加载中...");
        button.setVisibility(GONE);
        show();
    }

    public void showError(ErrorInfo error) {
        showError(error, true);
    }

    public void showError(ErrorInfo error, boolean retry) {
        showingError = true;
        setTipText((error.getMessage() == null ? "加载失败" : error.getMessage()) + " (" + error.getErrorCode() + ")");
        setButtonText("重试");
        button.setVisibility(retry ? VISIBLE : GONE);
        show();
    }

    public boolean isShowingError() {
        return showingError && getVisibility() == VISIBLE;
    }
}
