package com.lanmelix;

/**
 * What a job's doWork returns; the values of BaseTelemetryJob's JobOutcome.
 */
final class StatusCodes {
    static final int SUCCESS = 1;
    static final int FAILURE = 2;

    private StatusCodes() {
    }
}
