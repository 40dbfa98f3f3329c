/*
 * Ad listener that spaces out full-screen ads by storing the next allowed show time, in epoch
 * milliseconds, under a preference key. Load, close and click-away events push that time forward.
 * isShowAd compares the stored time with the clock. Banners skip the push on load.
 */
package com.talronex.ielts.reading.listening.writing.helper;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

public class AdHelper extends AdListener {
    private Activity adActivity;
    private TrungstormsixHelper helper;
    /**
     * Set when the user leaves the app from an ad; zero means no click-away has been seen.
     */
    private Long timeClikAd = 0l;
    private String nextShow = Config.PREF_SHOWAD;
    private Boolean isBanner = false;

    public AdHelper(TrungstormsixHelper helper) {
        this.helper = helper;
    }

    public AdHelper(Activity adActivity, boolean isBanner) {
        this.adActivity = adActivity;
        helper = new TrungstormsixHelper(this.adActivity);
        this.isBanner = isBanner;
    }

    public boolean isInternetConnected() {
        return TrungstormsixHelper.isInternetConnected(adActivity);
    }

    public boolean isShowAd() {
        if (!isInternetConnected()) return false;
        Long nowshow = System.currentTimeMillis();
        Long showDelay = helper.getLongPref(nextShow);
        // Showing is allowed once the clock reaches the stored time; a load at T stores T+20000,
        // so ads are blocked until 20 s after T.
        if (nowshow >= showDelay) return true;
        return false;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdLeftApplication() {
        timeClikAd = System.currentTimeMillis();
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (!isBanner) {
            Long nowshow = System.currentTimeMillis();
            // Each non-banner load blocks further shows for 20 s.
            helper.setLongPref(nextShow, nowshow + 20000);
        }

    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        try {
            Long now = System.currentTimeMillis();
            // If the user left the app from an ad more than TIME_AD (4000 ms) before the close,
            // ads are blocked for HIDE_AD minutes: 3 × 60 × 1000 = 180000 ms. Any other close,
            // including one with no click-away, blocks for 25 s.
            if (!(timeClikAd != 0l && (now - timeClikAd) > Config.TIME_AD)) {
                helper.setLongPref(Config.PREF_SHOWAD, System.currentTimeMillis() + 25000);
            } else {
                Long hideTime = Config.HIDE_AD * 60 * 1000;
                helper.setLongPref(nextShow, now + hideTime);
            }
        } catch (Exception e) {
        }

        super.onAdClosed();
    }
}
