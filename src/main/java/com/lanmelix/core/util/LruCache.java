package com.lanmelix.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most maxSize entries; putting one more drops the least recently used.
 */
public class LruCache<K, V> {

    private final Map<K, V> mMap;

    public LruCache(final int maxSize) {
        // Access order (true) makes get() count as a use, so reading an entry keeps it from being
        // dropped.
        mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Checked after each put. With maxSize 2, putting a third key drops whichever of
                // the first two was read or written longest ago.
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    public synchronized void put(K key, V value) {
        mMap.put(key, value);
    }

    public synchronized void clearAll() {
        mMap.clear();
    }
}
