package com.caltevo.cetacean.debug;

/**
 * The log tag of the ad library.
 */
public class AdLog {
    /**
     * Filter logcat on this tag to see the library's messages.
     */
    public static final String TAG = "MyMedia";
}
