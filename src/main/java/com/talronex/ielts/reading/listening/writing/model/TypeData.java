package com.talronex.ielts.reading.listening.writing.model;

/**
 * Category row: type "article" marks a list of articles, any other value a list of words. count
 * is the word count as read from the query.
 */
public class TypeData {
    /**
     * Stored by MainActivity as "cat_id", and as "voc_cat_id" for word categories.
     */
    private long id;
    private String title;
    private String type;
    /**
     * A string, passed straight into NavDrawerItem.
     */
    private String count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
