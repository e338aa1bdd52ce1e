package com.lanmelix.core.Exceptions;

import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;

import java.util.Set;

public class SelectiveExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private static final ILogger logger = new Logger();
    private Thread.UncaughtExceptionHandler currentExceptionHandler;
    private Set<String> packageNamesSet;
    private Listener listener;

    public SelectiveExceptionHandler(Listener l, Set<String> packages)
    {
        packageNamesSet = packages;
        listener = l;

        // setup handler for uncaught exception
        currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the process-wide default; the previous one is kept as the fallback for
        // exceptions this handler does not claim.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    // When an exception happens, we need to decide who will handle it
    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        // Without packages or a listener every exception goes to the previous handler.
        if (packageNamesSet == null || listener == null) {
            if (currentExceptionHandler != null) {
                // no need to intercept, just report about the exception - usual system behavior for exceptions
                currentExceptionHandler.uncaughtException(t, e);
            } else {
                logger.e(e, "uncaughtException() - no default handler");
            }
        } else {
            boolean fromThisApp = false;

            try {
                for (StackTraceElement s: e.getStackTrace()) {
                    // Substring match on text like "com.a.Foo.run(Foo.java:12)", so "com.a" also
                    // matches "com.ab". Only this throwable's frames are checked, not its causes.
                    String str = s.toString();

                    for (String packageName: packageNamesSet) {
                        if (str != null && str.contains(packageName)) {
                            fromThisApp = true;
                            break;
                        }
                    }
                    if (fromThisApp) {
                        break;
                    }
                }
            } catch (Throwable e2) {
                logger.e(e2, "uncaughtException() - another exception during the handling exception");
            }

            // Claimed exceptions reach only the listener, never the previous handler. If scanning
            // failed, the result found so far decides.
            if (fromThisApp) {
                // exception comes from one of the watched packages - pass it to the listener
                listener.traceUncaughtException(t, e);
            } else {
                // no need to intercept, just report about the exception
                if (currentExceptionHandler != null) {
                    currentExceptionHandler.uncaughtException(t, e);
                }
            }
        }
    }

    public interface Listener
    {
        public void traceUncaughtException(Thread t, Throwable e);
    }
}
