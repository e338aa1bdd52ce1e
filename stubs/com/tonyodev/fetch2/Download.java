// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// A download's state. Fetch keeps one per download and hands out copies, so a Download that a
// listener or callback gets does not change afterwards.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

public class Download {
    final int id;
    final String url;
    final String file;
    final NetworkType networkType;
    final Extras extras;
    final long created;
    Status status = Status.ADDED;
    Error error = Error.NONE;
    long downloaded;
    long total = -1;

    Download(int id, String url, String file, NetworkType networkType, Extras extras, long created) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.networkType = networkType;
        this.extras = extras;
        this.created = created;
    }

    Download copy() {
        Download copy = new Download(id, url, file, networkType, extras, created);
        copy.status = status;
        copy.error = error;
        copy.downloaded = downloaded;
        copy.total = total;
        return copy;
    }

    public int getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    /** Error.NONE unless the download failed. */
    public Error getError() {
        return error;
    }

    public Extras getExtras() {
        return extras;
    }

    /** Bytes written to the file so far. */
    public long getDownloaded() {
        return downloaded;
    }

    /** The file's size, -1 while not known. */
    public long getTotal() {
        return total;
    }
}
