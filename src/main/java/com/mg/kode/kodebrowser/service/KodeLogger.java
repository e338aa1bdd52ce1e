package com.mg.kode.kodebrowser.service;

import com.tonyodev.fetch2core.Logger;

import timber.log.Timber;

/**
 * Passes the download library's log on to the app's log.
 */
public class KodeLogger implements Logger {

    @Override
    public void d(String message) {
        Timber.d(message);
    }

    @Override
    public void e(String message, Throwable throwable) {
        // Timber takes the throwable first, then the message.
        Timber.e(throwable, message);
    }
}
