/*
 * Holds the fixed strings the ad library shares: intent extra keys that carry an ad to its screen,
 * the meta-data key for the service address, the exit dialog's texts, and the messages it shows or
 * logs.
 */
package com.caltevo.cetacean.util;

/**
 * Intent extras, dialog texts and log messages of the ad library.
 */
public class Constants {
    /**
     * Each key is prefixed with the library's package, so it cannot clash with a plain extra name
     * a host app puts on the same intent.
     */
    public static final String EXTRA_KEY = "com.caltevo.cetacean.KEY";
    public static final String EXTRA_APP_INFO = "com.caltevo.cetacean.APP_INFO";
    public static final String EXTRA_TYPE = "com.caltevo.cetacean.TYPE";
    /**
     * Manifest meta-data that holds the ad service's address.
     */
    public static final String META_SERVER = "com.caltevo.cetacean.SERVER";

    public static final String EXIT_TITLE = "Exit";
    public static final String EXIT_MESSAGE = "Do you want to exit?";
    public static final String EXIT_POSITIVE = "OK";
    public static final String EXIT_NEGATIVE = "Cancel";

    /**
     * AdLibraryTest matches the first two messages by exact text, one as a toast and one as a log
     * line, so rewording them changes what those tests check.
     */
    public static final String MSG_NOT_AVAILABLE = "Ads are not available on this device";
    public static final String MSG_ACTIVITY_MISSING = "MyMediaActivity is not declared in the manifest";
    public static final String MSG_RECEIVER_REGISTERED = "MyMediaReceiver is registered";
    public static final String MSG_RECEIVER_MISSING = "MyMediaReceiver is not declared; registering it at run time";
}
