/*
 * Answers whether an input string is matched.
 */
package com.lanmelix;

interface StringMatcher {
    boolean match(String input);
}
