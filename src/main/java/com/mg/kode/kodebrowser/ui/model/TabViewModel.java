/*
 * Holds one browser tab in the form the screens use: its id, title, address, two timestamps, a
 * preview bitmap and a bundle of web view state, each with a plain getter and setter. Nothing is
 * validated or copied, so whatever a setter receives, null included, is what the getter returns.
 */
package com.mg.kode.kodebrowser.ui.model;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * A browser tab as the screens show it: its page, a preview image and the web view's saved state.
 */
public class TabViewModel {

    private long id;
    private String title;
    private String url;
    /**
     * Both timestamps are copied unchanged from the stored tab by TabViewModelConverter.
     */
    private long createdAt;
    private long updatedAt;
    /**
     * Filled by TabViewModelConverter from the tab's stored preview bytes.
     */
    private Bitmap preview;
    private Bundle webViewState;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Bitmap getPreview() {
        return preview;
    }

    public void setPreview(Bitmap preview) {
        this.preview = preview;
    }

    public Bundle getWebViewState() {
        return webViewState;
    }

    public void setWebViewState(Bundle webViewState) {
        this.webViewState = webViewState;
    }
}
