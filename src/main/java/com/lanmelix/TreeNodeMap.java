package com.lanmelix;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TreeNodeMap extends HashMap<String, MapSource<String, Object>> implements MapSource<String, Object>, Serializable {

    private static String decodeString(int[] keyIndices, String encoded, boolean reverse) {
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
        System.arraycopy(charTable, start, combined, 0, length);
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
    public final Map<String, Object> toMap() {
        List<Map<String, Object>> passList = new ArrayList<>();
        List<Map<String, Object>> failList = new ArrayList<>();
        for (MapSource<String, Object> result : values()) {
            if (result instanceof JobStat) {
                passList.add(result.toMap());
                continue;
            }
            if (result instanceof ExceptionEntry) {
                failList.add(result.toMap());
            }
        }
        Map<String, Object> output = new HashMap<>();
        output.put(decodeString(new int[] {}, "\u0001\u0001\u0001\u0001", false).intern(), passList);
        output.put(decodeString(new int[] {}, null, true).intern(), failList);
        return output;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static char[] charTable = "".toCharArray();

}
