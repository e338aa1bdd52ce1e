package com.lanmelix.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Utility {

    /**
     * Splits at every separator; empty pieces are kept, so "a..b" gives "a", "", "b".
     */
    public static String[] fastSplit(String text, char separator) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        // Each search starts just past the last separator found, so two separators in a row give
        // an empty piece.
        for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
            parts.add(text.substring(start, i));
            start = i + 1;
        }
        // The text after the last separator is always added: "a." gives "a" and "", and text
        // without the separator comes back as a single piece.
        parts.add(text.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * A number that stays the same on one device model and build.
     */
    public static int getUniquePhoneIdentity() {
        // All devices of the same model and build give the same number, and String.hashCode may
        // also give the same number for different strings.
        return (Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT
                + Build.FINGERPRINT).hashCode();
    }

    /**
     * The application's manifest meta-data, or null when it has none or can't be read.
     */
    public static Bundle getApplicationMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest declares no meta-data.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getCurrentStacktrace(Thread thread) {
        StringBuilder trace = new StringBuilder();
        for (StackTraceElement element : thread.getStackTrace()) {
            // The thread's frames, innermost first, one per line.
            trace.append(element).append('\n');
        }
        return trace.toString();
    }
}
