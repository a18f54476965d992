/*
 * Stores each channel's ads as a JSON array string under "channel_" plus the channel number in
 * private shared preferences. save overwrites a channel, and getAll parses it into fresh AppInfo
 * objects on every call. The find methods scan that list in order, and markInstalled rewrites the
 * stored JSON with installed set.
 */
package com.caltevo.cetacean.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads received from the ad service, kept on the device per channel.
 */
public class AppStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cetacean_ads", Context.MODE_PRIVATE);
    }

    public static synchronized void save(Context context, JSONArray ads, int channel) {
        prefs(context).edit().putString("channel_" + channel, ads.toString()).commit();
    }

    public static synchronized List<AppInfo> getAll(Context context, int channel) {
        List<AppInfo> ads = new ArrayList<AppInfo>();
        try {
            // A channel never saved reads as an empty array and gives an empty list; an entry that
            // is not an object throws IllegalStateException, while an object without adId only
            // logs and keeps adId at -1.
            JSONArray array = new JSONArray(prefs(context).getString("channel_" + channel, "[]"));
            for (int i = 0; i < array.length(); i++) {
                AppInfo ad = new AppInfo();
                ad.parse(array.getJSONObject(i).toString());
                ads.add(ad);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ads;
    }

    public static AppInfo findById(Context context, String adId, int channel) {
        for (AppInfo ad : getAll(context, channel)) {
            // adId comes in as text and is compared with the decimal form of each id, so "42"
            // matches adId 42; the first match wins, and null means none.
            if (String.valueOf(ad.adId).equals(adId)) {
                return ad;
            }
        }
        return null;
    }

    public static AppInfo findByPackage(Context context, String packageName, int channel) {
        for (AppInfo ad : getAll(context, channel)) {
            // equals is called on packageName, so a null argument throws NullPointerException.
            if (packageName.equals(ad.packageName)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * save takes the same class lock, which is reentrant, so this read, change and write cannot
     * interleave with another save.
     */
    public static synchronized void markInstalled(Context context, String adId, int channel) {
        try {
            JSONArray array = new JSONArray(prefs(context).getString("channel_" + channel, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // optInt yields 0 for a missing adId, and every entry that matches is flagged, not
                // just the first; the array is written back even when nothing matched.
                if (adId.equals(String.valueOf(array.getJSONObject(i).optInt("adId")))) {
                    array.getJSONObject(i).put("installed", true);
                }
            }
            save(context, array, channel);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
