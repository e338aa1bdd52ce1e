package com.belbelix.sdk.vast.domain;

import android.support.annotation.Nullable;

/**
 * The {@code delivery} attribute of a VAST MediaFile: streamed, or downloaded before it plays.
 */
enum Delivery {

    STREAMING,
    PROGRESSIVE;

    /**
     * @return the delivery of the attribute's value, whatever its case, or null for any other value.
     */
    @Nullable
    static Delivery parse(@Nullable final String value) {
        for (final Delivery delivery : values()) {
            // equalsIgnoreCase(null) is false, so a missing attribute gives null.
            if (delivery.name().equalsIgnoreCase(value)) {
                return delivery;
            }
        }
        return null;
    }
}
