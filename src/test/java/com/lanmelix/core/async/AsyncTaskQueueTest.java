/*
 * Checks that an AsyncTaskQueue running on a thread named worker runs posted tasks in posting
 * order. A task's exception reaches its own onError, and the tasks after it still run. Each Step
 * records its outcome in events and counts down done, so the test waits for all three outcomes
 * before asserting and then quits the queue.
 */
package com.lanmelix.core.async;

import static org.junit.Assert.assertEquals;

import com.lanmelix.core.util.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskQueueTest {

    /**
     * Written from the queue's callbacks and read by the test thread, so the list is a concurrent
     * one.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * One count for each of the three Steps the test posts.
     */
    private final CountDownLatch done = new CountDownLatch(3);

    private class Step extends Task<String> {
        private final boolean fail;

        Step(int token, boolean fail) {
            super(token);
            this.fail = fail;
        }

        @Override
        public String execute() {
            if (fail) {
                throw new IllegalStateException("step " + getToken());
            }
            // The thread name in the result shows where execute ran, as in "result 1 on worker".
            return "result " + getToken() + " on " + Thread.currentThread().getName();
        }

        @Override
        public void onFinished(String result) {
            events.add(result);
            done.countDown();
        }

        @Override
        public void onError(Throwable error) {
            events.add("error " + error.getMessage());
            done.countDown();
        }
    }

    @Test
    public void postedTasksRunOneByOneInOrderOnTheQueueThread() throws Exception {
        AsyncTaskQueue<Step> queue = new AsyncTaskQueue<>("worker");
        queue.start(null);
        Step first = new Step(1, false);
        Step failing = new Step(2, true);
        queue.postTask(first);
        queue.postTask(failing);
        queue.postTask(new Step(3, false));

        // Waits at most 10 s. The result of await isn't checked, so a missing outcome shows up in
        // the events.get calls.
        done.await(10, TimeUnit.SECONDS);
        assertEquals("result 1 on worker", events.get(0));
        assertEquals("error step 2", events.get(1));
        assertEquals("result 3 on worker", events.get(2));
        assertEquals(Status.FinishedSuccessfully, first.getTaskStatus());
        assertEquals(Status.FinishedWithError, failing.getTaskStatus());
        queue.quit();
    }
}
