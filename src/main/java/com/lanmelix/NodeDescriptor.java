/*
 * Gives an installed-app record's label, package and content as a map.
 */
package com.lanmelix;

import java.util.Map;

/**
 * An installed-app record.
 */
interface NodeDescriptor extends Owner<String, Object> {
    String getLabel();

    String getPackage();

    Map<String, Object> toMap();
}
