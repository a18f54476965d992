package com.caltevo.cetacean;

import android.content.Intent;
import android.net.Uri;

import com.caltevo.cetacean.download.AppItem;
import com.caltevo.cetacean.download.AppSource;
import com.caltevo.cetacean.util.AppInfo;
import com.caltevo.cetacean.util.ClickHelper;
import com.caltevo.cetacean.util.DownloadTask;
import com.caltevo.cetacean.util.NetworkUtils;

/**
 * What the ad page's download asks for: the app's download when the ad lands on one and it may be
 * downloaded, else its landing page. A wifi-only download off wifi waits for wifi.
 */
class DownloadRunnable implements Runnable {
    /** landing type of an ad that downloads its app */
    static final int LANDING_DOWNLOAD = 1;
    private final MyMediaActivity activity;
    private final String adToken;
    private final int adId;
    private final int adLandingType;
    private final String adLandingPage;
    private final AppInfo appInfo;

    DownloadRunnable(MyMediaActivity activity, int adDownloadState, int adBelongChannel, String adToken, int adId,
                     String adPackage, int adLandingType, String adLandingPage, AppInfo appInfo) {
        this.activity = activity;
        this.adToken = adToken;
        this.adId = adId;
        this.adLandingType = adLandingType;
        this.adLandingPage = adLandingPage;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        // Only LANDING_DOWNLOAD ads whose app is not reported installed are downloaded. Any other
        // ad opens adLandingPage in a viewer.
        if (adLandingType == LANDING_DOWNLOAD && ClickHelper.canDownload(activity, adId)) {
            // The key is "token_id": token "ab" and id 7 give "ab_7", which CommonUtils.parseId
            // reads back as 7. Adding the same key replaces the earlier item.
            AppItem item = AppSource.getInstance(activity).add(adToken + "_" + adId, appInfo.networkType);
            item.setTask(new DownloadTask(activity.getApplicationContext(), appInfo, activity.handler));
            // An empty or non-wifi network type starts at once. A wifi-only item off wifi stays
            // pending and kept until downloads resume.
            if (!"wifi".equalsIgnoreCase(appInfo.networkType)
                    || "wifi".equalsIgnoreCase(NetworkUtils.getNetworkType(activity))) {
                item.start();
            }
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adLandingPage)));
        }
    }
}
