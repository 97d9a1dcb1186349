/*
 * Reads the channel string ("key=value;key=value") that packaging writes into the app's APK as the
 * entry META-INF/vvchannel; null when the APK has none.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    public static String getChannelInfo(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry("META-INF/vvchannel");
            if (entry == null) return null;
            try (InputStream in = apk.getInputStream(entry)) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                return buf.toString("UTF-8").trim();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
