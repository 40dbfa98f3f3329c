/*
 * Lists the vocabulary rows marked as favourite, opens a translation dialog for a tapped word, and
 * can delete all rows or sync the list with a remote word service. vocs is the list object handed
 * to the adapter, so reloads clear and refill it in place and then notify the adapter; assigning a
 * new list would leave the adapter showing the old one. The list is reloaded on resume, after the
 * dictionary dialog is dismissed, and after a successful sync, each time by querying Favorite =
 * true again.
 */
package com.welvotor.dictionarylibrary;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.welvotor.dictionarylibrary.adapter.VocListViewAdapter;
import com.welvotor.dictionarylibrary.entities.DaoSession;
import com.welvotor.dictionarylibrary.entities.Vocabulary;
import com.welvotor.dictionarylibrary.entities.VocabularyDao;
import com.welvotor.dictionarylibrary.listener.DismissListener;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListVocDicActivity extends AppCompatActivity {
    VocabularyDao vocabularyDao;
    DaoSession daoSession;
    List<Vocabulary> vocs;
    ListView lv;
    VocListViewAdapter adapter = null;
    DictionaryDialogGlobe dictionaryDialogGlobe;
    TextView noData;
    TrungstormsixHelper helper;
    /**
     * Comma-terminated list of URI-encoded words, rebuilt in syncVocs and sent as the vocWords
     * body parameter.
     */
    String vocWords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_voc_dic);

        daoSession = new DicApp(this).getDaoSession();
        vocabularyDao = daoSession.getVocabularyDao();
        helper = new TrungstormsixHelper(this);

        setTitle("Word Lists!");

        // Only favourites are shown; rows that are not favourites stay in the table.
        vocs = vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Favorite.eq(true)).list();

        lv = (ListView) findViewById(R.id.listVocs);
        noData = (TextView) findViewById(R.id.noData);

        // An empty result shows the message instead of the list.
        if (vocs.size() <= 0) {
            noData.setText("No word is added in the list, please look up and add word to list first!");
            noData.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }

        dictionaryDialogGlobe = new DictionaryDialogGlobe(this);
        // The dialog can add or remove favourites, so the list is requeried on dismissal. The
        // adapter is created below, but this callback can only fire after a word is tapped, by
        // which time the adapter exists.
        dictionaryDialogGlobe.setListener(new DismissListener() {
            @Override
            public void callback(String word) {
                if (vocs != null) {
                    vocs.clear();
                    vocs.addAll(vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Favorite.eq(true)).list());
                } else {
                    vocs = vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Favorite.eq(true)).list();
                }

                adapter.notifyDataSetChanged();
            }
        });

        adapter = new VocListViewAdapter(this, vocs);

        lv.setAdapter(adapter);

        // Positions index vocs directly, which matches the displayed rows because the adapter
        // holds the same list.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dictionaryDialogGlobe.translate(vocs.get(position).getWord());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_voc_dic, menu);
        // The sync item appears only when the stored api_token has at least three characters.
        if (helper.getStringPref("api_token", "").length() < 3) {
            menu.findItem(R.id.sync).setVisible(false);
        } else {
            menu.findItem(R.id.sync).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // deleteAll removes every Vocabulary row, favourite or not; daoSession.clear then drops
        // cached entities, so later queries do not return deleted objects.
        if (id == R.id.delete) {
            vocabularyDao.deleteAll();
            daoSession.clear();
            if (vocs != null) vocs.clear();
            adapter.notifyDataSetChanged();

            noData.setText("No word is added in the list, please look up and add word to list first!");
            noData.setVisibility(View.VISIBLE);

            return true;
        }

        if (id == R.id.sync) {
            syncVocs();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Requeries favourites each time the activity resumes, including the first resume right
        // after onCreate.
        if (adapter != null) {
            vocs.clear();
            vocs.addAll(vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Favorite.eq(true)).list());
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    /**
     * Sends the local favourite words to the server and merges the entries it returns into the
     * database.
     */
    public void syncVocs() {
        // When offline, it returns quietly without showing a dialog.
        if (!helper.isInternetConnected()) {
            return;
        }

        // Requires a stored token longer than three characters.
        if (helper.getStringPref("api_token", "").length() > 3) {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage("Getting vocabularies, please wait!");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();

            // Each word is URI-encoded and followed by a comma; for example, "ice cream" and "tea"
            // become "ice%20cream,tea,". Encoding turns commas inside words into %2C, so they
            // cannot be read as separators.
            vocWords = "";
            for (Vocabulary voc : vocs) {
                vocWords += Uri.encode(voc.getWord()) + ",";
            }

            Ion.with(this)
                    .load("https://api.example/api/looked-up/syncUserWords")
                    .setHeader("Accept", "application/json")
                    .setHeader("Connection", "close")
                    .setBodyParameter("api_token", helper.getStringPref("api_token", ""))
                    .setBodyParameter("lang", helper.getprefString("lang", "").trim())
                    .setBodyParameter("vocWords", vocWords)
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            if (result != null) {
                                Log.v("anserst", result.getHeaders().code() + " code  " + vocWords);
                            }
                            // Only a 200 response is parsed; the progress dialog is closed
                            // whatever came back.
                            if (result != null && result.getHeaders().code() == 200) {
                                try {
                                    Log.v("anserst", result.getResult());
                                    // The body must be a JSON array of objects holding mean,
                                    // example, note and a nested word object with the word, its UK
                                    // and US pronunciations and audio links. A missing key makes
                                    // getString throw, which ends the loop with earlier entries
                                    // already saved.
                                    JSONArray json = new JSONArray(result.getResult());
                                    int length = json.length();
                                    for (int i = 0; i < length; i += 1) {
                                        JSONObject obj = json.getJSONObject(i);
                                        JSONObject wordObj = obj.getJSONObject("word");

                                        String word = wordObj.getString("word");
                                        // org.json returns the text "null" for a JSON null, so
                                        // that string is skipped like an empty word.
                                        if (word == null || word.equals("") || word.equals("null"))
                                            continue;
                                        String mean = obj.getString("mean");
                                        String examples = obj.getString("example");
                                        String enUkPron = wordObj.getString("en_uk_pro");
                                        String enUkMp3 = wordObj.getString("en_uk_audio");
                                        String enUsPron = wordObj.getString("en_us_pro");
                                        String enUsMp3 = wordObj.getString("en_us_audio");
                                        obj.getString("note");

                                        // Upsert by word: the first existing match is updated,
                                        // otherwise a new row is inserted, as vocCount decides
                                        // below.
                                        QueryBuilder<Vocabulary> qbVoc = vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Word.eq(word));
                                        long vocCount = qbVoc.count();
                                        Vocabulary vocEntry;
                                        if (vocCount > 0) {
                                            vocEntry = qbVoc.list().get(0);
                                        } else {
                                            vocEntry = new Vocabulary();
                                        }

                                        vocEntry.setWord(word);

                                        // Meaning and examples overwrite the stored text only when
                                        // longer than five characters, so short or empty server
                                        // values keep what is already stored.
                                        if (mean != null && mean.length() > 5) {
                                            vocEntry.setMean(mean);
                                        }

                                        if (examples != null && examples.length() > 5) {
                                            vocEntry.setExamples(examples);
                                        }

                                        // Pronunciations are stored wrapped in slashes, so abc
                                        // becomes /abc/; a "null" or empty value leaves the field
                                        // unchanged.
                                        if (enUkPron != null && !enUkPron.equals("null") && enUkPron.length() > 0) {
                                            vocEntry.setEn_uk_pron("/" + enUkPron + "/");
                                        }

                                        if (enUsPron != null && !enUsPron.equals("null") && enUsPron.length() > 0) {
                                            vocEntry.setEn_us_pron("/" + enUsPron + "/");
                                        }

                                        if (enUkMp3 != null && !enUkMp3.equals("null") && enUkMp3.length() > 0) {
                                            vocEntry.setEn_uk_mp3(enUkMp3);
                                        }

                                        if (enUsMp3 != null && !enUsMp3.equals("null") && enUsMp3.length() > 0) {
                                            vocEntry.setEn_us_mp3(enUsMp3);
                                        }

                                        // Every synced word becomes a favourite, so it appears in
                                        // the reloaded list.
                                        vocEntry.setFavorite(true);

                                        if (vocCount <= 0) {
                                            vocabularyDao.insert(vocEntry);
                                        } else {
                                            vocabularyDao.update(vocEntry);
                                        }
                                    }

                                    // Refilled in place so the adapter keeps showing the same list
                                    // object.
                                    if (vocs != null) {
                                        vocs.clear();
                                        vocs.addAll(vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Favorite.eq(true)).list());
                                    } else {
                                        vocs = vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Favorite.eq(true)).list();
                                    }

                                    if (vocs != null && vocs.size() > 0) {
                                        lv.setVisibility(View.VISIBLE);
                                        noData.setVisibility(View.GONE);
                                    } else {
                                        noData.setText("No word is added in the list, please look up and add word to list first!");
                                        noData.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                } catch (NullPointerException err) {
                                    Log.v("anserst", err.toString());
                                } catch (Exception err) {
                                    Log.v("anserst", err.toString());
                                }

                                // Runs for any 200 response, even when parsing failed; in that
                                // case vocs was not reloaded and the list shows what it held
                                // before.
                                adapter.notifyDataSetChanged();
                            }
                            // Closes the dialog on every outcome, including a failed request with
                            // a null result.
                            progress.dismiss();
                        }
                    });
        }
    }
}
