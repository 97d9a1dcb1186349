/*
 * The init answer: ids, center and activation URLs, feature and log flags, the server URLs the SDK
 * uses from then on, and an optional notice to show before init finishes.
 */
package com.talvinix.vvsdk.net.response;

import org.json.JSONObject;

public class InitResponse {
    private final JSONObject json;

    public InitResponse(JSONObject json) {
        this.json = json;
    }

    public String getAppId() { return json.optString("appId"); }
    public String getScId() { return json.optString("scId"); }
    public String getMcId() { return json.optString("mcId"); }
    public String getActivationServerUrl() { return json.optString("activationServerUrl"); }
    public String getCenterServerUrl() { return json.optString("centerServerUrl"); }
    public int getFeatureFlag() { return json.optInt("featureFlag"); }
    public boolean isAllowLog() { return json.optBoolean("allowLog"); }
    public ServerUrls getServerUrls() { return new ServerUrls(json.optJSONObject("serverUrls")); }
    public NoticeInfo getNoticeInfo() { return new NoticeInfo(json.optJSONObject("notice")); }

    public static class ServerUrls {
        private final JSONObject urls;

        ServerUrls(JSONObject urls) {
            this.urls = urls == null ? new JSONObject() : urls;
        }

        public String getApiUrl() { return urls.optString("apiUrl"); }
        public String getEtlUrl() { return urls.optString("etlUrl"); }
        public String getAnalyticsAdUrl() { return urls.optString("analyticsAdUrl"); }
        public String getAnalyticsApiUrl() { return urls.optString("analyticsApiUrl"); }
        public String getAnalyticsNewUrl() { return urls.optString("analyticsNewUrl"); }
    }

    public static class NoticeInfo {
        private final JSONObject notice;

        NoticeInfo(JSONObject notice) {
            this.notice = notice == null ? new JSONObject() : notice;
        }

        public String getTitle() { return notice.optString("title"); }
        public String getContent() { return notice.optString("content"); }

        /** Shown when the server asks for it and there is text to show. */
        public boolean shouldShow() {
            return notice.optBoolean("show") && getContent().length() > 0;
        }
    }
}
