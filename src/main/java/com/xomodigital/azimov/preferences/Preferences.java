/*
 * Implements SyncSettings over the private SharedPreferences file "azimov", taken from
 * Controller's context. Each getInstance call builds a new wrapper, but the platform hands out the
 * same SharedPreferences for one name, so every wrapper reads and writes the same data. Writes use
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.xomodigital.azimov.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import com.xomodigital.azimov.Controller;
import com.xomodigital.azimov.interfaces.SyncSettings;
import java.util.Set;

/**
 * The one SyncSettings store, over one SharedPreferences file.
 */
public class Preferences implements SyncSettings {

    private final SharedPreferences prefs;

    private Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Needs Controller's context to be ready, and runs on every store access across the app.
     */
    public static Preferences getInstance() {
        return new Preferences(Controller.getContext().getSharedPreferences("azimov", Context.MODE_PRIVATE));
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    @Override
    public void put(String key, Object value) {
        // Integer and Long are both stored as long, so put("n", 5) and put("n", 5L) both read back
        // with getLong. Any other type is stored as its toString text, so Boolean true becomes
        // "true".
        if (value instanceof Long || value instanceof Integer) {
            putLong(key, ((Number) value).longValue());
        } else {
            // A null value reaches putString as null, which SharedPreferences treats as removing
            // the key.
            putString(key, value == null ? null : value.toString());
        }
    }
}
