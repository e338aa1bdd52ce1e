package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.vast.util.VASTLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Replaces VAST macros in a url string.
 */
public class VastMacroUrl {

    @NonNull
    private final String url;

    @Nullable
    private String assetUri;

    @Nullable
    private Long contentPlayHeadMillis;

    @Nullable
    private Integer errorCode;

    private VastMacroUrl(@NonNull final String url) {
        this.url = url;
    }

    /**
     * @param millis content play head value in milliseconds
     * @return formatted content play head as HH:MM:SS.mmm
     */
    @NonNull
    @VisibleForTesting
    static String formatDuration(final long millis) {
        // Hours are not wrapped to a day. Example: 3723004 ms gives "01:02:03.004" (3723 s is 1 h,
        // 2 min, 3 s, plus 4 ms).
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1),
                millis % 1000);
    }

    /**
     * @param url valid url string
     * @return instance of {@link VastMacroUrl}
     */
    @NonNull
    public static VastMacroUrl from(@NonNull final String url) {
        return new VastMacroUrl(url);
    }

    @NonNull
    private static String getCacheBusting() {
        // Zero-padded to eight digits; for example, a random value of 0.000123 gives 12300,
        // written as "00012300".
        return String.format(Locale.US, "%08d", Math.round(Math.random() * 1E08));
    }

    /**
     * @return resolved url
     */
    @NonNull
    public String apply() {
        // Only macros with a value set are replaced, and the rest stay in the URL as written.
        // CACHEBUSTING is always filled.
        String finalUrl = url;

        if (errorCode != null) {
            // replaceAll reads the replacement string specially; digits, formatted durations and
            // URL-encoded text hold no '$' or '\', so they go in literally.
            finalUrl = finalUrl.replaceAll("\\[ERRORCODE\\]", String.valueOf(errorCode));
        }

        if (contentPlayHeadMillis != null) {
            finalUrl = finalUrl.replaceAll("\\[CONTENTPLAYHEAD\\]", formatDuration(contentPlayHeadMillis));
        }

        if (assetUri != null) {
            try {
                // Encoded because the asset URI is embedded inside another URL. If encoding fails
                // the macro is left unreplaced.
                finalUrl = finalUrl.replaceAll("\\[ASSETURI\\]", URLEncoder.encode(assetUri, "UTF-8"));
            } catch (final UnsupportedEncodingException e) {
                VASTLog.e("Failed to encode url", e);
            }
        }

        // A fresh random value on each call, so two apply() calls give different URLs.
        return finalUrl.replaceAll("\\[CACHEBUSTING\\]", getCacheBusting());
    }

    /**
     * @param assetUri asset uri used in url replacement
     * @return self object
     */
    @NonNull
    public VastMacroUrl withAssetUri(@Nullable final String assetUri) {
        this.assetUri = assetUri;
        return this;
    }

    /**
     * @param contentPlayHeadMillis content play head value in milliseconds
     * @return self object
     */
    @NonNull
    public VastMacroUrl withContentPlayHead(@Nullable final Long contentPlayHeadMillis) {
        this.contentPlayHeadMillis = contentPlayHeadMillis;
        return this;
    }

    /**
     * @param errorCode error code value
     * @return self object
     */
    @NonNull
    public VastMacroUrl withErrorCode(@Nullable final Integer errorCode) {
        this.errorCode = errorCode;
        return this;
    }

}
