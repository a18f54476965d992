package com.caltevo.cetacean.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The host's publisher id and pcm, and the ad service's address (manifest meta-data).
 */
public class ConfigHelper {
    private static String publisherID;
    private static String pcm;

    /**
     * The context is not used. The ids stay in static fields until the next init, so every session
     * built afterwards carries the latest pair.
     */
    public static void init(Context context, String publisherID, String pcm) {
        ConfigHelper.publisherID = publisherID;
        ConfigHelper.pcm = pcm;
    }

    public static AdSession getSession() {
        return new AdSession(publisherID, pcm);
    }

    /**
     * The address of path on the ad service, with the session's ids when it has one.
     */
    public static String url(Context context, String path, AdSession session) {
        String server;
        try {
            server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(Constants.META_SERVER);
        } catch (PackageManager.NameNotFoundException e) {
            // This is reached only if the running package cannot find its own info. It is rethrown
            // unchecked so callers need not catch it.
            throw new IllegalStateException(e);
        }
        // The path is appended as given, so "app/1.apk" keeps its slash.
        Uri.Builder builder = Uri.parse(server).buildUpon().appendEncodedPath(path);
        // A null session, or one without a publisher id, gives the bare address without pid or
        // pcm.
        if (session != null && session.publisherId != null) {
            builder.appendQueryParameter("pid", session.publisherId)
                    .appendQueryParameter("pcm", String.valueOf(session.pcm));
        }
        return builder.build().toString();
    }
}
