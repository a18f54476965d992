package com.caltevo.cetacean.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The clicked ads and the last state reported for each ad, kept on the device.
 */
public class ClickHelper {
    /** code of a click on the ad screen */
    public static final int CODE_CLICK = -32;
    /** code of an install of the ad's app */
    public static final int CODE_INSTALLED = 12;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cetacean_clicks", Context.MODE_PRIVATE);
    }

    /**
     * Keys are per ad, e.g. code_7, state_7 and channel_7 for adId 7; the last report wins.
     */
    public static synchronized void reportState(Context context, int adId, int state, int code, int adBelongChannel) {
        SharedPreferences.Editor editor = prefs(context).edit()
                .putInt("code_" + adId, code)
                .putInt("state_" + adId, state)
                .putInt("channel_" + adId, adBelongChannel);
        // "clicked" holds comma-ended ids, e.g. "7,12,". An id is added only on its first
        // CODE_CLICK.
        if (code == CODE_CLICK && !getClickedApps(context).contains(adId)) {
            editor.putString("clicked", prefs(context).getString("clicked", "") + adId + ",");
        }
        editor.commit();
    }

    /**
     * An ad's app is downloaded unless it is installed already.
     */
    public static boolean canDownload(Context context, int adId) {
        // An ad never reported has code 0 and may download; only CODE_INSTALLED blocks.
        return prefs(context).getInt("code_" + adId, 0) != CODE_INSTALLED;
    }

    public static ArrayList<Integer> getClickedApps(Context context) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // The trailing comma and an empty list yield empty pieces, which the check skips.
        // Non-numeric text would throw NumberFormatException.
        for (String id : prefs(context).getString("clicked", "").split(",")) {
            if (id.length() > 0) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }
}
