// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// Downloads files over HTTP into the requested files, a limited number at a time, resuming a
// partial file with a Range request; keeps its downloads in a database per namespace; reports to
// its listeners on the main thread (see FetchListener for the order) and answers its callbacks
// there too. Every call is carried out in call order on one control thread.
package com.tonyodev.fetch2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class Fetch {

    private interface Event {
        void send(FetchListener listener, Download copy);
    }

    private interface Action {
        void apply(Download d);
    }

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    private final FetchConfiguration config;
    private final DownloadStore store;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService control = Executors.newSingleThreadExecutor();
    /** A thread per running transfer; the control thread keeps their number within the limit. */
    private final ExecutorService workers = Executors.newCachedThreadPool();
    /** Oldest first: queued downloads start in that order. Control thread only. */
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    /** The last transfer of each download, running or stopped. Control thread only. */
    private final Map<Integer, Transfer> transfers = new HashMap<>();
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            execute(Fetch.this::onNetworkChanged);
        }
    };
    private volatile boolean closed;

    private Fetch(FetchConfiguration config) {
        this.config = config;
        store = new DownloadStore(config.context, config.namespace);
        execute(() -> {
            for (Download d : store.loadAll()) {
                if (d.status == Status.ADDED || d.status == Status.DOWNLOADING) {
                    // Cut off when the last instance closed.
                    d.status = Status.QUEUED;
                    store.save(d);
                }
                downloads.put(d.id, d);
            }
            if (config.autoStart) {
                startQueued();
            }
        });
        config.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    public boolean isClosed() {
        return closed;
    }

    /** func gets the request as enqueued (its file renamed if it had to be), func2 the error. */
    public void enqueue(Request request, Func<Request> func, Func<Error> func2) {
        execute(() -> {
            try {
                if (request.enqueueAction == EnqueueAction.INCREMENT_FILE_NAME) {
                    request.file = freeFile(request.file);
                } else if (downloads.containsKey(request.getId())) {
                    stopTransfer(request.getId());
                    downloads.remove(request.getId());
                }
                Download d = new Download(request.getId(), request.url, request.file, request.networkType,
                        request.extras, System.currentTimeMillis());
                downloads.put(d.id, d);
                store.save(d);
                mainHandler.post(() -> func.call(request));
                callListeners(d, FetchListener::onAdded);
                queue(d);
            } catch (RuntimeException e) {
                mainHandler.post(() -> func2.call(Error.UNKNOWN.withCause(null, e)));
            }
        });
    }

    /** func gets null when there is no such download. */
    public void getDownload(int id, Func<Download> func) {
        execute(() -> {
            Download d = downloads.get(id);
            Download copy = d == null ? null : d.copy();
            mainHandler.post(() -> func.call(copy));
        });
    }

    /** func gets those of the ids that there are downloads for. */
    public void getDownloads(List<Integer> ids, Func<List<Download>> func) {
        execute(() -> {
            List<Download> found = new ArrayList<>();
            for (Integer id : ids) {
                Download d = downloads.get(id);
                if (d != null) {
                    found.add(d.copy());
                }
            }
            mainHandler.post(() -> func.call(found));
        });
    }

    /** A queued or running download stops where it is. */
    public void pause(int id) {
        execute(() -> {
            Download d = downloads.get(id);
            if (d != null && (d.status == Status.QUEUED || d.status == Status.DOWNLOADING)) {
                stopTransfer(id);
                d.status = Status.PAUSED;
                store.save(d);
                callListeners(d, FetchListener::onPaused);
                startQueued();
            }
        });
    }

    /** A paused download is queued again; it goes on from where it stopped. */
    public void resume(int id) {
        execute(() -> {
            Download d = downloads.get(id);
            if (d != null && d.status == Status.PAUSED) {
                reactivate(d);
            }
        });
    }

    /** A failed download is queued again; it goes on from where it failed. */
    public void retry(int id) {
        execute(() -> {
            Download d = downloads.get(id);
            if (d != null && d.status == Status.FAILED) {
                reactivate(d);
            }
        });
    }

    /** Drops the download; its file stays. */
    public void remove(int id) {
        execute(() -> {
            Download d = drop(id);
            if (d != null) {
                d.status = Status.REMOVED;
                callListeners(d, FetchListener::onRemoved);
                startQueued();
            }
        });
    }

    /** Drops the download and deletes its file. */
    public void delete(int id) {
        execute(() -> {
            Download d = drop(id);
            if (d != null) {
                Transfer last = transfers.get(id);
                File file = new File(d.file);
                workers.execute(() -> {
                    if (last != null) {
                        last.awaitDone();
                    }
                    file.delete();
                });
                d.status = Status.DELETED;
                callListeners(d, FetchListener::onDeleted);
                startQueued();
            }
        });
    }

    /** Stops the running transfers; the next instance of the namespace finds them queued. */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        config.context.unregisterReceiver(networkReceiver);
        control.execute(() -> {
            for (Download d : downloads.values()) {
                if (d.status == Status.DOWNLOADING) {
                    stopTransfer(d.id);
                    d.status = Status.QUEUED;
                    store.save(d);
                }
            }
            workers.shutdown();
            store.close();
        });
        control.shutdown();
    }

    /** Does nothing once closed. */
    private void execute(Runnable task) {
        if (closed) {
            return;
        }
        try {
            control.execute(task);
        } catch (RejectedExecutionException e) {
            // Closed.
        }
    }

    private void callListeners(Download d, Event event) {
        Download copy = d.copy();
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                event.send(listener, copy);
            }
        });
    }

    private void log(String message, Throwable throwable) {
        if (config.loggingEnabled && config.logger != null) {
            if (throwable == null) {
                config.logger.d(message);
            } else {
                config.logger.e(message, throwable);
            }
        }
    }

    private void queue(Download d) {
        d.status = Status.QUEUED;
        d.error = Error.NONE;
        store.save(d);
        boolean waitingOnNetwork = !networkAllows(d);
        callListeners(d, (listener, copy) -> listener.onQueued(copy, waitingOnNetwork));
        if (waitingOnNetwork) {
            callListeners(d, FetchListener::onWaitingNetwork);
        }
        startQueued();
    }

    /** A paused or failed download is active again: onResumed, then queued. */
    private void reactivate(Download d) {
        d.status = Status.QUEUED;
        d.error = Error.NONE;
        callListeners(d, FetchListener::onResumed);
        queue(d);
    }

    private void startQueued() {
        int running = 0;
        for (Download d : downloads.values()) {
            if (d.status == Status.DOWNLOADING) {
                running++;
            }
        }
        for (Download d : downloads.values()) {
            if (running >= config.concurrentLimit) {
                return;
            }
            if (d.status == Status.QUEUED && networkAllows(d)) {
                start(d);
                running++;
            }
        }
    }

    private void start(Download d) {
        d.status = Status.DOWNLOADING;
        store.save(d);
        Transfer transfer = new Transfer(d, transfers.get(d.id));
        transfers.put(d.id, transfer);
        log("Download " + d.id + " started: " + d.url, null);
        // Each transfer here is one sequential stream reported as a single block made with no
        // arguments. Fetch itself can split a download into several parallel blocks with their own
        // byte ranges, so listeners that count or inspect blocks see less here.
        callListeners(d, (listener, copy) -> listener.onStarted(copy, Collections.singletonList(new DownloadBlock()), 1));
        workers.execute(transfer);
    }

    private Download drop(int id) {
        Download d = downloads.remove(id);
        if (d != null) {
            stopTransfer(id);
            store.delete(id);
        }
        return d;
    }

    private void stopTransfer(int id) {
        Transfer transfer = transfers.get(id);
        if (transfer != null) {
            transfer.stop();
        }
    }

    private void onNetworkChanged() {
        if (config.retryOnNetworkGain && isConnected()) {
            for (Download d : new ArrayList<>(downloads.values())) {
                if (d.status == Status.FAILED && d.error.equals(Error.NO_NETWORK_CONNECTION)) {
                    reactivate(d);
                }
            }
        }
        startQueued();
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) config.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    private boolean isConnected() {
        return activeNetwork() != null;
    }

    private boolean networkAllows(Download d) {
        NetworkInfo network = activeNetwork();
        return network != null
                && (d.networkType != NetworkType.WIFI_ONLY || network.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /** "dir/name.ext" if nothing has it yet, else the first free "dir/name (n).ext". */
    private String freeFile(String path) {
        int dot = path.lastIndexOf('.');
        if (dot <= path.lastIndexOf('/')) {
            dot = path.length();
        }
        String candidate = path;
        for (int n = 1; new File(candidate).exists() || fileInUse(candidate); n++) {
            candidate = path.substring(0, dot) + " (" + n + ")" + path.substring(dot);
        }
        return candidate;
    }

    private boolean fileInUse(String path) {
        for (Download d : downloads.values()) {
            if (d.file.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private Error errorFor(IOException e) {
        if (e instanceof FileNotFoundException) {
            return Error.FILE_NOT_FOUND;
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof SocketTimeoutException || !isConnected()) {
            return Error.NO_NETWORK_CONNECTION;
        }
        return Error.UNKNOWN;
    }

    /** One run of a download on a worker thread; it reports back through the control thread. */
    private class Transfer implements Runnable {
        private final int id;
        private final String url;
        private final File file;
        private final boolean resume;
        /** The download's previous transfer, which must have stopped writing first. */
        private final Transfer previous;
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile boolean stopped;
        private volatile Downloader.Response response;

        Transfer(Download d, Transfer previous) {
            id = d.id;
            url = d.url;
            file = new File(d.file);
            // Once a transfer has got its response, the file holds this download's first bytes.
            resume = d.total >= 0 || d.downloaded > 0;
            this.previous = previous;
        }

        void stop() {
            stopped = true;
            Downloader.Response r = response;
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    // Closing only to stop the transfer.
                }
            }
        }

        void awaitDone() {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    previous.awaitDone();
                }
                transfer();
            } finally {
                done.countDown();
            }
        }

        private void transfer() {
            long from = resume && file.exists() ? file.length() : 0;
            try (Downloader.Response r = config.downloader.execute(url, from)) {
                response = r;
                if (stopped) {
                    return;
                }
                if (!r.isSuccessful()) {
                    report(d -> fail(d, Error.REQUEST_NOT_SUCCESSFUL.withCause(r, null), null));
                    return;
                }
                if (r.getCode() != HttpURLConnection.HTTP_PARTIAL) {
                    from = 0;
                }
                long total = r.getContentLength() < 0 ? -1 : from + r.getContentLength();
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long downloaded = from;
                try (InputStream in = r.getByteStream(); OutputStream out = new FileOutputStream(file, from > 0)) {
                    long reportedAt = System.nanoTime() / 1000000;
                    long reportedBytes = downloaded;
                    progress(downloaded, total, 0);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1 && !stopped; ) {
                        out.write(buffer, 0, n);
                        downloaded += n;
                        long now = System.nanoTime() / 1000000;
                        if (now - reportedAt >= config.progressReportingIntervalMs) {
                            progress(downloaded, total, (downloaded - reportedBytes) * 1000 / Math.max(1, now - reportedAt));
                            reportedAt = now;
                            reportedBytes = downloaded;
                        }
                    }
                }
                long size = downloaded;
                report(d -> complete(d, size));
            } catch (IOException e) {
                Error error = errorFor(e).withCause(null, e);
                report(d -> fail(d, error, e));
            }
        }

        private void progress(long downloaded, long total, long bytesPerSecond) {
            report(d -> {
                d.downloaded = downloaded;
                d.total = total;
                store.save(d);
                long eta = total > 0 && bytesPerSecond > 0 ? (total - downloaded) * 1000 / bytesPerSecond : -1;
                // Every progress step reports one new argument-less block as the single updated
                // block, rather than the block that actually advanced.
                callListeners(d, (listener, copy) -> listener.onDownloadBlockUpdated(copy, new DownloadBlock(), 1));
                callListeners(d, (listener, copy) -> listener.onProgress(copy, eta, bytesPerSecond));
            });
        }

        /** Runs action on the control thread, unless this transfer has been stopped by then. */
        private void report(Action action) {
            execute(() -> {
                Download d = downloads.get(id);
                if (!stopped && d != null && transfers.get(id) == this) {
                    action.apply(d);
                }
            });
        }
    }

    private void complete(Download d, long size) {
        d.status = Status.COMPLETED;
        d.downloaded = size;
        d.total = size;
        store.save(d);
        log("Download " + d.id + " completed: " + d.file, null);
        callListeners(d, FetchListener::onCompleted);
        startQueued();
    }

    private void fail(Download d, Error error, Throwable throwable) {
        d.status = Status.FAILED;
        d.error = error;
        store.save(d);
        log("Download " + d.id + " failed: " + d.url, throwable);
        callListeners(d, (listener, copy) -> listener.onError(copy, error, throwable));
        startQueued();
    }
}
