package com.lanmelix;

/**
 * A failed entry of a {@link TreeNodeMap}.
 */
interface ExceptionEntry extends MapSource<String, Object> {
}
