package com.caltevo.cetacean.util;

/**
 * The request that an ad was shown for; the ad screen asks for the ad's page with it.
 */
public class AdSession {
    /**
     * Both fields are final, so a session never changes once made.
     */
    public final String publisherId;
    public final String pcm;

    public AdSession(String publisherId, String pcm) {
        this.publisherId = publisherId;
        this.pcm = pcm;
    }
}
