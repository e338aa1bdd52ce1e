/*
 * Receives Fetch download events and mirrors them into the owning DownloadService. Each callback
 * maps the download to a KodeFile row id through its "kodeFileId" extra and updates that id's
 * in-memory FileProgressInfo. Some callbacks also write the row back, through saveCurrentProgress
 * or the repository. Alongside this, the callbacks keep the service's static pendingDownloads
 * count in step: added and resumed raise it, paused, completed and failed lower it, and cancel,
 * delete and remove lower it only for a download that is not already paused. After the events that
 * can lower the count, stopSelfIfNoTasks decides whether the service stays in the foreground or
 * stops.
 */
package com.mg.kode.kodebrowser.service;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.google.android.gms.analytics.HitBuilders;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.FileProgressInfo;
import com.mg.kode.kodebrowser.data.model.FileStatus;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

class DownloadFetchListener implements FetchListener {

    /**
     * Every callback reaches the progress map, the repository, the speed samples and the lifecycle
     * helpers through this service.
     */
    final DownloadService service;

    /**
     * Ids of downloads paused and not yet resumed; onPaused has already lowered pendingDownloads
     * for them. A later cancel, delete or remove finds the id here and skips a second decrement.
     * Example: with one download running, pause takes the count from 1 to 0, and cancel then
     * leaves it at 0 instead of -1.
     */
    private final Set<Integer> pausedIds = Collections.synchronizedSet(new HashSet<>());

    DownloadFetchListener(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onAdded(@NotNull Download download) {
        // Counts the download as pending; the matching decrement comes on pause, completion or
        // error, or on a cancel, delete or remove of an unpaused download.
        DownloadService.pendingDownloads.incrementAndGet();

        // The row id comes from the extras written by startActualDownload, and is 0 when the key
        // is missing.
        long fileId = service.getKodeFileId(download);
        // Stores the Fetch id in the row, so that later pause, cancel and resume calls can find
        // the download through kodeFile.getDownloadId().
        service.updateDownloadId(fileId, download.getId());

        // getProgressInfo creates the entry when it is absent, so these calls never see null.
        service.getProgressInfo(fileId).setDownload(download);
        service.getProgressInfo(fileId).setDownloadId(download.getId());

        // Only a positive total replaces the expected size stored by startActualDownload, so an
        // unknown total does not wipe a Content-Length of, say, 5000.
        if (download.getTotal() > 0) {
            service.getProgressInfo(fileId).setBytesTotal(download.getTotal());
        }

        // Writes the Fetch state into the row on the single scheduler, keeping row writes in event
        // order.
        service.saveCurrentProgress(fileId, download);
    }

    @Override
    public void onCancelled(@NotNull Download download) {
        final long fileId = service.getKodeFileId(download);
        // getProgressInfo inserts an entry when none exists, so the remove always runs and leaves
        // no entry for this id.
        if (service.getProgressInfo(fileId) != null) {
            service.progressInfo.remove(fileId);
        }

        ((KodeApplication) service.getApplication()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Downloads")
                .setAction("Downloads_Cancel")
                .setLabel(null)
                .build());


        // remove returns true only for a paused download, whose count was already lowered in
        // onPaused.
        if (!pausedIds.remove(download.getId())) {
            DownloadService.pendingDownloads.decrementAndGet();
        }
        // Keeps the foreground notification while downloads remain pending, and otherwise stops
        // the service.
        service.stopSelfIfNoTasks();
    }

    @Override
    public void onCompleted(@NotNull Download download) {
        final long fileId = service.getKodeFileId(download);
        // Progress, row and count are updated inside the query callback, on the thread of the row
        // writes, after the progress writes of the events before.
        service.filesRepo.fetchFileById(service.database, fileId)
                .subscribeOn(Schedulers.single()).subscribe(
                kodeFile -> {
                    service.getProgressInfo(fileId).setError(null);
                    service.getProgressInfo(fileId).setDownload(download);
                    service.getProgressInfo(fileId).setDownloadId(download.getId());
                    service.getProgressInfo(fileId).setFileStatus(FileStatus.COMPLETED);

                    // Length and ready size come from the bytes actually downloaded, so a transfer
                    // whose total was unknown still records its real size.
                    kodeFile.setDownloaded(true);
                    kodeFile.setSizeReady(download.getDownloaded());
                    kodeFile.setLength(download.getDownloaded());
                    kodeFile.setInProgress(false);
                    kodeFile.setDate(new Date());
                    service.filesRepo.updateKodeFile(service.database, kodeFile);

                    ((KodeApplication) service.getApplication()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Downloads")
                            .setAction("Download_Completed")
                            .setLabel(null)
                            .build());

                    // The count is lowered only inside the success callback; if the row query
                    // fails, only the error message is logged.
                    DownloadService.pendingDownloads.decrementAndGet();
                    service.stopSelfIfNoTasks();
                }
                , e -> Timber.e(e.getMessage())
        );
    }

    @Override
    public void onDeleted(@NotNull Download download) {
        // Does the same bookkeeping as onCancelled, but sends no analytics event.
        long fileId = service.getKodeFileId(download);
        if (service.getProgressInfo(fileId) != null) {
            service.progressInfo.remove(fileId);
        }
        if (!pausedIds.remove(download.getId())) {
            DownloadService.pendingDownloads.decrementAndGet();
        }
        service.stopSelfIfNoTasks();
    }

    @Override
    public void onDownloadBlockUpdated(
            @NotNull Download download,
            @NotNull DownloadBlock downloadBlock,
            int totalBlocks) {
        // Refreshes only the cached Download and clears the error; the status and the row are left
        // as they are.
        long fileId = service.getKodeFileId(download);
        service.getProgressInfo(fileId).setDownload(download);
        service.getProgressInfo(fileId).setDownloadId(download.getId());
        service.getProgressInfo(fileId).setError(null);
    }

    @Override
    public void onError(
            @NotNull Download download,
            @NotNull com.tonyodev.fetch2.Error error,
            @Nullable Throwable throwable) {
        long fileId = service.getKodeFileId(download);
        service.getProgressInfo(fileId).setDownload(download);
        service.getProgressInfo(fileId).setDownloadId(download.getId());
        service.getProgressInfo(fileId).setFileStatus(FileStatus.ERROR);
        // Every Fetch error is shown with the same server_error text, whatever its kind.
        service.getProgressInfo(fileId).setError(service.getString(R.string.server_error));
        service.saveCurrentProgress(fileId, download);

        // One Bundle serves both events: the first carries only "click", and the Bundle is cleared
        // so that the error event does not carry it too.
        Bundle params = new Bundle();
        params.putString("click", "failed");
        ((KodeApplication) service.getApplication()).getFirebaseAnalytics().logEvent("kode_fileManager_download", params);

        params.clear();
        // The HTTP fields are added only when a response exists, and the throwable message only
        // when one is present, so the error event can go out with no parameters.
        if (error.getHttpResponse() != null) {
            params.putString("error_response_code", String.valueOf(error.getHttpResponse().getCode()));
            params.putString("error_text", error.getHttpResponse().getErrorResponse());
        }

        if (error.getThrowable() != null) {
            params.putString("error_throwable", error.getThrowable().getMessage());
        }

        ((KodeApplication) service.getApplication()).getFirebaseAnalytics().logEvent("kode_download_error", params);

        ((KodeApplication) service.getApplication()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Downloads")
                .setAction("Download_Failed")
                .setLabel(null)
                .build());

        DownloadService.pendingDownloads.decrementAndGet();
        service.stopSelfIfNoTasks();
    }

    @Override
    public void onPaused(@NotNull Download download) {
        // The id is recorded before the decrement, so a later cancel, delete or remove of this
        // download skips a second decrement.
        pausedIds.add(download.getId());
        DownloadService.pendingDownloads.decrementAndGet();
        service.stopSelfIfNoTasks();

        long fileId = service.getKodeFileId(download);
        service.getProgressInfo(fileId).setDownload(download);
        service.getProgressInfo(fileId).setDownloadId(download.getId());
        service.getProgressInfo(fileId).setError(null);

        ((KodeApplication) service.getApplication()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Downloads")
                .setAction("Downloads_Pause")
                .setLabel(null)
                .build());
    }

    @Override
    public void onProgress(
            @NotNull Download download,
            long etaInMilliSeconds,
            long downloadedBytesPerSecond) {
        long fileId = service.getKodeFileId(download);
        FileProgressInfo dp = service.getProgressInfo(fileId);
        if (dp != null) {
            dp.setDownload(download);
            dp.setDownloadId(download.getId());
            // Time is kept in whole seconds, so speed can only be sampled once at least one second
            // has passed.
            long now = System.currentTimeMillis() / 1000;

            // The first progress event for a file seeds the baseline at (now, 0 bytes).
            if (!service.lastKnownReadyFileBytes.containsKey(fileId)) {
                service.lastKnownReadyFileBytes.put(fileId, new Pair<>(now, 0L));
            }

            // Example: baseline (100, 0) and an event at second 102 with 4,000,000 bytes give sec
            // = 2, a speed of 2,000,000 bytes/s, and a new baseline of (102, 4,000,000). Events
            // within the same second keep the last speed.
            long sec = now - service.lastKnownReadyFileBytes.get(fileId).first;
            if (1 <= sec) {
                dp.setLastKnownSpeed(service.calculateSpeed(sec, download.getDownloaded(), service.lastKnownReadyFileBytes.get(fileId).second));
                service.lastKnownReadyFileBytes.put(fileId, new Pair<>(now, download.getDownloaded()));
            }

            dp.setFileStatus(FileStatus.IN_PROGRESS);
            dp.setBytesReady(download.getDownloaded());
            dp.setProgressUpdatedTimestamp(now);

            dp.setError(null);
        }
    }

    @Override
    public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
        long fileId = service.getKodeFileId(download);
        // Queue events also persist the Fetch id, in case onAdded has not already done so.
        service.updateDownloadId(fileId, download.getId());

        service.getProgressInfo(fileId).setError(null);
        service.getProgressInfo(fileId).setError(null);
        service.getProgressInfo(fileId).setDownload(download);
        service.getProgressInfo(fileId).setDownloadId(download.getId());
        service.getProgressInfo(fileId).setFileStatus(FileStatus.PENDING);

        if (download.getTotal() > 0) {
            service.getProgressInfo(fileId).setBytesTotal(download.getTotal());
        }
    }

    @Override
    public void onRemoved(@NotNull Download download) {
        // Does the same bookkeeping as onDeleted: the entry is dropped, and the count is lowered
        // only when the download was not paused.
        long fileId = service.getKodeFileId(download);
        if (service.getProgressInfo(fileId) != null) {
            service.progressInfo.remove(fileId);
        }

        if (!pausedIds.remove(download.getId())) {
            DownloadService.pendingDownloads.decrementAndGet();
        }
        service.stopSelfIfNoTasks();
    }

    @Override
    public void onResumed(@NotNull Download download) {
        // Clearing the paused mark means a later cancel of this download lowers the count again.
        // The count is raised back without calling stopSelfIfNoTasks.
        pausedIds.remove(download.getId());
        DownloadService.pendingDownloads.incrementAndGet();

        long fileId = service.getKodeFileId(download);
        service.getProgressInfo(fileId).setDownload(download);
        service.getProgressInfo(fileId).setDownloadId(download.getId());
        service.getProgressInfo(fileId).setFileStatus(FileStatus.IN_PROGRESS);
        service.getProgressInfo(fileId).setError(null);
        service.saveCurrentProgress(fileId, download);
    }

    @Override
    public void onStarted(
            @NotNull Download download,
            @NotNull List<? extends DownloadBlock> list,
            int totalBlocks) {
        long fileId = service.getKodeFileId(download);
        service.getProgressInfo(fileId).setDownload(download);
        service.getProgressInfo(fileId).setDownloadId(download.getId());
        service.getProgressInfo(fileId).setFileStatus(FileStatus.IN_PROGRESS);
        service.getProgressInfo(fileId).setError(null);

        service.saveCurrentProgress(fileId, download);
    }

    @Override
    public void onWaitingNetwork(@NotNull Download download) {
        // Only the cached Download is refreshed; the status shown is not changed while the
        // download waits for the network.
        long fileId = service.getKodeFileId(download);
        service.getProgressInfo(fileId).setDownload(download);
        service.getProgressInfo(fileId).setDownloadId(download.getId());
    }
}
