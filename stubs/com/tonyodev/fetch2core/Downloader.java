// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// What Fetch fetches the bytes of a file with.
package com.tonyodev.fetch2core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface Downloader {

    enum FileDownloaderType {
        /** The whole file over one connection. */
        SEQUENTIAL
    }

    /** Opens url from byte rangeStart on (0: the whole file). */
    Response execute(String url, long rangeStart) throws IOException;

    final class Response implements Closeable {
        private final int code;
        private final long contentLength;
        private final InputStream byteStream;
        private final String errorResponse;
        private final Closeable connection;

        public Response(int code, long contentLength, InputStream byteStream, String errorResponse,
                        Closeable connection) {
            this.code = code;
            this.contentLength = contentLength;
            this.byteStream = byteStream;
            this.errorResponse = errorResponse;
            this.connection = connection;
        }

        /** The HTTP status code. */
        public int getCode() {
            return code;
        }

        public boolean isSuccessful() {
            return code >= 200 && code < 300;
        }

        /** The body's length, -1 if not known. */
        public long getContentLength() {
            return contentLength;
        }

        /** The body of a successful response; the reader closes it. */
        public InputStream getByteStream() {
            return byteStream;
        }

        /** The body of an unsuccessful response. */
        public String getErrorResponse() {
            return errorResponse;
        }

        /** Ends the transfer; safe from another thread while one reads the body. */
        @Override
        public void close() throws IOException {
            if (connection != null) {
                connection.close();
            }
        }
    }
}
