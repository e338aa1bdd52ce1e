/*
 * Checks whether links can open in custom tabs by asking the package manager for any installed
 * service that answers the custom tabs action.
 */
package com.cyratra.android.utils;

import android.content.Context;
import android.content.Intent;

public class OnClickHelper {

    private static final String CUSTOM_TABS_SERVICE = "android.support.customtabs.action.CustomTabsService";

    /**
     * True when an installed browser offers custom tabs.
     */
    public static boolean areChromeCustomTabsSupported(Context context) {
        return !context.getPackageManager().queryIntentServices(new Intent(CUSTOM_TABS_SERVICE), 0).isEmpty();
    }
}
