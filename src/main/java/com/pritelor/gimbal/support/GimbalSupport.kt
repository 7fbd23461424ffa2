package com.pritelor.gimbal.support

import android.os.Build
import com.xomodigital.azimov.Settings

/**
 * Device and user facts the Gimbal delegate checks, read from the OS and settings.
 */
object GimbalSupport {

    /** The user agreed to the location rules (setting "gimbal_consent_granted" = "true"). */
    val isConsentGranted: Boolean
        get() = Settings.getString("gimbal_consent_granted") == "true"

    /** The OS offers the Bluetooth LE API. */
    fun hasBluetoothLe(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

    /** Minimum SDK per SDK level, from setting "gimbal_sdk_cutoffs" ("level:minimum,..."). */
    fun sdkCutoffs(): Map<Int, Int> = Settings.getString("gimbal_sdk_cutoffs").orEmpty().split(",")
            .map { it.split(":") }.filter { it.size == 2 }
            .associate { it[0].trim().toInt() to it[1].trim().toInt() }
}
