/*
 * Listener that MyMediaReceiver notifies with an ad id through onInstanll.
 */
package com.caltevo.cetacean;

public interface MyMDListner {
    public void onMDShow();
    public void onMDClose();
    public void onInstanll(int adId);
}
