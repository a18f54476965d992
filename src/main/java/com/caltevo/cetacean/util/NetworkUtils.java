/*
 * Reports the device's connection kind and reads from the ad service over HttpURLConnection. get
 * buffers a whole body and decodes it as UTF-8 text, while copy streams a body into any output and
 * can report percentage progress as it goes.
 */
package com.caltevo.cetacean.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The kind of network the device is on, and requests to the ad service.
 */
public class NetworkUtils {

    /**
     * "wifi", "mobile" (any other network) or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Having no active network and having one that is not yet connected both count as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String get(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(url, out, null);
        return out.toString("UTF-8");
    }

    public interface Progress {
        void onProgress(int percent);
    }

    /**
     * Copies the body of url to out, telling progress of each percent when the length is known.
     */
    public static void copy(String url, OutputStream out, Progress progress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": " + connection.getResponseCode());
            }
            // When the server sends no length this is -1, and the length > 0 test then suppresses
            // every progress call, so a body of unknown size still copies in full.
            long length = connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            long done = 0;
            int percent = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // A call fires only when the whole percent changes: 8192 of 100000 bytes gives 8,
                // so a large body causes at most 101 calls (0 to 100), not one for each buffer
                // read.
                if (progress != null && length > 0 && done * 100 / length != percent) {
                    percent = (int) (done * 100 / length);
                    progress.onProgress(percent);
                }
            }
        } finally {
            // This runs in finally, so the connection is released whether the copy completes, the
            // status check throws or a read fails.
            connection.disconnect();
        }
    }
}
