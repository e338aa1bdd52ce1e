package com.lanmelix.core.Exceptions;

/**
 * Receives, on CaughtExceptionManager's worker thread, the exceptions the library caught.
 */
public interface ICaughtExceptionHandler {

    void handleException(Throwable ex);
}
