package com.belbelix.sdk.json2view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native ad layout sent by the ad server (the handshake's TEMPLATE url), from which
 * {@link com.belbelix.sdk.nativead.json2view.DynamicNativeAdView} builds its views:
 * <pre>
 * {"ttl":&lt;seconds&gt;,"layout":{"view":"LinearLayout","orientation":"vertical","children":[
 *   {"view":"TextView","asset":"title","textSize":16,"textColor":"#212121"}, ...]}}
 * </pre>
 * It stays valid for its ttl after it was fetched; {@code url} and {@code expires} (epoch
 * millis) are kept with it when it is stored.
 */
public class DynamicLayoutTemplate {

    /**
     * A template without its own ttl is kept a day.
     */
    private static final long DEFAULT_TTL_MILLIS = 24 * 60 * 60 * 1000L;

    @Nullable
    public final String url;
    @Nullable
    public final JSONObject layout;
    private final long expiresMillis;

    private DynamicLayoutTemplate(@Nullable String url, @Nullable JSONObject layout, long expiresMillis) {
        this.url = url;
        this.layout = layout;
        this.expiresMillis = expiresMillis;
    }

    /**
     * @return whether the template has a layout and has not expired.
     */
    public boolean isValid() {
        return hasLayout() && System.currentTimeMillis() < expiresMillis;
    }

    public boolean hasLayout() {
        return layout != null;
    }

    @NonNull
    public JSONObject asJson() throws JSONException {
        return new JSONObject()
                .put(JsonKeys.URL, url)
                .put(JsonKeys.LAYOUT, layout)
                .put(JsonKeys.EXPIRES, expiresMillis);
    }

    public static class Builder {

        @Nullable
        private String url;
        @Nullable
        private final JSONObject layout;
        private final long expiresMillis;

        public Builder(@NonNull JSONObject json) {
            url = json.optString(JsonKeys.URL, null);
            layout = json.optJSONObject(JsonKeys.LAYOUT);
            final long ttlSeconds = json.optLong(JsonKeys.TTL, -1);
            expiresMillis = json.optLong(JsonKeys.EXPIRES, System.currentTimeMillis()
                    + (ttlSeconds >= 0 ? ttlSeconds * 1000L : DEFAULT_TTL_MILLIS));
        }

        @NonNull
        public Builder setUrl(@Nullable String url) {
            this.url = url;
            return this;
        }

        @NonNull
        public DynamicLayoutTemplate build() {
            return new DynamicLayoutTemplate(url, layout, expiresMillis);
        }
    }

    private interface JsonKeys {
        String URL = "url";
        String LAYOUT = "layout";
        String TTL = "ttl";
        String EXPIRES = "expires";
    }
}
