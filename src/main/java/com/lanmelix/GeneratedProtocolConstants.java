package com.lanmelix;

/**
 * Versions of this SDK and of the protocol it speaks with its config server.
 */
final class GeneratedProtocolConstants {

    private GeneratedProtocolConstants() {
    }

    static String getProtocolVersion() {
        // Reported as strings, "1" and "1.0", not numbers.
        return "1";
    }

    static String getSdkVersion() {
        return "1.0";
    }
}
