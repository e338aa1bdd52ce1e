/*
 * Wraps android.util.Base64 with NO_WRAP, so the text has no line breaks. It also turns the
 * platform's IllegalArgumentException for bad input into the checked Base64Exception.
 */
package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;

/**
 * Base64 text of bytes and back, without line breaks (android.util.Base64).
 */
public final class Base64 {

    private Base64() {
    }

    @NonNull
    public static String encode(@NonNull byte[] bytes) throws Base64Exception {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    @NonNull
    public static byte[] decode(@NonNull byte[] base64) throws Base64Exception {
        try {
            return android.util.Base64.decode(base64, android.util.Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Callers must handle bad input as a checked error instead of meeting an unchecked
            // crash.
            throw new Base64Exception("Not Base64", e);
        }
    }
}
