/*
 * A platform user: uid, name and the login token that logs the account in again.
 */
package com.talvinix.vvsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private String uid, userName, token;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    /** Reads a server answer or a saved user; null for null. */
    public static UserInfo fromJson(String json) throws JSONException {
        if (json == null) return null;
        JSONObject o = new JSONObject(json);
        UserInfo user = new UserInfo();
        user.uid = o.optString("uid");
        user.userName = o.optString("userName");
        user.token = o.optString("token");
        return user;
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("uid", uid).put("userName", userName).put("token", token).toString();
    }
}
