/*
 * Background service that runs every ten minutes while no activity is visible. During the 7
 * o'clock hour it refreshes content from the server; at other hours it posts one vocabulary
 * reminder. The "noted" preference links the two: it is reset to 0 at hour 7 and set to 1 after a
 * notification, so one reminder goes out per reset. Syncs fetch either articles or the words of
 * one category, rotating through categories with "sync_pos" and backing off with "last_sync_"
 * cooldown timestamps. All database work goes through the static datasource opened in
 * onStartCommand, which must run before the timer or the sync methods use it.
 */
package com.talronex.ielts.reading.listening.writing.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.talronex.ielts.reading.listening.writing.MainActivity;
import com.talronex.ielts.reading.listening.writing.MyApp;
import com.talronex.ielts.reading.listening.writing.R;
import com.talronex.ielts.reading.listening.writing.db.IELTSModel;
import com.talronex.ielts.reading.listening.writing.helper.CommonHelper;
import com.talronex.ielts.reading.listening.writing.helper.Config;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.model.TypeData;
import com.talronex.ielts.reading.listening.writing.model.Voc;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocabularyNotificationService extends Service {
    /**
     * Static, so it is shared with any code that reads VocabularyNotificationService.datasource;
     * onDestroy closes it.
     */
    public static IELTSModel datasource;
    ArrayList<Voc> vocs;
    NotificationManager mNotificationManager;
    CommonHelper myhelper;
    /**
     * Loaded from the database the first time it is needed and then reused for the life of this
     * service instance.
     */
    List<TypeData> types;
    Timer timer;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        myhelper = new CommonHelper(this);

        // Opens the database for this start, with createDatabase called before open; any exception
        // here silently skips the remaining steps.
        try {
            datasource = new IELTSModel(this);
            datasource.createDatabase();
            datasource.open();
        } catch (Exception ex) {
        }

        // One timer a service: a new start replaces the one that ran.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // First run after 1 second, then every 600,000 ms (10 minutes), on the timer's own thread,
        // so the sync and notification calls below run off the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                //check in background
                if (MyApp.isActivityVisible()) return;
                // Uses the device's local hour, 0 to 23; with a 10-minute period the hour-7 branch
                // runs about six times each morning, and each run is a fresh chance to sync.
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                Log.v("data", hour + "");

                if (hour == 7) {
                    myhelper.setIntPref("noted", 0);
                    if (types == null) types = datasource.getAllTypes();
                    Random rand = new Random();
                    // nextInt(100) gives 0 to 99, so values below 50 choose a lesson sync half the
                    // time and the rest choose a category vocabulary sync.
                    int randomNum = rand.nextInt(100);
                    if (randomNum < 50) {
                        syncLessons();
                    } else {
                        if (types.size() > 0) {
                            // sync_pos stays in range because syncVocs stores it modulo
                            // types.size(); the default 0 picks the first category.
                            int sync_pos = myhelper.getIntPref("sync_pos", 0);
                            String cat_id = Long.toString(types.get(sync_pos).getId());

                            // While this category is still in its cooldown, the run falls back to
                            // a lesson sync instead of doing nothing.
                            if (myhelper.getLongPref("last_sync_" + cat_id) > System.currentTimeMillis()) {
                                syncLessons();
                            } else {
                                syncVocs(cat_id);

                            }
                        }
                    }
                } else {
                    // Outside hour 7 only the first tick after a reset posts: with ticks at 7:55
                    // and 8:05, the 7:55 tick resets, the 8:05 tick notifies and sets noted to 1,
                    // and later ticks skip until the next morning.
                    if (myhelper.getIntPref("noted", 0) == 0) {
                        openNotification();
                        myhelper.setIntPref("noted", 1);
                    }
                }
            }
        }, 1000L, 600 * 1000);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer, closes the shared database and removes the reminder posted under id
        // 1.
        if (timer != null) timer.cancel();
        if (datasource != null) datasource.close();
        if (mNotificationManager != null) {
            mNotificationManager.cancel(1);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Picks a word and posts it as notification id 1. Normally it takes a random unknown word from
     * the saved category. If that category has words but none unknown, it switches to an unknown
     * word from any category and records that category. If the category is empty, it starts a
     * vocabulary sync and posts nothing.
     */
    public void openNotification() {

        int position;
        Voc voc;
        long cat_id = myhelper.getLongPref("voc_cat_id");
        // A missing preference reads as 0, which maps to category 1.
        if (cat_id == 0) cat_id = 1;

        vocs = datasource.getUnknowVocsByCat((int) cat_id); //unknown vocabulary of the category
        Random random = new Random();
        if (vocs.size() == 0) {  //no unknown vocabulary left in the category
            vocs = datasource.getAllVocsByCat((int) cat_id); //all vocabulary
            if (vocs.size() > 0) {


                //pick an unknown vocabulary from any category
                voc = datasource.getUnknowVoc();
                // If no unknown word is left in any category, the method returns without posting.
                if (voc != null) {



                    //update cat id
                    cat_id = datasource.getTypeByVoc(voc.getId());
                    if (types == null) types = datasource.getAllTypes();
                    int pos = 0;
                    boolean found = false;
                    for (TypeData type : types) {
                        if (type.getId() == cat_id) {
                            found = true;
                            break;
                        }
                        pos++;
                    }
                    // fall back to the first category when the type is not listed
                    if (!found) pos = 0;
                    // Stored 1-based: the category at index 2 saves 3, and a category not in the
                    // list saves 1.
                    myhelper.setIntPref("cat_pos", (pos + 1));
                    position = 0;
                } else {
                    return;
                }


            } else {


                syncVocs(Long.toString(cat_id));
                return;
            }

        } else

        {
            position = random.nextInt(vocs.size());
            voc = vocs.get(position);
        }

        // Reloads the whole category so that position is the word's index among all its words, not
        // among the unknown ones. For example, unknown [A, C] with C picked at index 1 and full
        // list [A, B, C] gives 2. If the word is not found, the earlier value stays.
        vocs = datasource.getAllVocsByCat((int) cat_id);
        int u = 0;
        for (Voc v : vocs) {
            if (v.getId() == voc.getId()) {
                position = u;
                break;
            } else {
                u++;
            }
        }


        // Channel id "1" and notification id 1 are fixed, so each reminder replaces the one before
        // it.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1");
        mBuilder.setTicker("Time to learn - " + voc.getEn() + "!!!");
        mBuilder.setContentTitle("Remember '" + voc.getEn() + "' mean?");
        mBuilder.setContentText("Click here to learn!");


        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("position", position);
        resultIntent.putExtra("voc_id", voc.getId());
        resultIntent.putExtra("cat_id", cat_id);
        resultIntent.putExtra("notification", true);
        resultIntent.putExtra("title", "Vocabulary");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with this word's values.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);


        mBuilder.setAutoCancel(true);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 21 the launcher icon is the small icon; from API 21 a separate notification
        // icon is used, with the launcher image as the large icon and an accent color.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        } else {
            mBuilder.setSmallIcon(R.drawable.ic_notification);

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            mBuilder.setLargeIcon(icon);
            mBuilder.setColor(0x0daaaa);
        }
        mNotificationManager.notify(1, mBuilder.build());
    }


    /**
     * Skipped when offline or while last_sync_<catId> still holds a future time.
     */
    private void syncVocs(final String catId) {
        if (!TrungstormsixHelper.isInternetConnected(this))
            return;

        if (myhelper.getLongPref("last_sync_" + catId) > System.currentTimeMillis()) {
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only words newer than the latest stored date for this category are requested.
                final String maxDate = datasource.getMaxDateVocByCat(catId);

                try {
                    Ion.with(VocabularyNotificationService.this)
                            .load("https://vocab-sync.example/apiil/syncVocsByCat")
                            .setBodyParameter("cat_id", catId)
                            .setBodyParameter("maxDate", maxDate)
                            .asString()
                            .setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String str) {

                                    try {
                                        JSONArray arr = new JSONArray(str);
                                        int length = arr.length();
                                        for (int i = 0; i < length; i++) {
                                            JSONObject obj = arr.getJSONObject(i);
                                            Voc voc = new Voc();
                                            voc.setId(obj.getLong("id"));
                                            voc.setEn(obj.getString("en"));
                                            voc.setType(obj.getString("type"));
                                            voc.setMean(obj.getString("mean"));
                                            voc.setAudio(obj.getString("audio"));
                                            voc.setPronunciation(obj.getString("pronuciation"));
                                            voc.setUpdated(obj.getString("updated"));
                                            voc.setNumbLike(obj.getInt("liked"));
                                            voc.setIs_pro(obj.getInt("is_pro"));


                                            // Each server row writes the word, its category, the
                                            // link between word and category, and each example
                                            // sentence with its link to the word.
                                            datasource.updateVoc(voc);

                                            TypeData type = new TypeData();
                                            type.setId(obj.getLong("cat_id"));
                                            type.setTitle(obj.getString("title"));
                                            datasource.updateCat(type);

                                            datasource.setVocCat(Long.toString(voc.getId()), type.getId());

                                            JSONArray arrsent = obj.getJSONArray("sentences_values");
                                            if (arrsent.length() > 0) {
                                                long sent_id;
                                                String sentence;
                                                for (int u = 0; u < arrsent.length(); u++) {
                                                    JSONObject obj_sentence = arrsent.getJSONObject(u);
                                                    sent_id = obj_sentence.getLong("id");
                                                    sentence = obj_sentence.getString("sentence");

                                                    datasource.setSentence(sent_id, sentence);
                                                    datasource.setVocSentence(voc.getId(), sent_id);
                                                }
                                            }


                                        }

                                        // Advances the rotation the timer uses; for example, with
                                        // 3 categories sync_pos 2 becomes 0. This step is skipped
                                        // when types was never loaded.
                                        if (types != null)
                                            myhelper.setIntPref("sync_pos", (myhelper.getIntPref("sync_pos", 0) + 1) % types.size());


                                        // Sets a 2-hour cooldown (7,200,000 ms) from now, only
                                        // after the whole array is stored, so a parse error leaves
                                        // the category open to sync on the next tick.
                                        myhelper.setLongPref("last_sync_" + catId, System.currentTimeMillis() + 2 * 60 * 60 * 1000);


                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                } catch (Exception ex) {
                }
            }
        });
        thread.start();
        try {
            // join waits only for the worker thread that starts the request; Ion's callback runs
            // later, after syncVocs has returned.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void syncLessons() {
        if (!TrungstormsixHelper.isInternetConnected(this))
            return;

        // The lesson cooldown key is set only when a sync returns no articles.
        if (myhelper.getLongPref("last_sync_lessons") > System.currentTimeMillis()) {
            return;
        }


        // Requests articles newer than the latest stored date; unlike syncVocs, this starts the
        // request on the calling thread, and the request itself runs asynchronously.
        String maxDate = datasource.getMaxDate();
        Ion.with(this)
                .load(Config.SERVER_LINK)
                .setBodyParameter("type", "syncArticles")
                .setBodyParameter("maxDate", maxDate)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String str) {

                        try {
                            JSONArray arr = new JSONArray(str);
                            int length = arr.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                int id = obj.getInt("id");
                                String title = obj.getString("title");
                                String articleStr = obj.getString("article");

                                String updated = obj.getString("updated");
                                int status = obj.getInt("status");
                                int category = obj.getInt("category");
                                int is_pro = obj.getInt("is_pro");
                                String audio = obj.getString("audio");

                                //store article
                                datasource.updateArticle(id, title, articleStr, updated, status, category, is_pro, audio);
                            }
                            Log.v("complete", "complete " + length);
                            // A non-empty reply sets no cooldown, so the next hour-7 run fetches
                            // again from the new latest date; an empty reply pauses lesson syncs
                            // for 4 hours (14,400,000 ms).
                            if (length == 0)
                                myhelper.setLongPref("last_sync_lessons", System.currentTimeMillis() + 4 * 60 * 60 * 1000);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (Exception ex) {
                        }
                    }
                });
    }


    /**
     * Reads from the preferences file named after the package; a missing key returns 0.
     */
    public Long getLongPref(final String key) {
        final SharedPreferences sp = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

}
