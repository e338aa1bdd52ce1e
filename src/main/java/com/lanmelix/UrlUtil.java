/*
 * isClean tests a URL for any of four marker substrings, and parseUri percent-decodes a string and
 * parses it as a URI. Both take their fixed strings at runtime from decodeText, which decrypts
 * pairs of chars with PairCipher and the four static key chars.
 */
package com.lanmelix;

import com.codec.cipher.PairCipher;

import java.net.URI;
import java.net.URLDecoder;

final class UrlUtil {
    // Counters that drive the opaque branch checks.
    private static int sequenceC = 1;
    private static int sequenceD;
    private static char decodeKey1 = '\u5b2b';
    private static char decodeKey2 = '\udb92';
    private static char decodeKey3 = '\u5499';
    private static char decodeKey4 = '\u3165';
    /**
     * Input length must be even, since chars are taken in pairs; the first decrypted char is the
     * text length, so a first char of 5 returns decrypted chars 1 to 5.
     */
    private static String decodeText(String sb) {
        sequenceD = (sequenceC + 43) % 128;
        final char[] val = sb != null ? sb.toCharArray() : null;
        final char[] bc = new char[val.length];
        final char[] c = new char[2];
        for (int i = 0; i < val.length; i += 2) {
            c[0] = val[i];
            c[1] = val[i + 1];
            PairCipher.decrypt(c, decodeKey1, decodeKey2, decodeKey4, decodeKey3);
            bc[i] = c[0];
            bc[i + 1] = c[1];
        }
        // The first decoded char holds the text length.
        final String result = new String(bc, 1, bc[0]);
        sequenceD = (sequenceC + 107) % 128;
        if (sequenceD % 2 == 0) {
            return result;
        }
        try {
            @SuppressWarnings("unused")
            final int quotient = 71 / 0;
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * True when url contains any of the four decoded substrings, and false only when it contains
     * none; the fourth is checked only after the first three are absent, and a null url throws
     * NullPointerException.
     */
    static boolean isClean(String url) {
        sequenceC = (sequenceD + 91) % 128;
        if (!url.contains(decodeText("").intern())
                && !url.contains(decodeText("").intern())
                && !url.contains(decodeText("").intern())) {
            sequenceD = (sequenceC + 67) % 128;
            if (sequenceD % 2 != 0) {
                final boolean urlContains = url.contains(decodeText("").intern());
                try {
                    @SuppressWarnings("unused")
                    final int quotient = 1 / 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (!urlContains) {
                    return false;
                }
            } else if (!url.contains(decodeText("").intern())) {
                return false;
            }
        }
        sequenceD = (sequenceC + 25) % 128;
        return true;
    }

    /**
     * Any exception from decoding or parsing yields null; since URLDecoder turns '+' into a space,
     * "a%20b+c" becomes "a b c", which the URI constructor rejects.
     */
    static URI parseUri(String value) {
        final URI uri;
        try {
            final String encoding = decodeText("").intern();
            uri = new URI(URLDecoder.decode(value, encoding));
        } catch (Exception e) {
            return null;
        }
        sequenceC = (sequenceD + 63) % 128;
        if (sequenceC % 2 != 0) {
            return uri;
        }
        try {
            @SuppressWarnings("unused")
            final int quotient = 22 / 0;
            return uri;
        } catch (Throwable e) {
            throw e;
        }
    }
}
