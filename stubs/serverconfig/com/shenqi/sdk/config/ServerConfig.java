/*
 * Stand-in for the platform library's ServerConfig (not served by any registry): the server URLs the
 * SDK reads and the init response updates. Release, outer-test and inner-test URLs all come from the
 * system property "vvsdk.server" (default http://127.0.0.1:8086/), so every run talks to this machine;
 * the report and analytics URLs default to paths on it until the init response replaces them.
 */
package com.shenqi.sdk.config;

public class ServerConfig {
    private String apiUrl, etlUrl, analyticsAdUrl, analyticsApiUrl, analyticsNewUrl;
    private boolean allowLog;

    private static String base() {
        return System.getProperty("vvsdk.server", "http://127.0.0.1:8086/");
    }

    public String getReleaseUrl() { return base(); }
    public String getOuterTestUrl() { return base(); }
    public String getInnerTestUrl() { return base(); }

    public String getApiUrl() { return apiUrl; }
    public void setApiUrl(String url) { apiUrl = url; }
    public String getEtlUrl() { return etlUrl != null ? etlUrl : base() + "report"; }
    public void setEtlUrl(String url) { etlUrl = url; }
    public void setAnalyticsAdUrl(String url) { analyticsAdUrl = url; }
    public String getAnalyticsApiUrl() { return analyticsApiUrl != null ? analyticsApiUrl : base() + "analytics"; }
    public void setAnalyticsApiUrl(String url) { analyticsApiUrl = url; }
    public void setAnalyticsNewUrl(String url) { analyticsNewUrl = url; }
    public void setAllowLog(boolean allow) { allowLog = allow; }
}
