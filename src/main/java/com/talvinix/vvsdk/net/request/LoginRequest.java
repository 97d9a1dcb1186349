/*
 * A login: type "account" or "register" with name and password, "mobile" with a saved login token,
 * "pull" with the token the VV app passed at launch.
 */
package com.talvinix.vvsdk.net.request;

public class LoginRequest extends BaseRequest {
    public LoginRequest() {
        super("login");
    }

    public String getUserName() { return getParams().get("userName"); }
    public void setUserName(String userName) { put("userName", userName); }
    public void setPassword(String password) { put("password", password); }
    public void setToken(String token) { put("token", token); }
    public void setUid(String uid) { put("uid", uid); }
    public void setLoginType(String loginType) { put("loginType", loginType); }
}
