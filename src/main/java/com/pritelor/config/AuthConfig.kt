/*
 * Reads the Gimbal API key from Settings; null when it is absent.
 */
package com.pritelor.config

import com.xomodigital.azimov.Settings

object AuthConfig {

    fun gimbalApiKey(): String? = Settings.getString("AUTH_gimbal_api_key")
}
