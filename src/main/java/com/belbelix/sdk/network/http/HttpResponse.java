package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * A response of {@link HttpClient}: the status, the headers and the content its factory made.
 */
public class HttpResponse<T> {

    private final int statusCode;
    @NonNull
    private final Map<String, List<String>> headers;
    /**
     * Null when the factory made no content.
     */
    @Nullable
    private final T content;

    /**
     * The headers map is kept as given, not copied.
     */
    HttpResponse(int statusCode, @NonNull Map<String, List<String>> headers, @Nullable T content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the first value of the header, matched without case, or null.
     */
    @Nullable
    public String getHeader(@NonNull String name) {
        // Entries are scanned in map order. A key that matches but has no values is skipped, so
        // another key differing only in case can still answer. A null key never matches, since
        // equalsIgnoreCase(null) is false.
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (name.equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    @Nullable
    public T getContent() {
        return content;
    }
}
