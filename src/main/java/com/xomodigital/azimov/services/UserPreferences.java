/*
 * A static accessor that returns a new Preferences object per call, all over one shared file.
 */
package com.xomodigital.azimov.services;

import com.xomodigital.azimov.interfaces.SyncSettings;
import com.xomodigital.azimov.preferences.Preferences;

public final class UserPreferences {

    private UserPreferences() {
    }

    public static SyncSettings getStore() {
        return Preferences.getInstance();
    }
}
