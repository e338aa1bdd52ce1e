/*
 * Counts down the given latch when NetworkManager.start reports completion through onFinished.
 * doWork can then stop its wait of up to 10 seconds and queue the request.
 */
package com.lanmelix;

import com.lanmelix.core.async.SuccessCallback;

import java.util.concurrent.CountDownLatch;

final class RemoteConfigLoader$5 extends SuccessCallback {

	@Override
	public final void onFinished(Object data) {
		{
			doneLatch.countDown();
		}
	}
	
	RemoteConfigLoader$5(RemoteConfigLoader owner, CountDownLatch doneLatch) {
		this.owner = owner;
		this.doneLatch = doneLatch;
	}

	private RemoteConfigLoader owner;
	private CountDownLatch doneLatch;
	
}
