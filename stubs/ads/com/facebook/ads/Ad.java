package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: it shows nothing; an ad the listeners are told about.
 */
public interface Ad {
}
