/*
 * Accepts a value only when it is a non-null String that matches, in full, a regular expression
 * compiled once when the class loads. The expression text comes from getUtils, which runs the
 * stored characters through CharPairCipher using the four static key chars. Those keys must
 * therefore be set before the pattern is built.
 */
package com.lanmelix;

import com.cipher.block.CharPairCipher;

import java.util.regex.Pattern;

final class PatternValidator implements Validator {

    private static final Pattern pattern;

    private static char keyA = 0;
    private static char keyB = 0;
    private static char keyC = 0;
    private static char keyD = 0;

    // Decodes an obfuscated string two characters at a time; the first decoded char holds the length.
    private static String getUtils(String str) {
    char[] charArray = (str != null ? str : str).toCharArray();
        int length = ((char[]) charArray).length;
        char[] cArr = new char[length];
        char[] cArr2 = new char[2];
        int i7 = 0;
        // Characters are handled two at a time, so the input length must be even.
        while (i7 < length) {
                cArr2[0] = charArray[i7];
                cArr2[1] = charArray[i7 + 1];
                CharPairCipher.decrypt(cArr2, keyA, keyC, keyB, keyD);
                cArr[i7] = cArr2[0];
                cArr[i7 + 1] = cArr2[1];
                i7 += 2;
        }
        int i8 = (int) cArr[0];
        char[] cArr3 = new char[i8];
        System.arraycopy(cArr, 1, cArr3, 0, i8);
        return new String(cArr3);
    }

    static void initKeys() {
        keyB = '\uc03e';
        keyD = '\u35fa';
        keyC = '\u19a5';
        keyA = '\u24f0';
    }

    static {
            // initKeys has to run first, because getUtils reads the keys while the pattern is
            // being decoded.
            initKeys();
        pattern = Pattern.compile(getUtils("").intern());
    }
    @Override
    public final boolean accept(Object object) {
        // A null value yields false, and a non-null value that is not a String throws
        // ClassCastException from the cast.
        return ((String) object) != null && pattern.matcher((String) object).matches();
    }
}
