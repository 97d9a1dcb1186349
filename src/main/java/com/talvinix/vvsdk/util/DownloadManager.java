/*
 * Downloads files into app storage on a background thread, one run per URL at a time. A finished
 * download is recorded, so a task counts as downloaded even after its file was deleted; callers check
 * the file. Results reach the callback on the main thread.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talvinix.vvsdk.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a URL into the app's external files directory, naming the file after the URL's last
 * path segment, on a new thread per start() call. The running set allows one active run per URL,
 * and a SharedPreferences file records which URLs completed. That record is cleared at start and
 * set only after the whole body was written without an exception. Progress, completion and failure
 * are posted to the main thread, so callback code may touch views directly.
 */
public class DownloadManager {
    public static class DownloadTask {
        private final String url;

        public DownloadTask(String url) {
            this.url = url;
        }
    }

    /**
     * Subclasses must implement onMessage and onComplete, while onProgress and onError do nothing
     * unless overridden.
     */
    public abstract static class DownloadCallback {
        public abstract void onMessage(String message);
        public abstract void onComplete(File file);
        public void onProgress(int percent, String tip) {
        }
        public void onError(int code, String tip) {
        }
    }

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    public static DownloadManager getInstance() { return INSTANCE; }

    private static SharedPreferences records() {
        return AppContext.getContext().getSharedPreferences("vvsdk_downloads", Context.MODE_PRIVATE);
    }

    /**
     * True only after a run ended without an exception, and the flag stays set if the file is
     * later removed, so a caller should also check getFile(task).exists().
     */
    public boolean isDownloaded(DownloadTask task) { return records().getBoolean(task.url, false); }
    public boolean isDownloading(DownloadTask task) { return running.contains(task.url); }

    public File getFile(DownloadTask task) {
        // Two URLs whose last path segment is the same map to the same file.
        return new File(AppContext.getContext().getExternalFilesDir(null), Uri.parse(task.url).getLastPathSegment());
    }

    public void start(final DownloadTask task, final DownloadCallback callback, boolean restart) {
        final File file = getFile(task);
        if (restart) file.delete();
        // add returns false while a run for this URL is active, so a second start for it returns
        // here without calling the callback.
        if (!running.add(task.url)) return;
        // Clearing the record first makes isDownloaded report false for the whole run, and after a
        // run that fails.
        records().edit().remove(task.url).apply();
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
                    // getContentLengthLong returns -1 when the server sends no length, and the
                    // reported percent then stays 0.
                    long total = conn.getContentLengthLong(), done = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; done += n) {
                            out.write(buf, 0, n);
                            // done does not yet include this chunk, so done + n is the byte count
                            // written so far; for example, 4096 of 8192 bytes gives 50.
                            final int percent = total > 0 ? (int) ((done + n) * 100 / total) : 0;
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(percent, percent + "%");
                                }
                            });
                        }
                    } finally {
                        // disconnect runs even when reading or writing throws, and that exception
                        // then reaches the catch below as a failure.
                        conn.disconnect();
                    }
                    records().edit().putBoolean(task.url, true).apply();
                    finish(true, null);
                } catch (final Exception e) {
                    finish(false, e.toString());
                }
            }

            private void finish(final boolean ok, final String error) {
                // The URL leaves the running set before the callback is posted, so a callback can
                // start the same URL again.
                running.remove(task.url);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onComplete(file);
                        } else {
                            // A failure calls onError with -1 and the exception text, then
                            // onMessage with a fixed text for the user.
                            callback.onError(-1, error);
                            callback.onMessage("下载失败,请稍后重试");
                        }
                    }
                });
            }
        }.start();
    }
}
