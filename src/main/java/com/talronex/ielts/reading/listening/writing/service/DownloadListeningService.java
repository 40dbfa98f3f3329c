/*
 * Started service that keeps a single repeating timer, which first fires 20 seconds after each
 * start command and then every 20 minutes. On destroy it cancels that timer and notification id 1.
 * It also reads and writes long preferences in a private file named after the package, and it
 * cannot be bound.
 */
package com.talronex.ielts.reading.listening.writing.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadListeningService extends Service {
    NotificationManager mNotificationManager;
    boolean isNoted = false;
    Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling the old timer before making a new one stops repeated start commands from
        // piling up timers.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 20000L, 20L * 60 * 1000);

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
        if (mNotificationManager != null) {
            mNotificationManager.cancel(1);
        }
    }


    public void setLongPref(final String key, final Long value) {
        final SharedPreferences sp = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor saver = sp.edit();
        saver.putLong(key, value);
        // commit writes synchronously and finishes before the method returns.
        saver.commit();

    }

    public Long getLongPref(final String key) {
        final SharedPreferences sp = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        // A missing key reads as 0.
        return sp.getLong(key, 0);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
