package com.belbelix.sdk.mraid.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the command URLs that the mraid.js bridge sends:
 * {@code mraid://<command>?<name>=<value>&...}, values URL-encoded.
 */
public final class MRAIDParser {

    @NonNull
    private static final String SCHEME = "mraid://";

    private MRAIDParser() {
    }

    /**
     * @return the parameters, with the command under the key "command"; null when the URL is no
     * command URL.
     */
    @Nullable
    public static Map<String, String> parseCommandUrl(@NonNull String commandUrl) {
        if (!commandUrl.startsWith(SCHEME)) {
            MRAIDLog.w("Not a command URL: " + commandUrl);
            return null;
        }
        final String command = commandUrl.substring(SCHEME.length());
        final int queryStart = command.indexOf('?');
        final Map<String, String> params = new HashMap<>();
        params.put("command", queryStart < 0 ? command : command.substring(0, queryStart));
        if (queryStart < 0) {
            return params;
        }
        try {
            for (String pair : command.substring(queryStart + 1).split("&")) {
                final int equals = pair.indexOf('=');
                // Pairs without '=', or with an empty name, are dropped. A later pair with the
                // same name overwrites an earlier one, and that includes a parameter named
                // "command".
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // URLDecoder throws IllegalArgumentException on an escape such as "%zz", so one bad
            // pair voids every parameter.
            MRAIDLog.e("Bad command URL: " + commandUrl, e);
            return null;
        }
        return params;
    }
}
