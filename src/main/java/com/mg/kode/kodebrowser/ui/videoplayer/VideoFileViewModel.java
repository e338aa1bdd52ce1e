/*
 * Holds one playlist row's display data: id, name, file Uri, size and duration. Duration is in
 * whole seconds as set by VideoFileModelConverter and stays 0 when it was never read. Every field
 * is a plain mutable value with no checks.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import android.net.Uri;

public class VideoFileViewModel {
    /**
     * Seconds, not milliseconds; 0 when never set.
     */
    private long mDuration;
    private long mFileSize;
    private String mName;
    private Uri mUri;
    private long id;

    public VideoFileViewModel() {
    }

    public long getDuration() {
        return this.mDuration;
    }

    public long getFileSize() {
        return this.mFileSize;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.mName;
    }

    public Uri getUri() {
        return this.mUri;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String fileName) {
        this.mName = fileName;
    }

    public void setUri(Uri uri) {
        this.mUri = uri;
    }
}
