/*
 * Holds what every parsed server response shares (a status, an optional message and an optional
 * handshake) and the abstract builder that fills them from a raw JSON body. A subclass builder
 * calls the base constructor, which parses and validates the body, then reads its own keys from
 * the shared json field. build() re-applies the status rules and passes the results to the
 * subclass's create() to make the concrete response.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Handshake;
import com.belbelix.sdk.mediation.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {

    @NonNull
    private final ResponseStatus status;
    @Nullable
    private final String message;
    @Nullable
    private final Handshake handshake;

    BaseResponse(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake) {
        this.status = status;
        this.message = message;
        this.handshake = handshake;
    }

    @Nullable
    public Handshake getHandshake() {
        return handshake;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @NonNull
    public ResponseStatus getStatus() {
        return status;
    }

    /**
     * Parsing happens in the constructor and object creation in build(). The json field stays
     * available so subclass constructors can read extra keys after super(body) returns.
     */
    static abstract class Builder<T> {

        @NonNull
        final JSONObject json;
        @Nullable
        ResponseStatus status;
        @Nullable
        Handshake.Builder handshake;
        @Nullable
        String message;

        /**
         * Fails fast on three inputs: a body that isn't valid JSON, a status that
         * ResponseStatus.parse maps to null, or an OK or EMPTY status without a handshake object.
         * Each raises ResponseParsingException, so a builder that was constructed always has a
         * status.
         */
        Builder(@NonNull String body) throws ResponseParsingException {
            try {
                json = new JSONObject(body);
                status = ResponseStatus.parse(json.optString(JsonKeys.STATUS, null));
                if (json.optJSONObject(JsonKeys.HANDSHAKE) != null) {
                    handshake = new Handshake.Builder(json.optJSONObject(JsonKeys.HANDSHAKE));
                }
                message = json.optString(JsonKeys.MESSAGE, null);
            } catch (JSONException e) {
                throw new ResponseParsingException("Couldn't parse response: [" + body + "]", e);
            }
            if (status == null) {
                throw new ResponseParsingException("Received response with [unknown] status");
            }
            if ((status == ResponseStatus.OK || status == ResponseStatus.EMPTY) && handshake == null) {
                throw new ResponseParsingException("Response haven't: [handshake]");
            }
        }

        @NonNull
        protected abstract T create(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake);

        @NonNull
        public T build() {
            if (status == null) {
                throw new IllegalStateException();
            }
            // An ERROR response never carries a handshake, even when the body held one.
            if (status == ResponseStatus.ERROR) {
                handshake = null;
            }
            // Checked again because status and handshake are non-final fields that can change
            // between construction and build.
            if ((status == ResponseStatus.OK || status == ResponseStatus.EMPTY) && handshake == null) {
                throw new IllegalStateException();
            }
            return create(status, message, handshake != null ? handshake.build() : null);
        }

    }

    private interface JsonKeys {

        String STATUS = "status";
        String MESSAGE = "message";
        String HANDSHAKE = "handshake";

    }

}
