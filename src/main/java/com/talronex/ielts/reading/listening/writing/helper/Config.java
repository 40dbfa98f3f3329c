/*
 * App-wide constants: server endpoints, ad network and analytics keys, and the timing values that
 * AdHelper uses to space full-screen ads.
 */
package com.talronex.ielts.reading.listening.writing.helper;

public class Config {
    public static final String BASE_HOST ="http://ielts-app.example";

    public static String SERVER_LINK = BASE_HOST +"/index.php/apiil";
    public static String SERVER_LINK_APIV1 = "http://apiv1.ielts-app.example/api/ielts";
    public static final String SERVER_AUDIO_FOLDER = "http://api.ielts-app.example/audio/ielts/";

    /*  Google Admob */
    public static final String KEY_ADMOD_BANNER = "YOUR_ADMOB_BANNER_ID";
    public static final String KEY_APP = "YOUR_ADMOB_APP_ID";
    public static final String KEY_ADMOD_POPUP = "YOUR_ADMOB_POPUP_ID";

    public static final String KEY_ADMOD_BANNER_VOC="YOUR_ADMOB_BANNER_VOC_ID";


    /*  Facebook */
    public static final String KEY_FACE_BANNER ="YOUR_FACEBOOK_BANNER_ID";
    public static final String KEY_FACE_NATIVE ="YOUR_FACEBOOK_NATIVE_ID";
    public static final String KEY_FACE_POPUP ="YOUR_FACEBOOK_POPUP_ID";
    public static final String KEY_FACE_POPUP_DIC ="YOUR_FACEBOOK_POPUP_DIC_ID";
    /*  google analytics */
    public static final String KEY_ANALYTICS = "YOUR_ANALYTICS_ID";
    /**
     * Preference key under which AdHelper stores the earliest time, in epoch milliseconds, that a
     * full-screen ad may show.
     */
    public static final String PREF_SHOWAD="lastclickad";
    /**
     * A close that comes more than this many milliseconds after leaving the app from an ad
     * triggers the longer HIDE_AD pause.
     */
    public static final Long TIME_AD = 4000l;
    /**
     * Pause in minutes; AdHelper multiplies it by 60 × 1000, giving 180000 ms.
     */
    public static final Long HIDE_AD = 3l;

    public static final boolean IS_PRO= false;

    public static String KEY_APP_NEXT ="YOUR_APPNEXT_ID";


    public static  int faceBookAdRate =50;

    public static int splash_showed =0;

    public static int adratePercental = 40;
}
