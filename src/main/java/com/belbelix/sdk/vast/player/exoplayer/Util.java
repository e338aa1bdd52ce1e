/*
 * Asks the library's utility class, by reflection, for a user-agent string built from a context
 * and an application name, and returns null when the library is absent.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

final class Util {

    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.util.Util";

    private Util() {
    }

    @Nullable
    static String buildUserAgent(@NonNull Context context, @NonNull String applicationName) {
        if (!isAvailable()) return null;
        // Called as a static method, hence the null target; any reflection failure also yields
        // null rather than an exception.
        try {
            return (String) new Reflection.MethodBuilder(null, "getUserAgent")
                    .setStatic(Class.forName(REFERENCE))
                    .addParam(Context.class, context)
                    .addParam(String.class, applicationName)
                    .execute();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isAvailable() {
        return Reflection.classFound(REFERENCE);
    }

}
