/*
 * Holds one log line for the server channel. The constructor stamps the time, the addMeta methods
 * collect optional context into an insertion-ordered map, and toJsonObj folds everything into one
 * JSON object. Null values are dropped rather than stored, so a meta key appears only when it has
 * a value.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log line as the remote logger sends it:
 * {"level":"ERROR","message":"...","timestamp":millis,"meta":{...}}.
 */
class LogEvent {

    @NonNull
    private final String level;
    @NonNull
    private final String message;
    private final long timestamp;
    @NonNull
    private final Map<String, Object> meta = new LinkedHashMap<>();

    LogEvent(@NonNull String level, @NonNull String message) {
        this.level = level;
        this.message = message;
        // The timestamp is wall-clock time taken once, when the event is created, not when it is
        // sent.
        this.timestamp = System.currentTimeMillis();
    }

    void addMeta(@NonNull String key, @Nullable Object value) {
        // A null value is skipped, so a later null for a key already set leaves the earlier value
        // in place.
        if (value != null) {
            meta.put(key, value);
        }
    }

    void addExtraMeta(@Nullable String[] tags) {
        // A null or empty array adds no "tags" key at all.
        if (tags != null && tags.length > 0) {
            final JSONArray array = new JSONArray();
            for (String tag : tags) {
                array.put(tag);
            }
            addMeta("tags", array);
        }
    }

    void addThrowableMeta(@Nullable Throwable t) {
        if (t != null) {
            addMeta("throwable", Log.getStackTraceString(t));
        }
    }

    /**
     * @return the event as JSON, or null if it can't be written.
     */
    @Nullable
    JSONObject toJsonObj() {
        try {
            return new JSONObject()
                    .put("level", level)
                    .put("message", message)
                    .put("timestamp", timestamp)
                    .put("meta", new JSONObject(meta));
        } catch (JSONException e) {
            // The caller gets null instead of an exception, so a failure drops the whole event
            // rather than part of it.
            return null;
        }
    }
}
