package com.talronex.ielts.reading.listening.writing;

import android.support.v7.app.AppCompatActivity;

/**
 * Reports to MyApp while one of the app's screens is in front.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Every screen built on this class keeps MyApp's visibility flag current.
        MyApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApp.activityPaused();
    }
}
