package com.lanmelix;

import java.util.List;
import java.util.Map;

/**
 * A list of report entries that gives them, in order, under one key.
 */
interface ExceptionEntryList<E> extends List<E>, Owner<String, Map<String, Object>> {
}
