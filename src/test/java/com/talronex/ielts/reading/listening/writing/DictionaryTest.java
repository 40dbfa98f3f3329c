package com.talronex.ielts.reading.listening.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.rey.material.widget.EditText;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.welvotor.dictionarylibrary.DicApp;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.ListVocDicActivity;
import com.welvotor.dictionarylibrary.TextSelectionListener;
import com.welvotor.dictionarylibrary.WebViewBase;
import com.welvotor.dictionarylibrary.entities.DaoSession;
import com.welvotor.dictionarylibrary.entities.Vocabulary;
import com.welvotor.dictionarylibrary.view.RowMeaning;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The dictionary: the tap-to-translate dialog opened from the app's screens, its saved
 * words (greenDAO store, account sync) and the tappable words. Runs against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    /**
     * Assigned fresh in setUp, so no test sees another's activity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // A static field outlives each activity, so it is set before startApp creates the new one.
        MainActivity.is_add_new = false;
        // A user who already chose Vietnamese, the spinner's first entry
        TrungstormsixHelper prefs = new TrungstormsixHelper(RuntimeEnvironment.getApplication());
        prefs.setPrefString("lang", "vi");
        prefs.setIntPref("langPos", 0);
        // Started only after the language prefs are written, so the activity reads them when it is
        // created.
        main = AppTestSupport.startApp().get();
        // Ion logs each request's address: which pages the dialog fetched
        Ion.getDefault(main).configure().setLogging("DictionaryTestIon", Log.VERBOSE);
    }

    /** Jobs 1 and 4 (a word page, the dialog's examples); rule: a word found nowhere is "cannot found". */
    @Test
    public void tappingAWordOnAWordPageShowsItsMeaningsPronunciationsAndExamples() {
        ListView lv = ((ListFragment) AppTestSupport.shown(main)).getListView();
        // Opens the first word's page; idle lets the fragment change run before the page is
        // searched.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        AppTestSupport.idle();
        // the word page of "curriculum": its sentence "The new curriculum makes literacy a priority."
        tapWord((TextView) main.findViewById(R.id.question), "curriculum");
        Dialog dialog = dialogOf(main.dicDialog);
        // The lookup answers asynchronously, so the test polls until the two meaning rows are in.
        assertTrue(AppTestSupport.waitFor(() -> rows(dialog).size() == 2));
        assertTrue(dialog.isShowing());
        assertEquals("curriculum", text(dialog, R.id.word));
        // one lookup: the spinner's selection, reported when the dialog is first laid out, is no new language
        assertEquals(1, requests("looked-up?word=curriculum&lang=vi"));
        assertTrue(rowText(rows(dialog).get(0)).contains("chương trình giảng dạy\n- the subjects taught in a school"));
        assertEquals("/kəˈrɪkjələm/", text(dialog, R.id.pronUs));
        assertEquals("/kəˈrɪkjələm/", text(dialog, R.id.pronUk));
        for (int id : new int[] {R.id.pronUsWrapper, R.id.pronUkWrapper, R.id.playAudio, R.id.tabWrapper}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.loadingDic).getVisibility());
        // the US speaker plays the US audio (3 s) and the word's speaker is pressed
        ImageView usAudio = dialog.findViewById(R.id.pronUsAudio);
        usAudio.performClick();
        // While the audio plays, the speaker shows the active icon.
        assertEquals(R.drawable.ic_sound_active, shadowOf(usAudio.getDrawable()).getCreatedFromResId());
        // 4 s is longer than the 3 s clip, so playback has ended and the icon is back to idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(R.drawable.ic_sound, shadowOf(usAudio.getDrawable()).getCreatedFromResId());
        ImageView speaker = dialog.findViewById(R.id.playAudio);
        // Only a touch-down is sent, with no click, and the icon is checked right after the press.
        speaker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.ic_sound_active, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        // the examples tab, where a tapped word opens the dialog on it; "art" is known nowhere
        dialog.findViewById(R.id.tab2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.GONE, dialog.findViewById(R.id.meaningWrapper).getVisibility());
        LinearLayout examples = dialog.findViewById(R.id.examples);
        assertTrue(((TextView) examples.getChildAt(0)).getText().toString().startsWith("Art is part of the curriculum"));
        tapWord((TextView) examples.getChildAt(0), "Art");
        assertTrue(AppTestSupport.waitFor(() -> dialog.findViewById(R.id.cannotfound).getVisibility() == View.VISIBLE));
        assertEquals("art", text(dialog, R.id.word));
        // An unknown word leaves no meaning rows, only the "cannot found" view.
        assertEquals(0, rows(dialog).size());
    }

    /** Job 1: the empty dialog of the floating button, search key, translate button, language spinner. */
    @Test
    public void typedWordsAreLookedUpAndTheLanguageSpinnerLooksThemUpAgain() {
        // A fresh install: no language chosen yet, so the first open offers the spinner and
        // stores its entry for the device's language, or the first one (Vietnamese)
        main.getSharedPreferences(main.getPackageName(), 0).edit().remove("lang").remove("langPos").commit();
        main.findViewById(R.id.btnDictionary).performClick();
        AppTestSupport.idle();
        Dialog dialog = dialogOf(main.dicDialog);
        assertTrue(dialog.isShowing());
        // The first open stored the default language before any lookup.
        assertEquals("vi", main.helper.getprefString("lang"));
        assertEquals(0, main.helper.getIntPref("langPos"));
        assertEquals("", text(dialog, R.id.word));
        EditText input = dialog.findViewById(R.id.word);
        input.setText("device");
        // The keyboard's search action looks up the typed word the same way as the translate
        // button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppTestSupport.waitFor(() -> rows(dialog).size() == 2));
        assertTrue(rowText(rows(dialog).get(0)).contains("thiết bị"));
        assertEquals(View.GONE, dialog.findViewById(R.id.imgWordList).getVisibility()); // nothing stored yet
        // French: stored as the language and the word looked up again
        Spinner spinner = dialog.findViewById(R.id.chooseLanguage);
        // The spinner reports the change through its listener, so the assertion below polls.
        spinner.setSelection(1);
        // The same word "device" is looked up again, now with French meanings.
        assertTrue(AppTestSupport.waitFor(() -> rows(dialog).size() == 2 && rowText(rows(dialog).get(0)).contains("appareil")));
        assertEquals("fr", main.helper.getprefString("lang"));
        assertEquals(1, main.helper.getIntPref("langPos"));
        input.setText("habitat");
        dialog.findViewById(R.id.translate).performClick();
        // A new word typed afterwards uses the stored French without touching the spinner.
        assertTrue(AppTestSupport.waitFor(() -> rows(dialog).size() == 2 && rowText(rows(dialog).get(1)).contains("milieu naturel")));
    }

    /** Rules: a word the server lacks goes through the site's page, then the lower-case retry; offline, a toast. */
    @Test
    public void anUnknownWordGoesThroughTheDictionarySiteThenItsLowerCaseAndOfflineNeedsTheStore() {
        main.translateWord("River");
        Dialog dialog = dialogOf(main.dicDialog);
        assertTrue(AppTestSupport.waitFor(() -> rows(dialog).size() == 2));
        // One request for the dictionary site's page for the word as typed, capital included.
        assertEquals(1, requests("https://glosbe.com/en/vi/River"));
        assertEquals("river", text(dialog, R.id.word));
        assertTrue(rowText(rows(dialog).get(0)).contains("sông"));
        assertEquals("/ˈrɪvɚ/", text(dialog, R.id.pronUs));
        close(dialog);
        // an entry with examples and no translations shows its examples
        main.translateWord("campus");
        assertTrue(AppTestSupport.waitFor(() -> dialog.findViewById(R.id.cannotfound).getVisibility() == View.VISIBLE));
        LinearLayout examples = dialog.findViewById(R.id.examples);
        assertTrue(((TextView) examples.getChildAt(0)).getText().toString().startsWith("The campus is quiet"));
        close(dialog);
        AppTestSupport.goOffline();
        // "forest" was never saved, so offline there is nothing to show and the dialog stays
        // closed.
        main.translateWord("forest");
        AppTestSupport.idle();
        assertEquals("Please check your internet!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /** Job 2; rules: a saved word is read back offline, removing a favourite deletes it. */
    @Test
    public void theHeartSavesTheWordWhichThenOpensOfflineAndASecondTapRemovesIt() {
        main.translateWord("pollution");
        Dialog dialog = dialogOf(main.dicDialog);
        assertTrue(AppTestSupport.waitFor(() -> rows(dialog).size() == 2));
        ImageView heart = dialog.findViewById(R.id.save);
        assertEquals(View.VISIBLE, heart.getVisibility());
        heart.performClick();
        assertEquals(R.drawable.ic_action_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // Read through a new session, so what was written to the database is what gets counted.
        List<Vocabulary> stored = store();
        assertEquals(1, stored.size());
        assertEquals("pollution", stored.get(0).getWord());
        assertTrue(stored.get(0).getFavorite());
        assertTrue(stored.get(0).getMean().contains("ô nhiễm"));
        assertEquals("/pəˈluːʃən/", stored.get(0).getEn_us_pron());
        heart.performClick(); // a second tap takes the word out again
        assertEquals(R.drawable.ic_action_favorite_outline, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(0, store().size());
        // Saved again so the offline lookup below can read it from the store.
        heart.performClick();
        assertEquals(1, store().size());
        close(dialog);
        AppTestSupport.goOffline();
        // Offline, the word comes from the store, including the UK pronunciation it was saved
        // with.
        main.translateWord("pollution");
        AppTestSupport.idle();
        assertTrue(dialog.isShowing());
        assertEquals(2, rows(dialog).size());
        assertEquals("/pəˈluːʃn̩/", text(dialog, R.id.pronUk));
        assertEquals(R.drawable.ic_action_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.ic_action_favorite_outline, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(0, store().size());
    }

    /** Job 3; rules: Delete clears all, Sync (token > 3 characters) merges the account's words. */
    @Test
    public void theWordListShowsSavedWordsDeletesThemAndSyncsWithTheAccount() {
        // The token is new on every run, so the account starts with no words from earlier runs;
        // the "dict-" prefix alone keeps it longer than 3 characters.
        String token = "dict-" + System.nanoTime();
        // Set before save so each save also goes to this account.
        main.helper.setPrefString("api_token", token);
        save("learn");
        ListVocDicActivity list = openWordList();
        assertEquals(1, listed(list).size());
        // Delete empties only the local store; the account keeps "learn", as the sync below shows.
        shadowOf(list).clickMenuItem(R.id.delete);
        assertEquals(0, store().size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.noData).getVisibility());
        // the account still has "learn"; "book" is saved locally and to the account
        save("book");
        list = openWordList();
        assertEquals(List.of("book  /bʊk/"), listed(list));
        // a sync that fails closes its progress dialog and changes nothing
        Ion.getDefault(list).configure().proxySecure("127.0.0.1", 9); // the server out of reach
        shadowOf(list).clickMenuItem(R.id.sync);
        Dialog syncing = ShadowDialog.getLatestDialog();
        // The result is read before the proxy is removed, and the proxy is removed before
        // asserting, so a failure cannot leave later requests routed to an unreachable port.
        boolean closed = AppTestSupport.waitFor(() -> !syncing.isShowing());
        Ion.getDefault(list).configure().disableSecureProxy();
        assertTrue(closed);
        assertEquals(List.of("book  /bʊk/"), listed(list));
        shadowOf(list).clickMenuItem(R.id.sync);
        // An effectively final copy for the lambda.
        ListVocDicActivity shown = list;
        assertTrue(AppTestSupport.waitFor(() -> listed(shown).size() == 2));
        assertTrue(listed(list).contains("learn  /lɝn/"));
        assertEquals(2, store().size());
        for (Vocabulary v : store()) {
            assertTrue(v.getFavorite());
            if (v.getWord().equals("learn")) assertTrue(v.getMean().contains("học"));
        }
        // a row opens the dialog on its word, read from the store
        ListView lv = list.findViewById(R.id.listVocs);
        int learn = listed(list).indexOf("learn  /lɝn/");
        // The row is picked by its index in the adapter's order, the same order listed() returns.
        lv.performItemClick(lv.getChildAt(learn), learn, learn);
        AppTestSupport.idle();
        // The word list screen has its own dialog instance, held in a private field.
        Dialog dialog = dialogOf((DictionaryDialogGlobe) field(list, "dictionaryDialogGlobe"));
        assertTrue(dialog.isShowing());
        assertEquals("learn", text(dialog, R.id.word));
        assertEquals(2, rows(dialog).size());
        // Opened from the word list, the dialog hides its own word-list button.
        assertEquals(View.GONE, dialog.findViewById(R.id.imgWordList).getVisibility());
    }

    /** Job 4 (article): a word the page selects reaches the dialog through WebViewBase's script. */
    @Test
    public void aWordSelectedInAnArticleOpensTheDialog() throws Exception {
        Activity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(main, ArticleDetailActivity.class).putExtra("id", 1)).setup().get();
        WebViewBase content = article.findViewById(R.id.content);
        // once the page is loaded, the selection script is run in it
        shadowOf(content).getWebViewClient().onPageFinished(content, "about:blank");
        assertTrue(shadowOf(content).getLastLoadedUrl().contains(".jsSelectWord("));
        // JS_NAME is private, so it is read by reflection; renaming it breaks this test.
        Field jsName = WebViewBase.class.getDeclaredField("JS_NAME");
        jsName.setAccessible(true);
        TextSelectionListener js = (TextSelectionListener) shadowOf(content).getJavascriptInterface((String) jsName.get(null));
        // Called the way the page's script would, with the selected word.
        js.jsSelectWord("habitat");
        Dialog dialog = dialogOf(((ArticleDetailActivity) article).dicDialog);
        assertTrue(AppTestSupport.waitFor(() -> rows(dialog).size() == 2));
        assertTrue(dialog.isShowing());
        assertEquals("habitat", text(dialog, R.id.word));
        assertTrue(rowText(rows(dialog).get(0)).contains("môi trường sống"));
    }

    // ---- helpers ----

    /** Looks a word up in MainActivity's dialog and taps the heart once it can be saved. */
    private void save(String word) {
        main.translateWord(word);
        Dialog dialog = dialogOf(main.dicDialog);
        ImageView heart = dialog.findViewById(R.id.save);
        assertTrue(AppTestSupport.waitFor(() -> heart.getVisibility() == View.VISIBLE));
        // Counts the entries logged before the tap, so only a new answer counts.
        int before = ShadowLog.getLogsForTag("anserst").size();
        heart.performClick();
        // the account's answer is logged by the save callback
        assertTrue(AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("anserst").size() > before));
        close(dialog);
    }

    /** The dialog's word-list button, shown once words are stored, and the screen it starts. */
    private ListVocDicActivity openWordList() {
        // Any lookup opens the dialog; its word-list button shows only while the store holds
        // words.
        main.translateWord("device");
        Dialog dialog = dialogOf(main.dicDialog);
        View button = dialog.findViewById(R.id.imgWordList);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        close(dialog);
        return AppTestSupport.startedFrom(main, ListVocDicActivity.class);
    }

    private static List<String> listed(ListVocDicActivity list) {
        ListView lv = list.findViewById(R.id.listVocs);
        List<String> rows = new ArrayList<>();
        // Rows come from getView with no recycled view, so rows not laid out on screen are listed
        // too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Word and pronunciation joined by two spaces, e.g. "book  /bʊk/".
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + "  "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    private static List<Vocabulary> store() {
        DaoSession session = new DicApp(RuntimeEnvironment.getApplication()).getDaoSession();
        List<Vocabulary> all = session.getVocabularyDao().loadAll();
        // Each call opens its own session and closes its database, leaving no handle open between
        // reads.
        session.getDatabase().close();
        return all;
    }

    /** Clicks the span of a word, as a tap on it would. */
    private static void tapWord(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        // Only the first, case-sensitive occurrence is used, and exactly one span must cover it.
        int start = text.toString().indexOf(word);
        ClickableSpan[] spans = text.getSpans(start, start + word.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
        AppTestSupport.idle();
    }

    private static List<RowMeaning> rows(Dialog dialog) {
        LinearLayout meaning = dialog.findViewById(R.id.meaning);
        List<RowMeaning> rows = new ArrayList<>();
        // Every child of the meaning view is expected to be a RowMeaning; any other view fails the
        // cast.
        for (int i = 0; i < meaning.getChildCount(); i++) rows.add((RowMeaning) meaning.getChildAt(i));
        return rows;
    }

    private static String rowText(RowMeaning row) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) b.append(((TextView) row.getChildAt(i)).getText()).append('\n');
        return b.toString();
    }

    private static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // The word field is the material library's EditText and is read through its own getText;
        // other ids are read as TextViews.
        return String.valueOf(view instanceof EditText ? ((EditText) view).getText() : ((TextView) view).getText());
    }

    /** How many requests to an address containing part Ion executed. */
    private static int requests(String part) {
        int n = 0;
        // The tag must be the one setUp gave Ion's logging.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DictionaryTestIon")) {
            // Only the "Executing request." line counts, so the other log lines of the same
            // request are not counted again.
            if (item.msg.contains(part) && item.msg.endsWith(": Executing request.")) n++;
        }
        return n;
    }

    /** Closes the dialog as a tap outside it does (its exit animation runs on the looper clock). */
    private static void close(Dialog dialog) {
        dialog.dismiss();
        // Idling 1 s lets the exit animation finish, after which the dialog reports not showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    private static Dialog dialogOf(DictionaryDialogGlobe globe) {
        // Read from the private field "dialog"; renaming it breaks every test here.
        Dialog dialog = (Dialog) field(globe, "dialog");
        assertNotNull(dialog);
        return dialog;
    }

    private static Object field(Object owner, String name) {
        try {
            // Only fields declared on the runtime class itself are found, not inherited ones.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure, not a checked exception.
            throw new AssertionError(e);
        }
    }
}
