/*
 * Clears the web views' cookie store.
 */
package com.mg.kode.kodebrowser.utils;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieUtils {

    /**
     * Drops every cookie the web views keep.
     */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // A null callback means the result of the removal is not reported; flush then writes the
        // cookie store to disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
