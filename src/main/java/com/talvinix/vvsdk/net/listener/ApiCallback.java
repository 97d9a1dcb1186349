/*
 * Result of a platform request: the answer's "data" JSON, or the error.
 */
package com.talvinix.vvsdk.net.listener;

import com.talvinix.vvsdk.net.ErrorInfo;

public interface ApiCallback {
    void onSuccess(String response);
    void onFailure(ErrorInfo errorInfo);
}
