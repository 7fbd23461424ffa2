/*
 * Declares a key-value store with typed string, long and string-set access, removal, presence
 * checks and an untyped put. Each implementation decides how a put value is converted.
 */
package com.xomodigital.azimov.interfaces;

import java.util.Set;

/**
 * The key-value store that the app's parts share.
 */
public interface SyncSettings {

    String getString(String key, String defaultValue);

    long getLong(String key, long defaultValue);

    void putString(String key, String value);

    void putLong(String key, long value);

    void remove(String key);

    boolean contains(String key);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    void putStringSet(String key, Set<String> value);

    void put(String key, Object value);
}
