package com.lanmelix;

import java.util.Map;

/**
 * A report model that gives its content as a map.
 */
interface Owner<K, V> {
    Map<K, V> toMap();
}
