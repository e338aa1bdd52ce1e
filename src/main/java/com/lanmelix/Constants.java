/*
 * Reaches the SDK's preferences through AppInfoProvider and maps a job tag back to its
 * ConfigEntry.
 */
package com.lanmelix;

import android.content.Context;

import com.lanmelix.core.storage.ISharedPreferences;

/**
 * The SDK's preferences and jobs.
 */
final class Constants {

    private Constants() {
    }

    static ISharedPreferences getPreferences(Context context) {
        return AppInfoProvider.getPreferences(context);
    }

    /**
     * Scans the enum's values in order. An unknown or null tag yields null, for which Metro's job
     * creator makes no job.
     */
    static ConfigEntry getConfigEntry(String jobTag) {
        for (ConfigEntry type : ConfigEntry.values()) {
            if (type.tag.equals(jobTag)) {
                return type;
            }
        }
        return null;
    }
}
