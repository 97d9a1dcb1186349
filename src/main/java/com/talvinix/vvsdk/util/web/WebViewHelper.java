/*
 * Settings every SDK WebView needs: JavaScript, which the page bridge relies on.
 */
package com.talvinix.vvsdk.util.web;

import android.webkit.WebView;

public class WebViewHelper {
    public static void configure(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
