package com.lanmelix;

import android.content.Context;

/**
 * Keeps a snapshot object in a file of its own, merging each new one with the one stored.
 */
abstract class FileBackedWriter {

    private final Context context;

    FileBackedWriter(Context context) {
        this.context = context;
    }

    protected abstract String getFileName();

    protected abstract String getFolder();

    abstract Object createDefault();

    abstract Object mergeFlags(Object stored, Object current);

    final Context getContext() {
        return context;
    }
}
