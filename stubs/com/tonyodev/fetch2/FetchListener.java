// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// Fetch calls it on the main thread. A download goes onAdded, onQueued (and onWaitingNetwork while
// its network is missing), onStarted, onDownloadBlockUpdated and onProgress at each reporting
// interval, then onCompleted or onError. Pausing gives onPaused; resuming or retrying gives
// onResumed, then onQueued again; remove and delete give onRemoved and onDeleted.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

public interface FetchListener {
    void onAdded(Download download);

    void onQueued(Download download, boolean waitingOnNetwork);

    void onWaitingNetwork(Download download);

    void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks);

    void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onCompleted(Download download);

    void onError(Download download, Error error, Throwable throwable);

    void onPaused(Download download);

    void onResumed(Download download);

    /** Never called: this Fetch has no cancel. */
    void onCancelled(Download download);

    void onRemoved(Download download);

    void onDeleted(Download download);
}
