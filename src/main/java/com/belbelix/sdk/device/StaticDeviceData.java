package com.belbelix.sdk.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;

/**
 * Device values that don't change while the app runs, read once.
 */
public final class StaticDeviceData {

    @Nullable
    private static StaticDeviceData instance;

    @Nullable
    private final String userAgent;

    private StaticDeviceData(@NonNull Context context) {
        this.userAgent = WebSettings.getDefaultUserAgent(context);
    }

    @NonNull
    public static synchronized StaticDeviceData getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new StaticDeviceData(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the user agent of the device's web views.
     */
    @Nullable
    public String getUserAgent() {
        return userAgent;
    }
}
