/*
 * Records the microphone into one 3GP file per title at the root of external storage and plays it
 * back, driving two icon buttons. The record button alternates start and stop and blinks its color
 * while recording. The play button alternates play and stop; it is disabled when no file exists
 * and while a recording runs. Recording first checks microphone and storage permissions and counts
 * recordings in preferences to limit hint toasts. release frees the recorder, player and blink
 * loop.
 */
package com.talronex.ielts.reading.listening.writing.helper;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.talronex.ielts.reading.listening.writing.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.io.IOException;

public class AudioHelper {

    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Static, so every instance shares it and the latest constructor sets the path.
     */
    private static String mFileName = null;
    boolean mStartRecording = true;
    private IconicsImageView mRecordButton = null;
    private MediaRecorder mRecorder = null;
    private IconicsImageView mPlayButton = null;
    private MediaPlayer mPlayer = null;
    public boolean mStartPlaying = true;
    ValueAnimator anim;
    Handler handler;
    Runnable r;
    boolean colorToggle = false;
    TrungstormsixHelper helper;

    Context mcontext;


    public AudioHelper(Context context, View view, String title, TrungstormsixHelper helper) {
        // The path must be set before _initPlayButton checks whether the file exists; helper and
        // mcontext are assigned after the button setup, before any click can use them.
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/" + title + ".3gp";
        mRecordButton = (IconicsImageView) view.findViewById(R.id.recordAudio);
        _initRecordButton();
        mPlayButton = (IconicsImageView) view.findViewById(R.id.playRecordedAudio);
        _initPlayButton();
        this.helper = helper;
        this.mcontext = context;

    }


    private void _initPlayButton() {
        View.OnClickListener btnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mStartPlaying is read before it flips, so the icon shows stop while playing and
                // play otherwise.
                onPlay(mStartPlaying);
                if (mStartPlaying) {
                    mPlayButton.setIcon(FontAwesome.Icon.faw_stop_circle_o);
                } else {
                    mPlayButton.setIcon(FontAwesome.Icon.faw_play_circle_o);
                }
                mStartPlaying = !mStartPlaying;
            }
        };
        mPlayButton.setOnClickListener(btnClick);
        mPlayButton.setIcon(FontAwesome.Icon.faw_play_circle_o);
        File file = new File(mFileName);
        // With no earlier recording the play button stays greyed and disabled until a recording
        // stops.
        if (!file.exists()) {

            mPlayButton.setColorRes(R.color.divider);
            mPlayButton.setEnabled(false);
        }
    }

    private void _initRecordButton() {
        View.OnClickListener btnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next tap starts a recording unless one is running; a tap that only asked for
                // permissions leaves no recorder.
                onRecord(mStartRecording);
                // mStartRecording still holds this tap's role, so this branch runs after a stop:
                // it ends the blink loop and resets the icon color.
                if (!mStartRecording) {
                    if (handler != null) {
                        handler.removeCallbacks(r);
                        if (anim != null) {
                            anim.cancel();
                        }
                    }

                    mRecordButton.setColorRes(R.color.recordIcon);
                }

                mStartRecording = mRecorder == null;
            }
        };
        mRecordButton.setOnClickListener(btnClick);
        mRecordButton.setIcon(FontAwesome.Icon.faw_microphone);
    }

    private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {
        if (ContextCompat.checkSelfPermission(mcontext, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mcontext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks for both permissions with request code 0 and creates no recorder, so the tap is
            // not counted and the next tap tries again.
            ActivityCompat.requestPermissions((Activity) mcontext, new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Hint toasts cover the first three recordings: the count read here is 0, 1, 2 for
            // those and then becomes 3, and stop checks below 4 after the increment, matching the
            // same three.
            if (helper.getIntPref("record_count")<3){
                helper.toast("Recording audio, click on mic icon to stop!");
            }
            helper.setIntPref("record_count",helper.getIntPref("record_count",0)+1);
            // The blink loop starts before prepare, which is why a failed prepare removes its
            // callbacks.
            _taskRunable();

            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e(LOG_TAG, "prepare() failed");
                handler.removeCallbacks(r);
                mRecorder.release();
                mRecorder = null;
                return;
            }

            mRecorder.start();
            // Playback is disabled while the file is being written.
            mPlayButton.setColorRes(R.color.divider);
            mPlayButton.setEnabled(false);
        }
    }

    private void stopRecording() {
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            mPlayButton.setColorRes(R.color.recordIcon);
            mPlayButton.setEnabled(true);
            if (helper.getIntPref("record_count")<4) {
                helper.toast("Audio is recorded, click on play icon to listen!");
            }
        }catch (Exception e){
            // MediaRecorder.stop throws if no valid audio was captured; the partial file is then
            // deleted and the play button stays disabled.
            mRecorder.release();
            mRecorder = null;
            File file = new File(mFileName);
            file.delete();
        }

    }


    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    private void startPlaying() {
        mPlayer = new MediaPlayer();
        // On natural end the listener restores the play icon and flag, so the next tap plays
        // again.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayButton.setIcon(FontAwesome.Icon.faw_play_circle_o);
                mStartPlaying = true;
                mPlayer.release();
                mPlayer = null;
            }
        });
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }

    }

    private void stopPlaying() {
        mPlayer.release();
        mPlayer = null;
    }


    private void _taskRunable() {
        // The Handler binds to the calling thread's looper, so the loop and icon updates run on
        // that thread.
        handler = new Handler();
        anim = new ValueAnimator();
        r = new Runnable() {
            @Override
            public void run() {
                // Every 500 ms the color animation reverses direction between the two colors; each
                // run lasts 300 ms, so the icon rests about 200 ms at each end.
                if (!colorToggle) {
                    anim.setIntValues(0xff1E88E5, 0xffcddc39);
                } else {
                    anim.setIntValues(0xffcddc39, 0xff1E88E5);
                }
                colorToggle = !colorToggle;
                _changeIconColorAnimation();
                handler.postDelayed(this, 500);
            }
        };
        handler.postDelayed(r, 0);

    }

    private void _changeIconColorAnimation() {
        // ArgbEvaluator interpolates each color channel separately instead of the whole integer.
        anim.setEvaluator(new ArgbEvaluator());

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRecordButton.setColor((int) animation.getAnimatedValue());
            }
        });
        anim.setDuration(300);
        anim.start();
    }

    /**
     * Stops the blink loop and frees the recorder and player if present; buttons and flags are
     * left as they are.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(r);
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
