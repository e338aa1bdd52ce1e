// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// What to download (a URL) into which file, and how.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

import java.util.Collections;

public class Request {
    final String url;
    String file;
    NetworkType networkType = NetworkType.ALL;
    EnqueueAction enqueueAction = EnqueueAction.REPLACE_EXISTING;
    Extras extras = new Extras(Collections.emptyMap());
    long identifier;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The id of its download: one per URL and file. */
    int getId() {
        return (url + file).hashCode();
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setEnqueueAction(EnqueueAction enqueueAction) {
        this.enqueueAction = enqueueAction;
    }

    /** The caller's own number for the request. */
    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }
}
