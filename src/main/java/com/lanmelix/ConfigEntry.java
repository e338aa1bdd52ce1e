package com.lanmelix;

import java.util.concurrent.TimeUnit;

/**
 * The SDK's jobs: tag, type recorded with each run, and how often they run.
 */
enum ConfigEntry {
    /**
     * Runs every 12 hours (43,200,000 ms) within a 2-hour flex window. The tag is how Metro's job
     * creator and Constants.getConfigEntry find this entry, so it must stay unique.
     */
    STARTUP_CONFIG("config", 1, TimeUnit.HOURS.toMillis(12), TimeUnit.HOURS.toMillis(2)),
    /**
     * Runs every 24 hours within a 4-hour flex window; recorded with type 2.
     */
    REPORT("report", 2, TimeUnit.HOURS.toMillis(24), TimeUnit.HOURS.toMillis(4));

    final String tag;
    private final int value;
    final long intervalMs;
    final long flexMs;

    ConfigEntry(String tag, int value, long intervalMs, long flexMs) {
        this.tag = tag;
        this.value = value;
        this.intervalMs = intervalMs;
        this.flexMs = flexMs;
    }

    int getValue() {
        return value;
    }
}
