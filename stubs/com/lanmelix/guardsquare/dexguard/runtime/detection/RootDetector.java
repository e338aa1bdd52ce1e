package com.lanmelix.guardsquare.dexguard.runtime.detection;

import java.io.File;

/**
 * Stand-in for the DexGuard runtime's root detection (a proprietary library, shaded into
 * com.lanmelix.guardsquare): returns okValue unless an su binary is on the usual paths.
 */
public final class RootDetector {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    private RootDetector() {
    }

    public static int isDeviceRooted(int okValue) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return okValue + 1;
            }
        }
        return okValue;
    }
}
