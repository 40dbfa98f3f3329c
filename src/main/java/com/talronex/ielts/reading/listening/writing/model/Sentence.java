package com.talronex.ielts.reading.listening.writing.model;

/**
 * Example sentence; one sentence may belong to several words.
 */
public class Sentence {
    /**
     * The id that setVocSentence links to each word using this sentence.
     */
    private long id;
    private String sentence;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }
}
