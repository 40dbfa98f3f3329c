package com.talronex.ielts.reading.listening.writing;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Application instance for the static preference helpers, and whether one of the app's screens
 * is in front (the reminder service stays quiet then).
 */
public class MyApp extends Application {
    private static MyApp instance;
    /**
     * True from a BaseActivity's onResume to its onPause.
     */
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that the static helpers can reach the application.
        instance = this;
        // The reminder service posts to channel "1".
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("1", "Vocabulary reminders", NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
