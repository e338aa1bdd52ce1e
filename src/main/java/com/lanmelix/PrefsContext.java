/*
 * Context that also gives access to a shared-preferences store.
 */
package com.lanmelix;

import com.lanmelix.core.storage.ISharedPreferences;
import com.lanmelix.core.util.IContext;

interface PrefsContext extends IContext {
    ISharedPreferences getPreferences();
}
