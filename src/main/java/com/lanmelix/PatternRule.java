/*
 * Adds no members to StringMatcher and only gives it another type name.
 */
package com.lanmelix;

interface PatternRule extends StringMatcher {
}
