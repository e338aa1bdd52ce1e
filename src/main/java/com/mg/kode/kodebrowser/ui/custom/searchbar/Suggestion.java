package com.mg.kode.kodebrowser.ui.custom.searchbar;

/**
 * One row of the search bar's suggestions: what it shows and the URL it opens.
 */
public class Suggestion {

    private final String title;
    private final String url;

    /**
     * The title can be null, since bookmark and history titles are used as they are.
     */
    public Suggestion(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
