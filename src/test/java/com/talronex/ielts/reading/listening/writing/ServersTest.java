/*
 * Robolectric tests that drive the app's network jobs (article sync, likes, word audio, category
 * and lesson syncs) against a stub server process, plus the reminder service's timing rules. Tests
 * that need the server call StubServerProcess.ensureRunning before anything sends a request.
 * Because answers arrive on other threads, the tests poll with waitFor and settle on the wall
 * clock instead of only idling the looper. The reminder tests fix the local hour by swapping the
 * default time zone in localTime, and start the service through startService so the
 * ActivityManager reports it as running. Private service members are reached by reflection through
 * set and call, and the before and after hooks restore the zone and the resumed flag so that no
 * test leaks them.
 */
package com.talronex.ielts.reading.listening.writing;

import static com.talronex.ielts.reading.listening.writing.AppTestSupport.goOffline;
import static com.talronex.ielts.reading.listening.writing.AppTestSupport.idle;
import static com.talronex.ielts.reading.listening.writing.AppTestSupport.shown;
import static com.talronex.ielts.reading.listening.writing.AppTestSupport.startApp;
import static com.talronex.ielts.reading.listening.writing.AppTestSupport.title;
import static com.talronex.ielts.reading.listening.writing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ListFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.talronex.ielts.reading.listening.writing.db.IELTSModel;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.model.TypeData;
import com.talronex.ielts.reading.listening.writing.model.Voc;
import com.talronex.ielts.reading.listening.writing.service.VocabularyNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The network jobs through the server stand-in (stubs/server, its own process) and the
 * reminder service's rules. Hours come from a default time zone chosen so that the local time is
 * 7:30 or 12:30 whatever the real time is.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    /**
     * One hour in milliseconds; the long literal keeps every product such as 24 * HOUR in long
     * arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;
    /**
     * The zone in force before the test, so the zones that localTime sets never reach the next
     * test.
     */
    private TimeZone realZone;

    @Before
    public void quietTimers() {
        // Captured before any test body can call localTime.
        realZone = TimeZone.getDefault();
        // Service timers of earlier tests tick every 10 min; they do nothing while a screen is in front
        MyApp.activityResumed();
    }

    @After
    public void restore() {
        // Puts back the saved zone and marks a screen resumed again, because some tests call
        // MyApp.activityPaused and would otherwise leave the running timers active.
        TimeZone.setDefault(realZone);
        MyApp.activityResumed();
    }

    @Test
    public void articleSyncShowsTheServersText() {
        // The article screen's sync goes to the server, so the process must be up before the
        // screen is built.
        StubServerProcess.ensureRunning();
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", 2)).setup().get();
        // Before sync the page shows the locally stored text, which says "is made from"; the
        // server's copy says "comes from".
        assertTrue(shownHtml(article).contains("Today most paper is made from wood"));
        article.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        assertTrue(waitFor(() -> shownHtml(article).contains("Today most paper comes from wood")));
        // The synced text must also be written to the database, not just shown.
        assertTrue(article.datasource.getArticleById(2).getContent().contains("comes from wood"));
    }

    @Test
    public void reminderNotificationOpensThatWordsPage() {
        ActivityController<MainActivity> app = startApp();
        // Robolectric records the service that startApp started instead of running it, so the test
        // keeps the intent and starts the service itself later.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VocabularyNotificationService.class.getName(), started.getComponent().getClassName());
        // With words 1, 2, 3, 5 and 6 marked learned, word 4 is left as the only unknown word the
        // reminder can pick.
        for (long learned : new long[] {1, 2, 3, 5, 6}) MainActivity.datasource.updateVocLearn(learned);
        app.pause(); // no screen of the app in front
        // 12:30, an hour at which the reminder may notify.
        localTime(12);
        startService(started);
        assertTrue(waitFor(() -> notification() != null));
        // the one unknown word of the category shown last
        assertEquals("Remember 'assess' mean?", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The intent inside the notification's PendingIntent; building MainActivity with it does
        // what a tap would do.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(waitFor(() -> page(opened, 4) != null));
        VocViewPagerFragment pager = (VocViewPagerFragment) shown(opened);
        // The pager must be positioned on word 4 itself, not merely contain its page.
        assertEquals(4, pager.vocs.get(pager.pager.getCurrentItem()).getId());
        assertEquals("Vocabulary", title(opened));
    }

    @Test
    public void reminderComesOnceUntilTheHourOfSevenResetsIt() {
        StubServerProcess.ensureRunning();
        // Pass 1: 12:30 with a screen in front, left resumed by the before hook, so after 1.5 s
        // the timer has logged nothing and posted nothing.
        localTime(12);
        startService(null); // a screen of the app is in front
        settle(1500);
        assertTrue(ShadowLog.getLogsForTag("data").isEmpty());
        assertNull(notification());

        // Pass 2: "noted" set to 1 marks today's reminder as already given, so even with no screen
        // in front the timer only logs under "data".
        prefs().edit().putInt("noted", 1).commit();
        MyApp.activityPaused();
        startService(null);
        assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("data").isEmpty())); // the timer ticked
        settle(300);
        assertNull(notification());

        // Pass 3: at 7:30 the flag goes back to 0 and a sync runs; either of the two sync results
        // counts.
        localTime(7);
        startService(null);
        IELTSModel db = VocabularyNotificationService.datasource;
        assertTrue(waitFor(() -> prefs().getInt("noted", 1) == 0));
        // either the lessons or the first category's words come
        assertTrue(waitFor(() -> db.getArticleById(7).getId() == 7 || db.getAllVocsByCat(1).size() == 8));

        // Pass 4: back at 12:30 with the flag cleared, one notification is posted and "noted"
        // becomes 1 again.
        localTime(12);
        startService(null);
        assertTrue(waitFor(() -> notification() != null));
        assertEquals(1, prefs().getInt("noted", 0));
    }

    @Test
    public void reminderSyncsAnEmptyCategoryAndFallsBackToAnother() {
        StubServerProcess.ensureRunning();
        VocabularyNotificationService service = startService(null);
        IELTSModel db = VocabularyNotificationService.datasource;
        // Category 9 holds no word, so openNotification fetches its three words and title and
        // posts nothing on this pass.
        prefs().edit().putLong("voc_cat_id", 9).commit(); // a category without any word
        service.openNotification();
        assertTrue(waitFor(() -> db.getAllVocsByCat(9).size() == 3));
        assertEquals("Phrasal verbs", db.getTypeById(9L).getTitle());
        assertNull(notification());

        prefs().edit().putLong("voc_cat_id", 1).commit();
        // With every word of category 1 learned, the reminder must take a word from some other
        // category.
        for (Voc v : db.getAllVocsByCat(1)) db.updateVocLearn(v.getId()); // every word of it learned
        service.openNotification();
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        long vocId = tap.getLongExtra("voc_id", 0), catId = tap.getLongExtra("cat_id", 0);
        assertNotEquals(1, catId);
        assertEquals(catId, (long) db.getTypeByVoc(vocId));
        // The tap intent's position indexes that category's word list; for example position 0 must
        // name the category's first word.
        assertEquals(vocId, db.getAllVocsByCat((int) catId).get(tap.getIntExtra("position", -1)).getId());
        ArrayList<TypeData> types = db.getAllTypes();
        int row = 0;
        while (types.get(row).getId() != catId) row++;
        // cat_pos is one more than the category's row in getAllTypes; a category found at row 2
        // gives 3.
        assertEquals(row + 1, prefs().getInt("cat_pos", 0));
    }

    @Test
    public void hourOfSevenSyncsBackOffAndMoveOn() throws Exception {
        StubServerProcess.ensureRunning();
        VocabularyNotificationService service = startService(null);
        IELTSModel db = VocabularyNotificationService.datasource;
        set(service, "types", db.getAllTypes()); // as the 7 o'clock tick loads them (6 categories)
        long now = System.currentTimeMillis();
        // sync_pos 5 is the last of the 6 categories, and last_sync_2 one hour ahead means
        // category 2 is still resting.
        prefs().edit().putInt("sync_pos", 5).putLong("last_sync_2", now + HOUR).commit();
        call(service, "syncVocs", "2"); // category 2 still rests: not sent
        call(service, "syncVocs", "3");
        // Category 3 grows to 6 words, the sixth being "software".
        assertTrue(waitFor(() -> db.getAllVocsByCat(3).size() == 6));
        settle(500);
        assertEquals("software", db.getAllVocsByCat(3).get(5).getEn());
        assertEquals(1, db.getAllSentenceByVoc(22).size());
        // Category 2 keeps its 6 words because its request was never sent.
        assertEquals(6, db.getAllVocsByCat(2).size());
        // One move from position 5 with 6 categories wraps round: (5 + 1) mod 6 = 0.
        assertEquals(0, prefs().getInt("sync_pos", -1)); // moved on once, round the 6 categories
        // A synced category rests two hours; the 60000 ms tolerance covers the time the request
        // took.
        assertEquals(2 * HOUR, prefs().getLong("last_sync_3", 0) - now, 60000);

        call(service, "syncLessons"); // articles 1-6 newer and 7 new: no back-off
        assertTrue(waitFor(() -> db.getArticleById(7).getId() == 7));
        // A sync that brought changes leaves last_sync_lessons at 0, so the next call is not held
        // back.
        assertEquals(0, prefs().getLong("last_sync_lessons", 0));
        call(service, "syncLessons"); // nothing newer: 4 hours back-off
        assertTrue(waitFor(() -> prefs().getLong("last_sync_lessons", 0) > 0));
        // An empty answer sets the rest mark to about now plus 4 hours.
        assertEquals(4 * HOUR, prefs().getLong("last_sync_lessons", 0) - now, 60000);
        call(service, "syncLessons"); // backed off: not sent
        settle(500);
        // Exactly two entries under "complete", one for each lesson sync that was sent.
        assertEquals(2, ShadowLog.getLogsForTag("complete").size());
    }

    @Test
    public void aLikeIsSentOnceAndTheWordKeepsItsCount() {
        MainActivity main = startApp().get();
        IELTSModel db = MainActivity.datasource;
        // the list sends the like of word 1, liked but not yet synced
        assertTrue(waitFor(() -> word(db, 0).getIsSync()));
        // The local count for word 1 is 14 (see the offline test), so a higher value here is the
        // count the server returned.
        int liked1 = word(db, 0).getNumbLike();
        assertTrue(liked1 > 14);
        openWord(main, 0); // word 1's page: already sent

        openWord(main, 2);
        VocFragment page = page(main, 3);
        page.like.performClick(); // like word 3 on its page
        assertTrue(waitFor(() -> word(db, 2).getIsSync()));
        int liked3 = word(db, 2).getNumbLike();
        // Likewise the server's count for word 3 must be above 9.
        assertTrue(liked3 > 9);
        page.like.performClick(); // unlike
        page.like.performClick(); // like again
        settle(1000);
        // Neither count changes after unlike and like again, so the repeated like does not raise
        // the stored number a second time.
        assertEquals(liked1, word(db, 0).getNumbLike());
        assertEquals(liked3, word(db, 2).getNumbLike());
        assertTrue(word(db, 2).getLike() && word(db, 2).getIsSync());
    }

    @Test
    public void wordAudioIsStoredInTheBackgroundAndPlayedFromTheFile() {
        MainActivity main = startApp().get();
        openWord(main, 0); // curriculum, hosted curriculum.mp3; its neighbour tuition has no hosted audio
        File dir = new File(TrungstormsixHelper.getFileDir(main));
        // A hosted file is stored under the word's name; a file fetched for a word without hosted
        // audio is stored under the word's id.
        File hosted = new File(dir, "curriculum.mp3"), cached = new File(dir, "2.mp3");
        assertTrue(waitFor(() -> hosted.length() > 0 && cached.length() > 0));
        settle(300);

        goOffline(); // the stored files still play
        assertPlays(page(main, 1), hosted);
        assertPlays(page(main, 2), cached);
        // Both pages played from files, so text-to-speech was never used.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void wordWithoutAudioSpeaksThenPlaysTheCachedFile() {
        MainActivity main = startApp().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after goOffline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        goOffline();
        openWord(main, 2); // literacy: no hosted audio, nothing cached offline
        VocFragment page = page(main, 3);
        File cached = new File(TrungstormsixHelper.getFileDir(main), "3.mp3");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        page.play.performClick();
        assertEquals("literacy", shadowOf(tts).getLastSpokenText());
        settle(300);
        // Offline, speaking the word downloads nothing.
        assertFalse(cached.exists());

        shadowOf(cm).setActiveNetworkInfo(online);
        page.play.performClick(); // speaks, and keeps the get_audios.php file for next time
        // Online, the click still speaks (two spoken texts so far) while the file downloads in the
        // background.
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
        assertTrue(waitFor(() -> cached.length() > 0));
        settle(300);
        assertPlays(page, cached);
        // The third click plays the file; the spoken count staying at 2 shows text-to-speech was
        // skipped.
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
    }

    @Test
    public void offlineEveryJobTakesItsOfflineBranch() throws Exception {
        goOffline();
        MainActivity main = startApp().get();
        IELTSModel db = MainActivity.datasource;
        openWord(main, 0);
        page(main, 1).play.performClick(); // hosted audio, never stored
        assertEquals("please connect to internet to listen to this audio!", ShadowToast.getTextOfLatestToast());

        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(main, ArticleDetailActivity.class).putExtra("id", 1)).setup().get();
        article.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        assertEquals("Please connect to internet!", ShadowToast.getTextOfLatestToast());

        VocabularyNotificationService service = startService(null);
        prefs().edit().putLong("voc_cat_id", 9).commit();
        service.openNotification();
        call(service, "syncLessons");
        settle(1000);
        assertNull(notification());
        assertEquals(0, db.getAllVocsByCat(9).size());
        // getArticleById returns an article with id 0 when none is stored, so 0 means article 7
        // never arrived.
        assertEquals(0, db.getArticleById(7).getId());
        assertTrue(shownHtml(article).contains("lower summer heat"));
        assertFalse(word(db, 0).getIsSync()); // word 1's like waits for a connection
        assertEquals(14, word(db, 0).getNumbLike());
        // Offline no audio file is written at all.
        assertEquals(0, new File(TrungstormsixHelper.getFileDir(main)).list().length);
    }

    // --- helpers ---

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The same preferences file the app uses: named after the package, private mode.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Sets the default zone so that the local time is now hour:30. */
    private static void localTime(int hour) {
        // offset = floorMod(target - now mod day, day); at 00:00 UTC with hour 12 the target is
        // 12.5 h, which is more than half a day, so it becomes -11.5 h and keeps the zone within
        // plus or minus 12 hours.
        long day = 24 * HOUR, target = hour * HOUR + HOUR / 2;
        long offset = Math.floorMod(target - System.currentTimeMillis() % day, day);
        // An offset of at most 12 hours is about 43.2 million ms, so the int cast cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    /** Starts the service as the system would: Ion delivers a service's answers only while it is running. */
    private static VocabularyNotificationService startService(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VocabularyNotificationService.class);
        // Lists the service as running in ActivityManager before it is built, so its answers are
        // delivered.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The intent may be null, as most tests pass; startCommand runs onStartCommand with flags
        // 0 and start id 1.
        return Robolectric.buildService(VocabularyNotificationService.class, intent).create().startCommand(0, 1).get();
    }

    private static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1; null until the service has posted one.
        return shadowOf(nm).getNotification(1);
    }

    private static void settle(long millis) {
        // Waits real time through waitFor, finishing once the wall clock passes end, so work on
        // other threads gets a chance to land.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A word of category 1 (Education) as stored. */
    private static Voc word(IELTSModel db, int index) {
        // Indexes category 1 in the order getAllVocsByCat returns it.
        return db.getAllVocsByCat(1).get(index);
    }

    private static void openWord(MainActivity main, int index) {
        // Backs out of a word pager to the list, and idle lets the fragment change finish before
        // the list is read.
        if (!(shown(main) instanceof ListFragment)) main.onBackPressed();
        idle();
        ListView list = ((ListFragment) shown(main)).getListView();
        list.performItemClick(list.getChildAt(index), index, index);
        // The id comes from the adapter's item, so the wait matches the page of the word that was
        // clicked.
        long id = ((Voc) list.getItemAtPosition(index)).getId();
        assertTrue(waitFor(() -> page(main, id) != null));
    }

    private static VocFragment page(MainActivity main, long vocId) {
        // Word pages live in the support fragment manager; null until the page for that id is
        // attached with its word.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof VocFragment && ((VocFragment) f).voc != null && ((VocFragment) f).voc.getId() == vocId)
                return (VocFragment) f;
        return null;
    }

    private static void assertPlays(VocFragment page, File file) {
        page.play.performClick();
        // Advances the main looper 50 ms so the work queued by the click runs before the player is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(page.mediaPlayer).getDataSource());
        assertTrue(page.mediaPlayer.isPlaying());
    }

    private static String shownHtml(ArticleDetailActivity activity) {
        // The HTML last loaded with a base URL, which is the article body the screen shows.
        return shadowOf(activity.content).getLastLoadDataWithBaseURL().data;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static void call(Object target, String name, String... args) throws Exception {
        // Every parameter is assumed to be a String, so the lookup matches a method by name and
        // argument count; no arguments finds syncLessons().
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = target.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(target, (Object[]) args);
    }
}
