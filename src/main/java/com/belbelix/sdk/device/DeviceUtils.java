/*
 * Finds the device's freshest last known location. After checking that fine or coarse location
 * permission is granted, it asks the location manager for each enabled provider's last fix and
 * keeps the one with the latest timestamp.
 */
package com.belbelix.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Device facts passed to mediation adapters.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The last known location of any provider, or null when the app holds no location permission
     * or no provider has one.
     */
    @Nullable
    @SuppressWarnings("MissingPermission")
    public static Location getLocation(@NonNull Context context) {
        // Either permission is enough; null comes back only when both are denied, and this
        // hand-made check is why the lint warning is suppressed.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers; a provider with no fix returns null and
        // is skipped.
        for (String provider : manager.getProviders(true)) {
            final Location location = manager.getLastKnownLocation(provider);
            // The strict comparison keeps the first of equal times; fixes at times 100 and 250
            // leave the one at 250.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
