// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
package com.tonyodev.fetch2;

public enum EnqueueAction {
    /** A download of the same URL to the same file is replaced. */
    REPLACE_EXISTING,
    /** A file that exists, or that another download writes, is not touched: "name (1).ext" is used. */
    INCREMENT_FILE_NAME
}
