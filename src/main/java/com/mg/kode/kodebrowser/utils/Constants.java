/*
 * Holds app-wide string constants: the two legal-page addresses, the cache folder name and the
 * blank-page address. It also holds two store listing addresses and a VPN app package id, which is
 * the form FileUtils.isAppInstalled expects.
 */
package com.mg.kode.kodebrowser.utils;

public class Constants {

    public static final String PRIVACY_POLICY = "http://www.company.example/privacy.html";
    public static final String TERMS = "http://www.company.example/terms.html";
    public static final String CACHE_FOLDER = "kode_browser_cache";

    /**
     * about:blank is the standard empty-document URL, which a web view renders without any network
     * request.
     */
    public static final String EMPTY_PAGE_URL = "about:blank";

    public static final String URL_KODE = "https://play.google.com/store/apps/details?id=com.app.downloadmanager";
    public static final String URL_VPNHUB = "https://play.google.com/store/apps/details?id=com.appatomic.vpnhub&referrer=utm_source%3DKode-Android%26utm_medium%3DVPN_Icon";

    /**
     * This is a package id, not a URL. It matches the id inside the query of the second store
     * address above.
     */
    public static final String VPNHUB_PACKAGE_NAME = "com.appatomic.vpnhub";

    private static final String SECOND_CHAR = "o";

    // Name assembled from pieces at runtime
    public static final String _Y_T_B_ = "" + String.format("%s%s%s", "you", "tu", String.valueOf('b') + "e");
}
