package com.mg.kode.kodebrowser.utils;

import java.util.Locale;

public class StringFormatUtils {

    /**
     * 1048576 bytes.
     */
    private static final double MB = 1024 * 1024;

    /**
     * Bytes as megabytes, e.g. "1.50 MB".
     */
    public static String getFileSizeFormatMb(long bytes) {
        // Locale.US keeps the dot as separator on every device: 1572864 bytes gives "1.50 MB".
        return String.format(Locale.US, "%.2f MB", bytes / MB);
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String getDurationFromSeconds(long seconds) {
        long hours = seconds / 3600;
        // 3725 seconds gives "1:02:05"; 65 gives "1:05".
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * Downloaded and total bytes, e.g. "0.50 / 2.00 MB".
     */
    public static String formatCompleteSize(long sizeReady, long length) {
        return String.format(Locale.US, "%.2f / %.2f MB", sizeReady / MB, length / MB);
    }

    /**
     * Time left at the given speed in bytes per second, as a duration; empty while the speed is
     * unknown.
     */
    public static String calculateAndFormatEta(long sizeReady, long length, long speed) {
        if (speed <= 0 || length <= sizeReady) {
            return "";
        }
        // Rounds down to whole seconds: 1,500,000 bytes left at 100,000 per second gives "0:15".
        // The result is also empty once the download is complete.
        return getDurationFromSeconds((length - sizeReady) / speed);
    }
}
