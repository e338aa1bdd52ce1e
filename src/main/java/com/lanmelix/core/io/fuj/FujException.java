package com.lanmelix.core.io.fuj;

import org.json.JSONException;

/**
 * Thrown when text is not valid JSON or a value is missing; the framework's JSONException under
 * this library's name.
 */
public class FujException extends JSONException {

    public FujException(String message) {
        super(message);
    }

    public FujException(String message, Throwable cause) {
        super(message, cause);
    }
}
