/*
 * Room entity for a browser tab, stored in the tab table. It holds a title, URL, creation and
 * update times, and two BLOB columns: one for preview bytes and one for saved web view state.
 * Instances are read-only once built, since the class has getters but no setters.
 */
package com.mg.kode.kodebrowser.data.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "tab")
public class Tab {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long _id;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "url")
    private String url;

    @ColumnInfo(name = "created_at")
    private long createdAt;

    @ColumnInfo(name = "updated_at")
    private long updatedAt;

    @ColumnInfo(name = "preview", typeAffinity = ColumnInfo.BLOB)
    private byte[] preview;

    @ColumnInfo(name = "web_view_state", typeAffinity = ColumnInfo.BLOB)
    private byte[] webViewState;

    @Ignore
    public Tab(String title, String url, long createdAt, long updatedAt, byte[] preview, byte[] webViewState) {
        // Passes id 0 so that Room's autoGenerate assigns a fresh id when the tab is inserted.
        this(0, title, url, createdAt, updatedAt, preview, webViewState);
    }

    public Tab(long id, String title, String url, long createdAt, long updatedAt, byte[] preview, byte[] webViewState) {
        this._id = id;
        this.title = title;
        this.url = url;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.preview = preview;
        this.webViewState = webViewState;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return _id;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by the caller affect this tab.
     */
    public byte[] getPreview() {
        return preview;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getWebViewState() {
        return webViewState;
    }
}
