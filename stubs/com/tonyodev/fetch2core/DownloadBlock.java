// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// The part of a file that one connection fetches; a sequential download has one block, the whole
// file. The app's listener reads nothing of it.
package com.tonyodev.fetch2core;

public class DownloadBlock {
}
