/*
 * Room entity for the search_engine table. SearchDao reads it with getSearchEngines and writes it
 * with saveSearchEngine, whose REPLACE overwrites a row that has the same _id.
 */
package com.mg.kode.kodebrowser.data.model;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A stored search engine. An _id of 0 lets the database assign one on insert.
 */
@Entity(tableName = "search_engine")
public class SearchEngine {
    private String title;

    @PrimaryKey(autoGenerate = true)
    private int _id;

    /**
     * Flattens WebPage into this table as the webpage_url, webpage_title and favicon columns.
     */
    @Embedded
    private WebPage webpage;

    public SearchEngine(String title, WebPage webpage, int _id) {
        this.title = title;
        this.webpage = webpage;
        this._id = _id;
    }

    public int get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public WebPage getWebpage() {
        return webpage;
    }
}
