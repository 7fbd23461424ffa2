/*
 * A static accessor that cannot be instantiated and returns a new Preferences object on every
 * call.
 */
package com.xomodigital.azimov.model;

import com.xomodigital.azimov.interfaces.SyncSettings;
import com.xomodigital.azimov.preferences.Preferences;

public final class PrefsGlobal {

    private PrefsGlobal() {
    }

    public static SyncSettings getInstance() {
        return Preferences.getInstance();
    }
}
