package com.lanmelix;

import com.crypto.keys.KeyScheduler;

final class ExactTextMatcher implements Filter {

    private static char keyChar = '\uc5bc';
    private static long keyLong = 0;
    private static int keyInt = 0;

    private String expectedText;

    ExactTextMatcher(String expectedText) {
        this.expectedText = expectedText;
    }

    // Decodes an obfuscated string constant using a rolling key stream.
    private static String decryptString(String encryptedStr, String jsonStr, int extractedValue, char charKey, String versionStr) {
        char[] versionChars = versionStr != null ? versionStr.toCharArray() : (char[]) null;
        char[] jsonChars = jsonStr != null ? jsonStr.toCharArray() : (char[]) null;
        char[] encryptedChars = encryptedStr != null ? encryptedStr.toCharArray() : (char[]) null;
        char[] result_strings = jsonChars.clone();
        char[] decrypted_strings = versionChars.clone();
        result_strings[0] = (char) (charKey ^ result_strings[0]);
        decrypted_strings[2] += (char) extractedValue;
        int encryptedLen = encryptedChars.length;
        char[] decrypted_string = new char[encryptedLen];
        for (int i = 0; i < encryptedLen; i++) {
            KeyScheduler.advance(result_strings, decrypted_strings, i);
            decrypted_string[i] = (char) (int) (encryptedChars[i] ^ result_strings[(i + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(decrypted_string);
    }

    @Override
    public final boolean test(Object o) {
        return expectedText.equals((String) o);
    }

    @Override
    public final String toString() {
        String str = decryptString("", "", 0, '\u27c8', "").intern() + expectedText;
        return str;
    }
}
