/*
 * Implements PreferenceWriter on top of a PreferenceHelper passed in at construction.
 */
package com.pritelor.ui.services.data.prefs

import com.pritelor.core.app.PreferenceHelper

class PreferenceWriterImpl constructor(private val preferenceHelper: PreferenceHelper) : PreferenceWriter {

    companion object
}
