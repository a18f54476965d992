package com.caltevo.cetacean;

import com.caltevo.cetacean.util.ConfigHelper;

/**
 * The ad screen's setup once its content is up: loads the ad's page and tells the host.
 */
class DelayedSetup implements Runnable {
    private final MyMediaActivity activity;

    DelayedSetup(MyMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A screen already closing loads no page, and the host hears no onMDShow.
        if (activity.isFinishing()) {
            return;
        }
        activity.adView.loadUrl(ConfigHelper.url(activity, activity.adInfo.page, activity.session));
        // The host listener is optional.
        if (MyMediaManager.getListner() != null) {
            MyMediaManager.getListner().onMDShow();
        }
    }
}
