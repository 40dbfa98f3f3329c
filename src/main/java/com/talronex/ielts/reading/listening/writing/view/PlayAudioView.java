/*
 * Plays an article's audio inside a compound view, either streaming it from the article's remote
 * address or playing a downloaded local copy, and lets the user download that copy. _init must run
 * before anything else: it wires the play and download buttons, the seek bar and the MediaPlayer,
 * and then starts an asynchronous prepare. prepareState decides what every playback call does.
 * While audio plays, a Handler keeps reposting mUpdateTimeTask to refresh the labels and the seek
 * bar. Window focus changes pause or resume the player, and detachment releases it. The host
 * context must be an Activity, because the keep-screen-on flag is set on its window.
 */
package com.talronex.ielts.reading.listening.writing.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talronex.ielts.reading.listening.writing.R;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.helper.Utilities;
import com.talronex.ielts.reading.listening.writing.model.Article;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.io.IOException;

public class PlayAudioView extends LinearLayout implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Kept for inflation and for the Activity casts that toggle the keep-screen-on window flag.
     */
    Context mContext;

    protected ProgressBar downloadProgressBar;

    ImageView btnDownload;
    ImageView btnPlay;
    SeekBar songProgressBar;
    TextView songCurrentDurationLabel;
    TextView songTotalDurationLabel;
    TrungstormsixHelper helper;
    Article article;
    MediaPlayer mp;
    /**
     * Absolute path of the local copy: the app's file directory plus audioFileName, rebuilt each
     * time a data source is set.
     */
    private String filename;
    private Utilities utils;

    /**
     * Only _setAudioDatasource and the download callback set it to 1, the prepared listener sets
     * it to 2, and the error listener sets it back to 0; _playAudio reads it to choose between
     * toasting, starting and preparing.
     */
    private int prepareState = 0; // 0 start, 1 preparing, 2 ok
    private int isLoading = 0;
    private String audioFile = null;
    private String audioFileName = null;

    /**
     * Set while an Ion download runs, so repeated touch events on the download button start only
     * one download; cleared on the no-connection path and at the end of the download callback.
     */
    boolean isDownloading = false;

    // Handler to update UI timer, progress bar etc,.
    private Handler mHandler = new Handler();

    /**
     * Seek bar scale: progress runs from 0 to 1000 whatever the track length, so positions are
     * converted by ratio.
     */
    protected int maxProgress = 1000;
    /**
     * Milliseconds between two runs of mUpdateTimeTask.
     */
    protected int delayHandler = 10;


    /**
     * Both constructors only inflate play_audio into this layout; the controls are looked up
     * later, in _initAudio.
     */
    public PlayAudioView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.play_audio, this, true);
    }

    public PlayAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.play_audio, this, true);
    }

    /**
     * Stores the helper and article that _initAudio and all later callbacks read, then sets up the
     * controls.
     */
    public void _init(TrungstormsixHelper helper, Article article) {
        this.helper = helper;
        this.article = article;
        _initAudio();
    }

    private void _initAudio() {
        LinearLayout audioControl = (LinearLayout) findViewById(R.id.audioControl);
        // Null audio, or audio of four characters or fewer, counts as none and hides the whole
        // control block.
        if (article.getAudio() != null && article.getAudio().length() > 4) {

            audioControl.setVisibility(View.VISIBLE);

            btnPlay = (ImageView) findViewById(R.id.btnPlay);
            btnDownload = (ImageView) findViewById(R.id.btnDownload);
            songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
            downloadProgressBar = (ProgressBar) findViewById(R.id.download_progress);
            downloadProgressBar.setVisibility(View.GONE);

            // Time labels
            songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
            songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
            // The labels stay hidden until a prepare begins in _setAudioDatasource.
            songCurrentDurationLabel.setVisibility(View.GONE);
            songTotalDurationLabel.setVisibility(View.GONE);


            // The local copy is named after the file name that helper.getFileName derives from the
            // audio address.
            audioFileName = helper.getFileName(article.getAudio());
            filename = TrungstormsixHelper.getFileDir(mContext) + "/" + audioFileName;
            // Mediaplayer
            utils = new Utilities();
            mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            songProgressBar.setOnSeekBarChangeListener(this);
            mp.setOnCompletionListener(this);
            // A failed preparation returns to state 0, so the next tap prepares again.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    prepareState = 0;
                    songCurrentDurationLabel.setText("Error while preparing audio!");
                    return false;
                }
            });
            // Prepares at once without autoplay, so the first tap can often start playback
            // immediately.
            _setAudioDatasource(false);

            // Playback toggles on touch events rather than clicks; returning false leaves the
            // event unconsumed.
            btnPlay.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    _playAudio();

                    return false;
                }
            });

            // The icon shows whether a local copy already exists.
            if (new File(filename).exists()) {
                btnDownload.setImageResource(R.drawable.ic_download_complete);
            }

            btnDownload.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // An existing copy is replaced only after confirmation; the negative button
                    // only closes the dialog.
                    if (new File(filename).exists()) {
                        new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle("File exist, delete and re-download?")
                                .setIcon(R.drawable.ic_launcher)
                                .setMessage(
                                        "Do you really want to delete the old file and download the file again, this may take about 1 minute.")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        _downloadAudio();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }).show();
                    } else {
                        _downloadAudio();
                    }

                    return false;
                }
            });
        } else {
            audioControl.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the player, points it at the local copy if one exists and otherwise at the remote
     * address, and starts an asynchronous prepare; isPlay says whether to start playback once
     * prepared, which _playAudio requests from state 0.
     */
    private void _setAudioDatasource(final boolean isPlay) {
        try {
            // reset returns the player to the idle state, the only state from which setDataSource
            // is allowed, so this works whatever state the player was in.
            mp.reset();
            filename = TrungstormsixHelper.getFileDir(mContext) + "/" + audioFileName;
            if (new File(filename).exists()) {
                mp.setDataSource(filename);
            } else {
                mp.setDataSource(article.getAudio());
            }
            songCurrentDurationLabel.setVisibility(View.VISIBLE);
            songCurrentDurationLabel.setText(R.string.preparing_audio);
            songTotalDurationLabel.setVisibility(View.VISIBLE);
            mp.prepareAsync();
            prepareState = 1;
            // Registered after prepareAsync, which works because the prepared callback is
            // delivered later through this thread's looper.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    prepareState = 2;

                    // set seekbar
                    songProgressBar.setProgress(0);
                    songProgressBar.setMax(maxProgress);

                    updateProgressBar();

                    if (isPlay) {
                        _playAudio();
                    }
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            songCurrentDurationLabel.setText("Error while preparing audio!");
            File f = new File(filename);
            if (f.exists()) {
                f.delete();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            songCurrentDurationLabel.setText("Error while preparing audio!");
            File f = new File(filename);
            if (f.exists()) {
                f.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            songCurrentDurationLabel.setText("Error while preparing audio!");
            File f = new File(filename);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Downloads the remote audio into the local file with Ion, showing Ion's progress bar, and on
     * success switches an idle player over to that file.
     */
    private void _downloadAudio() {
        if (isDownloading) return;

        isDownloading = true;

        btnDownload.setImageResource(R.drawable.ic_downloading);
        File audioFile = new File(filename);
        // With no connection, the icon goes back to match whether a copy exists, and the guard
        // flag is released.
        if (!helper.isInternetConnected()) {
            btnDownload.setImageResource(audioFile.exists() ? R.drawable.ic_download_complete : R.drawable.ic_download);
            helper.toast(R.string.connect_internet);
            isDownloading = false;
            return;
        }
        downloadProgressBar.setVisibility(View.VISIBLE);
        Ion.with(mContext)
                .load(article.getAudio())
                .progressBar(downloadProgressBar)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        Log.v("download", "download " + downloaded + "/" + total);
                    }
                })
                .write(audioFile)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        try {
                            if (e != null) {
                                // A failed download may leave a partial file, which must not be
                                // played as a complete one.
                                audioFile.delete();
                                btnDownload.setImageResource(R.drawable.ic_download);
                                // Rethrown so that the shared catch below hides the progress bar
                                // and logs the error.
                                throw e;
                            }
                            if (file.exists()) {
                                downloadProgressBar.setVisibility(View.GONE);
                                btnDownload.setImageResource(R.drawable.ic_download_complete);
                                // A playing track keeps its current source; otherwise the refresh
                                // loop is stopped and the player is re-prepared from the new file,
                                // with state 1 blocking taps until it is ready.
                                if (mp != null && !mp.isPlaying()) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    mp.reset();
                                    mp.setDataSource(filename);
                                    prepareState = 1;
                                    mp.prepareAsync();
                                }
                            }
                        } catch (Exception downloadError) {
                            downloadProgressBar.setVisibility(View.GONE);
                            Log.e("error", "download audio" + downloadError.toString());
                        }

                        // Reached after both success and failure, allowing the next download.
                        isDownloading = false;
                    }
                });
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // Schedules one refresh; each run reposts itself, so the loop continues until
        // removeCallbacks is called.
        mHandler.postDelayed(mUpdateTimeTask, delayHandler);
    }

    /**
     * Reads duration and position in milliseconds, updates both labels, and maps the position onto
     * the seek bar scale; for example, 30000 of 120000 ms gives 0.25 × 1000 = 250. The double
     * division keeps the fraction that integer division would drop.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Updating time labels
            songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
            songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = (int) ((double) currentDuration / totalDuration * maxProgress);

            songProgressBar.setProgress(progress);
            mHandler.postDelayed(this, delayHandler);
            songCurrentDurationLabel.setVisibility(View.VISIBLE);
            songTotalDurationLabel.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Toggles playback by prepareState. While preparing, it only shows a toast. A playing track is
     * paused and the screen may sleep. A prepared track starts, keeps the screen on and restarts
     * the refresh loop. An idle player in state 0, such as after an error, is prepared with
     * autoplay.
     */
    private void _playAudio() {
        if (prepareState == 1) {
            helper.toast("audio is preparing, please wait...");
            return;
        } else if (mp != null && mp.isPlaying()) {
            btnPlay.setImageResource(R.drawable.ic_play);
            mp.pause();
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // The pause icon is set before the state check, so from state 0 it already shows while
            // the prepare runs.
            btnPlay.setImageResource(R.drawable.ic_pause);

            if (mp != null && prepareState == 2) {
                mp.start();
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                updateProgressBar();
            } else if (prepareState == 0) {
                _setAudioDatasource(true);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    /**
     * Shows the bar as full, stops the refresh loop and lets the screen sleep; prepareState stays
     * 2, so the next tap starts the track again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        btnPlay.setImageResource(R.drawable.ic_play);
        songProgressBar.setProgress(maxProgress);
        mHandler.removeCallbacks(mUpdateTimeTask);
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Stops the refresh loop while the user drags, so the loop does not move the thumb under their
     * finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (prepareState == 2) {
            mHandler.removeCallbacks(mUpdateTimeTask); // remove message Handler from updating progress bar
        }
    }

    /**
     * Converts the released position back to milliseconds; for example, 250 of 1000 on a 200000 ms
     * track seeks to 50000 ms. The long cast matters because progress × duration exceeds the int
     * range once a track passes about 2147483 ms.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        int currentPosition = (int) ((long) seekBar.getProgress() * totalDuration / maxProgress);
        if (prepareState == 2) {
            mp.seekTo(currentPosition);
            updateProgressBar();
        }
    }

    /**
     * Set only when a focus loss paused a playing track, so regaining focus resumes that track and
     * never one the user paused.
     */
    boolean isFocusLossPause = false;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (!hasWindowFocus) {
            if (mp != null && mp.isPlaying()) {
                mp.pause();
                isFocusLossPause = true;
            }
        } else {
            if (isFocusLossPause) {
                mp.start();
                isFocusLossPause = false;
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mUpdateTimeTask);
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Once released, the player cannot be used again by this view.
        if (mp != null) {
            mp.release();
        }
        // Cancels every request on Ion's default instance, not only this view's download.
        Ion.getDefault(mContext).cancelAll();
    }
}
