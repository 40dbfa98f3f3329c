/*
 * Drives the app under Robolectric through its article screens. It covers the drawer lists and
 * their order, the reading page with its word-selection bridge and dictionary dialog, and the
 * audio player's play, pause, download and failure paths. It also covers the toolbar menu, the
 * free-lesson count, ad timing, the article store's insert-or-update and the duration formatter.
 * Each UI test starts the app through AppTestSupport, opens a drawer row with openList and an
 * article with openArticle. It then moves the main looper by hand with idle, playFor or
 * waitMovingClock, so timed work runs only when the test lets it.
 */
package com.talronex.ielts.reading.listening.writing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.talronex.ielts.reading.listening.writing.db.IELTSModel;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.helper.Utilities;
import com.talronex.ielts.reading.listening.writing.model.Article;
import com.welvotor.dictionarylibrary.TextSelectionListener;
import com.welvotor.dictionarylibrary.WebViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Article lists, reading, audio player, menu, free lessons and ads of ArticleDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
    /**
     * Audio address of the article at drawer row 5, position 1; the player's first data source
     * must equal it.
     */
    private static final String AUDIO = "http://api.ielts-app.example/audio/articles/campus-tour.mp3";
    /**
     * Store page the app opens for pro content, compared with the data of the started intent.
     */
    private static final String PRO_STORE = "market://details?id=com.welvotor.ieltsvocabulariespro";

    @Test
    public void articleListsShowTitlesRaisedAndRenderedFreeFirst() {
        MainActivity main = AppTestSupport.startApp().get();
        assertEquals(asList("The history of paper", "Why cities plant trees"), titles(openList(main, 4)));
        assertEquals("Reading", AppTestSupport.title(main));
        // Article 6 is pro and newer than 5, yet listed after it
        assertEquals(asList("Should homework be banned?", "Describing a line graph"), titles(openList(main, 6)));
        // Article 90 is added to category 5 with a later update stamp and 0 as the seventh
        // argument, and goes to the top of that list. Its title shows without tags, with the
        // entity decoded and TIPS lowered to tips.
        MainActivity.datasource.updateArticle(90, "Exam <b>TIPS</b> &amp; tricks", "<p>x</p>", "2030-01-01 00:00:00", 1, 5, 0, null);
        assertEquals(asList("Exam tips & tricks", "Booking a flat", "A campus tour"), titles(openList(main, 5)));
    }

    @Test
    public void readingShowsTitleAndHtmlAndSelectedWordOpensDictionary() throws Exception {
        MainActivity main = AppTestSupport.startApp().get();
        ArticleDetailActivity article = openArticle(main, 4, 1);
        assertEquals("Why Cities Plant Trees", String.valueOf(((Toolbar) article.findViewById(R.id.tool_bar)).getTitle()));
        WebView page = article.findViewById(R.id.content);
        // The page is loaded as data rather than by URL, and the article's HTML sits right after
        // the opening body tag.
        assertTrue(pageHtml(page).contains("<body><p>Many cities now plant trees along busy roads.</p>"));
        // The page script calls the bridge by the name it is registered under
        Field nameField = WebViewBase.class.getDeclaredField("JS_NAME");
        nameField.setAccessible(true);
        String jsName = (String) nameField.get(null);
        // The shadow WebView renders nothing, so onPageFinished is called directly; it must inject
        // the script, which then shows as the last loaded URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains(jsName + ".jsSelectWord("));
        // jsSelectWord must carry @JavascriptInterface, because the platform hides unannotated
        // bridge methods from pages from API 17 on.
        Object bridge = shadowOf(page).getJavascriptInterface(jsName);
        assertTrue(bridge.getClass().getMethod("jsSelectWord", String.class).isAnnotationPresent(JavascriptInterface.class));
        ((TextSelectionListener) bridge).jsSelectWord("shade");
        AppTestSupport.idle();
        Dialog dictionary = ShadowDialog.getLatestDialog();
        assertTrue(dictionary.isShowing());
        assertEquals("shade", ((com.rey.material.widget.EditText) dictionary.findViewById(R.id.word)).getText().toString());
    }

    @Test
    public void audioPlayerPlaysPausesDownloadsAndAsksBeforeFetchingAgain() throws Exception {
        MainActivity main = AppTestSupport.startApp().get();
        List<DataSource> sources = new ArrayList<>();
        // Records every data source the app hands to a player; each one plays for 3000 ms and is
        // prepared 1000 ms after preparation is asked for.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(3000, 1000); // prepared 1 s after asked
        });
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps each created player so that the latest one can be made to fail near the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ArticleDetailActivity article = openArticle(main, 5, 1);
        // Frames only when the clock is moved: else each redraw of the moving labels advances it
        // by a frame and idle() would run the playback to its end
        ShadowChoreographer.setPaused(true);
        ImageView play = article.findViewById(R.id.btnPlay);
        ImageView download = article.findViewById(R.id.btnDownload);
        View progress = article.findViewById(R.id.download_progress);
        TextView current = article.findViewById(R.id.songCurrentDurationLabel);
        TextView total = article.findViewById(R.id.songTotalDurationLabel);
        SeekBar bar = article.findViewById(R.id.songProgressBar);
        assertEquals(View.VISIBLE, article.findViewById(R.id.audioControl).getVisibility());
        // Opening the article already starts preparing the remote audio, before any tap.
        assertEquals(asList(DataSource.toDataSource(AUDIO)), sources);

        // A tap before preparation ends only shows a toast; after 1000 ms the player is ready and
        // the next tap starts playback.
        tap(play);
        assertEquals("audio is preparing, please wait...", ShadowToast.getTextOfLatestToast());
        playFor(1000);
        tap(play);
        assertEquals(R.drawable.ic_pause, imageRes(play));
        // After 1500 of 3000 ms the label floors to 0:01, and the bar must read between 490 and
        // 500.
        playFor(1500);
        assertEquals("0:01", current.getText().toString());
        assertEquals("0:03", total.getText().toString());
        assertTrue("progress " + bar.getProgress(), bar.getProgress() >= 490 && bar.getProgress() <= 500);
        // Once paused, another 1000 ms changes neither the label nor the playback.
        tap(play);
        assertEquals(R.drawable.ic_play, imageRes(play));
        playFor(1000);
        assertEquals("0:01", current.getText().toString());

        // The download lands in the helper's file directory, named after the last path segment of
        // the audio address.
        File file = new File(TrungstormsixHelper.getFileDir(article), "campus-tour.mp3");
        tap(download);
        assertEquals(R.drawable.ic_downloading, imageRes(download));
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(waitMovingClock(() -> imageRes(download) == R.drawable.ic_download_complete));
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(file.length() > 0);
        // Later plays come from the saved file, once it is prepared
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), sources.get(sources.size() - 1));
        // Switching to the saved file needs a new preparation: the first tap only shows a toast,
        // and after 1000 ms a second tap plays.
        int toasts = ShadowToast.shownToastCount();
        tap(play);
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // "audio is preparing"
        playFor(1000);
        tap(play);
        playFor(1500);
        assertEquals("0:01", current.getText().toString());

        // Setting the modified time to 0 lets the re-download below be detected by a later nonzero
        // time.
        assertTrue(file.setLastModified(0));
        tap(download);
        // With the file present, the download button asks first; declining keeps the file and the
        // completed icon.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("File exist, delete and re-download?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        playFor(20);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(R.drawable.ic_download_complete, imageRes(download));
        tap(download);
        // Accepting deletes the file and fetches it again, which shows as a new modified time once
        // the completed icon is back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitMovingClock(() -> file.lastModified() > 0 && imageRes(download) == R.drawable.ic_download_complete));

        // a preparation that fails lets the next tap prepare again
        players.get(players.size() - 1).invokeErrorListener(1, 0);
        // The app writes its error text into the current-time label when the player reports what =
        // 1, extra = 0.
        assertEquals("Error while preparing audio!", current.getText().toString());
        int prepared = sources.size();
        tap(play);
        // One more recorded data source shows that the tap started a new preparation.
        assertEquals(prepared + 1, sources.size());
        // a download that fails leaves no file and the button to download
        assertTrue(file.delete());
        article.article.setAudio("http://api.ielts-app.example:9/campus-tour.mp3"); // a port nothing serves
        tap(download);
        // A failed download puts the download icon back; the file must not exist afterwards.
        assertTrue(waitMovingClock(() -> imageRes(download) == R.drawable.ic_download));
        assertFalse(file.exists());
    }

    @Test
    public void menuSharesGoesProAndSyncsOnlyOnline() {
        MainActivity main = AppTestSupport.startApp().get();
        ArticleDetailActivity article = openArticle(main, 4, 1);
        Toolbar toolbar = article.findViewById(R.id.tool_bar);
        // All three items must already be in the toolbar's menu before they are clicked.
        for (int item : new int[]{R.id.share, R.id.gopro, R.id.sync}) assertNotNull(toolbar.getMenu().findItem(item));

        // Share wraps a plain-text ACTION_SEND in a chooser, and its text must carry the store
        // page of the app's own package.
        shadowOf(article).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + article.getPackageName()));

        shadowOf(article).clickMenuItem(R.id.gopro);
        assertEquals(PRO_STORE, shadowOf(article).getNextStartedActivity().getDataString());

        WebView page = article.findViewById(R.id.content);
        // Sync shows a dialog, fetches the article again, reloads the page, stores the new content
        // and update stamp, then dismisses the dialog.
        shadowOf(article).clickMenuItem(R.id.sync);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppTestSupport.waitFor(() -> pageHtml(page).contains("cut summer heat by several degrees")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Article stored = MainActivity.datasource.getArticleById(1);
        assertTrue(stored.getContent().contains("cut summer heat by several degrees"));
        assertEquals("2024-05-01 09:00:00", stored.getUpdated());

        // With no active network, sync only shows a toast.
        AppTestSupport.goOffline();
        shadowOf(article).clickMenuItem(R.id.sync);
        assertEquals("Please connect to internet!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeLessonsAreCountedAfterTwentySecondsAndLimitedWithoutAdsOrPro() {
        MainActivity main = AppTestSupport.startApp().get();
        AppTestSupport.goOffline();
        TrungstormsixHelper prefs = new TrungstormsixHelper(main);
        // At 79 used, the opening toast reports 1 left, so 80 is the limit here; a visit counts
        // only when the article stays open for 20 s or more.
        prefs.setIntPref("free_lesson", 79);

        // A pro article opens the pro app's store page instead
        shadowOf(openList(main, 6).getListView()).performItemClick(1);
        assertEquals(PRO_STORE, shadowOf(main).getNextStartedActivity().getDataString());
        // No second activity was started, so the pro row did not also open the reader.
        assertNull(shadowOf(main).getNextStartedActivity());

        ArticleDetailActivity quick = openArticle(main, 4, 0);
        assertEquals("you have 1 free lesson(s)!", ShadowToast.getTextOfLatestToast());
        // Leaving = finish(), where the back key ends on a device (Robolectric's back press skips the override)
        quick.finish();
        assertTrue(quick.isFinishing());
        // Closed well before 20 s, so the visit is not counted.
        assertEquals(79, prefs.getIntPref("free_lesson"));

        ArticleDetailActivity read = openArticle(main, 4, 0);
        // App code reads the JVM's real clock (Robolectric's fake one does not reach it): opened 21 s
        // earlier, which holds with either clock
        read.read_time -= 21000;
        read.finish();
        // 21 s is at least 20 s, so the count goes from 79 to 80.
        assertEquals(80, prefs.getIntPref("free_lesson"));

        // At 80, tapping a free article opens nothing and shows a toast that the lessons are used
        // up.
        shadowOf(openList(main, 4).getListView()).performItemClick(0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.free_lessons_used), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsRunOnlineAndThePopupPushesTheNextShowTime() {
        MainActivity main = AppTestSupport.startApp().get();
        TrungstormsixHelper prefs = new TrungstormsixHelper(main);
        prefs.setIntPref("adrate", -1); // the opening roll is then always the AdMob popup
        prefs.setLongPref("lastclickad", 0L);
        // Taking the time before opening bounds the new show time: opening must set lastclickad to
        // about now + 25000 ms, between the two clock readings.
        long before = System.currentTimeMillis();
        ArticleDetailActivity article = openArticle(main, 4, 0);
        LinearLayout banner = article.findViewById(R.id.adView);
        // Online, the banner is visible and its first child is an AdView.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        long next = prefs.getLongPref("lastclickad");
        assertTrue(next >= before + 25000 && next <= System.currentTimeMillis() + 25000);

        // Leaving rolls a popup (Facebook or AdMob) once the show time has come
        prefs.setIntPref("adrate", 100);
        prefs.setLongPref("lastclickad", 0L);
        before = System.currentTimeMillis();
        article.finish();
        AppTestSupport.idle();
        assertTrue(article.isFinishing());
        long after = prefs.getLongPref("lastclickad");
        // Either no popup ran and the value stays 0, or one ran and pushed the show time 25000 ms
        // ahead.
        assertTrue("lastclickad " + after, after == 0 || after >= before + 25000 && after <= System.currentTimeMillis() + 25000);
    }

    @Test
    public void updateArticleInsertsOrUpdatesAndKeepsTheStoredDateWhenNoneIsSent() {
        // Works on the store directly, without the UI; createDatabase and open must come before
        // any query.
        IELTSModel db = new IELTSModel(RuntimeEnvironment.getApplication());
        db.createDatabase();
        db.open();
        // An unknown id gives an Article with id 0 rather than null.
        assertEquals(0, db.getArticleById(7).getId());
        db.updateArticle(7, "Sleep and Memory", "<p>a</p>", "2025-02-01 09:00:00", 1, 4, 0, "");
        assertEquals("2025-02-01 09:00:00", db.getArticleById(7).getUpdated());
        // New article 7 in category 4 with 0 as the seventh argument is listed first, ahead of 2
        // and 1.
        assertEquals(asList(7, 2, 1), ids(db.getArticlesByCat(4)));

        // An empty update stamp keeps the stored one; with the seventh argument now 1, article 7
        // moves after 2 and 1.
        db.updateArticle(7, "Sleep", "<p>b</p>", "", 1, 4, 1, AUDIO);
        Article updated = db.getArticleById(7);
        assertEquals("Sleep", updated.getTitle());
        assertEquals("<p>b</p>", updated.getContent());
        assertEquals(AUDIO, updated.getAudio());
        assertEquals("2025-02-01 09:00:00", updated.getUpdated());
        assertEquals(asList(2, 1, 7), ids(db.getArticlesByCat(4)));

        // A non-empty stamp replaces the stored one.
        db.updateArticle(7, "Sleep", "<p>b</p>", "2025-03-01 10:00:00", 1, 4, 1, AUDIO);
        assertEquals("2025-03-01 10:00:00", db.getArticleById(7).getUpdated());
    }

    @Test
    public void milliSecondsToTimerGivesMinutesAndSecondsWithHoursFromOneHourOn() {
        Utilities utils = new Utilities();
        // Seconds are floored (999 ms is 0:00), minutes are not zero-padded but seconds are, and
        // hours appear from 3600000 ms on: 36125000 ms is 10 h 2 min 5 s, or 10:02:05.
        assertEquals("0:00", utils.milliSecondsToTimer(999));
        assertEquals("1:05", utils.milliSecondsToTimer(65000));
        assertEquals("59:59", utils.milliSecondsToTimer(3599999));
        assertEquals("1:00:00", utils.milliSecondsToTimer(3600000));
        assertEquals("10:02:05", utils.milliSecondsToTimer(36125000));
    }

    /** Chooses a drawer row; returns the list it shows. */
    private static ArticlesListFragment openList(MainActivity main, int row) {
        // A drawer click replaces the fragment in the frame container; idle lets that change
        // complete before the fragment is read.
        shadowOf((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(row);
        AppTestSupport.idle();
        return (ArticlesListFragment) AppTestSupport.shown(main);
    }

    /** Taps a row of an article list and starts the activity the app asked for. */
    private static ArticleDetailActivity openArticle(MainActivity main, int row, int position) {
        // The item click only asks for the activity; startedFrom builds it from the recorded
        // intent.
        shadowOf(openList(main, row).getListView()).performItemClick(position);
        return AppTestSupport.startedFrom(main, ArticleDetailActivity.class);
    }

    private static List<String> titles(ArticlesListFragment list) {
        ListView view = list.getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so the titles come from its data even for
            // rows not on screen.
            View row = view.getAdapter().getView(i, null, view);
            titles.add(((TextView) row.findViewById(R.id.lblListHeader)).getText().toString());
        }
        return titles;
    }

    private static List<Integer> ids(List<Article> articles) {
        List<Integer> ids = new ArrayList<>();
        for (Article a : articles) ids.add(a.getId());
        return ids;
    }

    private static String pageHtml(WebView page) {
        // Only the last loadDataWithBaseURL call shows here; pages loaded by URL do not.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /** A finger down on the view: the player's buttons act on touch, and do not take the rest of the gesture. */
    private static void tap(View view) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        // Runs whatever the touch posted to the main looper.
        AppTestSupport.idle();
    }

    /** As AppTestSupport.waitFor, moving the clock 10 ms a round so the paused frames (and what waits on them) run. */
    private static boolean waitMovingClock(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses real time, because the condition can wait on background work such as
        // the download; each round moves the looper clock 10 ms and sleeps 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            playFor(10);
            Thread.sleep(10);
        }
        return true;
    }

    private static void playFor(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due on
        // the way; with frames paused, this is what drives playback and label updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int imageRes(ImageView view) {
        // Icons are compared by the resource id each drawable was created from, read through its
        // shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
