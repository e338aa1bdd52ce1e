/*
 * A predicate that answers true or false for a value of type T.
 */
package com.lanmelix;

interface Filter<T> {
    boolean test(T value);
}
