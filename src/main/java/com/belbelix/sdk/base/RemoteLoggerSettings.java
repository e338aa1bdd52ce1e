/*
 * Parses the remote logger section in a builder and yields settings only when the level, endpoint,
 * batch size and interval are all present. The interval arrives in seconds and is kept in
 * milliseconds.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.logger.Level;

import org.json.JSONObject;

/**
 * The handshake's REMOTE_LOGGER section:
 * {"level":"ERROR","endpoint":"<url>","sendBatchSize":20,"sendInterval":<seconds>}.
 */
public class RemoteLoggerSettings {

    @NonNull
    public final Level level;
    @NonNull
    public final String endpoint;
    @NonNull
    public final Integer sendBatchSize;
    @NonNull
    public final Long sendIntervalMillis;

    private RemoteLoggerSettings(@NonNull Level level, @NonNull String endpoint,
                                 @NonNull Integer sendBatchSize, @NonNull Long sendIntervalMillis) {
        this.level = level;
        this.endpoint = endpoint;
        this.sendBatchSize = sendBatchSize;
        this.sendIntervalMillis = sendIntervalMillis;
    }

    public static class Builder {

        @Nullable
        private final Level level;
        @Nullable
        private final String endpoint;
        @Nullable
        private Integer sendBatchSize;
        @Nullable
        private Long sendIntervalMillis;

        public Builder(@NonNull JSONObject json) {
            // If Level.parse yields null, build() returns null.
            level = Level.parse(json.optString(JsonKeys.LEVEL, null));
            // A missing key gives null, and build() also rejects an empty endpoint through
            // TextUtils.isEmpty.
            endpoint = json.optString(JsonKeys.ENDPOINT, null);
            // Like the other settings, -1 or a missing key counts as absent.
            if (json.optInt(JsonKeys.SEND_BATCH_SIZE, -1) > 0) {
                // Here the check is above zero, so a batch size of 0 is also skipped, and build()
                // then returns null.
                sendBatchSize = json.optInt(JsonKeys.SEND_BATCH_SIZE);
            }
            // An interval of 0 is accepted, unlike a batch size of 0.
            if (json.optInt(JsonKeys.SEND_INTERVAL, -1) >= 0) {
                // Multiplying by 1000L makes the product a long, so 3000000 seconds gives
                // 3000000000 millis instead of overflowing int; 30 gives 30000.
                sendIntervalMillis = json.optInt(JsonKeys.SEND_INTERVAL) * 1000L;
            }
        }

        /**
         * @return null unless every value is present, so an incomplete section leaves remote
         * logging off.
         */
        @Nullable
        public RemoteLoggerSettings build() {
            if (level == null || TextUtils.isEmpty(endpoint) || sendBatchSize == null || sendIntervalMillis == null) {
                return null;
            }
            return new RemoteLoggerSettings(level, endpoint, sendBatchSize, sendIntervalMillis);
        }
    }

    private interface JsonKeys {
        String LEVEL = "level";
        String ENDPOINT = "endpoint";
        String SEND_BATCH_SIZE = "sendBatchSize";
        String SEND_INTERVAL = "sendInterval";
    }
}
