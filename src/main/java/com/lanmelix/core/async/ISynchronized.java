/*
 * Wait and notify, with an optional timeout in milliseconds for the wait.
 */
package com.lanmelix.core.async;

public interface ISynchronized {

    void doNotify();

    void doWait();

    void doWait(long milliSeconds);
}
