package com.caltevo.cetacean.ui;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltevo.cetacean.inter.MyMJavaInterCallback;
import com.caltevo.cetacean.util.AppInfo;

/**
 * The ad's page; its script reaches the hosting screen as window.MyMedia.
 */
public class AdView extends WebView {
    public static final String SCRIPT_NAME = "MyMedia";
    private final AppInfo appInfo;

    public AdView(Context context, MyMJavaInterCallback callback, AppInfo appInfo) {
        super(context);
        this.appInfo = appInfo;
        // The page's calls to window.MyMedia need JavaScript on.
        getSettings().setJavaScriptEnabled(true);
        // links open inside the ad view, so back can return to the ad
        setWebViewClient(new WebViewClient());
        // Pages reached through links also load in this view, so they too see window.MyMedia.
        addJavascriptInterface(new Script(callback), SCRIPT_NAME);
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Goes back a page while the view can; false when it cannot.
     */
    public boolean handleBack() {
        // False tells the caller there is no page history, so it can close the screen instead.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * What the page's script may call.
     */
    public static class Script {
        private final MyMJavaInterCallback callback;

        Script(MyMJavaInterCallback callback) {
            this.callback = callback;
        }

        /**
         * The WebView calls these on a background thread, not the main one. Callbacks that touch
         * views must post to the main thread.
         */
        @JavascriptInterface
        public void download(String adToken, int adId, String adPackage, int adLandingType,
                             String adLandingPage, int adBelongChannel, int adDownloadState) {
            callback.download(adToken, adId, adPackage, adLandingType, adLandingPage, adBelongChannel, adDownloadState);
        }

        @JavascriptInterface
        public void updateClickState(int adId, int adBelongChannel, int pos) {
            callback.updateClickState(adId, adBelongChannel, pos);
        }

        @JavascriptInterface
        public void share(String adToken, String title) {
            callback.share(adToken, title);
        }

        @JavascriptInterface
        public void exit() {
            callback.exit();
        }
    }
}
