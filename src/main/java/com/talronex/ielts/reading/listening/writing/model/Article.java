/*
 * Plain data holder for an article row, with a getter and setter for each field except status,
 * which has only a setter. ArticlesListFragment reads getId and getIsPro to decide whether a
 * tapped article opens.
 */
package com.talronex.ielts.reading.listening.writing.model;

/**
 * Article row; id 0 marks an article that was not found.
 */
public class Article {
    private int id;
    private String title;
    private String content;
    private int status;
    private String updated;
    /**
     * Compared with 1 to mark an article that needs the pro version.
     */
    private int isPro;
    private String audio;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public int getIsPro() {
        return isPro;
    }

    public void setIsPro(int isPro) {
        this.isPro = isPro;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
