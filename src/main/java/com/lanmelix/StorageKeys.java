package com.lanmelix;

import java.io.UnsupportedEncodingException;

final class StorageKeys extends ByteStoreBase {
    private static char[] jniCache = {};

    // Decodes a slice of the character table: optional bit-mixing, rotation, reversal and offset.
    private static String getSDKSuffix(int[] iArr, String str, boolean z) {
        byte[] bytes;
        try {
            bytes = str != null ? str.getBytes("") : null;
        } catch (UnsupportedEncodingException e) {
            throw rethrow(e);
        }
        int offset = iArr[0];
        int length = iArr[1];
        int subtract = iArr[2];
        int rotate = iArr[3];

        char[] chars = new char[length];
        System.arraycopy(jniCache, offset, chars, 0, length);

        if (bytes != null) {
            char[] decoded = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                if (bytes[i] == 1) {
                    decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = decoded[i];
            }
            chars = decoded;
        }

        if (rotate > 0) {
            char[] temp = new char[length];
            System.arraycopy(chars, 0, temp, 0, length);
            int split = length - rotate;
            System.arraycopy(temp, 0, chars, split, rotate);
            System.arraycopy(temp, rotate, chars, 0, split);
        }

        if (z) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[length - i - 1];
            }
            chars = reversed;
        }

        if (subtract > 0) {
            for (int i = 0; i < length; i++) {
                chars[i] -= iArr[2];
            }
        }
        return new String(chars);
    }

    @Override
    protected final String getStorageKey() {
        return getSDKSuffix(new int[]{}, "", false).intern() + getSDKSuffix(new int[]{}, "", true).intern();
    }

    @Override
    final String getProtocolVersion() {
        return GeneratedProtocolConstants.getSerpConfigVersion();
    }

    @Override
    final String getPreferenceKey() {
        int[] iArr = {};
        String str = "";

        return getSDKSuffix(iArr, str, true).intern();
    }

    @Override
    final String getEtagPreferenceKey() {
        String str = "";
        int[] iArr = {};

        return getSDKSuffix(iArr, str, true).intern();
    }

    @Override
    final String getFailureAction() {
        int[] iArr = {};
        String str = "";

        return getSDKSuffix(iArr, str, false).intern();
    }

    @Override
    final String getNetworkTag() {
        return getSDKSuffix(new int[]{}, "", true).intern();
    }

    @Override
    final String getVersionString() {
        int[] iArr = {};
        String str = "";

        return getSDKSuffix(iArr, str, true).intern();
    }

    @Override
    final String getSuccessAction() {
        String str = "";
        return getSDKSuffix(new int[]{}, str, true).intern();
    }

    @Override
    final String getSubKey() {
        return getSDKSuffix(new int[]{}, "\u0001\u0001\u0001\u0001", true).intern();
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
