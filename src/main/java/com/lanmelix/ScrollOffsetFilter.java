package com.lanmelix;

import android.view.accessibility.AccessibilityNodeInfo;

import com.crypto.keys.KeyScheduler;

import java.util.List;
import java.util.Map;

final class ScrollOffsetFilter extends NodeFilter<String> {
    private static int cycleMask = -529612099;
    private static long cycleLong = 0;
    private static char cycleChar;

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
            decrypted_string[i] = (char) (int) (encryptedChars[i] ^ result_strings[(i + 3) % 4] ^ cycleLong ^ cycleMask ^ cycleChar);
        }
        return new String(decrypted_string);
    }

    @Override
    final boolean matchesNode(Map map, List list, AccessibilityNodeInfo info,
        NodeRecord node, String text, Object[] args) {
        decryptString("", "", 0, (char) 0, "").intern();
        boolean hasParent = node != null && node.getParent() != null;
        // Matches a node without a parent, or one whose scroll offset differs from its parent's.
        if (!hasParent || (node.getScrollX() == node.getParent().getScrollX()
                && node.getScrollY() == node.getParent().getScrollY())) {
            return node != null && node.getParent() == null;
        }
        return true;
    }

    @Override
    protected final String describe() {
        return decryptString("", "", 0, '\u7ed1', "").intern();
    }
}
