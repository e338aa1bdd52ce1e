/*
 * A Runnable that can be started and then joined until it finishes.
 */
package com.lanmelix.core.io;

public interface IStreamGobbler extends Runnable {

    void start();

    void join() throws InterruptedException;
}
