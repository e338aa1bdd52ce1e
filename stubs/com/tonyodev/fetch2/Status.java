// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
package com.tonyodev.fetch2;

public enum Status {
    /** Just enqueued, not yet queued. */
    ADDED,
    /** Waiting for a free slot or for its network. */
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    FAILED,
    /** Dropped from Fetch, its file kept. */
    REMOVED,
    /** Dropped from Fetch with its file. */
    DELETED
}
