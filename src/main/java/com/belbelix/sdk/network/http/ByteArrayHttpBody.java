package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;

import java.nio.charset.Charset;

/**
 * A request body held in memory, sent as UTF-8 with its content type.
 */
public class ByteArrayHttpBody {

    @NonNull
    final byte[] content;
    @NonNull
    final String contentType;

    public ByteArrayHttpBody(@NonNull String content, @NonNull String contentType) {
        // Encoded once, so the fixed-length streaming size equals the bytes written.
        this.content = content.getBytes(Charset.forName("UTF-8"));
        this.contentType = contentType;
    }
}
