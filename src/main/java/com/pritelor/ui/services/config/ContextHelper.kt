package com.pritelor.ui.services.config

import android.content.Context
import com.xomodigital.azimov.Settings

/** The theming configuration: the theme server's URL from the setting "theme_url", else the app's own host. */
class ContextHelper(private val context: Context) {

    fun baseUrl(): String = Settings.getString("theme_url") ?: "https://${context.packageName}/"
}
