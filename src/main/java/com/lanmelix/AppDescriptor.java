/*
 * Holds an app's package name, version name, orientation value and list of signer events, built
 * through the nested Builder and read by package-private getters. isVersionCompatible compares a
 * reference version against the stored one part by part. toString assembles a description whose
 * label text is produced at run time by decodeString, which deciphers packed int arrays with
 * BlockCipher and the shared cipherKeys array.
 */
package com.lanmelix;

import com.cipher.block.BlockCipher;
import com.lanmelix.core.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class AppDescriptor implements Serializable {
    private final String packageName;
    private final int orientation;

    private String versionName;
    /**
     * Null when the builder never received a non-null signer; otherwise it is the same list object
     * the builder filled.
     */
    private final List<ParseEvent> signers;

    AppDescriptor(Builder builder) {
        this.packageName = builder.packageName;
        this.versionName = builder.versionName;
        this.orientation = builder.orientation;
        // The builder's list is assigned, not copied, so signers added later through the same
        // builder also show up here.
        this.signers = builder.signers;
    }

    static final class Builder {
        private String packageName;
        private String versionName;
        /**
         * -1 stays as the orientation when setOrientation is never called.
         */
        private int orientation = -1;
        private List<ParseEvent> signers;

        Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Null arguments are skipped, and the list is created only on the first real signer, so a
         * builder that gets none yields a null list.
         */
        Builder addSigner(ParseEvent signerCertHash) {
            if (signerCertHash != null) {
                if (this.signers == null) {
                    this.signers = new ArrayList<>();
                }
                this.signers.add(signerCertHash);
            }
            return this;
        }
    }

    String getPackageName() {

        return packageName;
    }

    /**
     * Returns true when the reference version is at or above the current one, and also when either
     * side is null or the current one is empty.
     */
    boolean isVersionCompatible(String referenceVersion) {
        if (referenceVersion == null || this.versionName == null || this.versionName.isEmpty()) {
            return true;
        }
        String[] refParts = Utility.fastSplit(referenceVersion,'.');
        String[] currentParts = Utility.fastSplit(this.versionName,'.');
        int i = 0;
        // Skips the leading parts that match as text; i ends at the first differing part or at the
        // end of the shorter array.
        while (i < refParts.length && i < currentParts.length) {
            if (!refParts[i].equals(currentParts[i])) {
                break;
            }
            i++;
        }
        int comparisonResult;
        // The first differing part is compared by its numeric value. With reference
        // "1.10" and current "1.9", the values are 10 and 9, so the result is true.
        if (i < refParts.length && i < currentParts.length) {
            comparisonResult = parseVersionNumber(refParts[i]).compareTo(parseVersionNumber(currentParts[i]));
        } else {
            // When one version is a prefix of the other, the longer one counts as higher:
            // reference "1.2.1" against current "1.2" gives signum(1) and true, while the reverse
            // gives -1 and false.
            comparisonResult = Integer.signum(refParts.length - currentParts.length);
        }
        return comparisonResult >= 0;
    }

    /**
     * Digits are read as a decimal number: "12" gives 12 and "21" gives 21. A letter adds its
     * char code, so "a" adds 97.
     */
    private static Double parseVersionNumber(String input) {
        double result = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // digits build a decimal value, any other character adds its code
            result = Character.isDigit(c) ? result * 10 + (c - '0') : result + c;
        }
        return result;
    }

    int getOrientation() {

        return orientation;
    }

    List<ParseEvent> getSigners() {

        return signers;
    }


    @Override
    public String toString() {

        return new StringBuilder()
                .append(decodeString(new int[]{-973991357, 301123926, -419564673, 814531422, 342776497, 1188820888,
                        -254458204, -645321495, 716895016, -1757040115, -1382306449, 1726914527}, 24).intern())
                .append(packageName).append('\'')
                .append(decodeString(new int[]{-831020518, -1068542408, -258192220, 396085599, -305469284,
                        -1480511442, -1950047287, 447180622}, 15).intern())
                .append(versionName).append('\'')
                .append(decodeString(new int[]{1034095476, 860662091, -1472298658, -2074309024, 1654531148,
                        -1413551550, -2065612508, -1647732548}, 15).intern())
                .append(orientation)
                .append(decodeString(new int[]{-328053855, 737543247, 324398344, -2082674349, 1613561847,
                        -106958057, 1665799106, 533327723}, 13).intern())
                .append(signers)
                .append('}').toString();
    }

    private static int opStateA = 1;
    private static int opStateB = 0;
    /**
     * Every two ints become four chars (high then low 16 bits of each), each four-char block is
     * deciphered by BlockCipher, and the first len chars form the result; state needs an even
     * length, and 12 ints give 24 chars, all of which len 24 keeps.
     */
    private static String decodeString(int[] state, int len) {
        int opCtr1 = (opStateB+19)% 128;
        opStateA = opCtr1;
        char[] high = new char[4];
        char[] low = new char[state.length << 1];
        // A clone is passed so the decipher call gets its own copy rather than the shared
        // cipherKeys array.
        int[] xrorKey = cipherKeys.clone();
        for (int i = 0; !(i >= state.length); i += 2) {
            high[0] = (char) (state[i] >> 16);
            high[1] = (char) state[i];
            high[2] = (char) (state[i + 1] >> 16);
            high[3] = (char) state[i + 1];
            BlockCipher.decipher(high, xrorKey, false);
            int index = i << 1;
            low[index] = high[0];
            low[index + 1] = high[1];
            low[index + 2] = high[2];
            low[index + 3] = high[3];
        }
        // len trims the tail of the last block: 8 ints give 16 chars, and len 15 keeps the first
        // 15.
        String encoded = new String(low, 0, len);
        int opCtr2 = (opStateB+65)% 128;
        opStateA = opCtr2;
        return encoded;
    }
    // placeholder key
    private static int[] cipherKeys = new int[18];

}
