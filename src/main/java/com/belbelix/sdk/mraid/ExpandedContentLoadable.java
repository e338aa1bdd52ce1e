/*
 * Loads expanded ad content as a single string, either from the app's bundled assets or over HTTP,
 * as a task for Loader. load picks the source from the URI scheme, and the text lands in result,
 * which getResult returns afterwards. Web loads follow 3xx redirects by recursion and keep a set
 * of visited urls so that a loop fails instead of recursing forever. Cancelling only sets a flag
 * that isLoadCanceled reports.
 */
package com.belbelix.sdk.mraid;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

class ExpandedContentLoadable implements Loader.Loadable {

    private static final int ASSET_PREFIX_LENGTH = 22;

    @NonNull
    private static final String LOCATION = "Location";
    @NonNull
    private static final String ASSET_PATH_SEGMENT = "android_asset";
    @NonNull
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private boolean isCanceled;

    /**
     * Holds every url requested by this instance, including the first one, so a redirect back to
     * any earlier url is detected.
     */
    @NonNull
    private final Set<String> visitedUrls = new HashSet<>();

    @NonNull
    private final Context context;
    @NonNull
    private final HttpClient httpClient;
    /**
     * Stays null until one of the two load paths succeeds.
     */
    @Nullable
    private String result;
    @NonNull
    private final String url;

    ExpandedContentLoadable(@NonNull final Context context,
                            @NonNull final HttpClient httpClient,
                            @NonNull final String url) {
        this.context = context;
        this.httpClient = httpClient;
        this.url = url;
    }

    /**
     * Reads the asset at a path relative to the assets folder; the error message reports the full
     * original url rather than the stripped path.
     */
    private void loadContentFromDevice(@NonNull final String filePath) throws IOException {

        final InputStream inputStream = context.getAssets().open(filePath);

        if (inputStream == null) {
            throw new IOException("Failed to read file [" + url + "]");
        }

        result = read(inputStream);
    }

    private void loadContentFromWeb(@NonNull final String url) throws IOException {

        // Set.add returns false for a url already present, which marks a loop. For example, a→b→a
        // throws on the second request for a.
        if (!visitedUrls.add(url)) {
            throw new IOException("Redirect loop detected at url [" + url + "]");
        }

        final HttpResponse response = httpClient.execute(new HttpRequest.Builder()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(url)
                .build());

        // A status of 400 or above fails the load. A 3xx status is followed through the Location
        // header; the request is repeated recursively until a response below 300 arrives, and a
        // url seen twice fails the load.
        if (response.getStatusCode() >= 400) {
            throw new IOException("Failed to load content from url [" + url + "], status "
                    + response.getStatusCode());
        }
        if (response.getStatusCode() >= 300) {
            final String newLocation = response.getHeader(LOCATION);

            if (TextUtils.isEmpty(newLocation)) {
                throw new IOException("Received redirect for url [" + url +
                        "], but didn't find [" + LOCATION + "] header in response");
            }

            loadContentFromWeb(newLocation);
            return;
        }

        // The body is taken to be a String; a null body fails the load rather than leaving result
        // unset.
        final String responseBody = (String) response.getContent();

        if (responseBody == null) {
            throw new IOException("Failed to load content from url [" + url + "]");
        }

        result = responseBody;
    }

    @NonNull
    private static String read(@NonNull final InputStream inputStream) throws IOException {
        final StringBuilder fileContent = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            // readLine strips line terminators, so a line break is appended after each line.
            while ((line = reader.readLine()) != null) {
                fileContent.append(line).append('\n');
            }
            return fileContent.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    @Nullable
    String getResult() {
        return result;
    }

    @Override
    public void cancelLoad() {
        // Only records the request; load does not check this flag.
        isCanceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @Override
    public void load() throws IOException, InterruptedException {

        final Uri uri = Uri.parse(url);

        if ("file".equals(uri.getScheme())) {
            loadContentFromDevice(url.substring(ASSET_PREFIX_LENGTH));
        } else {
            loadContentFromWeb(url);
        }
    }
}
