// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Logger;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public class FetchConfiguration {
    final Context context;
    final String namespace;
    final int concurrentLimit;
    final long progressReportingIntervalMs;
    final boolean autoStart;
    final boolean retryOnNetworkGain;
    final boolean loggingEnabled;
    final Downloader downloader;
    final Logger logger;

    private FetchConfiguration(Builder builder) {
        context = builder.context;
        namespace = builder.namespace;
        concurrentLimit = builder.concurrentLimit;
        progressReportingIntervalMs = builder.progressReportingIntervalMs;
        autoStart = builder.autoStart;
        retryOnNetworkGain = builder.retryOnNetworkGain;
        loggingEnabled = builder.loggingEnabled;
        downloader = builder.downloader;
        logger = builder.logger;
    }

    public static class Builder {
        private final Context context;
        private String namespace = "fetch";
        private int concurrentLimit = 1;
        private long progressReportingIntervalMs = 2000;
        private boolean autoStart;
        private boolean retryOnNetworkGain;
        private boolean loggingEnabled;
        /**
         * The default in this stub is OkHttp, while Fetch itself defaults to an HttpURLConnection
         * downloader.
         */
        private Downloader downloader = new OkHttpDownloader(Downloader.FileDownloaderType.SEQUENTIAL);
        /**
         * Left null, so enabled logging prints nothing until setLogger is called; Fetch falls back
         * to its own logger.
         */
        private Logger logger;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Downloads of one namespace share their records, across Fetch instances and restarts. */
        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder setProgressReportingInterval(long intervalMs) {
            progressReportingIntervalMs = intervalMs;
            return this;
        }

        /** Starts, once built, the downloads that were queued or running when the last instance closed. */
        public Builder enableAutoStart(boolean enabled) {
            autoStart = enabled;
            return this;
        }

        /** Queues again, when a network comes back, the downloads that failed for want of one. */
        public Builder enableRetryOnNetworkGain(boolean enabled) {
            retryOnNetworkGain = enabled;
            return this;
        }

        /** Accepted; this stand-in checks no hash. */
        public Builder enableHashCheck(boolean enabled) {
            return this;
        }

        public Builder enableLogging(boolean enabled) {
            loggingEnabled = enabled;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
