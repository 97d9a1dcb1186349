/*
 * Posts the device report to the ETL URL held in ServerConfig when the SDK starts.
 */
package com.talvinix.vvsdk.manager;

import android.os.Build;

import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.net.request.BaseRequest;

public class ReportManager {
    public static void start() {
        String url = Config.getPlatform().getServerConfig().getEtlUrl();
        AppConfig.getInstance().send(url, new BaseRequest("").put("model", Build.MODEL)
                .put("os", Build.VERSION.RELEASE), null);
    }
}
