package com.welvotor.dictionarylibrary;

/** Called from the script that WebViewBase injects into its pages. */
public interface TextSelectionListener {
    /**
     * Receives the text of a script error.
     */
    void jsError(String error);

    /**
     * Receives the word selected in the page.
     */
    void jsSelectWord(String word);
}
