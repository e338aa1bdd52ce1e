/*
 * Tells whether a key and value pair satisfies a rule.
 */
package com.lanmelix;

interface OrderDiff {
    boolean matches(String key, String value);
}
