package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: it shows nothing; only the media cache flags.
 */
public abstract class NativeAdBase {
    public enum MediaCacheFlag {
        ALL
    }
}
