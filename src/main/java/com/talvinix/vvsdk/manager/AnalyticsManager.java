/*
 * Posts SDK events to the analytics API URL held in ServerConfig.
 */
package com.talvinix.vvsdk.manager;

import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.net.request.BaseRequest;

public class AnalyticsManager {
    public static void start() {
        event("start", null);
    }

    public static void event(String name, String value) {
        String url = Config.getPlatform().getServerConfig().getAnalyticsApiUrl();
        AppConfig.getInstance().send(url, new BaseRequest("").put("event", name).put("value", value), null);
    }
}
