package com.welvotor.dictionarylibrary;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Makes every word of a TextView tappable; a tap sends the word to a TranslateWordListenner. */
public class CustomSpanWordUtils {
    /**
     * Letters and apostrophes, with hyphenated parts kept as one word: "don't" and "well-known"
     * each match once, while digits do not match.
     */
    private static final Pattern WORD = Pattern.compile("[\\p{L}']+(?:-[\\p{L}']+)*");

    public static void init(TextView tv, final TranslateWordListenner listener) {
        // Keeps the existing spans (bold, italic...) of the text
        SpannableString text = new SpannableString(tv.getText());
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            // Each span holds its own word.
            final String word = m.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.translateWord(word);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // keep the text colour, no underline
                    ds.setUnderlineText(false);
                }
            }, m.start(), m.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(text, TextView.BufferType.SPANNABLE);
        // ClickableSpan taps reach onClick only with LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
