/*
 * Turns the body of an impression call's answer into a response object that carries nothing beyond
 * the common status, message and handshake. The inherited Builder does the parsing, and create
 * only calls the private constructor.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Handshake;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * The answer to an impression call: the common envelope only.
 */
public class ImpressionResponse extends BaseResponse {

    private ImpressionResponse(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake) {
        super(status, message, handshake);
    }

    public static class Builder extends BaseResponse.Builder<ImpressionResponse> {

        /**
         * Parsing happens in the superclass constructor, which may throw ResponseParsingException
         * for a malformed body.
         */
        public Builder(@NonNull String body) throws ResponseParsingException {
            super(body);
        }

        @NonNull
        @Override
        protected ImpressionResponse create(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake) {
            return new ImpressionResponse(status, message, handshake);
        }
    }
}
