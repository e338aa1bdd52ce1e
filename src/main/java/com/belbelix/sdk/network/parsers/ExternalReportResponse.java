/*
 * Turns the body of an external report answer into a response object. That object holds only the
 * status, message and handshake that BaseResponse.Builder parses. The subclass adds no fields and
 * only supplies its constructor through create.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Handshake;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * The answer to an external report call: the common envelope only.
 */
public class ExternalReportResponse extends BaseResponse {

    private ExternalReportResponse(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake) {
        super(status, message, handshake);
    }

    public static class Builder extends BaseResponse.Builder<ExternalReportResponse> {

        /**
         * The envelope is parsed in the superclass constructor, and its ResponseParsingException
         * is passed on unchanged.
         */
        public Builder(@NonNull String body) throws ResponseParsingException {
            super(body);
        }

        @NonNull
        @Override
        protected ExternalReportResponse create(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake) {
            return new ExternalReportResponse(status, message, handshake);
        }
    }
}
