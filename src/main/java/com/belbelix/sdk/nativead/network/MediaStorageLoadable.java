package com.belbelix.sdk.nativead.network;

import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.ResponseContent;
import com.belbelix.sdk.network.http.ResponseContentFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of a {@link Loader.Loadable}
 * that handles loading media files using an {@link com.belbelix.sdk.network.http.HttpClient}.
 * After downloading the method is storing the media in the given MediaStorage
 * and returning it's local path, or null if the content is not valid.
 */
@Keep
public class MediaStorageLoadable implements Loader.Loadable {

    /**
     * Storage that receives the downloaded bytes; the string returned by its save call becomes the
     * result.
     */
    @NonNull
    private final MediaStorage mediaStorage;

    @NonNull
    private final String url;

    /**
     * Volatile so a cancel set from another thread is visible to whoever polls isLoadCanceled.
     */
    private volatile boolean isCanceled;

    /**
     * Written by load on the worker thread and read through getResult from another thread, hence
     * volatile.
     */
    @Nullable
    private volatile String result;

    /**
     * Creates a new MediaStorageLoadable for the given url.
     *
     * @param mediaStorage the MediaStorage to store the downloaded content.
     * @param url          the source url to load the media.
     */
    public MediaStorageLoadable(@NonNull MediaStorage mediaStorage, @NonNull String url) {
        this.mediaStorage = mediaStorage;
        this.url = url;
    }

    @Override
    public void cancelLoad() {
        isCanceled = true;
    }

    @Nullable
    public String getResult() {
        return result;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @Override
    @WorkerThread
    public void load() throws IOException, InterruptedException {
        // Only http and https URLs are downloaded; any other scheme leaves result null and ends in
        // the IOException below.
        Uri mediaUri = Uri.parse(url);
        if (NetworkUriStreamHandler.isHttpUri(mediaUri)) {
            result = NetworkUriStreamHandler.downloadToStorage(mediaStorage, mediaUri);
        }
        // A non-http scheme and a response outside 2xx both arrive here as null, so every failure
        // reaches the caller as an IOException, never as a null result.
        if (result == null) {
            throw new IOException("Failed to decode stream.");
        }
    }

    /**
     * Implementation of a {@link ResponseContentFactory} that handles valid responses.
     * It stores the given input stream into the {@link MediaStorage} returning
     * the path of the saved file.
     */
    @VisibleForTesting
    static final class MediaUrlResponseContentFactory implements ResponseContentFactory<String> {

        @NonNull
        private final MediaStorage mediaStorage;

        @NonNull
        private final String url;

        @VisibleForTesting
        MediaUrlResponseContentFactory(
                @NonNull MediaStorage mediaStorage,
                @NonNull String url
        ) {
            this.mediaStorage = mediaStorage;
            this.url = url;
        }

        /**
         * The body is consumed inside this call, while the stream is still open; the returned
         * content only carries the saved path.
         */
        @NonNull
        @Override
        public ResponseContent<String> create(
                int statusCode,
                @NonNull InputStream bodyStream
        ) throws IOException {
            return new MediaUrlResponseContent(mediaStorage, url, statusCode, bodyStream);
        }

        /**
         * Implementation of a {@link ResponseContent}
         * that using the {@link MediaStorage} stores the {@link InputStream}
         * if the status code is valid.
         * <p>
         * Otherwise {@link #getContent()} will return null.
         */
        private static final class MediaUrlResponseContent implements ResponseContent<String> {

            @Nullable
            private final String path;

            private MediaUrlResponseContent(
                    @NonNull MediaStorage mediaStorage,
                    @NonNull String url,
                    int statusCode,
                    @NonNull InputStream bodyStream
            ) throws IOException {
                // 200 to 299 inclusive are stored; a 3xx, 4xx or 5xx response leaves path null and
                // the body is not read.
                if (statusCode >= 200 && statusCode < 300) {
                    // store when the status code is within the range of 200
                    path = mediaStorage.save(bodyStream, url);
                } else {
                    // for anything else we don't store the content
                    path = null;
                }
            }

            @Nullable
            @Override
            public String getContent() {
                return path;
            }
        }
    }

    /**
     * Utility class for downloading http(s) resources and
     * storing the concerned media.
     */
    @VisibleForTesting
    static final class NetworkUriStreamHandler {

        private static final String SCHEME_HTTP = "http";
        private static final String SCHEME_HTTPS = "https";

        private NetworkUriStreamHandler() {
            // unused
        }

        /**
         * Sends a request to the given uri and then saves the response to the
         * given {@link MediaStorage}. It returns the local path of the stored resource,
         * or null if the response is not valid.
         * <p/>
         * See {@link com.belbelix.sdk.network.http.HttpClient}
         * See {@link MediaUrlResponseContentFactory}
         *
         * @return the stored resource path or null if something went wrong during the process.
         */
        @Nullable
        @VisibleForTesting
        static String downloadToStorage(
                @NonNull MediaStorage mediaStorage,
                @NonNull Uri uri
        ) throws IOException {
            HttpClient client = new HttpClient(false);
            String uriString = uri.toString();

            HttpRequest request = new HttpRequest.Builder()
                    .setUrl(uriString)
                    .build();

            // Transport errors from execute propagate as IOException; a non-2xx status returns
            // null instead.
            return client.execute(request, new MediaUrlResponseContentFactory(mediaStorage, uriString))
                    .getContent();
        }

        /**
         * Checks if the given uri is an http or https resource.
         *
         * @param uri the uri to check.
         * @return true for an http or https uri, false in any other case.
         */
        @VisibleForTesting
        static boolean isHttpUri(@NonNull Uri uri) {
            final String scheme = uri.getScheme();
            // Matching is case-sensitive, and a uri without a scheme gives null, which equals
            // rejects without throwing.
            return SCHEME_HTTP.equals(scheme) ||
                    SCHEME_HTTPS.equals(scheme);
        }
    }
}
