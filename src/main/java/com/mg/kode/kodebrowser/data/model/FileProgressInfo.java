/*
 * Mutable holder for one file's download progress, tied to a KodeFile id given at construction. It
 * carries status, an optional error, byte counts, speed, an update timestamp and the fetch2
 * Download the values came from. Every field other than kodeFileId keeps its default of zero or
 * null until a setter fills it.
 */
package com.mg.kode.kodebrowser.data.model;

import android.support.annotation.Nullable;

import com.tonyodev.fetch2.Download;

public class FileProgressInfo {
    /**
     * Download id from fetch2; it stays 0 until setDownloadId is called.
     */
    private int downloadId;
    private FileStatus fileStatus;
    /**
     * Null while no error has been recorded for this file.
     */
    @Nullable
    private String error;
    private long kodeFileId;
    private long bytesReady;
    private long bytesTotal;
    private long lastKnownSpeed;
    private long progressUpdatedTimestamp;
    /**
     * fetch2 Download object the progress values were taken from; it is null until setDownload is
     * called.
     */
    private Download download;

    public FileProgressInfo(long kodeFileId) {
        this.kodeFileId = kodeFileId;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public Download getDownload() {
        return download;
    }

    public int getDownloadId() {
        return downloadId;
    }

    @Nullable
    public String getError() {
        return error;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    public long getKodeFileId() {
        return kodeFileId;
    }

    public long getLastKnownSpeed() {
        return lastKnownSpeed;
    }

    public long getProgressUpdatedTimestamp() {
        return progressUpdatedTimestamp;
    }

    public void setBytesReady(long bytesReady) {
        this.bytesReady = bytesReady;
    }

    public void setBytesTotal(long bytesTotal) {
        this.bytesTotal = bytesTotal;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setError(@Nullable String error) {
        this.error = error;
    }

    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setKodeFileId(long kodeFileId) {
        this.kodeFileId = kodeFileId;
    }

    public void setLastKnownSpeed(long lastKnownSpeed) {
        this.lastKnownSpeed = lastKnownSpeed;
    }

    public void setProgressUpdatedTimestamp(long progressUpdatedTimestamp) {
        this.progressUpdatedTimestamp = progressUpdatedTimestamp;
    }
}
