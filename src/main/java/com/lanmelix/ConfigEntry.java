package com.lanmelix;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * A node of the config tree that the config server sends ({@link Session}).
 */
interface ConfigEntry {

    Boolean getBooleanOrNull(String key) throws NullPointerException;

    boolean getBoolean(String key);

    ConfigEntry getObject(String key) throws NullPointerException;

    List<ConfigEntry> getObjectList(String key) throws NullPointerException;

    String getString(String key) throws NullPointerException;

    List<String> getStringList(String key) throws NullPointerException;

    Long getLong(String key) throws NullPointerException;

    Integer getInteger(String key) throws NullPointerException;

    Double getDouble(String key) throws NullPointerException;

    Set<String> keys();

    SortedSet<String> sortedKeys();
}
