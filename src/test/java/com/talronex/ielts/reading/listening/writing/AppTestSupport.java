package com.talronex.ielts.reading.listening.writing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as a device would under Robolectric: the server stand-in up, media announced to
 * the player, the speech engine answering, the main looper run until the app's callbacks came.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * The media info provider is set before the activity is built, so players given a source
     * during setup find their info. The speech engine exists only after setup, so onInit can be
     * called only then.
     */
    public static ActivityController<MainActivity> startApp() {
        StubServerProcess.ensureRunning();
        // Any data source plays for 3 s, prepared after 10 ms
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 10));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric never calls onInit by itself, so the app is told that its speech engine
        // started.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Runs what the callbacks posted to the main looper.
        idle();
        return controller;
    }

    /** Runs the main looper until the condition holds, at most 20 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // The JVM clock, not Robolectric's, so the limit is 20 s of real time. The 20 ms sleep
        // gives other threads time, and an interrupt gives up with false.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Starts the activity that from asked for, which must be of the given class. */
    public static <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        // Fails if the activity started nothing, or started a different class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No active network, as in airplane mode. */
    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network for the rest of the test, since nothing here turns it back on.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static String title(MainActivity activity) {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());
    }

    public static Fragment shown(MainActivity activity) {
        // The fragment now in frame_container, or null if none.
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }
}
