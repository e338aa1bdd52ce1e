/*
 * Checked error thrown by Base64.decode, carrying the platform exception as its cause.
 */
package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;

/**
 * Data that is not Base64.
 */
public class Base64Exception extends Exception {

    public Base64Exception(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }
}
