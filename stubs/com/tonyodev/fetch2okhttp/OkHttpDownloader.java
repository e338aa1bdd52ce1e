// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// Fetches a file's bytes with OkHttp, from a byte offset on with a Range request.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class OkHttpDownloader implements Downloader {
    private OkHttpClient client = new OkHttpClient();

    /** SEQUENTIAL is the only type there is. */
    public OkHttpDownloader(FileDownloaderType fileDownloaderType) {
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Downloader.Response execute(String url, long rangeStart) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (rangeStart > 0) {
            request.header("Range", "bytes=" + rangeStart + "-");
        }
        Call call = client.newCall(request.build());
        okhttp3.Response response = call.execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful()) {
            String error = body == null ? null : body.string();
            response.close();
            return new Downloader.Response(response.code(), -1, null, error, null);
        }
        // Closing the body is left to the reader; cancelling the call is safe from any thread.
        return new Downloader.Response(response.code(), body.contentLength(), body.byteStream(), null, call::cancel);
    }
}
