/*
 * Hands out the Preferences singleton as its SyncSettings interface.
 */
package com.pritelor.core.app

import com.xomodigital.azimov.interfaces.SyncSettings
import com.xomodigital.azimov.preferences.Preferences

class PreferenceHelper {

    fun syncSettings(): SyncSettings = Preferences.getInstance()
}
