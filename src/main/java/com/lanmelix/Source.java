package com.lanmelix;

/**
 * Where the SDK's config comes from.
 */
interface Source {
    ConfigValue getSession();

    String getDisplayName();
}
