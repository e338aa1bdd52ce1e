/*
 * A Filter that accepts an object only when, cast to String, the whole of it matches a regular
 * expression. The expression is compiled once, at construction. toString joins a prefix decoded by
 * decodeText with the regex source.
 */
package com.lanmelix;

import com.crypto.block.BlockCipher;

import java.util.regex.Pattern;

final class PatternFilter implements Filter {
    private static int seedA = 1;
    private static int seedB = 0;

    /**
     * Key data for BlockCipher.transform; each decodeText call passes a fresh clone of it.
     */
    private static int[] keyTable = {
            1163009554,
            2063629895,
            -132660811,
            -316279437,
            689670536,
            1537341588,
            23260768,
            -1121357290,
            -1854857257,
            -620616442,
            1269823611,
            -1808537970,
            4092057,
            -1881578166,
            -878850307,
            1096519616,
            1300013688,
            -1899412176
    };

    // Decrypts an obfuscated string; each pair of ints yields four chars.
    private static String decodeText(int[] encodedData, int length) {
        int counter = seedA + 91;
        seedB = counter % 128;
        char[] charData;
        char[] result;
        int[] key;
        int i;
        if (counter % 2 != 0) {
            charData = new char[4];
            result = new char[encodedData.length % 0];
            key = (int[]) keyTable.clone();
            i = 1;
        } else {
            charData = new char[4];
            // Two chars of output per input int, since every int is split into two 16-bit halves.
            result = new char[encodedData.length << 1];
            key = (int[]) keyTable.clone();
            i = 0;
        }
        while (i < encodedData.length) {
            // Each int gives its high 16 bits first and then its low 16 bits.
            charData[0] = (char)(encodedData[i] >> 16);
            charData[1] = (char)(encodedData[i]);
            charData[2] = (char)(encodedData[i + 1] >> 16);
            charData[3] = (char)(encodedData[i + 1]);
            
            BlockCipher.transform(charData, key, false);

            int idx = i << 1;
            for (int j = 0; j < 4; j++) {
                result[idx + j] = charData[j];
            }
            i += 2;
            counter = seedA + 113;
            seedB = counter % 128;
        }
        
        // Only the first length chars are kept.
        return new String(result, 0, length);
    }

    private String regex;
    private Pattern compiledPattern;

    /**
     * An invalid expression throws PatternSyntaxException here, so a filter is never built around
     * a bad pattern.
     */
    PatternFilter(String regex) {
        this.regex = regex;
        compiledPattern = Pattern.compile(regex);
    }

    @Override
    public final boolean test(Object object) {
        int counter = seedB + 85;
        seedA = counter % 128;
        String input = (String)object;
        // matches() needs the entire input to fit the pattern, not just a substring; an argument
        // that is not a String throws ClassCastException at the cast above.
        boolean matches = compiledPattern.matcher(input).matches();
        if (counter % 2 == 0) {
            ((PatternFilter) null).superHashCode();
        }
        return matches;
    }

    @Override
    public final String toString() {
        // Four ints decode to 8 chars, of which decodeText keeps the first 6 as the prefix.
        int[] encoded = {2024425945, 1145312512, 553505316, -365378906};
        String prefix = decodeText(encoded, 6).intern();

        String result = prefix + regex;
        int counter = seedB + 65;
        seedA = counter % 128;
        if (counter % 2 != 0) {
            return result;
        }
        int length = ((Object[]) null).length;
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
