package com.caltevo.cetacean;

import android.content.Context;

import com.caltevo.cetacean.util.AdSession;
import com.caltevo.cetacean.util.AppInfo;

import java.util.List;

/**
 * The ads that the exit dialog offers; the one whose ad was tapped is current until the ad screen
 * takes its session.
 */
public class AdQueue {
    private static AdQueue current = null;
    private final List<AppInfo> ads;
    private final AdSession session;

    public AdQueue(List<AppInfo> ads, AdSession session) {
        this.ads = ads;
        this.session = session;
    }

    public static AdQueue getCurrent() {
        return current;
    }

    public List<AppInfo> getAds() {
        return ads;
    }

    public AdSession getSession() {
        return session;
    }

    /**
     * Opens the ad screen for ad with launch type 1.
     */
    public void open(Context context, AppInfo ad) {
        // Set before the ad screen starts, so that screen can take this queue's session; release
        // clears it. AdController uses launch type 0.
        current = this;
        MyMediaActivity.start(context, 1, ad.json);
    }

    public void release() {
        current = null;
    }
}
