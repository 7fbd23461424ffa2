package com.pritelor.ui.services.data.prefs

/** Writes the theme cache. */
interface PreferenceWriter
