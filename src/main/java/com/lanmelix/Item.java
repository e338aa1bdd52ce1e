package com.lanmelix;

import java.util.Map;

/**
 * An element of an {@link ItemList}.
 */
interface Item {
    Map<String, Object> toEntryMap();
}
