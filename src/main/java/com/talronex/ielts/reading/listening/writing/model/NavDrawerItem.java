package com.talronex.ielts.reading.listening.writing.model;

/**
 * One row of the navigation drawer: title, icon resource and a counter shown as text.
 */
public class NavDrawerItem {
    private String title;
    private int icon;
    /**
     * Text as given, e.g. the result of getCountLikeVocs.
     */
    private String count;

    public NavDrawerItem(String title, int icon, String count) {
        this.title = title;
        this.icon = icon;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getCount() {
        return count;
    }

    /**
     * MainActivity refreshes the favorites row when the drawer opens.
     */
    public void setCount(String count) {
        this.count = count;
    }
}
