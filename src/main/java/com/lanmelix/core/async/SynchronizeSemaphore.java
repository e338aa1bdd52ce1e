/*
 * Lets a thread block on a private lock object until another thread calls doNotify, or until an
 * optional timeout passes. No count is kept, so a doNotify made while no thread is waiting is not
 * remembered, and each doNotify wakes at most one waiting thread.
 */
package com.lanmelix.core.async;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;

/**
 * the class is used for synchronize threads over an object locked.
 * looks like semaphore, but it's NOT :)
 */
public class SynchronizeSemaphore implements ISynchronized {

    private static final ILogger logger = new Logger();

    private final Object mLockObject = new Object();

    @Override
    public void doNotify() {
        synchronized (mLockObject){
            mLockObject.notify();
        }
    }

    @Override
    public void doWait() {
        synchronized (mLockObject) {
            try {
                mLockObject.wait();
            } catch (InterruptedException e) {
                CaughtExceptionManager.handleException(e);
                logger.e("doWait() - exception %s", e.getMessage());
            }
        }
    }

    /**
     * A timeout of 0 waits with no limit, as Object.wait(0) does; on interrupt the exception is
     * reported and the method returns early.
     */
    @Override
    public void doWait(long milliSeconds) {
        synchronized (mLockObject) {
            try {
                mLockObject.wait(milliSeconds);
            } catch (InterruptedException e) {
                CaughtExceptionManager.handleException(e);
                logger.e("doWait(delay) - exception %s", e.getMessage());
            }
        }
    }
}
