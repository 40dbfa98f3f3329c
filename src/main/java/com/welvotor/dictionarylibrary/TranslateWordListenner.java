package com.welvotor.dictionarylibrary;

/** Receives a word the user tapped, to look it up. */
public interface TranslateWordListenner {
    /**
     * Gets the word as the user tapped it; the implementation decides how to look it up.
     */
    void translateWord(String word);
}
