/*
 * Implements PreferenceStore on top of a PreferenceHelper passed in at construction.
 */
package com.pritelor.ui.services.data.prefs

import com.pritelor.core.app.PreferenceHelper

class PreferenceStoreImpl constructor(private val preferenceHelper: PreferenceHelper): PreferenceStore {

    companion object

}
