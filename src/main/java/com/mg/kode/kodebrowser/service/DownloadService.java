/*
 * A started and bound Android service that downloads files through the Fetch library and records
 * each download as a KodeFile row. A start request either resumes an existing row by id or handles
 * a new http/https URL. For a new URL it issues a HEAD request for size and type, builds a file
 * name inside the download directory, inserts the row and enqueues a Fetch request tagged with the
 * row id. DownloadFetchListener feeds Fetch events back into progressInfo, the row and the static
 * pendingDownloads count, and stopSelfIfNoTasks uses that count to keep the foreground
 * notification or stop. Bound clients read progressInfo through getCurrentProgress and call start,
 * pauseDownload and cancelDownload on the service returned by the binder.
 */
package com.mg.kode.kodebrowser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.DefaultKodefileRepository;
import com.mg.kode.kodebrowser.data.KodefileRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.FileProgressInfo;
import com.mg.kode.kodebrowser.data.model.FileStatus;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.di.components.ApplicationComponent;
import com.mg.kode.kodebrowser.ui.utils.ProgressDialog;
import com.mg.kode.kodebrowser.utils.FileUtils;
import com.mg.kode.kodebrowser.utils.NetworkUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.EnqueueAction;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

public class DownloadService extends Service {

    /**
     * Local broadcast action sent with the new row id under "EXTRA_FILE_ID". It goes out only from
     * startNewDownload when sendBroadcast is true, which is the case on the new-URL path.
     */
    public static final String BROADCAST_NEW_DOWNLOAD_STARTED = "BROADCAST_NEW_DOWNLOAD_STARTED";

    /**
     * Passed to Fetch as its progress reporting interval in milliseconds, so onProgress fires
     * roughly every 400 ms.
     */
    public static final int REFRESH_DELAY = 400;

    /**
     * Extra keys read by onStartCommand. The static start(Context, …) sets only url and name, so
     * EXTRA_ID defaults to 0 and the request takes the new-download path.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_ID = "id";

    // how many downloads are being downloaded now
    static AtomicInteger pendingDownloads = new AtomicInteger(0);

    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes; only files larger than this are held to Wi-Fi when the
     * preference is on.
     */
    private final int BIG_FILE_SIZE = 20 * 1024 * 1024; // 20MB

    /**
     * Set in onCreate and by the connectivity receiver. resumeOrRetry only shows a toast when it
     * is false and still resumes or retries.
     */
    boolean networkConnected;

    private SharedPreferences sharedPreferences;

    /**
     * Read in onCreate and kept current by preferenceChangeListener. It takes effect only for
     * requests built after a change, since startActualDownload checks it at enqueue time.
     */
    private boolean isUseWifiOnlyForLargeFiles;

    /**
     * Built by initializeDownloader; startActualDownload builds it again when it is found closed.
     */
    private Fetch fetch;

    /**
     * Progress per row id. Entries are created lazily by getProgressInfo and removed on cancel,
     * delete and remove. getCurrentProgress hands this same map to bound clients.
     */
    Map<Long, FileProgressInfo> progressInfo = new HashMap<>();

    /**
     * Per row id, a pair of (epoch seconds of the last speed sample, bytes downloaded at that
     * sample), read and replaced by onProgress.
     */
    Map<Long, Pair<Long, Long>> lastKnownReadyFileBytes = new HashMap<>();

    KodefileRepository filesRepo;

    KodeDatabase database;

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the Wi-Fi preference key is tracked; changes to other keys are ignored.
            if (key.equals(getString(R.string.preference_key_use_wifi))) {
                DownloadService.this.isUseWifiOnlyForLargeFiles = sharedPreferences.getBoolean(getString(R.string.preference_key_use_wifi), false);
            }
        }
    };

    private BroadcastReceiver networkStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On each connectivity broadcast, regaining a connection resumes or retries the
            // downloading rows whose Fetch error is FILE_NOT_FOUND.
            networkConnected = NetworkUtils.isNetworkConnected(context);
            if (networkConnected) {
                runAllInStatus(com.tonyodev.fetch2.Error.FILE_NOT_FOUND);
            }
        }
    };

    /**
     * Created with this service, so its callbacks share progressInfo, the repository and the
     * lifecycle helpers.
     */
    private FetchListener fetchListener = new DownloadFetchListener(this);

    /**
     * Bytes per second, using integer division; a drop in bytes is clamped to 0. Example: 1,500
     * new bytes over 2 s give 750, and 100 bytes over 3 s give 33. secondsElapsed must be
     * non-zero; onProgress calls this only when it is at least 1.
     */
    final long calculateSpeed(
            final long secondsElapsed,
            final long bytesTotalCurrent,
            final long bytesTotalLast
    ) {
        long d = bytesTotalCurrent - bytesTotalLast;
        if (d < 0) {
            d = 0;
        }
        return d / secondsElapsed;
    }

    /**
     * Builds a row without an id, then starts it as a new download that sends the start broadcast.
     */
    private void createDownloadFileAndStart(String url, String fileName, String filePath, String newFileName, String mimeType, long fileSize) {
        KodeFile kodeFile = new KodeFile(url, fileName, mimeType, filePath);
        startNewDownload(kodeFile, url, newFileName, fileSize, true);
    }

    private Notification createNotification() {
        String channel;

        String channelName = getString(R.string.download_service);

        // From API 26 a notification needs a registered channel. The channel is built with
        // IMPORTANCE_NONE and raised to IMPORTANCE_LOW before registration, and is kept secret on
        // the lock screen.
        if (Build.VERSION.SDK_INT >= 26) {
            channel = "com.app.downloadmanager";
            NotificationChannel chan = new NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            chan.setImportance(NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            return new NotificationCompat.Builder(this, channel)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.bg_triangle_down)
                    .setContentTitle(getContext().getString(R.string.downloading_files))
                    .build();
        } else {
            return new NotificationCompat.Builder(this)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.bg_triangle_down)
                    .setContentTitle(getContext().getString(R.string.downloading_files))
                    .build();
        }

    }

    private ApplicationComponent getApplicationComponent() {
        return ((KodeApplication) getApplication()).getApplicationComponent();
    }

    private Context getContext() {
        return getApplicationComponent().getContext();
    }

    /**
     * startActualDownload stores the id as a string under "kodeFileId", and it is read back here
     * as a long; a missing key gives 0.
     */
    final long getKodeFileId(Download download) {
        Extras extras = download.getExtras();
        return extras.getLong("kodeFileId", 0);
    }

    /**
     * Creates an entry on first access, so it never returns null, and the null checks of its
     * callers always pass.
     */
    final FileProgressInfo getProgressInfo(long fileId) {
        if (progressInfo.get(fileId) == null) {
            FileProgressInfo fileProgressInfo = new FileProgressInfo(fileId);
            progressInfo.put(fileId, fileProgressInfo);
        }
        return progressInfo.get(fileId);
    }

    private void initializeDownloader() {
        // Five-minute connect, read and write timeouts and HTTP/1.1 only. The network interceptor
        // logs each request and the response time in milliseconds, computed from nanoTime.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .writeTimeout(5, TimeUnit.MINUTES)
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HttpLoggingInterceptor())
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .addNetworkInterceptor(chain -> {
                    Request request = chain.request();
                    long t1 = System.nanoTime();
                    Timber.tag("KodeDownloadService").e("Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers());
                    Response response = chain.proceed(request);
                    long t2 = System.nanoTime();
                    Timber.tag("KodeDownloadService").e("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers());

                    return response;
                })
                .build();
        // SEQUENTIAL makes the OkHttp downloader fetch each file as a single stream rather than in
        // parallel parts.
        OkHttpDownloader okHttpDownloader = new OkHttpDownloader(Downloader.FileDownloaderType.SEQUENTIAL);
        okHttpDownloader.setClient(okHttpClient);

        // At most three downloads run at once; queued ones start automatically and are retried
        // when the network returns. The "KODE" namespace keeps this Fetch instance's records
        // apart.
        FetchConfiguration configuration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(3)
                .setProgressReportingInterval(REFRESH_DELAY)
                .enableAutoStart(true)
                .enableRetryOnNetworkGain(true)
                .enableHashCheck(true)
                .enableLogging(true)
                .setNamespace("KODE")
                .setHttpDownloader(okHttpDownloader)
                .setLogger(new KodeLogger())
                .build();
        fetch = Fetch.Impl.getInstance(configuration);
        // The listener must be attached before any download events are expected, or the counts and
        // rows would miss them.
        fetch.addListener(fetchListener);

        // pendingDownloads is static, so it survives re-creation of the service in the same
        // process. A positive count re-syncs every downloading row with Fetch; a count of zero
        // drops the notification and asks the service to stop.
        if (pendingDownloads.get() > 0) {
            saveCurrentProgress();
        } else {
            stopAndCleanNotification();
        }
    }

    private boolean isInNeedForWifi(long filesize) {
        // An unknown size of -1 never exceeds the threshold, so it never forces Wi-Fi only.
        return isUseWifiOnlyForLargeFiles && BIG_FILE_SIZE < filesize;
    }

    private boolean isNotificationVisible() {
        Intent notificationIntent = new Intent();
        // With FLAG_NO_CREATE, getActivity returns null unless a matching PendingIntent with
        // request code 2 already exists, so nothing new is registered here.
        PendingIntent test = PendingIntent.getActivity(getContext(), 2, notificationIntent, PendingIntent.FLAG_NO_CREATE);
        return test != null;
    }

    private void resumeOrRetry(Download download) {
        if (!networkConnected) {
            showToast(getContext(), getContext().getString(R.string.no_internet_ads), Toast.LENGTH_SHORT);
        }
        // PAUSED and QUEUED downloads are resumed; any other status, such as FAILED, is retried.
        if (download.getStatus() == Status.PAUSED || download.getStatus() == Status.QUEUED) {
            fetch.resume(download.getId());
        } else {
            fetch.retry(download.getId());
        }
    }

    final void runAllInStatus(com.tonyodev.fetch2.Error error) {
        // Returns early when the downloader is missing or closed, which can happen when a
        // connectivity broadcast arrives around setup or shutdown.
        if (fetch == null || fetch.isClosed()) {
            return;
        }

        // Reads the downloading rows on the IO scheduler and handles them on a new thread, then
        // looks up their Fetch downloads by the stored ids.
        filesRepo.fetchDownloadingFiles(database)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread()).subscribe(
                kodeFiles -> {

                    List<Integer> ids = new ArrayList<>();
                    for (KodeFile kodeFile : kodeFiles) {
                        ids.add(kodeFile.getDownloadId());
                    }
                    // The check is repeated because fetch can close while the row query runs.
                    if (!fetch.isClosed()) {
                        fetch.getDownloads(ids, downloads -> {
                            for (Download download : downloads) {
                                // Only downloads whose last error equals the given one are resumed
                                // or retried.
                                if (download.getError().equals(error)) {
                                    resumeOrRetry(download);
                                }
                            }
                        });
                    }
                }
                , e -> Timber.e(e.getMessage())
        );
    }

    /**
     * If dwn is given, it is written straight to the row. If dwn is null, the current download is
     * looked up by the row's downloadId. The row is read on the thread that the row writes take, so
     * that the writes land in the order of the download's events.
     */
    final void saveCurrentProgress(Long id, Download dwn) {

        // Reads run on Schedulers.single(), the same scheduler that onCompleted uses, so that
        // queued reads and row writes happen one after another.
        filesRepo.fetchFileById(database, id)
                .subscribeOn(Schedulers.single()).subscribe(
                kodeFile -> {
                    if (dwn != null) {
                        updateProgressInfo(dwn, kodeFile);
                    } else if (!fetch.isClosed()) {
                        fetch.getDownload(kodeFile.getDownloadId(), download -> {
                            updateProgressInfo(download, kodeFile);
                        });
                    }
                }
                , e -> Timber.e(e.getMessage())
        );
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Example: folder /sdcard/Download and file
     * /sdcard/Download/../x.pdf resolve to /sdcard/x.pdf, which lacks the prefix, so the result is
     * false.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) {
        try {
            String base = new File(folderPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // The separator is appended so that /sdcard/Download does not match
            // /sdcard/Downloads/x.pdf.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }

    private void showToast(Context context, String message, int toastStatus) {
        // Callers run on OkHttp and Rx threads, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, toastStatus).show());
    }

    /**
     * Sends only url and name, so onStartCommand treats the request as a new download.
     */
    public static void start(Context context, String url, String name) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NAME, name);
        context.startService(intent);
    }

    /**
     * Enqueues the request when the row has no Fetch id; otherwise it resumes or retries the known
     * download. It returns the time-based identifier given to a new request.
     */
    private int startActualDownload(KodeFile kodeFile, String url, String fileName, String folderPath, long fileSize) {
        long fileId = kodeFile.getId();
        if (!progressInfo.containsKey(fileId)) {
            FileProgressInfo fileProgressInfo = new FileProgressInfo(fileId);
            progressInfo.put(fileId, fileProgressInfo);
        }

        int dwnId;
        // Current time in units of 100 s, so all requests made within the same window share a
        // value. Example: 250,000 ms and 299,999 ms both give 2.
        dwnId = (int) (System.currentTimeMillis() / 100000L);

        getProgressInfo(fileId).setBytesTotal(fileSize);
        getProgressInfo(fileId).setFileStatus(FileStatus.IN_PROGRESS);
        // A download id of 0 means Fetch has no download for this row yet.
        if (kodeFile.getDownloadId() == 0) {
            com.tonyodev.fetch2.Request request = new com.tonyodev.fetch2.Request(url, folderPath + "/" + fileName);
            // Asks Fetch to pick a new file name instead of replacing an existing file at the same
            // path.
            request.setEnqueueAction(EnqueueAction.INCREMENT_FILE_NAME);

            if (isInNeedForWifi(fileSize)) {
                request.setNetworkType(NetworkType.WIFI_ONLY);
                // The WIFI_PAUSED status is shown even before Fetch reports anything for this
                // request.
                getProgressInfo(fileId).setFileStatus(FileStatus.WIFI_PAUSED);
            }
            // This identifier is not the Fetch download id. startNewDownload saves it to the row,
            // and onAdded and onQueued write the Fetch id through updateDownloadId.
            request.setIdentifier(dwnId);

            Map<String, String> hashMap = new HashMap<>();
            // This extra is the only link from Fetch events back to the row, read by
            // getKodeFileId.
            hashMap.put("kodeFileId", String.valueOf(fileId));
            request.setExtras(new Extras(hashMap));

            // The downloader is rebuilt when closed, because enqueue on a closed instance would
            // not reach the listener.
            if (fetch.isClosed()) {
                initializeDownloader();
            }
            // Both callbacks are empty; state changes for the request reach the service through
            // DownloadFetchListener.
            fetch.enqueue(request, updatedRequest -> {

            }, error -> {

            });
        } else {
            // If Fetch no longer knows the stored id, the id is cleared and this method runs
            // again, taking the enqueue branch.
            fetch.getDownload(kodeFile.getDownloadId(), download -> {
                if (download != null) {
                    resumeOrRetry(download);
                } else {
                    kodeFile.setDownloadId(0);
                    startActualDownload(kodeFile, url, fileName, folderPath, fileSize);
                }
            });
        }

        return dwnId;
    }

    private void startDownloadExistingFile(long fileId) {

        // The row is loaded on the IO scheduler and handled on the main thread.
        filesRepo.fetchFileById(database, fileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                kodeFile -> fetch.getDownload(kodeFile.getDownloadId(), download -> {
                    // A download that is already running is left alone, and no resume event is
                    // sent.
                    if (download != null && download.getStatus() == Status.DOWNLOADING) {
                        return;
                    }

                    startDownloadExistingFile(kodeFile);

                    ((KodeApplication) getApplication()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Downloads")
                            .setAction("Download_Resume")
                            .setLabel(null)
                            .build());
                })
                , e -> Timber.e(e.getMessage())
        );
    }

    private void startDownloadExistingFile(KodeFile kodeFile) {
        fetch.getDownload(kodeFile.getDownloadId(), dwn -> {
            // A missing or completed download is started over through startNewDownload. It keeps
            // the stored URL and length, takes the file name from the stored path, and sends no
            // broadcast.
            if (dwn == null || dwn.getStatus() == Status.COMPLETED) {
                kodeFile.setDownloadId(0);
                startNewDownload(kodeFile, kodeFile.getUrl(), new File(kodeFile.getFilePath()).getName(), kodeFile.getLength(), false);
            } else {
                resumeOrRetry(dwn);
            }
        });
    }

    private void startMyOwnForeground() {
        // Notification id 2 is the same id that stopAndCleanNotification cancels.
        startForeground(2, createNotification());
    }

    private void startNewDownload(KodeFile kodeFile, String url, String newFileName, long fileSize, boolean sendBroadcast) {
        String folderPath = FileUtils.getDownloadDirectory(getApplication());
        File f = new File(folderPath + "/" + newFileName);
        // Avoids overwriting an existing file by adding "_" and the current epoch seconds before
        // the extension. Example: "a.pdf" at second 1234 becomes "a_1234.pdf", and a name without
        // an extension becomes "a_1234".
        if (f.exists() && f.isFile()) {
            String ex = FileUtils.getFileExtension(f.getName());
            newFileName = (ex == null ? f.getName() : f.getName().substring(0, f.getName().lastIndexOf("."))) + "_" + (System.currentTimeMillis() / 1000) + (ex == null ? "" : "." + ex);
            // The row path changes only when the name changes; otherwise it keeps the path given
            // by the caller.
            kodeFile.setFilePath(folderPath + "/" + newFileName);
        }

        final String finalNewFileName = newFileName;
        // The insert callback supplies the new row id, which must be set before
        // startActualDownload, because the Fetch extras carry it.
        filesRepo.insertKodeFile(database, kodeFile, fileId -> {
            // -1 marks an unknown size; in that case the length already on the row is kept.
            if (fileSize != -1) {
                kodeFile.setLength(fileSize);
            }
            kodeFile.setId(fileId);
            int downloadId = startActualDownload(kodeFile, url, finalNewFileName, folderPath, fileSize);
            if (sendBroadcast) {
                Intent intent = new Intent(DownloadService.BROADCAST_NEW_DOWNLOAD_STARTED);
                intent.putExtra("EXTRA_FILE_ID", fileId);
                LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
            }

            kodeFile.setDownloadId(downloadId);
            kodeFile.setId(fileId);
            // Saves the row with its id and the identifier from startActualDownload.
            filesRepo.updateKodeFile(database, kodeFile);

            ((KodeApplication) getApplication()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Downloads")
                    .setAction("Download_Start")
                    .setLabel(null)
                    .build());

            // Closes the shared progress dialog once the download has been handed to Fetch.
            ProgressDialog.getInstance().dismiss();
        });
    }

    private void stopAndCleanNotification() {
        // stopForeground(true) also removes the notification. On API 23 and up, notification id 2
        // is cancelled explicitly; getSystemService(Class) exists only from that level.
        stopForeground(true);
        if (Build.VERSION.SDK_INT >= 23) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.cancel(2);
        }
        stopSelf();
    }

    final void stopSelfIfNoTasks() {
        // Called after events that change the count, so the service stays in the foreground while
        // at least one download is pending.
        if (pendingDownloads.get() > 0) {
            startMyOwnForeground();
        } else {
            stopAndCleanNotification();
        }
    }

    /**
     * synchronized on the service, so calls from different listener callbacks reach the repository
     * one at a time.
     */
    final synchronized void updateDownloadId(long kodeFileId, int downloadId) {
        filesRepo.updateDownloadId(database, kodeFileId, downloadId);
    }

    private KodeFile updateProgressInfo(Download download, KodeFile kodeFile) {
        // Only a positive total overwrites the length, so an unknown total keeps the size learned
        // from Content-Length.
        if (download.getTotal() > 0) {
            kodeFile.setLength(download.getTotal());
        }
        kodeFile.setSizeReady(download.getDownloaded());
        kodeFile.setInProgress(download.getStatus() == Status.DOWNLOADING);
        kodeFile.setPending(download.getStatus() == Status.QUEUED);
        kodeFile.setDownloaded(download.getStatus() == Status.COMPLETED);

        kodeFile.setDownloadId(download.getId());
        filesRepo.updateKodeFile(database, kodeFile);
        if (getProgressInfo(kodeFile.getId()) != null) {
            getProgressInfo(kodeFile.getId()).setDownload(download);
            // ADDED and QUEUED both show as PENDING. Statuses without a case, such as PAUSED or
            // CANCELLED, leave the shown status as it was.
            switch (download.getStatus()) {
                case COMPLETED:
                    getProgressInfo(kodeFile.getId()).setFileStatus(FileStatus.COMPLETED);
                    break;
                case DOWNLOADING:
                    getProgressInfo(kodeFile.getId()).setFileStatus(FileStatus.IN_PROGRESS);
                    break;
                case ADDED:
                case QUEUED:
                    getProgressInfo(kodeFile.getId()).setFileStatus(FileStatus.PENDING);
                    break;
                case FAILED:
                    getProgressInfo(kodeFile.getId()).setFileStatus(FileStatus.ERROR);
                    break;
                default:
                    break;
            }
        }

        return kodeFile;
    }

    public void cancelDownload(long fileId) {

        // The row is loaded on the IO scheduler and handled on the main thread.
        filesRepo.fetchFileById(database, fileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                kodeFile -> {
                    fetch.getDownload(kodeFile.getDownloadId(), dwn -> {
                        if (dwn != null) {
                            // remove and then delete drop the download from Fetch; the listener's
                            // remove and delete callbacks update the count and the map.
                            fetch.remove(dwn.getId());
                            fetch.delete(dwn.getId());
                        }
                        // The row is deleted even when Fetch no longer knows the download.
                        filesRepo.deleteFile(database, kodeFile);
                    });
                }
                , e -> Timber.e(e.getMessage())
        );
    }

    public Map<Long, FileProgressInfo> getCurrentProgress() {
        // Returns the live map, so callers see later updates and share it with the listener.
        return progressInfo;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service.
        return new DownloadServiceBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Enters the foreground before the rest of setup runs.
        startMyOwnForeground();

        sharedPreferences = getApplicationComponent().getApplicationPreferences();
        isUseWifiOnlyForLargeFiles = sharedPreferences.getBoolean(getString(R.string.preference_key_use_wifi), false);
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        filesRepo = DefaultKodefileRepository.getInstance();

        database = getApplicationComponent().getKodeDatabase();

        networkConnected = NetworkUtils.isNetworkConnected(getContext());
        // The receiver keeps networkConnected current after this initial read.
        registerReceiver(networkStateChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Runs last, because it may call saveCurrentProgress, which needs filesRepo and database.
        initializeDownloader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        if (fetch != null && !fetch.isClosed()) {
            // The listener is detached before close, so no callbacks reach a destroyed service.
            fetch.removeListener(fetchListener);
            fetch.close();
        }
        unregisterReceiver(networkStateChangeReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service with a null intent; in that case
        // nothing is started.
        if (intent != null) {
            String url = intent.getStringExtra(EXTRA_URL);
            String name = intent.getStringExtra(EXTRA_NAME);
            // A missing id gives 0, which selects the new-download path in start.
            Long id = intent.getLongExtra(EXTRA_ID, 0);
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
                start(id, url, name);
            }
        }

        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void pauseDownload(long fileId) {
        filesRepo.fetchFileById(database, fileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                kodeFile -> {
                    fetch.getDownload(kodeFile.getDownloadId(), dwn -> {
                        if (dwn != null) {
                            // Every pause is shown as WIFI_PAUSED, whatever caused it.
                            getProgressInfo(kodeFile.getId()).setFileStatus(FileStatus.WIFI_PAUSED);
                            fetch.pause(dwn.getId());
                        } else {
                            // If Fetch no longer knows the download, the row is marked as failed
                            // and no longer in progress or pending.
                            getProgressInfo(kodeFile.getId()).setFileStatus(FileStatus.ERROR);
                            kodeFile.setError(getString(R.string.server_error));
                            kodeFile.setInProgress(false);
                            kodeFile.setPending(false);
                            filesRepo.updateKodeFile(database, kodeFile);
                        }
                    });
                }
                , e -> Timber.e(e.getMessage())
        );

    }

    public void saveCurrentProgress() {
        // Re-syncs every downloading row by passing each matching Fetch download to
        // saveCurrentProgress(id, download).
        filesRepo.fetchDownloadingFiles(database)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread()).subscribe(
                kodeFiles -> {

                    List<Integer> ids = new ArrayList<>();
                    for (KodeFile kodeFile : kodeFiles) {
                        ids.add(kodeFile.getDownloadId());
                    }
                    if (!fetch.isClosed()) {
                        fetch.getDownloads(ids, downloads -> {
                            for (Download dwn : downloads) {
                                saveCurrentProgress(getKodeFileId(dwn), dwn);
                            }
                        });
                    }
                }
                , e -> Timber.e(e.getMessage())
        );
    }

    public void start(Long fileId, String url, String fileName) {
        // Enters the foreground only when isNotificationVisible returns false.
        if (!isNotificationVisible()) {
            startMyOwnForeground();
        }
        // A non-zero id refers to an existing row; any other request is treated as a new URL.
        if (fileId != null && fileId != 0) {
            ProgressDialog.getInstance().dismiss();
            startDownloadExistingFile(fileId);
        } else {
            Uri uri = Uri.parse(url);
            // A URL without a scheme or with a non-HTTP scheme is refused.
            if (uri.getScheme() == null || (!uri.getScheme().equals("http") && !uri.getScheme().equals("https"))) {
                ProgressDialog.getInstance().dismiss();
                showToast(getContext(), getContext().getString(R.string.unsupported_file_format), Toast.LENGTH_SHORT);
                Timber.e("Invalid URL scheme (%s); it can only be %s or %s", uri.getScheme(), "http", "https");
                return;
            }

            // Sends a HEAD request so that size and type are known before a row is created.
            OkHttpClient okHttpClient = new OkHttpClient();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url).head()
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ProgressDialog.getInstance().dismiss();
                    Timber.e("Couldn't make a HEAD request to obtain a file's MIME.");
                    showToast(getContext(), getContext().getString(R.string.problem_with_connection), Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response r) {
                    if (r.isSuccessful()) {
                        // Stays -1 when Content-Length is missing or not a number, since parseLong
                        // throws NumberFormatException for null too. The dialog is closed, but the
                        // download still goes ahead.
                        long fileSize = -1;
                        String fileSizeString = r.header("Content-Length");

                        try {
                            fileSize = Long.parseLong(fileSizeString);
                        } catch (NumberFormatException e) {
                            Timber.e("Invalid Content-Length header value.");
                            ProgressDialog.getInstance().dismiss();
                        }

                        String mimeType = r.header("Content-Type");
                        if (!TextUtils.isEmpty(mimeType)) {
                            // The extension is the MIME subtype, so "application/pdf" gives "pdf".
                            // A type without "/" gives index -1, and the whole string is used.
                            String ext = mimeType.substring(mimeType.indexOf("/") + 1);

                            final String newFileName = fileName + "." + ext;

                            final String folderPath = FileUtils.getDownloadDirectory(getApplication());
                            final String filePath = folderPath + "/" + newFileName;

                            // Refuses names that resolve outside the download directory, such as a
                            // fileName containing "../".
                            if (isInsideFolder(folderPath, filePath)) {
                                createDownloadFileAndStart(url, fileName, filePath, newFileName, mimeType, fileSize);
                            } else {
                                Timber.e("File name points outside of the download directory.");
                                ProgressDialog.getInstance().dismiss();
                                showToast(getApplicationContext(), getApplicationContext().getString(R.string.unsupported_file_format), Toast.LENGTH_SHORT);
                            }
                        } else {
                            Timber.e("Mime type is unknown.");
                            ProgressDialog.getInstance().dismiss();
                            showToast(getApplicationContext(), getApplicationContext().getString(R.string.unsupported_file_format), Toast.LENGTH_SHORT);
                        }
                    } else {
                        ProgressDialog.getInstance().dismiss();
                        Timber.e("Couldn't obtain file's MIME");
                        showToast(getContext(), getContext().getString(R.string.unsupported_file_format), Toast.LENGTH_SHORT);
                    }
                    // The response is closed after every branch of onResponse.
                    r.close();
                }
            });
        }
    }

    public class DownloadServiceBinder extends Binder {
        public DownloadService getService() {
            // Gives bound clients direct access to this service instance.
            return DownloadService.this;
        }
    }

}
