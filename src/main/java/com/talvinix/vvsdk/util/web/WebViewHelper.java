/*
 * Settings every SDK WebView needs: JavaScript and DOM storage.
 */
package com.talvinix.vvsdk.util.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {
    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
