package com.mg.kode.kodebrowser.data.model;

/**
 * State of a download as the download service reports it.
 */
public enum FileStatus {
    COMPLETED, IN_PROGRESS, PENDING, ERROR, WIFI_PAUSED
}
