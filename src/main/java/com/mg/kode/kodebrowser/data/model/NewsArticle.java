package com.mg.kode.kodebrowser.data.model;

/**
 * An article of the news feed.
 */
public class NewsArticle {
    /**
     * With no constructor or setters, both fields stay null unless set by reflection.
     */
    private String title;
    private String thumnailLink;

    public String getThumnailLink() {
        return thumnailLink;
    }

    public String getTitle() {
        return title;
    }
}
