package com.caltevo.cetacean.util;

import android.util.Log;

import com.caltevo.cetacean.debug.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad as the ad service describes it; json keeps the description as it came.
 */
public class AppInfo {
    /**
     * Stays -1 when the description has no adId or cannot be read.
     */
    public int adId = -1;
    public String packageName;
    public String title;
    /** the ad's page and the app's file, relative to the ad service's address */
    public String page;
    public String file;
    /** "wifi" when the app is downloaded on wifi only */
    public String networkType;
    public boolean installed;
    public String json;

    public void parse(String json) {
        this.json = json;
        try {
            JSONObject o = new JSONObject(json);
            // getInt throws when adId is missing. Every field below then stays unset, though json
            // is still kept.
            adId = o.getInt("adId");
            // optString gives "" for a missing key, never null.
            packageName = o.optString("package");
            title = o.optString("title");
            page = o.optString("page");
            file = o.optString("file");
            networkType = o.optString("networkType");
            installed = o.optBoolean("installed");
        } catch (JSONException e) {
            Log.w(AdLog.TAG, "Unreadable ad: " + json);
        }
    }
}
