/*
 * Releases the latch that doWork waits on while the network manager starts, so the wait of up to
 * 10 seconds ends as soon as start reports completion.
 */
package com.lanmelix;

import com.lanmelix.core.async.SuccessCallback;

import java.util.concurrent.CountDownLatch;

final class StartCallback extends SuccessCallback {
    private PendingRequestSync owner;
    private CountDownLatch latch;

    StartCallback(PendingRequestSync syncDispatcher, CountDownLatch countDownLatch) {
        owner = syncDispatcher;
        latch = countDownLatch;
    }

    @Override
    public final void onFinished(Object inStruct) {
        latch.countDown();
    }
}
