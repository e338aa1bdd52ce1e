/*
 * Receives text one line at a time.
 */
package com.lanmelix.core.io;

public interface IOnLineListener {

    void onLine(String line);
}
