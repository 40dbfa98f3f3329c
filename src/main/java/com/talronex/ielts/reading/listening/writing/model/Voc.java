/*
 * Mutable holder for one vocabulary entry: the English word, its meaning, word type,
 * pronunciation, audio reference, vote and like counters, sync flag and note. Each field is read
 * and written through a getter and setter, and some fields get a starting value where they are
 * declared.
 */
package com.talronex.ielts.reading.listening.writing.model;

public class Voc {
    private long id;
    private String en;
    private String mean;
    private String type;
    private String pronunciation;
    private String audio;
    /**
     * Entries built with new Voc() start with vote, voted state and state at 0 and like set to
     * true.
     */
    private int vote = 0;
    private int is_voted = 0;
    private int state = 0;
    private boolean is_vote_updated = false;
    private boolean like = true;
    private boolean is_sync = false;
    private String note = "alex";
    private String updated;
    /**
     * Stays 0 until setIs_pro is called; the vocabulary sync fills it from the server's is_pro
     * value.
     */
    private int is_pro;
    private int numb_like = 0;


    private String intro_mean; //intro voc. mean of voc

    public void setIntroMean(String str) {
        intro_mean = str;
    }

    public String getIntroMean() {
        return intro_mean;
    }

    public void setEn(String str) {
        en = str;
    }

    public String getEn() {
        return en;
    }

    /**
     * Returns the English word, so any list or adapter that calls toString shows the word itself;
     * it is null until setEn is called.
     */
    public String toString() {
        return en;

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMean(String str) {
        mean = str;
    }

    public String getMean() {
        return mean;

    }

    public void setType(String str) {
        type = str;
    }

    public String getType() {
        return type;

    }

    public void setPronunciation(String str) {
        pronunciation = str;
    }

    public String getPronunciation() {
        return pronunciation;

    }

    public void setAudio(String str) {
        audio = str;
    }

    public String getAudio() {
        return audio;

    }

    public void setVote(int i) {
        vote = i;
    }

    public int getVote() {
        return vote;

    }

    public void setIs_voted(int i) {
        is_voted = i;
    }

    public int getIs_voted() {
        return is_voted;

    }

    public void setState(int i) {
        state = i;
    }

    public int getState() {
        return state;

    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setIs_vote_updated(Boolean i) {
        is_vote_updated = i;
    }

    public boolean getIs_vote_updated() {
        return is_vote_updated;

    }

    public void setLike(boolean b) {
        like = b;
    }

    public boolean getLike() {
        return like;

    }

    public void setNote(String str) {
        note = str;
    }

    public String getNote() {
        return note;

    }

    public void setUpdated(String val) {
        updated = val;
    }

    public String getUpdated() {
        return updated;

    }

    /**
     * Turns an int flag into a boolean: only 1 gives true, so 0, 2 or -1 all give false.
     */
    public void setIsSync(int val) {
        is_sync = val == 1;
    }

    public boolean getIsSync() {
        return is_sync;

    }

    public void setNumbLike(int val) {
        numb_like = val;
    }

    public int getNumbLike() {
        return numb_like;

    }

    public void setIs_pro(int val) {
        is_pro = val;
    }

    public int getIs_pro() {
        return is_pro;

    }


}
