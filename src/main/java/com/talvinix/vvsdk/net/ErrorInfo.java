/*
 * A failed request or page load: the server's code (or HTTP status) and message.
 */
package com.talvinix.vvsdk.net;

public class ErrorInfo {
    private int errorCode;
    private String message;

    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getMessage() { return message; }
}
