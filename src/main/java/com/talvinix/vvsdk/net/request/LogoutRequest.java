/*
 * Ends the session of the given login token on the server.
 */
package com.talvinix.vvsdk.net.request;

public class LogoutRequest extends BaseRequest {
    public LogoutRequest() {
        super("logout");
    }

    public void setLoginToken(String loginToken) { put("loginToken", loginToken); }
}
