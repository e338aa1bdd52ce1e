package com.belbelix.sdk.network;

/**
 * When to send a failed request again: 10 s after the first failure, doubling after each further
 * one, and not once the wait would pass an hour.
 */
public final class RetryStrategy {

    private static final long FIRST_OFFSET_MILLIS = 10000L;
    private static final long MAX_OFFSET_MILLIS = 60L * 60L * 1000L;

    private RetryStrategy() {
    }

    /**
     * @param numFailures failures before the one just seen.
     */
    public static long getOffsetMillis(int numFailures) {
        // 10 s, 20 s, 40 s and so on. With 8 failures the wait is 2,560,000 ms, still recoverable;
        // with 9 it is 5,120,000 ms, past the hour. From 30 on, Long.MAX_VALUE keeps the shift
        // from growing without bound.
        return numFailures >= 30 ? Long.MAX_VALUE : FIRST_OFFSET_MILLIS << numFailures;
    }

    public static boolean isRecoverable(long offsetMillis) {
        return offsetMillis <= MAX_OFFSET_MILLIS;
    }
}
