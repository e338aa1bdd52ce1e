package com.lanmelix;

/**
 * The same contract as {@link Owner}, under the name some models use.
 */
interface MapSource<K, V> extends Owner<K, V> {
}
