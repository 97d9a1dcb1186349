/*
 * Sends platform requests: a form POST on a background thread with the request's params, the app
 * and channel ids and the session token; init goes to serverUrl, the rest to the API URL from init.
 * The answer {"code":0,"msg":"","data":...} reaches the callback on the main thread: code 0 as
 * onSuccess with the data, any other code or an I/O error as onFailure.
 */
package com.talvinix.vvsdk.net;

import android.text.TextUtils;

import com.talvinix.vvsdk.manager.Config;
import com.talvinix.vvsdk.manager.UserSession;
import com.talvinix.vvsdk.net.callback.ParsingCallback;
import com.talvinix.vvsdk.net.listener.ApiCallback;
import com.talvinix.vvsdk.net.request.BaseRequest;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.ThreadUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AppConfig {
    /**
     * Public and static; set outside this class and used by request for every call and as the
     * fallback in apiBase.
     */
    public static String serverUrl;
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() { return INSTANCE; }

    /**
     * Falls back to serverUrl while the platform's API URL is empty, e.g. before init has filled
     * in ServerConfig.
     */
    private static String apiBase() {
        String apiUrl = Config.getPlatform().getServerConfig().getApiUrl();
        return TextUtils.isEmpty(apiUrl) ? serverUrl : apiUrl;
    }

    public String getDownloadUrl() {
        return apiBase() + "vv.apk";
    }

    /**
     * Always sends to serverUrl, even after the API URL is known. The callback must not be null,
     * because its methods are called directly.
     */
    public void request(BaseRequest request, final ParsingCallback<?> callback) {
        send(serverUrl + request.getPath(), request, new ApiCallback() {
            @Override
            public void onSuccess(String response) { callback.deliver(response); }
            @Override
            public void onFailure(ErrorInfo errorInfo) { callback.fail(errorInfo); }
        });
    }

    /**
     * Sends to the API URL from init once it is known; before that, to serverUrl.
     */
    public void post(BaseRequest request, ApiCallback callback) {
        send(apiBase() + request.getPath(), request, callback);
    }

    public void reportRoleData(UserExtraData data) {
        // Passes a null callback, so the answer is ignored.
        submitRoleData(data, null);
    }

    public void submitRoleData(UserExtraData data, ApiCallback callback) {
        post(new BaseRequest("role").put("dataType", data.getDataType()).put("roleId", data.getRoleID())
                .put("roleName", data.getRoleName()).put("serverId", data.getServerID())
                .put("serverName", data.getServerName()), callback);
    }

    /** Posts to any URL; a null callback ignores the answer. */
    public void send(final String url, final BaseRequest request, final ApiCallback callback) {
        // Common params are added on the caller's thread before the request thread starts,
        // replacing any values the request already held under those keys. Calling getInstance also
        // loads the saved session on first use.
        request.put("appId", SdkPrefs.getAppId()).put("mcId", SdkPrefs.getMcId()).put("scId", SdkPrefs.getScId())
                .put("platformId", SdkPrefs.getPlatformId()).put("sessionToken", UserSession.getInstance().getLoginToken());
        // Each request gets its own new thread.
        new Thread() {
            @Override
            public void run() {
                int code;
                String msg, data = null;
                try {
                    JSONObject answer = new JSONObject(postForm(url, request.getParams()));
                    // A missing code becomes -1, which counts as a failure.
                    code = answer.optInt("code", -1);
                    msg = answer.optString("msg");
                    // The data is passed on as JSON text; an answer with no "data" field gives
                    // "{}".
                    data = answer.has("data") ? answer.get("data").toString() : "{}";
                } catch (Exception e) {
                    // Any failure lands here, including a connection error, an HTTP error status
                    // or an answer that is not JSON, and the caller sees code -1 with this
                    // message.
                    DebugLog.warn("request " + url + " failed: " + e);
                    code = -1;
                    msg = "网络异常,请稍后重试";
                }
                // With no callback, the answer is simply discarded after being read.
                if (callback == null) return;
                final int finalCode = code;
                final String finalMsg = msg, finalData = data;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalCode == 0) callback.onSuccess(finalData);
                        else callback.onFailure(new ErrorInfo(finalCode, finalMsg));
                    }
                });
            }
        }.start();
    }

    private static String postForm(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Joins pairs with '&'; both key and value are URL-encoded as UTF-8, e.g. a space
            // becomes "+".
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both connecting and reading give up after 10 seconds, and either timeout reaches send's
        // catch.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws for an HTTP error status, so such answers fail instead of being
        // read.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        } finally {
            // Disconnects after the answer is read or the read fails.
            conn.disconnect();
        }
    }
}
