/*
 * Reads feature switches and device exclusion lists from Settings, afresh on every call; a switch
 * is on only when its setting is exactly the string "true".
 */
package com.pritelor.config

import com.xomodigital.azimov.Settings

/**
 * The app's switches and lists, read from Settings.
 */
object AppConfig {

    @JvmStatic
    fun isAttendeeCheckEnabled(): Boolean = Settings.getString("attendee_check_enabled") == "true"

    val isGimbalEnabled: Boolean
        get() = Settings.getString("gimbal_enabled") == "true"

    /** Comma-separated OS releases, or null. */
    fun excludedOsVersions(): String? = Settings.getString("gimbal_excluded_os_versions")

    /** Comma-separated device models, or null. */
    fun excludedDevices(): String? = Settings.getString("gimbal_excluded_devices")

    /**
     * Null when the setting is absent.
     */
    fun placeAttributeKey(): String? = Settings.getString("gimbal_place_attribute_key")
}
