// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// Why a download failed: equal errors have the same value; one that a failure produced also
// carries the server's response or the exception.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Downloader;

public final class Error {
    public static final Error NONE = new Error(0);
    public static final Error UNKNOWN = new Error(1);
    /** The file could not be written. */
    public static final Error FILE_NOT_FOUND = new Error(2);
    /** No network, or the server could not be reached. */
    public static final Error NO_NETWORK_CONNECTION = new Error(3);
    /** The server answered with an error status. */
    public static final Error REQUEST_NOT_SUCCESSFUL = new Error(4);

    private static final Error[] VALUES = {NONE, UNKNOWN, FILE_NOT_FOUND, NO_NETWORK_CONNECTION, REQUEST_NOT_SUCCESSFUL};

    private final int value;
    private final Downloader.Response httpResponse;
    private final Throwable throwable;

    private Error(int value) {
        this(value, null, null);
    }

    private Error(int value, Downloader.Response httpResponse, Throwable throwable) {
        this.value = value;
        this.httpResponse = httpResponse;
        this.throwable = throwable;
    }

    static Error valueOf(int value) {
        return value >= 0 && value < VALUES.length ? VALUES[value] : UNKNOWN;
    }

    Error withCause(Downloader.Response httpResponse, Throwable throwable) {
        return new Error(value, httpResponse, throwable);
    }

    public int getValue() {
        return value;
    }

    public Downloader.Response getHttpResponse() {
        return httpResponse;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Error && ((Error) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
