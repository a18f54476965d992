/*
 * Requests an ad view can make of its host; MyMediaActivity implements them for download, click
 * reporting, sharing and exit.
 */
package com.caltevo.cetacean.inter;

public interface MyMJavaInterCallback {

    public void download(String adToken, int adId,
                         String adPackage,
                         int adLandingType, String adLandingPage, int adBelongChannel, int adDownloadState);

    public void updateClickState(int adId, int adBelongChannel, int pos);

    public void share(String adToken, String title);

    public void exit();

}
