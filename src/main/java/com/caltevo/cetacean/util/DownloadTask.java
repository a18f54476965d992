package com.caltevo.cetacean.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.caltevo.cetacean.debug.AdLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Fetches an ad's app from the ad service, showing the progress in a notification, then hands it
 * to the installer on the handler's thread.
 */
public class DownloadTask {
    private final Context context;
    private final AppInfo app;
    private final Handler handler;

    public DownloadTask(Context context, AppInfo app, Handler handler) {
        this.context = context;
        this.app = app;
        this.handler = handler;
    }

    /**
     * Runs on the caller's thread; true when the file is complete.
     */
    public boolean download() {
        // The name comes from the ad id, so a second download of the same ad overwrites the first,
        // and onInstalled deletes the same file.
        final File file = InstallHelper.fileFor(context, app.adId);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // A null session means the app file is fetched without pid and pcm.
                NetworkUtils.copy(ConfigHelper.url(context, app.file, null), out, new NetworkUtils.Progress() {
                    @Override
                    public void onProgress(int percent) {
                        // The notification id is the ad id, so each update replaces the previous
                        // one instead of stacking.
                        CommonUtils.showNotification(context, android.R.drawable.stat_sys_download, app.title,
                                app.adId, 0, null, percent + "%", percent, false);
                    }
                });
            } finally {
                // The file is closed before the installer is posted, so the installer sees every
                // byte written.
                out.close();
            }
        } catch (IOException e) {
            Log.w(AdLog.TAG, "Download of ad " + app.adId + " failed", e);
            // A partly written file stays on disk, and no installer is started.
            return false;
        }
        // The installer starts only after a complete copy, and on the handler's thread rather than
        // the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                InstallHelper.install(context, file);
            }
        });
        return true;
    }
}
