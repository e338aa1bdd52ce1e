package com.lanmelix;

import android.content.Context;

import com.lanmelix.core.storage.ISharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * The SDK's jobs: tag, type recorded with each run, and how often they run.
 */
final class Constants2 {

    enum JobType {
        STARTUP_CONFIG("config", 1, TimeUnit.HOURS.toMillis(12), TimeUnit.HOURS.toMillis(2)),
        REPORT("report", 2, TimeUnit.HOURS.toMillis(24), TimeUnit.HOURS.toMillis(4));

        final String tag;
        private final int value;
        final long intervalMs;
        final long flexMs;

        JobType(String tag, int value, long intervalMs, long flexMs) {
            this.tag = tag;
            this.value = value;
            this.intervalMs = intervalMs;
            this.flexMs = flexMs;
        }

        int getValue() {
            return value;
        }
    }

    private Constants2() {
    }

    static ISharedPreferences getPreferences(Context context) {
        return AppInfoProvider.getPreferences(context);
    }

    static JobType getConfigEntry(String jobTag) {
        for (JobType type : JobType.values()) {
            if (type.tag.equals(jobTag)) {
                return type;
            }
        }
        return null;
    }
}
