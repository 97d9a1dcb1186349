/*
 * Shows a page's title and loading progress, and answers a page's file chooser with the file the
 * user picks (the result comes back through handleActivityResult).
 */
package com.talvinix.vvsdk.util.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Mirrors a WebView's page title and load progress into views supplied through the setters, and
 * routes a page's file chooser through the activity's startActivityForResult. One chooser callback
 * is held at a time. The activity must forward its onActivityResult to handleActivityResult so the
 * page gets its answer.
 */
public class BaseWebChromeClient extends WebChromeClient {
    private static final int FILE_CHOOSER = 0x5e;
    private final Activity activity;
    private TextView titleView;
    private ProgressBar progressBar;
    private ValueCallback<Uri[]> fileCallback;

    public BaseWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setTitleView(TextView titleView) { this.titleView = titleView; }
    public void setProgressBar(ProgressBar progressBar) { this.progressBar = progressBar; }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Requires setTitleView to have been called before pages load.
        titleView.setText(title);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Requires setProgressBar to have been called before pages load.
        progressBar.setProgress(progress);
        // The bar hides once progress reaches 100 and shows again when a new load reports less.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        fileCallback = callback;
        activity.startActivityForResult(params.createIntent(), FILE_CHOOSER);
        // Returning true tells the WebView this client will answer the callback itself.
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no chooser pending, are left alone.
        if (requestCode != FILE_CHOOSER || fileCallback == null) return;
        fileCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        // Clearing the callback makes any later result with the same code be ignored rather than
        // answer the page twice.
        fileCallback = null;
    }
}
