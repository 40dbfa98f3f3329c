/*
 * Shows one dictionary entry as a vertical stack of text rows: the phrase text in bold, then each
 * meaning prefixed with a dash. Each row is passed to CustomSpanWordUtils.init with the given
 * listener.
 */
package com.welvotor.dictionarylibrary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvotor.dictionarylibrary.CustomSpanWordUtils;
import com.welvotor.dictionarylibrary.TranslateWordListenner;

/** One entry of the dictionary dialog: a phrase (bold) and its meanings. */
public class RowMeaning extends LinearLayout {

    public RowMeaning(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setPhrase(JsonObject phrase, JsonElement meanings, TranslateWordListenner listener) {
        // Clears earlier rows so the view can be filled again for another entry without rows
        // piling up.
        removeAllViews();
        // The phrase row is left out when the phrase is null, has no text member, or its text is
        // JSON null.
        if (phrase != null && phrase.get("text") != null && !phrase.get("text").isJsonNull()) {
            TextView tv = addText(phrase.get("text").getAsString(), listener);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        }
        if (meanings != null && meanings.isJsonArray()) {
            for (JsonElement meaning : meanings.getAsJsonArray()) {
                // Entries that are not objects or lack a non-null text are passed over, so an
                // array holding only such entries adds no meaning rows.
                if (meaning.isJsonObject() && meaning.getAsJsonObject().get("text") != null
                        && !meaning.getAsJsonObject().get("text").isJsonNull()) {
                    addText("- " + meaning.getAsJsonObject().get("text").getAsString(), listener);
                }
            }
        }
    }

    private TextView addText(String text, TranslateWordListenner listener) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        CustomSpanWordUtils.init(tv, listener);
        addView(tv);
        return tv;
    }
}
