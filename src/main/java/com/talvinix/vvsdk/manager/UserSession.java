/*
 * The logged-in user and session token, the last user and the accounts that logged in on this device,
 * and the submitted role data keyed "serverId_roleId". persist() saves them in SharedPreferences; they
 * are loaded back on first use. Every login path ends in onLogin.
 */
package com.talvinix.vvsdk.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.model.UserInfo;
import com.talvinix.vvsdk.open.UserExtraData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserSession {
    private static final UserSession INSTANCE = new UserSession();
    /**
     * Set once by load; every static accessor calls load first, so the saved state is read on
     * first use.
     */
    private static boolean loaded;
    private static UserInfo currentUser, lastUser;
    private static String sessionToken, serverName;
    private static List<UserInfo> history;
    /**
     * Keyed "serverId_roleId"; null until load has run, then always non-null.
     */
    private static Map<String, UserExtraData> roleData;

    public static UserSession getInstance() {
        load();
        return INSTANCE;
    }

    public static boolean isLoggedIn() {
        load();
        // Both a user and a non-empty session token are needed; a user alone does not count as
        // logged in.
        return currentUser != null && !TextUtils.isEmpty(sessionToken);
    }

    public static boolean hasLastLogin() {
        load();
        return lastUser != null;
    }

    public static UserInfo getLastUser() { load(); return lastUser; }
    public static UserInfo getCurrentUser() { load(); return currentUser; }
    public static void setCurrentUser(UserInfo user) { load(); currentUser = user; }
    public static void setSessionToken(String token) { load(); sessionToken = token; }

    /**
     * These instance methods skip load because the instance is only reached through getInstance,
     * which has already loaded.
     */
    public String getLoginToken() { return sessionToken; }
    public List<UserInfo> getHistoryAccounts() { return history; }
    public Map<String, UserExtraData> getRoleDataMap() { return roleData; }
    public void setServerName(String name) { serverName = name; }

    /**
     * Replaces any role with the same server and role ids, e.g. "s1" and "r1" give "s1_r1". It
     * only changes memory; the role is saved only when persist runs.
     */
    public void saveRoleData(UserExtraData data) {
        roleData.put(data.getServerID() + "_" + data.getRoleID(), data);
    }

    /**
     * Applies a login answer {uid, userName, token, sessionToken}: the user becomes current and last,
     * moves to the front of the history, all is persisted and the game is told.
     */
    public static void onLogin(String response) {
        load();
        try {
            // UserInfo.fromJson reads uid, userName and token and ignores sessionToken.
            // sessionToken is read separately below.
            UserInfo user = UserInfo.fromJson(response);
            currentUser = user;
            lastUser = user;
            // Throws if sessionToken is absent. The catch then returns with currentUser and
            // lastUser already set, but nothing is persisted and the game is not told.
            sessionToken = new JSONObject(response).getString("sessionToken");
            // Removes any earlier entry with the same user name, so re-logging in moves the
            // account to the front instead of listing it twice.
            for (Iterator<UserInfo> it = history.iterator(); it.hasNext(); ) {
                if (it.next().getUserName().equals(user.getUserName())) it.remove();
            }
            history.add(0, user);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Persisting before the callback means the new login is already saved by the time the game
        // hears of it.
        persist();
        SdkCallback.onLoginSuccess();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return AppContext.getContext().getSharedPreferences("vvsdk_session", 0);
    }

    private static synchronized void load() {
        if (loaded) return;
        // loaded is set before reading, so a failure part way still counts as loaded and is not
        // retried. history and roleData are created first, so they are never null afterwards.
        loaded = true;
        history = new ArrayList<>();
        roleData = new HashMap<>();
        try {
            SharedPreferences p = prefs();
            // fromJson returns null for a missing key, so with nothing saved currentUser stays
            // null.
            currentUser = UserInfo.fromJson(p.getString("currentUser", null));
            lastUser = UserInfo.fromJson(p.getString("lastUser", null));
            sessionToken = p.getString("sessionToken", null);
            serverName = p.getString("serverName", null);
            JSONArray users = new JSONArray(p.getString("history", "[]"));
            for (int i = 0; i < users.length(); i++) history.add(UserInfo.fromJson(users.getString(i)));
            JSONObject roles = new JSONObject(p.getString("roleData", "{}"));
            for (Iterator<String> it = roles.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject r = roles.getJSONObject(key);
                UserExtraData data = new UserExtraData();
                data.setDataType(r.getInt("dataType"));
                data.setRoleID(r.getString("roleID"));
                data.setRoleName(r.getString("roleName"));
                // serverID uses optString and becomes "" when missing. A missing key among the
                // others throws, and that ends loading for the remaining roles.
                data.setServerID(r.optString("serverID"));
                data.setServerName(r.getString("serverName"));
                roleData.put(key, data);
            }
        } catch (Exception e) {
            // Fields read before the failure keep their values; the rest stay as they were.
            e.printStackTrace();
        }
    }

    public static synchronized void persist() {
        load();
        try {
            JSONArray users = new JSONArray();
            for (UserInfo u : history) users.put(u.toJson());
            JSONObject roles = new JSONObject();
            for (Map.Entry<String, UserExtraData> e : roleData.entrySet()) {
                UserExtraData d = e.getValue();
                roles.put(e.getKey(), new JSONObject().put("dataType", d.getDataType()).put("roleID", d.getRoleID())
                        .put("roleName", d.getRoleName()).put("serverID", d.getServerID()).put("serverName", d.getServerName()));
            }
            // Putting a null string removes that key, so a logged-out user clears the saved entry.
            // apply writes to disk asynchronously.
            prefs().edit().putString("currentUser", currentUser == null ? null : currentUser.toJson())
                    .putString("lastUser", lastUser == null ? null : lastUser.toJson())
                    .putString("sessionToken", sessionToken).putString("serverName", serverName)
                    .putString("history", users.toString()).putString("roleData", roles.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
