package com.belbelix.sdk.nativead.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Media files (native video) kept in the app's cache directory, one per URL, for ttlMillis after
 * they were saved.
 */
public class MediaStorage {

    @NonNull
    private static final String DIR_NAME = "belbelix_media";

    @NonNull
    private final File dir;
    private final long ttlMillis;

    public MediaStorage(@NonNull Context context, long ttlMillis) {
        this.dir = new File(context.getCacheDir(), DIR_NAME);
        this.ttlMillis = ttlMillis;
    }

    /**
     * Saves the media of the url.
     *
     * @return the path of the saved file
     */
    @NonNull
    @WorkerThread
    public String save(@NonNull InputStream in, @NonNull String url) throws IOException {
        // The directory is made on the first save.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Failed to create " + dir);
        }
        final File file = getFile(url);
        // The stream goes to a side file and is renamed into place, so the url's file never holds
        // a half-written stream.
        final File part = new File(file.getPath() + ".part");
        IOUtils.writeTo(part, in);
        // If the rename fails, the partial file is removed and the save fails.
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("Failed to save " + file);
        }
        return file.getAbsolutePath();
    }

    /**
     * @return the path of the url's saved media while it is fresh, else null.
     */
    @Nullable
    public String getCacheUrl(@NonNull String url) {
        final File file = getFile(url);
        if (!file.isFile()) {
            return null;
        }
        // Freshness counts from the file's last modification, i.e. its save. A stale file is
        // deleted on lookup.
        if (System.currentTimeMillis() - file.lastModified() > ttlMillis) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    @NonNull
    private File getFile(@NonNull String url) {
        try {
            final StringBuilder name = new StringBuilder();
            // The file name is the hex of the url's SHA-1: 20 bytes give 40 characters, one file
            // per url.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            // Falls back to the hex of the url's hashCode.
            return new File(dir, Integer.toHexString(url.hashCode()));
        }
    }
}
