/*
 * Copies a stream into memory or into a file through one shared 4 KB buffer loop. Neither method
 * closes the input stream, which stays the caller's to close.
 */
package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class IOUtils {

    private IOUtils() {
    }

    @NonNull
    public static byte[] toByteArray(@NonNull InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Replaces the file's content with the stream's.
     */
    public static void writeTo(@NonNull File file, @NonNull InputStream in) throws IOException {
        // FileOutputStream truncates an existing file. The finally block closes it even when the
        // copy fails, which can leave a partial file.
        final OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
    }

    private static void copy(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        final byte[] buffer = new byte[4096];
        int read;
        // read returns -1 only at the end of the stream. Only the bytes read are written, because
        // the last read may fill just part of the buffer.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
