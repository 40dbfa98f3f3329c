/*
 * Handles a JSON reply from the lookup server for one word and works on the dialog's shared fields
 * and views directly. A null reply re-issues the dialog's first server lookup. An ok reply is
 * rendered through the dialog and copied into the stored row, then the whole reply is posted back
 * to the server. The US and UK pronunciations are taken from the server's answer to that post.
 */
package com.welvotor.dictionarylibrary;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welvotor.dictionarylibrary.entities.Vocabulary;

class TranslateLookupCallback implements FutureCallback<JsonObject> {
    final DictionaryDialogGlobe dialogGlobe;

    /**
     * finalVoc is the stored row to update, or null for an unstored word; word and lang go into
     * every request made here.
     */
    TranslateLookupCallback(DictionaryDialogGlobe dictionaryDialogGlobe, final Vocabulary vocabulary, final String word, final String lang) {
        this.dialogGlobe = dictionaryDialogGlobe;
        this.finalVoc = vocabulary;
        this.word = word;
        this.lang = lang;
    }

    @Override
    public void onCompleted(final Exception ex, final JsonObject jsonObject) {
        try {
            this.dialogGlobe._hideSoftKeyboard();
            // A null reply, as after a network failure, retries the dialog's first lookup and
            // returns before the loading view is hidden, since that lookup hides it itself.
            if (jsonObject == null) {
                this.dialogGlobe.getFromWelvotor(this.finalVoc, this.word, this.lang);
                return;
            } else if (jsonObject.get("result").getAsString().equals("ok")) {
                final JsonArray tuc = jsonObject.getAsJsonArray("tuc");
                final JsonArray examples = jsonObject.getAsJsonArray("examples");
                // Save is offered when either meanings or examples are present.
                if (tuc != null && tuc.size() > 0) {
                    this.dialogGlobe.imgSave.setVisibility(View.VISIBLE);
                } else if (examples != null && examples.size() > 0) {
                    this.dialogGlobe.imgSave.setVisibility(View.VISIBLE);
                }
                this.dialogGlobe.setMeaningAndExamples(tuc, examples);
                if (this.finalVoc != null) {
                    this.finalVoc.setMean(this.dialogGlobe.mean);
                    this.finalVoc.setExamples(this.dialogGlobe.str_examples);
                    this.dialogGlobe.vocabularyDao.update(this.finalVoc);
                }
                // The whole reply is posted back as the json parameter; only the pronunciation
                // fields of this second answer are read.
                Ion.with(this.dialogGlobe.activity).load("http://wordlookup.example/apiv1/api/looked-up?word=" + Uri.encode(this.word.trim()) + "&lang=" + this.lang).setBodyParameter("json", jsonObject.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(final Exception ex, final JsonObject jsonObject) {
                        if (jsonObject != null) {
                            // Each pronunciation is shown wrapped in slashes with its audio URL,
                            // and written to the stored row when there is one.
                            if (jsonObject.get("en_us_pro") != null && !jsonObject.get("en_us_pro").isJsonNull() && jsonObject.get("en_us_pro").getAsString().length() > 0) {
                                dialogGlobe.en_us_pron = "/" + jsonObject.get("en_us_pro").getAsString() + "/";
                                dialogGlobe.en_us_mp3 = jsonObject.get("en_us_audio").getAsString();
                                if (finalVoc != null) {
                                    finalVoc.setEn_us_pron(dialogGlobe.en_us_pron);
                                    finalVoc.setEn_us_mp3(dialogGlobe.en_us_mp3);
                                    dialogGlobe.vocabularyDao.update(finalVoc);
                                }
                                dialogGlobe.setEnUs();
                            }
                            if (jsonObject.get("en_uk_pro") != null && !jsonObject.get("en_uk_pro").isJsonNull() && jsonObject.get("en_uk_pro").getAsString().length() > 0) {
                                dialogGlobe.en_uk_pron = "/" + jsonObject.get("en_uk_pro").getAsString() + "/";
                                dialogGlobe.en_uk_mp3 = jsonObject.get("en_uk_audio").getAsString();
                                if (finalVoc != null) {
                                    finalVoc.setEn_uk_pron(dialogGlobe.en_uk_pron);
                                    finalVoc.setEn_uk_mp3(dialogGlobe.en_uk_mp3);
                                    dialogGlobe.vocabularyDao.update(finalVoc);
                                }
                                dialogGlobe.setEnUK();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A parse error is only logged; the loading view is hidden afterwards on every path
            // except the null retry.
            Log.v("error", e.getMessage());
        }
        this.dialogGlobe.dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
    }

	final Vocabulary finalVoc;
	final String lang;
	final String word;
}
