/*
 * A description page's button for the VV app: it opens the app when installed, else downloads and
 * installs its APK, telling the user on the page's root view; its text follows the install state.
 */
package com.talvinix.vvsdk.ui.helper;

import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.util.ApkInstaller;
import com.talvinix.vvsdk.util.AppLauncher;
import com.talvinix.vvsdk.util.DownloadManager;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ToastUtil;

import java.io.File;

/**
 * Wires a TextView-based button to the VV app. When the app is installed, a tap launches it.
 * Otherwise a tap starts the APK download from the configured URL, or reports on the root view
 * that a download is already running. A finished download goes to the installer only if it passes
 * the APK check. bind() sets up the click handling with the caller's source tag and the view used
 * for toasts, and refresh() must be called separately to bring the label in line with the install
 * state.
 */
public class OperationHelper<T extends TextView> {
    private final T button;

    public OperationHelper(T button) {
        this.button = button;
    }

    /**
     * The task and callback are built once per bind call, and the URL is read from AppConfig at
     * that moment, so the button keeps that URL until bind runs again.
     */
    public void bind(final String from, final View root) {
        final DownloadManager.DownloadTask task = new DownloadManager.DownloadTask(AppConfig.getInstance().getDownloadUrl());
        final DownloadManager.DownloadCallback callback = new DownloadManager.DownloadCallback() {
            @Override
            public void onMessage(String message) {
                ToastUtil.show(message, root);
            }

            @Override
            public void onComplete(File file) {
                // A corrupt or incomplete file is reported on the root view rather than handed to
                // the installer.
                if (ApkInstaller.isApkValid(AppContext.getContext(), file.getAbsolutePath())) {
                    AppLauncher.install(file.getAbsolutePath(), from);
                } else {
                    ToastUtil.show("安装包损坏,请重新下载", root);
                }
            }
        };
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An installed app always wins, even while a download of its APK is still running.
                if (AppLauncher.isInstalled()) {
                    AppLauncher.launch(from);
                } else if (DownloadManager.getInstance().isDownloading(task)) {
                    ToastUtil.show("任务下载中,请稍候!", root);
                } else {
                    ToastUtil.show(ResUtil.getString("ml_start_download_please_wait"), root);
                    // restart=true deletes any earlier file first, so a tap-started download
                    // writes from an empty file.
                    DownloadManager.getInstance().start(task, callback, true);
                }
            }
        });
    }

    public void refresh() {
        button.setText(AppLauncher.isInstalled() ? "打开VV" : "下载VV");
    }
}
