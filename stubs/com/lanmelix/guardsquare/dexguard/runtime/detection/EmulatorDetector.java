package com.lanmelix.guardsquare.dexguard.runtime.detection;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the DexGuard runtime's emulator detection (a proprietary library, shaded into
 * com.lanmelix.guardsquare): returns okValue unless the build properties name an emulator.
 */
public final class EmulatorDetector {

    private EmulatorDetector() {
    }

    public static int isRunningInEmulator(Context context, int okValue) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
        return emulator ? okValue + 1 : okValue;
    }
}
