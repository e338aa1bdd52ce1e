/*
 * Values are boxed, so a getter can take null as its default; getInstallId uses this to detect a
 * missing id.
 */
package com.lanmelix.core.storage;

/**
 * Typed key-value preferences.
 */
public interface ISharedPreferences {

    /**
     * Removes every stored key.
     */
    void clear();

    /**
     * Lets a caller tell a missing key apart from a stored value equal to the default.
     */
    boolean containsKey(String key);

    Boolean getBoolean(String key, Boolean defaultValue);

    Double getDouble(String key, Double defaultValue);

    Integer getInt(String key, Integer defaultValue);

    Long getLong(String key, Long defaultValue);

    String getString(String key, String defaultValue);

    void putBoolean(String key, Boolean newValue);

    void putDouble(String key, Double newValue);

    void putInt(String key, Integer newValue);

    void putLong(String key, Long newValue);

    void putString(String key, String newValue);

    void removeValue(String key);
}
