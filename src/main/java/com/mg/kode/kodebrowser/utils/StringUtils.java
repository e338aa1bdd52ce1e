package com.mg.kode.kodebrowser.utils;

import java.util.Locale;

public class StringUtils {

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * An empty title: none at all, or the one the web view gives a blank page.
     */
    public static boolean isEmptyPageTitle(String title) {
        // A title equal to Constants.EMPTY_PAGE_URL counts as empty too.
        return isNullOrEmpty(title) || Constants.EMPTY_PAGE_URL.equals(title);
    }

    public static boolean isEmptyPageUrl(String url) {
        return isNullOrEmpty(url) || Constants.EMPTY_PAGE_URL.equals(url);
    }

    /**
     * "youtube" becomes "Youtube".
     */
    public static String capitalizeWord(String word) {
        if (isNullOrEmpty(word)) {
            return word;
        }
        // Only the first character changes; the rest is kept as given.
        return word.substring(0, 1).toUpperCase(Locale.getDefault()) + word.substring(1);
    }

    /**
     * True when one of the strings occurs in text, e.g. a listed host in a URL.
     */
    public static boolean isStringPresentInArrayOfStrings(String text, String[] strings) {
        for (String string : strings) {
            // Empty strings are skipped because every text contains ""; the match is
            // case-sensitive.
            if (!string.isEmpty() && text.contains(string)) {
                return true;
            }
        }
        return false;
    }
}
