/*
 * Holds a byte array and returns that same array, without copying it.
 */
package com.lanmelix.core.util;

public class ByteArrayWrapper {

    private final byte[] mBytes;

    public ByteArrayWrapper(byte[] bytes) {
        mBytes = bytes;
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
