/*
 * Reads the two tracking URL lists out of a show command's JSON into a Callbacks value. The
 * Builder parses both lists in its constructor, so build() only wraps lists that were already read
 * and can be called more than once.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tracking URLs of a show command, {"impressionUrls":[..],"clickUrls":[..]}: each is
 * requested once when the ad is shown or clicked. A missing list is empty.
 */
public class Callbacks {

    @NonNull
    public final List<String> impressionUrls;
    @NonNull
    public final List<String> clickUrls;

    private Callbacks(@NonNull List<String> impressionUrls, @NonNull List<String> clickUrls) {
        this.impressionUrls = impressionUrls;
        this.clickUrls = clickUrls;
    }

    public static class Builder {

        @NonNull
        private final List<String> impressionUrls;
        @NonNull
        private final List<String> clickUrls;

        /**
         * A null object is treated like one with neither key, so it gives two empty lists rather
         * than an exception.
         */
        public Builder(@Nullable JSONObject json) {
            impressionUrls = urls(json == null ? null : json.optJSONArray(JsonKeys.IMPRESSION_URLS));
            clickUrls = urls(json == null ? null : json.optJSONArray(JsonKeys.CLICK_URLS));
        }

        @NonNull
        private static List<String> urls(@Nullable JSONArray array) {
            final List<String> urls = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                // Entries that give no string, or an empty one, are dropped: ["a", "", "b"] yields
                // ["a", "b"].
                final String url = array.optString(i, null);
                if (url != null && !url.isEmpty()) {
                    urls.add(url);
                }
            }
            // The lists are read-only, so callers can share the public final fields without
            // changing them.
            return Collections.unmodifiableList(urls);
        }

        @NonNull
        public Callbacks build() {
            return new Callbacks(impressionUrls, clickUrls);
        }
    }

    private interface JsonKeys {
        String IMPRESSION_URLS = "impressionUrls";
        String CLICK_URLS = "clickUrls";
    }
}
