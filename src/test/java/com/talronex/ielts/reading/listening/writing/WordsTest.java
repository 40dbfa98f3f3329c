/*
 * Robolectric tests that start MainActivity through AppTestSupport.startApp and drive its drawer,
 * word list, word pager, settings, autoplay, recording, typing practice, add and edit screens and
 * draggable dictionary button, then check the IELTSModel queries and the text helpers directly.
 * The private helpers find the fragment on screen, build list rows and open a word page; idle() or
 * the main looper's idleFor is called after each step that posts work, so later lookups see the
 * new screen. Counts and texts such as six Education words and two favorites come from the
 * database the app ships, and MainActivity.datasource is read to confirm what a tap stored.
 */
package com.talronex.ielts.reading.listening.writing;

import static com.talronex.ielts.reading.listening.writing.AppTestSupport.idle;
import static com.talronex.ielts.reading.listening.writing.AppTestSupport.shown;
import static com.talronex.ielts.reading.listening.writing.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talronex.ielts.reading.listening.writing.adapter.VocsListAdapter;
import com.talronex.ielts.reading.listening.writing.db.IELTSModel;
import com.talronex.ielts.reading.listening.writing.helper.CommonHelper;
import com.talronex.ielts.reading.listening.writing.model.NavDrawerItem;
import com.talronex.ielts.reading.listening.writing.model.TypeData;
import com.talronex.ielts.reading.listening.writing.model.Voc;
import com.talronex.ielts.reading.listening.writing.service.VocabularyNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The word screens, started from the launcher, and the data rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    /**
     * Casts the fragment on screen to ListFragment, so it throws ClassCastException if a word
     * pager or settings screen is showing instead.
     */
    private static ListView list(MainActivity activity) {
        return ((ListFragment) shown(activity)).getListView();
    }

    /**
     * Builds a new row from the adapter with no view to reuse, so the result is not the child on
     * screen, but taps on it still reach whatever listeners getView attaches, as the like tests
     * rely on.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row of the list shown and returns the word page of that position. */
    private static VocFragment openWord(MainActivity activity, int position) {
        ListView list = list(activity);
        // The position is passed as both position and id; idle() runs the fragment change the
        // click starts, and only then can the pager be looked up in the newly shown fragment.
        list.performItemClick(row(list, position), position, position);
        idle();
        ViewPager pager = (ViewPager) shown(activity).getView().findViewById(R.id.pager);
        assertEquals(position, pager.getCurrentItem());
        return page(activity, position);
    }

    /**
     * Several pager pages can be attached at once, so the page is matched on its position field
     * rather than taken from the current item.
     */
    private static VocFragment page(MainActivity activity, int position) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VocFragment && ((VocFragment) f).position == position) return (VocFragment) f;
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void startListsDrawerAndFirstCategoryWords() {
        // The drawer holds seven entries, favorites first, then the categories; the favorite entry
        // reads "Favorite words 2" because two words start liked, and row 4 shows "..." in place
        // of a number. The first category opens by default and its list has six words, matching
        // the counter on row 1. Starting also launches VocabularyNotificationService.
        MainActivity activity = startApp().get();
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        assertEquals(7, drawer.getAdapter().getCount());
        NavDrawerItem favorite = (NavDrawerItem) drawer.getAdapter().getItem(0);
        assertEquals("Favorite words 2", favorite.getTitle() + " " + favorite.getCount());
        assertEquals("Education", ((TextView) row(drawer, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("6", ((TextView) row(drawer, 1).findViewById(R.id.counter)).getText().toString());
        assertEquals("...", ((TextView) row(drawer, 4).findViewById(R.id.counter)).getText().toString());
        assertEquals("Education", AppTestSupport.title(activity));
        assertEquals(6, list(activity).getAdapter().getCount());
        assertEquals(VocabularyNotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void wordListRowsShowPreviewVotesProNoticeAndToggleLike() {
        // Row 0 shows the word, a short meaning and a vote count of 14; row 5 is a pro word, so
        // its preview is a pro notice instead of a meaning.
        MainActivity activity = startApp().get();
        ListView list = list(activity);
        View curriculum = row(list, 0);
        assertEquals("Curriculum", ((TextView) curriculum.findViewById(R.id.lblListHeader)).getText().toString());
        assertEquals("Subjects of a course", ((TextView) curriculum.findViewById(R.id.mean)).getText().toString());
        assertEquals("14", ((TextView) curriculum.findViewById(R.id.num_vote)).getText().toString());
        assertTrue(((TextView) row(list, 5).findViewById(R.id.mean)).getText().toString().contains("pro version"));

        // Each tap toggles the like: the stored count goes 2 to 3 and back to 2, and the icon
        // switches between the favorite and the plain like drawables.
        ImageView like = (ImageView) row(list, 1).findViewById(R.id.like);
        like.performClick();
        assertEquals("3", MainActivity.datasource.getCountLikeVocs());
        assertEquals(R.drawable.ic_action_favorite, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        assertEquals("2", MainActivity.datasource.getCountLikeVocs());
        assertEquals(R.drawable.ic_like, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wordPageShowsTheWordItsSentencesAndSavesLikeAndNote() {
        MainActivity activity = startApp().get();
        VocFragment page = openWord(activity, 0);
        View root = page.getView();
        assertEquals("Curriculum", ((TextView) root.findViewById(R.id.voc_en)).getText().toString());
        String type = ((TextView) root.findViewById(R.id.type)).getText().toString();
        // The type line joins the phonetic spelling and the part of speech, so both parts are
        // checked inside one string.
        assertTrue(type, type.contains("/kəˈrɪkjələm/") && type.contains("(n.)"));
        assertTrue(((TextView) root.findViewById(R.id.mean)).getText().toString().contains("subjects taught"));
        // The sentence is shared with "literacy", shown on tap
        LinearLayout sentences = (LinearLayout) root.findViewById(R.id.txtrung);
        assertEquals(1, sentences.getChildCount());
        TextView more = (TextView) sentences.getChildAt(0).findViewById(R.id.moreVocs);
        assertTrue(more.getText().toString().startsWith("Literacy:"));
        int before = more.getVisibility();
        sentences.getChildAt(0).findViewById(R.id.viewSentenceVoc).performClick();
        // Only a change in visibility is asserted, so the check holds whichever state the extra
        // words start in.
        assertTrue(before != more.getVisibility());

        root.findViewById(R.id.like).performClick();
        // After one tap on the page's like button, "curriculum" is absent from the liked list.
        assertFalse(MainActivity.datasource.getAllLikeVocs().toString().contains("curriculum"));

        root.findViewById(R.id.noteLbWrap).performClick();
        EditText note = (EditText) root.findViewById(R.id.edNote);
        assertEquals(View.VISIBLE, note.getVisibility());
        // There is no save step: the note reaches the database as soon as the text is set, and the
        // clear link stores an empty string rather than null.
        note.setText("my own note");
        assertEquals("my own note", MainActivity.datasource.getVocById(1L).getNote());
        root.findViewById(R.id.tvClear).performClick();
        assertEquals("", MainActivity.datasource.getVocById(1L).getNote());
    }

    @Test
    public void proWordPageShowsTheProNoticeAndNoTyping() {
        MainActivity activity = startApp().get();
        // Word 5 is a pro word: its meaning becomes a buy notice, typing practice is hidden, and
        // tapping the meaning starts an activity that points at the pro app's store page.
        View root = openWord(activity, 5).getView();
        assertTrue(((TextView) root.findViewById(R.id.mean)).getText().toString().contains("Buy Pro"));
        assertEquals(View.GONE, root.findViewById(R.id.learnByTyping).getVisibility());
        root.findViewById(R.id.mean).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("com.welvotor.ieltsvocabulariespro"));
    }

    @Test
    public void recordingAsksForPermissionsThenRecordsAndPlaysBack() throws Exception {
        MainActivity activity = startApp().get();
        View root = openWord(activity, 1).getView();
        View record = root.findViewById(R.id.recordAudio);
        View play = root.findViewById(R.id.playRecordedAudio);
        assertFalse(play.isEnabled());
        // The recording file is named from the word's id; creating it first lets the test check
        // that taps made without permission leave an earlier recording in place.
        File saved = new File(Environment.getExternalStorageDirectory(), "record" + page(activity, 1).voc.getId() + ".3gp");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile()); // an earlier recording
        record.performClick();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        record.performClick(); // asks again, and keeps the earlier recording
        assertTrue(saved.exists());
        // Once both permissions are granted, the first tap starts recording and the second stops
        // it, which enables play.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        record.performClick();
        record.performClick();
        assertTrue(play.isEnabled());
        play.performClick();
        assertFalse(page(activity, 1).audioHelper.mStartPlaying);
    }

    @Test
    public void settingsAreSavedAndPlayAdvancesThenStopsWithoutRepeat() {
        MainActivity activity = startApp().get();
        openWord(activity, 4);
        // Settings are opened from word 4; the input class is masked out because the input type
        // can also carry flag bits.
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        idle();
        View config = shown(activity).getView();
        EditText waiting = (EditText) config.findViewById(R.id.waitingTime);
        assertEquals(InputType.TYPE_CLASS_NUMBER, waiting.getInputType() & InputType.TYPE_MASK_CLASS);
        waiting.setText("3");
        ((ToggleButton) config.findViewById(R.id.isRepeat)).setChecked(false);
        // Saving returns to the pager at the same word, 4.
        config.findViewById(R.id.button1).performClick();
        idle();
        ViewPager pager = (ViewPager) shown(activity).getView().findViewById(R.id.pager);
        assertEquals(4, pager.getCurrentItem());

        RoboMenuItem playItem = new RoboMenuItem(R.id.action_play);
        shown(activity).onOptionsItemSelected(playItem);
        // With a three-second wait, the pager is still on 4 after two seconds and moves to 5 once
        // the third second passes.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, pager.getCurrentItem());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, pager.getCurrentItem());
        // Last word and no repeat: it stays there
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(5, pager.getCurrentItem());
        assertFalse(((VocViewPagerFragment) shown(activity)).playing);
        // an emptied waiting time keeps the stored one
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        idle();
        config = shown(activity).getView();
        ((EditText) config.findViewById(R.id.waitingTime)).setText("");
        config.findViewById(R.id.button1).performClick();
        assertEquals(3, activity.getSharedPreferences("ielts", 0).getInt("waiting_time", 0));
    }

    @Test
    public void playRepeatsFromTheFirstWord() {
        MainActivity activity = startApp().get();
        // The preferences are written before the word is opened, so play reads repeat on and a
        // one-second wait.
        activity.getSharedPreferences("ielts", 0).edit().putBoolean("isRepeat", true).putInt("waiting_time", 1).commit();
        openWord(activity, 5);
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        // 1.1 seconds is just past the one-second wait; starting on the last word, 5, with repeat
        // on, play wraps to word 0.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, ((ViewPager) shown(activity).getView().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void typingPracticeBuildsTheWordInOrder() {
        MainActivity activity = startApp().get();
        // Word 3 is "assess", so the practice screen lays out six letter tiles.
        openWord(activity, 3).getView().findViewById(R.id.learnByTyping).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LearnVocabularyActivity learn = Robolectric.buildActivity(LearnVocabularyActivity.class, intent).setup().get();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is registered after the practice screen is built, so it records only the
        // players created by the taps that follow.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ViewGroup tiles = (ViewGroup) learn.findViewById(R.id.container_test);
        TextView typed = (TextView) learn.findViewById(R.id.typeVoc);
        assertEquals(6, tiles.getChildCount());
        // A wrong letter is refused, then "assess" is tapped in order
        tile(tiles, 's').performClick();
        assertEquals("", typed.getText().toString());
        for (char c : "assess".toCharArray()) tile(tiles, c).performClick();
        assertEquals("assess", typed.getText().toString());
        // each letter's sound is released once played
        assertEquals(7, players.size());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (ShadowMediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, p.getState());

        // The audio button turns the enable_audio preference off; true is passed as the default so
        // the assertion only passes if the tap stored false.
        learn.findViewById(R.id.audio).performClick();
        assertFalse(new CommonHelper(learn).getBoolPref("enable_audio", true));
        View description = learn.findViewById(R.id.vocDescription);
        assertEquals(View.GONE, description.getVisibility());
        ((View) findByText(learn.getWindow().getDecorView(), "Show meaning")).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());

        // The site item opens a web page, and the contact item wraps its intent in a chooser.
        learn.onOptionsItemSelected(new RoboMenuItem(R.id.action_site));
        assertEquals("http://www.site.example/", shadowOf(learn).getNextStartedActivity().getDataString());
        learn.onOptionsItemSelected(new RoboMenuItem(R.id.action_contact));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(learn).getNextStartedActivity().getAction());

        int unknown = MainActivity.datasource.getUnknowVocsByCat(1).size();
        ((View) findByText(learn.getWindow().getDecorView(), "Remember")).performClick();
        assertTrue(learn.isFinishing());
        assertEquals(unknown - 1, MainActivity.datasource.getUnknowVocsByCat(1).size());
    }

    /**
     * Disabled tiles are skipped, and the first enabled tile showing the letter is returned; the
     * AssertionError names the letter when none is left.
     */
    private static View tile(ViewGroup tiles, char c) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView t = (TextView) tiles.getChildAt(i).findViewById(R.id.text);
            if (t.isEnabled() && t.getText().toString().equals(String.valueOf(c))) return t;
        }
        throw new AssertionError("no tile " + c);
    }

    /**
     * Searches depth first and returns the first TextView, buttons included, whose text matches;
     * contentEquals also compares styled text. It returns null when nothing matches, so callers
     * that cast and click fail with a NullPointerException.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void addedWordIsListedThenEditedFromItsPage() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_voc));
        addVocActivity add = Robolectric.buildActivity(addVocActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((View) findByText(add.getWindow().getDecorView(), "Save")).performClick();
        assertEquals("Please enter the word!", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.en)).setText("seminar");
        ((EditText) add.findViewById(R.id.mean)).setText("a class for discussion");
        ((EditText) add.findViewById(R.id.sentence)).setText("The seminar starts at nine.");
        ((View) findByText(add.getWindow().getDecorView(), "Save")).performClick();
        assertTrue(add.isFinishing());
        // Pausing and resuming reloads the list, which then shows the new word as a seventh row.
        controller.pause().resume();
        idle();
        assertEquals(7, list(activity).getAdapter().getCount());

        View root = openWord(activity, 6).getView();
        // The page shows the word with its first letter upper-cased, while the edit form below
        // holds it as it was typed.
        assertEquals("Seminar", ((TextView) root.findViewById(R.id.voc_en)).getText().toString());
        assertEquals(1, ((LinearLayout) root.findViewById(R.id.txtrung)).getChildCount());
        root.findViewById(R.id.editVoc).performClick();
        // Edit opens the same add screen with the word already filled in; saving changes the word
        // in place, so the list still has seven rows.
        addVocActivity edit = Robolectric.buildActivity(addVocActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("seminar", ((EditText) edit.findViewById(R.id.en)).getText().toString());
        ((EditText) edit.findViewById(R.id.mean)).setText("a small class");
        ((View) findByText(edit.getWindow().getDecorView(), "Save")).performClick();
        controller.pause().resume();
        idle();
        assertEquals(7, list(activity).getAdapter().getCount());
        assertEquals("a small class", ((Voc) list(activity).getAdapter().getItem(6)).getMean());
    }

    @Test
    public void likedWordsAreListedUnderFavoritesWithTheirCount() {
        MainActivity activity = startApp().get();
        // Liking row 2 raises the favorite count from 2 to 3.
        row(list(activity), 2).findViewById(R.id.like).performClick();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so its rows can be read and clicked at once.
        drawer.openDrawer(GravityCompat.START, false);
        ListView drawerList = (ListView) activity.findViewById(R.id.list_slidermenu);
        assertEquals("3", ((TextView) row(drawerList, 0).findViewById(R.id.counter)).getText().toString());
        // Selecting the favorites entry lists exactly the three liked words.
        drawerList.performItemClick(row(drawerList, 0), 0, 0);
        idle();
        assertEquals("Favorite words", AppTestSupport.title(activity));
        assertEquals(3, list(activity).getAdapter().getCount());
    }

    @Test
    public void dictionaryButtonMovesWhenDraggedAndOpensWhenTapped() {
        MainActivity activity = startApp().get();
        View button = activity.findViewById(R.id.btnDictionary);
        float x = button.getX();
        // Pressing at (100, 100) and releasing at (60, 40) counts as a drag: the button moves and
        // no dialog opens. Pressing and releasing at one point counts as a tap and shows the
        // dictionary dialog.
        touch(button, MotionEvent.ACTION_DOWN, 100, 100);
        touch(button, MotionEvent.ACTION_MOVE, 60, 40);
        touch(button, MotionEvent.ACTION_UP, 60, 40);
        assertTrue(button.getX() != x);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        touch(button, MotionEvent.ACTION_DOWN, 60, 40);
        touch(button, MotionEvent.ACTION_UP, 60, 40);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime and the meta state is 0; since the
        // event is dispatched straight to the view, the coordinates are relative to the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void modelQueriesAndUpsertsOnTheShippedDatabase() {
        IELTSModel model = new IELTSModel(RuntimeEnvironment.getApplication());
        // createDatabase and open must run before any query.
        model.createDatabase();
        model.open();
        ArrayList<TypeData> types = model.getAllTypes();
        assertEquals(6, types.size());
        // Types come back in order, with the first category's title, count and type; the sixth
        // entry is an article type.
        assertEquals("Education 6 vocabulary", types.get(0).getTitle() + " " + types.get(0).getCount() + " " + types.get(0).getType());
        assertEquals("article", types.get(5).getType());
        assertEquals("curriculum", model.getVocById(1L).getEn());
        assertEquals("curriculum", model.getStoryById(1L).getEn());
        // A missing id returns a Voc whose id is 0 rather than null.
        assertEquals(0, model.getVocById(999L).getId());

        // updateVoc: insert under a new id with state 3, then update in place
        int id = model.getMaxIdVoc() + 1;
        // An id past the current maximum makes the first call insert the word with state 3; the
        // second call updates the same row.
        model.updateVoc(id, "cohort", "a group", "");
        model.updateVoc(id, "cohort", "a group of students", "");
        assertEquals("a group of students", model.getVocById((long) id).getMean());
        assertEquals(3, model.getVocById((long) id).getState());
        // The link is made twice, and the count of seven also covers that repeat.
        model.setVocCat(Integer.toString(id), 2L);
        model.setVocCat(Integer.toString(id), 2L);
        assertEquals(7, model.getAllVocsByCat(2).size());
        assertEquals(2L, (long) model.getTypeByVoc((long) id));

        // Unknown words leave out the learned ones; the quiz never asks a pro or tested word
        model.updateVocLearn(8L);
        assertFalse(model.getUnknowVocsByCat(2).toString().contains("sustainable"));
        ArrayList<Voc> quiz = model.getTestVocsByCat(3);
        // The first quiz word is not a pro word; once every word in category 3 is marked tested,
        // the quiz is empty.
        assertEquals(0, quiz.get(0).getIs_pro());
        for (Voc v : model.getAllVocsByCat(3)) model.updateTested(v.getId(), 1);
        assertTrue(model.getTestVocsByCat(3).isEmpty());
        // Calling updateTested with id 0 and value 0 brings words back into the quiz.
        model.updateTested(0L, 0);
        assertFalse(model.getTestVocsByCat(3).isEmpty());
    }

    @Test
    public void textRules() {
        // Only the first letter is upper-cased and the rest lowercased; empty and null both give
        // an empty string.
        assertEquals("Hello world", CommonHelper.firstUpperCase("hELLO wORLD"));
        assertEquals("", CommonHelper.firstUpperCase(""));
        assertEquals("", CommonHelper.firstUpperCase(null));
        // The shuffle keeps the letters; a two-letter word is left as it is
        char[] shuffled = LearnVocabularyActivity.shuffle(new StringBuilder("curriculum")).toCharArray();
        // Both strings are sorted, so the check ignores the shuffled order and only compares the
        // letters kept.
        Arrays.sort(shuffled);
        char[] letters = "curriculum".toCharArray();
        Arrays.sort(letters);
        assertEquals(new String(letters), new String(shuffled));
        assertEquals("ab", LearnVocabularyActivity.shuffle(new StringBuilder("ab")));
        // A long meaning preview is cut at 150 characters
        Voc voc = new Voc();
        char[] mean = new char[200];
        Arrays.fill(mean, 'a');
        voc.setMean(new String(mean));
        // The app is started only to give the adapter a context.
        MainActivity activity = startApp().get();
        ArrayList<Voc> vocs = new ArrayList<Voc>(Arrays.asList(voc));
        View row = new VocsListAdapter(activity, vocs).getView(0, null, null);
        // The 200-character meaning comes out at 153 characters: the 150 kept plus a
        // three-character ending.
        assertEquals(153, ((TextView) row.findViewById(R.id.mean)).getText().length());
    }
}
