// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// Fetch logs its events through it when logging is enabled.
package com.tonyodev.fetch2core;

public interface Logger {
    void d(String message);

    void e(String message, Throwable throwable);
}
