package com.lanmelix;

import java.io.UnsupportedEncodingException;

final class ConfigKeys extends SecureStore {

    private static String decodeString(int[] keyIndices, boolean reverse, String encoded) {
        byte[] selectors;
        try {
            selectors = encoded == null ? (byte[]) null : encoded.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw rethrow(e);
        }
        int start      = keyIndices[0];
        int length     = keyIndices[1];
        int mode       = keyIndices[2];
        int rotateBy   = keyIndices[3];
        char[] combined = new char[length];
        System.arraycopy(charTable6, start, combined, 0, length);
        char[] working;
        if (selectors != null) {
            working = new char[length];
            char carry = '\0';
            for (int i = 0; i < length; i++) {
                if (selectors[i] == 1) {
                    working[i] = (char) ((combined[i] << 1) + 1 - carry);
                } else {
                    working[i] = (char) ((combined[i] << 1) - carry);
                }
                carry = working[i];
            }
        } else {
            working = combined;
        }
        if (rotateBy > 0) {
            char[] tmp = new char[length];
            System.arraycopy(working, 0, tmp, 0, length);
            System.arraycopy(tmp, 0, working, length - rotateBy, rotateBy);
            System.arraycopy(tmp, rotateBy, working, 0, length - rotateBy);
        }
        if (reverse) {
            char[] flipped = new char[length];
            for (int i = 0; i < length; i++) {
                flipped[i] = working[length - i - 1];
            }
            working = flipped;
        }
        if (mode > 0) {
            int pass = 0;
            while (pass < length) {
                working[pass] -= keyIndices[2];
                pass++;
            }
        }
        return new String(working);
    }

    @Override
    protected final String getStorageKey() {
        return (decodeString(new int[] {}, false, "").intern() + decodeString(new int[] {}, false, "").intern());
    }

    @Override
    final int getReportType() {
        return Integer.valueOf(decodeString(new int[] {}, false, "").intern());
    }

    @Override
    final String getFileSuffix() {
        String result = decodeString(new int[] {}, false, "").intern();
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static char[] charTable6 = "".toCharArray();

}
