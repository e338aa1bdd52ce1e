package com.belbelix.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Resources utility class
 */
public final class ResUtils {

    private ResUtils() {
        //to avoid instantiation
    }

    /**
     * Reads the lines of a raw resource up to the first empty line and joins them
     * without separators.
     *
     * @param context the context.
     * @param raw     name of the raw resource.
     * @return stream data as string
     * @throws IOException in case stream reading fails
     * @throws Resources.NotFoundException in case the resource cannot be found
     */
    @NonNull
    public static String readRaw(@NonNull final Context context, @NonNull final String raw) throws IOException, Resources.NotFoundException {
        final BufferedReader reader;
        final StringBuilder stringBuilder = new StringBuilder();
        // getIdentifier returns 0 when no raw resource has this name, and openRawResource then
        // throws Resources.NotFoundException.
        final int rawResId = context.getResources().getIdentifier(raw, "raw", context.getPackageName());
        final InputStream resourceReader = context.getResources().openRawResource(rawResId);
        reader = new BufferedReader(new InputStreamReader(resourceReader, "UTF-8"));
        try {
            String line;
            // Reading stops at the end of the stream (null) or at the first empty line. Line
            // breaks are dropped, so "ab\ncd" gives "abcd".
            while (!TextUtils.isEmpty(line = reader.readLine())) {
                stringBuilder.append(line);
            }
        } finally {
            reader.close();
        }
        return stringBuilder.toString();
    }
}
