package com.talronex.ielts.reading.listening.writing.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.talronex.ielts.reading.listening.writing.db.IELTSModel;

import java.io.File;

/**
 * App helper on top of the preferences: toasts, connectivity, pro and ad checks, store links,
 * audio file paths and the like sync.
 */
public class TrungstormsixHelper extends CommonHelper {
    /**
     * Kept for toasts and for starting activities.
     */
    private Context context;

    public TrungstormsixHelper(Context context) {
        super(context);
        this.context = context;
    }

    public void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public boolean isInternetConnected() {
        return isInternetConnected(context);
    }

    public static boolean isInternetConnected(Context context) {
        // Any failure counts as offline.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // There is no active network info when nothing is connected.
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isProVersion() {
        return Config.IS_PRO;
    }

    public boolean isShowAd() {
        // Ads only in the free build and only while online.
        return !isProVersion() && isInternetConnected();
    }

    /**
     * Popups wait until the time the ad listeners push forward in Config.PREF_SHOWAD.
     */
    public boolean isShowPopup() {
        // Needs ads as well as the stored time to have passed.
        return isShowAd() && System.currentTimeMillis() >= getLongPref(Config.PREF_SHOWAD);
    }

    // Opens the store page of the package, in the store app or else in the browser
    public void gotoApp(String appPackage) {
        try {
            // The market scheme needs a store app, and without one ActivityNotFoundException leads
            // to the web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    /**
     * Folder of the downloaded audio files.
     */
    public static String getFileDir(Context context) {
        File dir = new File(context.getFilesDir(), "audio");
        // Creating a folder that already exists changes nothing, so this is called every time.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getFileName(String url) {
        // A URL ending in /audio/word.mp3 gives "word.mp3".
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Sends one like of the word; the count the server answers is stored with the sync flag.
     */
    public static void syncLike(Activity activity, final long vocId, int like, final IELTSModel datasource) {
        Ion.with(activity)
                .load(Config.SERVER_LINK)
                .setBodyParameter("type", "syncLike")
                .setBodyParameter("voc_id", Long.toString(vocId))
                .setBodyParameter("like", Integer.toString(like))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A failed request gives a null result, and the catch leaves the local
                        // count unchanged.
                        try {
                            // true marks the count as synced.
                            datasource.updateNumbLike(vocId, result.get("liked").getAsInt(), true);
                        } catch (Exception ex) {
                        }
                    }
                });
    }
}
