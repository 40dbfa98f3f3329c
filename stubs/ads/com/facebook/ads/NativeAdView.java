package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: it shows nothing; only the template types.
 */
public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }
}
