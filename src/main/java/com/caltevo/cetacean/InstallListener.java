package com.caltevo.cetacean;

import com.caltevo.cetacean.util.AppInfo;

/**
 * Told by MyMediaReceiver when the app of a clicked ad is installed; install via setCallback.
 */
public interface InstallListener {
    /**
     * appInfo is the ad whose package was just installed.
     */
    public void onInstalled(AppInfo appInfo);
}
