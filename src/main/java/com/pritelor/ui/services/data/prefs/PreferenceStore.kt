package com.pritelor.ui.services.data.prefs

/** Keeps the theming version. */
interface PreferenceStore
