package com.lanmelix.core.util;

/**
 * Status of a task: Initialize, then Pending on a queue, Running, and finished one way or the other.
 */
public enum Status {
    Initialize, Pending, Running, FinishedSuccessfully, FinishedWithError
}
