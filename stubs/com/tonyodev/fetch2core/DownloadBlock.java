// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// The part of a file that one connection fetches; a sequential download has one block, the whole
// file.
package com.tonyodev.fetch2core;

public class DownloadBlock {
    private final long startByte;
    private final long endByte;
    private final long downloadedBytes;

    public DownloadBlock(long startByte, long endByte, long downloadedBytes) {
        this.startByte = startByte;
        this.endByte = endByte;
        this.downloadedBytes = downloadedBytes;
    }

    public long getStartByte() {
        return startByte;
    }

    /** -1 while the file's size is not known. */
    public long getEndByte() {
        return endByte;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }
}
