package com.belbelix.sdk.vast.util;

/**
 * The VAST module's name for {@link com.belbelix.sdk.utils.Reflection}.
 */
public final class Reflection extends com.belbelix.sdk.utils.Reflection {

    /**
     * Private, so this alias is never instantiated.
     */
    private Reflection() {
    }
}
