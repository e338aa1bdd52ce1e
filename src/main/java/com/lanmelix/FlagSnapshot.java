/*
 * Holds five device-state flags and exposes them to the Owner interface as a nested map. toMap
 * puts each flag as a Boolean under a key made by decodeString, then nests that inner map under a
 * single outer key. Decoding reads keyLong and charArray, which the static initializer sets before
 * any call.
 */
package com.lanmelix;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class FlagSnapshot implements Owner<String, Object>, Serializable {
    private static long keyLong;
    private static char[] charArray;
    private static int flowState;
    private static int nextFlowState;
    /**
     * Nothing in this class assigns these package-private flags, so they keep their false default
     * unless code elsewhere in the package sets them.
     */
    boolean debuggable;
    boolean debuggerConnected;
    boolean debugSigned;
    boolean emulator;
    boolean rooted;

    @Override
    public final Map<String, Object> toMap() {
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        hashMap2.put(decodeString(1, (char) 0, 0).intern(), Boolean.valueOf(this.debuggable));
        hashMap2.put(decodeString(2, (char) 0, 1).intern(), Boolean.valueOf(this.debugSigned));
        hashMap2.put(decodeString(2, (char) 0, 3).intern(), Boolean.valueOf(this.emulator));
        hashMap2.put(decodeString(1, (char) 0, 5).intern(), Boolean.valueOf(this.debuggerConnected));
        hashMap2.put(decodeString(1, (char) 0, 6).intern(), Boolean.valueOf(this.rooted));
        hashMap.put(decodeString(7, (char) 14186, 7).intern(), hashMap2);
        // Advances the shared counter, so with nextFlowState at 0 flowState becomes 21; the parity
        // in i2 has no effect on the returned map.
        int i = nextFlowState + 21;
        flowState = i % 128;
        int i2 = i % 2;
        return hashMap;
    }

    // Decodes an obfuscated string from the shared character table.
    private static String decodeString(int i, char c, int i2) {
        int i3 = nextFlowState + 67;
        flowState = i3 % 128;
        int i4 = i3 % 2;
        char[] cArr = new char[i];
        int i5 = 0;
        while ((i5 < i ? '(' : 'O') == '(') {
            int i6 = nextFlowState + 35;
            flowState = i6 % 128;
            int i7 = i6 % 2;
            // Each output character is c XOR the low 16 bits of keyLong times the index XOR the
            // table entry at i2 plus the index, so i2 picks where the slice starts and i sets its
            // length.
            cArr[i5] = (char) (c ^ (keyLong * ((long) i5)) ^ charArray[i2 + i5]);
            i5++;
        }
        String str = new String(cArr);
        int i9 = nextFlowState + 75;
        flowState = i9 % 128;
        int i10 = i9 % 2;
        return str;
    }

    static {
        flowState = 1;
        keyLong = 8529196968691380327L;
        charArray = new char[0];
    }
}
