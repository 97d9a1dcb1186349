/*
 * A request callback that parses the answer's "data" JSON into T before onSuccess.
 */
package com.talvinix.vvsdk.net.callback;

import com.talvinix.vvsdk.net.ErrorInfo;

public abstract class ParsingCallback<T> {
    protected abstract T parseResponse(String responseJson);
    protected abstract void onSuccess(T response);
    protected abstract void onFailure(ErrorInfo errorInfo);

    public void deliver(String responseJson) {
        onSuccess(parseResponse(responseJson));
    }

    public void fail(ErrorInfo errorInfo) {
        onFailure(errorInfo);
    }
}
