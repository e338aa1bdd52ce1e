package com.lanmelix;

/**
 * Where the SDK's config comes from.
 */
interface Source {
    ConfigEntry getSession();

    String getDisplayName();
}
