/*
 * Builds the main screen. It opens the shared word model, starts the reminder service, fills the
 * drawer with a favorites row followed by one row per category from getAllTypes, and shows the
 * chosen row's list in frame_container through displayView. The last category row is kept in the
 * "cat_pos" preference and restored on start, unless the launch intent carries the "notification"
 * extra, which opens the pager at a given word instead. Other screens signal changes through the
 * static is_add_new flag, which onResume consumes. The word pages call back here for speech,
 * translation and the native-ad counter.
 */
package com.talronex.ielts.reading.listening.writing;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talronex.ielts.reading.listening.writing.adapter.NavDrawerListAdapter;
import com.talronex.ielts.reading.listening.writing.db.IELTSModel;
import com.talronex.ielts.reading.listening.writing.helper.MultiTouchListener;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.model.NavDrawerItem;
import com.talronex.ielts.reading.listening.writing.model.TypeData;
import com.talronex.ielts.reading.listening.writing.model.Voc;
import com.talronex.ielts.reading.listening.writing.service.VocabularyNotificationService;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Launcher: a drawer with the favorite words and every category, the chosen list in
 * R.id.frame_container, and a floating dictionary button.
 */
public class MainActivity extends BaseActivity {
    /**
     * Shared by the word screens, which open their own model only when this is null.
     */
    public static IELTSModel datasource;
    /**
     * Set by screens that change the words; onResume then reloads the list shown.
     */
    public static boolean is_add_new = false;

    TrungstormsixHelper helper;
    DictionaryDialogGlobe dicDialog;
    DrawerLayout drawerLayout;
    ListView drawerList;
    ArrayList<TypeData> types;
    /**
     * Built once in onCreate, with indices matching drawer positions; after that, only row 0's
     * count is refreshed, when the drawer opens.
     */
    ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
    NavDrawerListAdapter drawerAdapter;
    TextToSpeech tts;
    /**
     * Stays false until the asynchronous engine init reports SUCCESS, so speechWord can be called
     * before the engine is usable.
     */
    boolean ttsReady = false;
    /**
     * Lives as long as this activity and is shared by all word pages, so the count runs across
     * lists.
     */
    int nativeCount = 0;
    /**
     * Drawer row of the list shown: 0 favorite words, i + 1 the category i of types.
     */
    int currentRow = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        helper = new TrungstormsixHelper(this);

        // Each onCreate replaces the static model with a new one; createDatabase and open are
        // called in that order before any query below.
        datasource = new IELTSModel(this);
        datasource.createDatabase();
        datasource.open();
        startService(new Intent(this, VocabularyNotificationService.class));

        dicDialog = new DictionaryDialogGlobe(this);
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Any status other than SUCCESS leaves speech disabled for the life of this
                // activity.
                ttsReady = status == TextToSpeech.SUCCESS;
                if (ttsReady) tts.setLanguage(Locale.US);
            }
        });

        // Drawer: favorite words first, then one row per category
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.list_slidermenu);
        // The drawer rows are built from this same list, and displayView indexes it with position
        // - 1, so the list and the drawer rows must stay in step.
        types = datasource.getAllTypes();
        navDrawerItems.add(new NavDrawerItem("Favorite words", R.drawable.ic_action_favorite, datasource.getCountLikeVocs()));
        for (TypeData type : types) {
            navDrawerItems.add(new NavDrawerItem(type.getTitle(),
                    "article".equals(type.getType()) ? R.drawable.ic_article : R.drawable.ic_category, type.getCount()));
        }
        drawerAdapter = new NavDrawerListAdapter(this, navDrawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
                drawerLayout.closeDrawer(drawerList);
            }
        });
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Likes change while the drawer is closed
                navDrawerItems.get(0).setCount(datasource.getCountLikeVocs());
                drawerAdapter.notifyDataSetChanged();
            }
        };
        drawerLayout.addDrawerListener(toggle);
        // Called after the listener is added so the toolbar icon matches the drawer's current
        // state.
        toggle.syncState();

        View dictionary = findViewById(R.id.btnDictionary);
        dictionary.setOnTouchListener(new MultiTouchListener(this));
        dictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dicDialog.translate("");
            }
        });

        // Defaults to 1, the first category. A saved row that no longer exists is sent to
        // favorites by displayView.
        currentRow = helper.getIntPref("cat_pos", 1);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("notification", false)) {
            // Opened from the reminder: the word's page in its category
            ArrayList<Voc> vocs = datasource.getAllVocsByCat((int) intent.getLongExtra("cat_id", 1));
            showFragment(new VocViewPagerFragment(vocs, intent.getIntExtra("position", 0)));
            // currentRow keeps the saved "cat_pos" row here, so back or a reload shows that row,
            // not the category from the notification.
            getSupportActionBar().setTitle(intent.getStringExtra("title"));
        } else {
            displayView(currentRow);
        }
    }

    /**
     * Shows the list of a drawer row and stores it as the current category.
     */
    public void displayView(int position) {
        // A stale index, such as a saved row 7 when only 5 rows exist, falls back to row 0, the
        // favorites.
        if (position >= navDrawerItems.size()) position = 0;
        currentRow = position;
        if (position == 0) {
            // "cat_pos" is not written for favorites, so a restart returns to the last category,
            // not to this row.
            helper.setIntPref("cat_id", 0);
            showFragment(new VocsListFragment(datasource.getAllLikeVocs(), 0));
        } else {
            TypeData type = types.get(position - 1);
            // The id is stored as an int, and here and below it is narrowed from long with a cast.
            helper.setIntPref("cat_id", (int) type.getId());
            helper.setIntPref("cat_pos", position);
            if ("article".equals(type.getType())) {
                showFragment(new ArticlesListFragment(datasource.getArticlesByCat((int) type.getId())));
            } else {
                // The reminder service picks its words from this category
                helper.setLongPref("voc_cat_id", type.getId());
                showFragment(new VocsListFragment(datasource.getAllVocsByCat((int) type.getId()), (int) type.getId()));
            }
        }
        // The position is read after the clamp above, so the title always matches the list shown.
        getSupportActionBar().setTitle(navDrawerItems.get(position).getTitle());
    }

    public void showFragment(Fragment fragment) {
        // The fragment is not added to the back stack, which is why onBackPressed handles the
        // return to the list itself.
        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (is_add_new) {
            // The flag is cleared before the reload so each change triggers one rebuild; the list
            // is queried again from the model.
            is_add_new = false;
            displayView(currentRow);
        }
    }

    @Override
    public void onBackPressed() {
        // From a word page or its settings, back returns to the list
        Fragment shown = getFragmentManager().findFragmentById(R.id.frame_container);
        // From any other fragment, back goes to the default handling.
        if (shown instanceof VocViewPagerFragment || shown instanceof ConfigFragment) {
            displayView(currentRow);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_voc) {
            // No "vocId" extra is given, so addVocActivity opens in add mode.
            startActivity(new Intent(this, addVocActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts the word pages shown; every third one may carry a native ad.
     */
    public int getNative() {
        // Post-increment: the first call returns 0, then 1, 2 and so on.
        return nativeCount++;
    }

    /**
     * Speaks a word that has no hosted audio; the play icon goes back to off when done.
     */
    public void speechWord(String word, final ImageView play) {
        if (!ttsReady) {
            // Without a ready engine the icon is reset at once, since no onDone will come.
            play.setImageResource(R.drawable.ic_audio_off);
            return;
        }
        // The listener is set before speak so the callbacks of this utterance reset this icon.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // The progress callbacks arrive off the main thread, so the icon change is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        play.setImageResource(R.drawable.ic_audio_off);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                // A failed utterance resets the icon just as a finished one does.
                onDone(utteranceId);
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        // The word itself serves as the utterance id; the progress callbacks fire only when an id
        // is passed in these params.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);
        // QUEUE_FLUSH drops anything still being spoken, so a new tap interrupts the previous
        // word.
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, params);
    }

    public void translateWord(String word) {
        dicDialog.translate(word);
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine before the activity goes away.
        tts.shutdown();
        super.onDestroy();
    }
}
