package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * A VAST document that is not well-formed XML.
 */
public class VastXmlParserException extends IOException {

    /**
     * Wraps the XML parser's error as the cause.
     */
    public VastXmlParserException(@NonNull final Throwable cause) {
        super(cause);
    }
}
