/*
 * Holds settings in a static concurrent map that Controller.init fills from the bundled properties
 * file. put then changes or removes values for the rest of the run. getString returns null for
 * absent keys.
 */
package com.xomodigital.azimov;

import android.content.Context;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The event's settings by key: the bundled ones (res/raw/settings.properties), as a run may change them.
 */
public final class Settings {

    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private Settings() {
    }

    /**
     * Starts again from the bundled settings.
     */
    static void load(Context context) {
        // Clearing first drops values set by put, so a reload restores exactly the bundled set.
        values.clear();
        Properties bundled = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.settings)) {
            bundled.load(in);
        } catch (IOException e) {
            // An unreadable bundle fails app start-up instead of leaving the settings empty.
            throw new IllegalStateException("No bundled settings", e);
        }
        for (String key : bundled.stringPropertyNames()) {
            values.put(key, bundled.getProperty(key));
        }
    }

    public static String getString(String key) {
        return values.get(key);
    }

    /**
     * Falls back to the bundled string resource when the setting is absent.
     */
    public static String getString(String key, int defaultResId) {
        String value = values.get(key);
        return value != null ? value : Controller.getInstance().getString(defaultResId);
    }

    public static void put(String key, String value) {
        // ConcurrentHashMap refuses null values, so a null put removes the key instead.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
