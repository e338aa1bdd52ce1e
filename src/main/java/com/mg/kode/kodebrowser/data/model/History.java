/*
 * Room entity for the history table, holding one visited page per row, created through its
 * four-argument constructor and read through getters.
 */
package com.mg.kode.kodebrowser.data.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One visit of a page, keyed by the time of the visit in milliseconds.
 */
@Entity(tableName = "history")
public class History {
    /**
     * Two visits stamped in the same millisecond share this key and collide; the outcome depends
     * on the conflict strategy of the insert that stores them.
     */
    @PrimaryKey
    @ColumnInfo(name = "visited_at")
    private long visitedAt;

    private String title;

    private String url;

    private String faviconUrl;

    public History(long visitedAt, String title, String url, String faviconUrl) {
        this.visitedAt = visitedAt;
        this.title = title;
        this.url = url;
        this.faviconUrl = faviconUrl;
    }

    public String getFaviconUrl() {
        return faviconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getVisitedAt() {
        return visitedAt;
    }
}
