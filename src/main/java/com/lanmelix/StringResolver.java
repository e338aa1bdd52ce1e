/*
 * Adds nothing to StringMatcher beyond a separate type name.
 */
package com.lanmelix;

interface StringResolver extends StringMatcher {
}
