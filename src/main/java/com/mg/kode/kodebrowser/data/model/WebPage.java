package com.mg.kode.kodebrowser.data.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Ignore;
import android.support.annotation.NonNull;

/**
 * A page embedded in web_items and search_engine rows. The favicon is either a key of a bundled
 * icon or something the favicon view can load.
 */
public class WebPage {
    @ColumnInfo(name = "webpage_url")
    @NonNull
    private String url;

    @ColumnInfo(name = "webpage_title")
    private String title;

    @ColumnInfo(name = "favicon")
    private String favicon;

    @Ignore
    public WebPage(@NonNull String url) {
        this(url, null, null);
    }

    @Ignore
    public WebPage(@NonNull String url, String title) {
        this(url, title, null);
    }

    public WebPage(@NonNull String url, String title, String favicon) {
        this.url = url;
        this.title = title;
        this.favicon = favicon;
    }

    public String getFavicon() {
        return favicon;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    public String getUrl() {
        return url;
    }
}
