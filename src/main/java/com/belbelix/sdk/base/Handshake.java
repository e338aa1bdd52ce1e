/*
 * Holds a handshake key and its lifetime in minutes, with the expiry time fixed when the object is
 * built. isValid and isExpired check both that the key is present and that the clock is before
 * expiry, and clearKey makes both checks report the handshake as unusable. Builder reads "key" and
 * "ttl" from JSON, or copies an existing handshake so that its lifetime restarts from now.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A type that contains handshake key and time to live
 */
public final class Handshake {

    @Nullable
    private String key;
    private final int ttlMinutes;
    private final long ttlExpiredMillis;

    private Handshake(@Nullable String key, int ttlMinutes) {
        this.key = key;
        this.ttlMinutes = ttlMinutes;
        // The expiry is now plus ttlMinutes converted with long arithmetic. For example, a ttl of
        // 15 adds 15 * 60 * 1000 = 900000 ms.
        this.ttlExpiredMillis = System.currentTimeMillis() + ((ttlMinutes * 60L) * 1000L);
    }

    boolean isExpired() {
        return TextUtils.isEmpty(key) || ttlExpiredMillis < System.currentTimeMillis();
    }

    /**
     * Dropping the key makes isExpired true and isValid false at once, whatever time remains.
     */
    void clearKey() {
        key = null;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(key) && ttlExpiredMillis > System.currentTimeMillis();
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        @Nullable
        private final String key;
        @Nullable
        private Integer ttlMinutes;

        /**
         * Keeps the key and the minute count, but build() measures the expiry again from the
         * current time.
         */
        private Builder(@NonNull Handshake oldHandshake) {
            this.key = oldHandshake.key;
            this.ttlMinutes = oldHandshake.ttlMinutes;
        }

        public Builder(@NonNull JSONObject json) throws ResponseParsingException {
            try {
                key = json.getString(JsonKeys.KEY);
                // If either key is missing or has the wrong type, a JSONException is raised, which
                // becomes a ResponseParsingException that includes the whole response.
                ttlMinutes = json.getInt(JsonKeys.TTL);
            } catch (JSONException e) {
                throw new ResponseParsingException("Couldn't parse response: [" + json + "]", e);
            }
        }

        @NonNull
        public Handshake build() {
            if (ttlMinutes == null) {
                // A missing ttl gives an expiry equal to the current time, so isValid is false
                // straight away.
                ttlMinutes = 0; // expired
            }
            return new Handshake(key, ttlMinutes);
        }
    }

    private interface JsonKeys {
        String KEY = "key";
        String TTL = "ttl";
    }
}
