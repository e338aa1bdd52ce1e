/*
 * Adapts a success callback to a countdown latch, so a thread blocked in await resumes as soon as
 * the callback reports it has finished.
 */
package com.lanmelix;

import com.lanmelix.core.async.SuccessCallback;

import java.util.concurrent.CountDownLatch;

final class LatchCallback extends SuccessCallback {


    private StartupConfigTask owner;
    private CountDownLatch doneLatch;

    LatchCallback(StartupConfigTask task, CountDownLatch latch) {
        owner = task;
        doneLatch = latch;
    }

    @Override
    public final void onFinished(Object data) {
        // Counting down is the only effect; the data passed in is ignored.
        doneLatch.countDown();
    }
}
