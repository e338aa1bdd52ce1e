package com.lanmelix;

/**
 * What {@link KeyDeriver#deriveKey} fills in beside the key: when, from which pattern and with how
 * many iterations it was derived.
 */
final class EncodedPayload {
    long timestamp;
    String keyPattern;
    int flags;
}
