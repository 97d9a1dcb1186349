/*
 * Keeps http and https pages in the WebView and hands other schemes to the app that views them.
 */
package com.talvinix.vvsdk.util.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvinix.vvsdk.util.DebugLog;

public class BaseWebViewClient extends WebViewClient {
    private final Activity activity;

    public BaseWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            DebugLog.warn("no app for " + url);
        }
        return true;
    }
}
