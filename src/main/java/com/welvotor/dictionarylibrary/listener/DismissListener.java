package com.welvotor.dictionarylibrary.listener;

/** Called when the dictionary dialog is dismissed. */
public interface DismissListener {
    /**
     * Gets the word as the dialog passes it when it closes.
     */
    void callback(String word);
}
