/*
 * Marks a response that breaks the protocol. Because it is an IOException, it shares throws
 * clauses with network failures, and the second constructor keeps the parse error as its cause.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

/**
 * A server response that doesn't follow the protocol.
 */
public class ResponseParsingException extends IOException {

    public ResponseParsingException(@NonNull String message) {
        super(message);
    }

    public ResponseParsingException(@NonNull String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
