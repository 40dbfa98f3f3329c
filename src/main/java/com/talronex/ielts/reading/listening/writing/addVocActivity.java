/*
 * Form screen for one word. With no "vocId" extra (0), the word is saved under the next free id
 * and linked to the current word category. Otherwise the word and its first example sentence are
 * loaded and saved back under their ids. The activity opens its own model and closes it in
 * onDestroy, and setting MainActivity.is_add_new makes the main list reload when it resumes.
 */
package com.talronex.ielts.reading.listening.writing;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.talronex.ielts.reading.listening.writing.db.IELTSModel;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.model.Sentence;
import com.talronex.ielts.reading.listening.writing.model.Voc;

import java.util.ArrayList;

/**
 * Adds an own word to the current word category, or edits the own word given as "vocId".
 */
public class addVocActivity extends BaseActivity {
    IELTSModel datasource;
    TrungstormsixHelper helper;
    EditText en, mean, sentence;
    int vocId;
    /**
     * The word's first sentence, or null when adding or when there is none; saving reuses its id.
     */
    Sentence oldSentence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_voc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        helper = new TrungstormsixHelper(this);
        datasource = new IELTSModel(this);
        datasource.createDatabase();
        datasource.open();

        en = (EditText) findViewById(R.id.en);
        mean = (EditText) findViewById(R.id.mean);
        sentence = (EditText) findViewById(R.id.sentence);
        vocId = getIntent().getIntExtra("vocId", 0);
        if (vocId != 0) {
            getSupportActionBar().setTitle(R.string.edit_word);
            Voc voc = datasource.getVocById((long) vocId);
            en.setText(voc.getEn());
            mean.setText(voc.getMean());
            ArrayList<Sentence> sentences = datasource.getAllSentenceByVoc(vocId);
            // Only the first sentence is shown and edited.
            if (sentences.size() > 0) {
                oldSentence = sentences.get(0);
                sentence.setText(oldSentence.getSentence());
            }
        } else {
            getSupportActionBar().setTitle(R.string.add_word);
        }
    }

    public void save(View v) {
        String word = en.getText().toString().trim();
        // The text is trimmed first, so input of only spaces is rejected too.
        if (word.length() == 0) {
            helper.toast("Please enter the word!");
            return;
        }
        String text = sentence.getText().toString().trim();
        int id = vocId;
        if (id == 0) {
            // Example: with a highest word id of 120, the new word gets 121.
            id = datasource.getMaxIdVoc() + 1;
            long catId = helper.getLongPref("voc_cat_id");
            // A "voc_cat_id" of 0, when no word category was ever chosen, falls back to category
            // 1.
            datasource.setVocCat(Integer.toString(id), catId == 0 ? 1 : catId);
        }
        // Runs for both new and edited words, after the id is settled.
        datasource.updateVoc(id, word, mean.getText().toString().trim(), text);
        // An empty sentence writes nothing, so an existing link is left as it was.
        if (text.length() > 0) {
            // A new sentence takes the highest example id plus one.
            long sentenceId = oldSentence != null ? oldSentence.getId() : datasource.getMaxIdExample() + 1;
            datasource.setSentence(sentenceId, text);
            datasource.setVocSentence((long) id, sentenceId);
        }
        // Set before finish so MainActivity's onResume sees it.
        MainActivity.is_add_new = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        datasource.close();
        super.onDestroy();
    }
}
