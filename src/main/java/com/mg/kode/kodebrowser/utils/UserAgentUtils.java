package com.mg.kode.kodebrowser.utils;

import com.mg.kode.kodebrowser.data.local.PreferenceManager;

public class UserAgentUtils {

    private static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.110 Safari/537.36";

    /**
     * The user agent to load url with: the desktop one when the setting asks for it, else null,
     * which gives the web view its own mobile default.
     */
    public static String getUserAgent(PreferenceManager preferenceManager, String url) {
        // The same fixed desktop string is returned for every url.
        return preferenceManager.isDesktopUserAgent() ? DESKTOP_USER_AGENT : null;
    }
}
