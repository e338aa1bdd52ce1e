package com.lanmelix;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

/**
 * What the config request names the app by, and the config used until the server has sent one.
 */
final class ConfigLoader {

    private ConfigLoader() {
    }

    /**
     * An empty config: every job keeps its own defaults.
     */
    static ConfigValue loadSession(Context context) {
        // A new session over an empty map with no parent; the context is not read.
        return new Session(new HashMap(), null);
    }

    static String buildKey(Context context) {
        return context.getPackageName();
    }

    static int getVariant(Context context) {
        // The device's API level, not a version of the app.
        return Build.VERSION.SDK_INT;
    }
}
