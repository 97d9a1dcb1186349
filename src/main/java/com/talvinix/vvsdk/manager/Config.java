/*
 * SDK-wide state: the platform's ServerConfig, screen orientation, the user center's URLs, the init
 * answer and its flags, and whether init has finished.
 */
package com.talvinix.vvsdk.manager;

import android.content.pm.ActivityInfo;

import com.shenqi.sdk.config.ServerConfig;
import com.talvinix.vvsdk.net.response.InitResponse;

/**
 * All fields are static, so this state is shared by every caller in the process.
 */
public class Config {
    public static class Platform {
        /**
         * This one ServerConfig is read by AnalyticsManager, ReportManager and AppConfig.apiBase
         * for their URLs.
         */
        private final ServerConfig serverConfig = new ServerConfig();

        public ServerConfig getServerConfig() { return serverConfig; }
    }

    private static final Platform PLATFORM = new Platform();
    /**
     * All flags start false until their setters run.
     */
    private static boolean landscape, initialized, featureEnabled, quickLogin, hasRoleData;
    private static String centerServerUrl, activationServerUrl;
    private static InitResponse initResponse;

    public static Platform getPlatform() { return PLATFORM; }

    public static void setLandscape(boolean value) { landscape = value; }

    /** The orientation the SDK's screens take. */
    public static int getScreenOrientation() {
        // The SENSOR variants let the device sensor choose between the normal and the reversed
        // form of the chosen orientation.
        return landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    public static void setCenterServerUrl(String url) { centerServerUrl = url; }
    /**
     * The URL is joined directly, so it must end with a separator. For example, ".../center/"
     * gives ".../center/home", and getServiceUrl gives ".../center/service/records".
     */
    public static String getHomeUrl() { return centerServerUrl + "home"; }
    public static String getServiceUrl() { return getServiceUrlPrefix() + "/records"; }
    public static String getServiceUrlPrefix() { return centerServerUrl + "service"; }
    public static void setActivationServerUrl(String url) { activationServerUrl = url; }
    public static void setFeatureEnabled(boolean value) { featureEnabled = value; }
    public static void setInitResponse(InitResponse response) { initResponse = response; }
    public static void setQuickLogin(boolean value) { quickLogin = value; }
    public static void setHasRoleData(boolean value) { hasRoleData = value; }

    /**
     * The flag is set before the callback is posted, so isInitialized is already true when the
     * game's onInitSuccess runs.
     */
    public static void notifyInitFinished() {
        initialized = true;
        SdkCallback.onInitSuccess();
    }

    public static boolean isInitialized() { return initialized; }
}
