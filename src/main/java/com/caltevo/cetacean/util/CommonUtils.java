package com.caltevo.cetacean.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Helpers shared by the ad library's entry points, screen and receiver.
 */
public class CommonUtils {
    private static final String CHANNEL = "cetacean_downloads";

    public static void share(Context context, String adToken, String title) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, adToken);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the chooser; adToken is the
        // text shared.
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The first activity that the manifest declares and that is base or a subclass of it; null
     * when there is none.
     */
    public static Class findActivityClass(Context context, Class base) {
        // Manifest order decides which match is returned.
        return findDeclared(context, PackageManager.GET_ACTIVITIES, base);
    }

    /**
     * Like findActivityClass for receivers, falling back to base when none is declared.
     */
    public static Class findReceiverClass(Context context, Class base) {
        // Falls back to base when no receiver is declared, so callers always get a class.
        Class declared = findDeclared(context, PackageManager.GET_RECEIVERS, base);
        return declared == null ? base : declared;
    }

    public static boolean isReceiverRegistered(Context context, String className) {
        for (ComponentInfo receiver : declared(context, PackageManager.GET_RECEIVERS)) {
            if (receiver.name.equals(className)) {
                return true;
            }
        }
        return false;
    }

    private static Class findDeclared(Context context, int kind, Class base) {
        for (ComponentInfo component : declared(context, kind)) {
            try {
                // Names declared in the manifest but absent from the app are skipped, not thrown.
                Class clazz = Class.forName(component.name);
                if (base.isAssignableFrom(clazz)) {
                    return clazz;
                }
            } catch (ClassNotFoundException e) {
                // declared but not in this app
            }
        }
        return null;
    }

    private static ComponentInfo[] declared(Context context, int kind) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), kind);
            // Any kind other than GET_ACTIVITIES reads the receivers.
            ComponentInfo[] components = kind == PackageManager.GET_ACTIVITIES ? info.activities : info.receivers;
            // PackageInfo holds null when nothing of that kind is declared, so an empty array
            // stands in for it.
            return components == null ? new ComponentInfo[0] : components;
        } catch (PackageManager.NameNotFoundException e) {
            return new ComponentInfo[0];
        }
    }

    /**
     * The ad page's script needs @JavascriptInterface, which older versions do not honour.
     */
    public static boolean isRestricted() {
        // True below API 17.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * The ad id at the end of a download key ("token_id"); -1 when there is none.
     */
    public static int parseId(String key) {
        try {
            // "ab_7" gives 7. A key without '_' is parsed whole, so "42" gives 42, and "ab_" gives
            // -1.
            return Integer.parseInt(key.substring(key.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int buildState(int code, int adBelongChannel) {
        // Code 12 on channel 3 gives 123; CODE_CLICK (-32) on channel 3 gives -317.
        return code * 10 + adBelongChannel;
    }

    /**
     * Shows or updates notification id, with progress when it is above 0; cancel takes it down.
     */
    public static void showNotification(Context context, int icon, String title, int id, int flags,
                                        PendingIntent intent, String text, int progress, boolean cancel) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (cancel) {
            // With cancel, every argument but id is ignored.
            manager.cancel(id);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a channel is required. Creating an existing channel again changes
            // nothing, and IMPORTANCE_LOW makes no sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setContentIntent(intent);
        // Progress is a percentage of 100; 0 or less shows no bar.
        if (progress > 0) {
            builder.setProgress(100, progress, false);
        }
        Notification notification = builder.build();
        // Extra flags, e.g. FLAG_ONGOING_EVENT, are ORed in after build, keeping the builder's
        // own.
        notification.flags |= flags;
        manager.notify(id, notification);
    }
}
