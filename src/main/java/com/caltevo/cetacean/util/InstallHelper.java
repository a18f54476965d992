/*
 * Derives each ad's package file path from its ad id alone, so the download, the installer
 * hand-off and the cleanup after install all reach the same file.
 */
package com.caltevo.cetacean.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a downloaded app to the installer, and drops the file once the app is installed.
 */
public class InstallHelper {

    public static File fileFor(Context context, int adId) {
        // For example, ad id 1 maps to downloads/1.apk under the app's files directory; mkdirs
        // runs on every call, so a writer never has to create the folder first.
        File dir = new File(context.getFilesDir(), "downloads");
        dir.mkdirs();
        return new File(dir, adId + ".apk");
    }

    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void onInstalled(Context context, int adId) {
        fileFor(context, adId).delete();
    }
}
