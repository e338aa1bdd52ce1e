/*
 * An immutable pair of a string key and a string value.
 */
package com.lanmelix;

final class KeyValuePair {
    final String key;
    final String value;

    KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
