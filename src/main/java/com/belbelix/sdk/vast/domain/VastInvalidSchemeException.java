package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * A VAST document that parses but lacks what the schema requires (its version, or any ad).
 */
public class VastInvalidSchemeException extends IOException {

    /**
     * Extends IOException, so any catch of IOException also catches it.
     */
    public VastInvalidSchemeException(@NonNull final String message) {
        super(message);
    }
}
