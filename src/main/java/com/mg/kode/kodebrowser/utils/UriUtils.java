package com.mg.kode.kodebrowser.utils;

import android.net.Uri;

public class UriUtils {

    /**
     * The host without "www.", e.g. "example.com" for "https://www.example.com/a"; a URL given
     * without a scheme is read as http. Empty when there is no host.
     */
    public static String getHostFromUrl(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (host == null) {
            return "";
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }
}
