/*
 * An abstract class with no members, so it holds no state.
 */
package com.lanmelix;

abstract class CharsetHolder {
}
