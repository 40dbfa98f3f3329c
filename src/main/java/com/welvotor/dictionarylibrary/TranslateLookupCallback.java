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
            if (jsonObject == null) {
                this.dialogGlobe.getFromWelvotor(this.finalVoc, this.word, this.lang);
                return;
            } else if (jsonObject != null && jsonObject.get("result").getAsString().equals("ok")) {
                final JsonArray asJsonArray = jsonObject.getAsJsonArray("tuc");
                final JsonArray asJsonArray2 = jsonObject.getAsJsonArray("examples");
                if (asJsonArray != null && asJsonArray.size() > 0) {
                    this.dialogGlobe.imgSave.setVisibility(0);
                } else if (asJsonArray2 != null && asJsonArray2.size() > 0) {
                    this.dialogGlobe.imgSave.setVisibility(0);
                }
                this.dialogGlobe.setMeaningAndExamples(asJsonArray, asJsonArray2);
                if (this.finalVoc != null) {
                    this.finalVoc.setMean(this.dialogGlobe.mean);
                    this.finalVoc.setExamples(this.dialogGlobe.str_examples);
                    this.dialogGlobe.vocabularyDao.update(this.finalVoc);
                }
                Ion.with(this.dialogGlobe.activity).load("http://wordlookup.example/apiv1/api/looked-up?word=" + Uri.encode(this.word.trim()) + "&lang=" + this.lang).setBodyParameter("json", jsonObject.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(final Exception ex, final JsonObject jsonObject) {
                        if (jsonObject != null) {
                            if (jsonObject.get("en_us_pro") != null && !jsonObject.get("en_us_pro").isJsonNull() && jsonObject.get("en_us_pro").getAsString().length() > 0) {
                                final DictionaryDialogGlobe globeUs = TranslateLookupCallback.this.dialogGlobe;
                                final StringBuilder sb = new StringBuilder();
                                globeUs.en_us_pron = sb.append("/").append(jsonObject.get("en_us_pro").getAsString()).append("/").toString();
                                TranslateLookupCallback.this.dialogGlobe.en_us_mp3 = jsonObject.get("en_us_audio").getAsString();
                                if (TranslateLookupCallback.this.finalVoc != null) {
                                    TranslateLookupCallback.this.finalVoc.setEn_us_pron(TranslateLookupCallback.this.dialogGlobe.en_us_pron);
                                    TranslateLookupCallback.this.finalVoc.setEn_us_mp3(TranslateLookupCallback.this.dialogGlobe.en_us_mp3);
                                    TranslateLookupCallback.this.dialogGlobe.vocabularyDao.update(TranslateLookupCallback.this.finalVoc);
                                }
                                TranslateLookupCallback.this.dialogGlobe.setEnUs();
                            }
                            if (jsonObject.get("en_uk_pro") != null && !jsonObject.get("en_uk_pro").isJsonNull() && jsonObject.get("en_uk_pro").getAsString().length() > 0) {
                                final DictionaryDialogGlobe globeUk = TranslateLookupCallback.this.dialogGlobe;
                                final StringBuilder sb2 = new StringBuilder();
                                globeUk.en_uk_pron = sb2.append("/").append(jsonObject.get("en_uk_pro").getAsString()).append("/").toString();
                                TranslateLookupCallback.this.dialogGlobe.en_uk_mp3 = jsonObject.get("en_uk_audio").getAsString();
                                if (TranslateLookupCallback.this.finalVoc != null) {
                                    TranslateLookupCallback.this.finalVoc.setEn_uk_pron(TranslateLookupCallback.this.dialogGlobe.en_uk_pron);
                                    TranslateLookupCallback.this.finalVoc.setEn_uk_mp3(TranslateLookupCallback.this.dialogGlobe.en_uk_mp3);
                                    TranslateLookupCallback.this.dialogGlobe.vocabularyDao.update(TranslateLookupCallback.this.finalVoc);
                                }
                                TranslateLookupCallback.this.dialogGlobe.setEnUK();
                            }
                        }
                    }
                });
            }
        } catch (Exception ex2) {
            Log.v("error", ex2.getMessage());
        }
        this.dialogGlobe.Dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
    }

	final Vocabulary finalVoc;
	final String lang;
	final String word;
}
