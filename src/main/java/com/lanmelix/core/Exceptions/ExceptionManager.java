/*
 * Entry point for exceptions that callers catch themselves. Each exception is recorded as a
 * telemetry event carrying the section, the calling class's simple name taken from the stack, and
 * the exception's simple class name. It is then forwarded to CaughtExceptionManager and logged.
 * Every public method is static synchronized, so concurrent reports run one at a time.
 */
package com.lanmelix.core.Exceptions;

import android.util.Log;

import com.lanmelix.core.util.TelemetryUtils;

import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import javax.crypto.BadPaddingException;

public class ExceptionManager {

    private static Set<Class<? extends Throwable>> mExceptionsToReport;

    /**
     * Section passed by handleException when the caller supplies none.
     */
    private static final int UNDEFINED_EXCEPTION = -1;

    private static void createExceptionsToReportList() {
        mExceptionsToReport = new HashSet<>();

        mExceptionsToReport.add(NullPointerException.class);
        mExceptionsToReport.add(FileNotFoundException.class);
        mExceptionsToReport.add(PatternSyntaxException.class);
        mExceptionsToReport.add(IllegalArgumentException.class);
        mExceptionsToReport.add(IllegalStateException.class);
        mExceptionsToReport.add(ArrayIndexOutOfBoundsException.class);
        mExceptionsToReport.add(BadPaddingException.class);
        mExceptionsToReport.add(ClassNotFoundException.class);
        mExceptionsToReport.add(OutOfMemoryError.class);
    }

    /**
     * Walks the current stack until it sees a frame whose class name contains "ExceptionManager",
     * then takes the simple name of the next non-matching frame. For example, frames
     * ExceptionManager.handleCaughtException, ExceptionManager.handleException,
     * com.app.ui.MainActivity.onCreate give "MainActivity". Returns "Unknown" if no such frame
     * follows or anything throws.
     */
    private static synchronized String getCallingClass() {
        String result = "Unknown";

        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            boolean exThrown = false;

            for (int i = 0; i < elements.length; i++) {
                StackTraceElement s = elements[i];
                // Because this is a substring match, classes such as CaughtExceptionManager also
                // count as part of this manager.
                if (s.getClassName().contains(ExceptionManager.class.getSimpleName())) {
                    exThrown = true;
                } else if (exThrown == true) {
                    // -> callback point of exception
                    result = s.getClassName();   // -> fully qualifiedClassName
                    String[] parts = result.split("\\.");   // -> split class name
                    result = parts[parts.length - 1];   // -> shrink to simple class name
                    break;
                }
            }
        } catch (Throwable tr) {
        }
        return result;
    }

    public static synchronized void handleCaughtException(Throwable ex, int section) {
        if (shouldReportException(ex)) {
            try {
                // Recording failures are swallowed so that forwarding and logging below still
                // happen.
                TelemetryUtils.saveExceptionInfoEvent(section, getCallingClass(), ex.getClass().getSimpleName());
            } catch (Throwable e) {
                // if not able to record exception, then don't care
            }
        }

        CaughtExceptionManager.handleException(ex);
        Log.e("ExceptionManager", String.valueOf(ex.getMessage()));
    }

    public static synchronized void handleException(Throwable ex) {
        handleCaughtException(ex, UNDEFINED_EXCEPTION);
    }

    static private synchronized boolean shouldReportException(Throwable ex) {
        return true;
    }
}
