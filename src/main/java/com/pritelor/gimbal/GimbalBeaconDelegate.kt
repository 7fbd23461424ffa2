/*
 * Adapts Gimbal place monitoring to the app's BeaconDelegate. observeVisits needs config
 * enablement, a compatible device and a nonblank API key. If any check fails, it returns a stream
 * that never emits. Otherwise it sets the API key and the places consent, then returns visits from
 * GimbalVisitObservable, buffered and delivered on the main thread. The started flag, the API key
 * check and the shared placeManager together decide isMonitoring.
 */
package com.pritelor.gimbal

import android.content.pm.PackageManager
import android.os.Build
import com.pritelor.beacon.BeaconDelegate
import com.pritelor.beacon.event.BeaconEvent
import com.pritelor.config.AppConfig
import com.pritelor.config.AuthConfig
import com.pritelor.core.util.VersionUtils
import com.pritelor.gimbal.support.GimbalSupport
import com.gimbal.android.Gimbal
import com.gimbal.android.PrivacyManager
import com.xomodigital.azimov.Controller
import com.xomodigital.azimov.util.Logger
import com.xomodigital.azimov.util.MainThreadExecutor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

class GimbalBeaconDelegate : BeaconDelegate {

    /**
     * Each read repeats the device compatibility checks, including the config and Build lookups.
     */
    override val isEnabled: Boolean
        get() = AppConfig.isGimbalEnabled && isDeviceCompatible

    /**
     * Set by observeVisits and cleared by stopVisits. It reflects calls to this delegate, not the
     * Gimbal SDK state.
     */
    private var started: Boolean = false

    private val placeManager: GimbalPlaceManager

    constructor() {
        placeManager = GimbalPlaceManager()
    }

    override fun observeVisits(): Flowable<BeaconEvent> {
        // Flowable.never neither completes nor errors, so subscribers simply receive nothing.
        return if (!isEnabled || !hasApiKey()) {
            started = false
            Flowable.never()
        } else {
            MainThreadExecutor.execute(Runnable {
                Gimbal.setApiKey(Controller.getApplicationContext(), AuthConfig.gimbalApiKey())
            })

            val didAgreeToRules = GimbalSupport.isConsentGranted
            // Consent is refused whenever GimbalSupport reports no agreement, and the refusal is
            // still passed to the SDK.
            val locationConsent = if (didAgreeToRules)
                PrivacyManager.ConsentState.CONSENT_GRANTED
            else
                PrivacyManager.ConsentState.CONSENT_REFUSED

            PrivacyManager.getInstance().setUserConsent(PrivacyManager.ConsentType.PLACES_CONSENT, locationConsent)

            if (!didAgreeToRules) {
                Logger.warning(
                        TAG,
                        "Warning: possible misconfiguration. " + "Consent has not been granted. Gimbal Beacons may not work.")
            }

            started = true
            // Listener registration and startMonitoring happen only when this Flowable is
            // subscribed, not here. BUFFER keeps every event if the downstream falls behind.
            GimbalVisitObservable(placeManager)
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    override fun stopVisits() {
        // Only the flag is cleared. The place manager keeps monitoring until the visit
        // subscription is disposed.
        if (isEnabled) {
            started = false
        }
    }

    override val isMonitoring: Boolean
        get() = hasApiKey() && started && placeManager.isMonitoring()

    override val hasBluetoothLe: Boolean
        get() = GimbalSupport.hasBluetoothLe()

    private val isDeviceCompatible: Boolean
        get() {
            val context = Controller.getContext()

            val hasBluetoothLe = GimbalSupport.hasBluetoothLe()

            if (hasBluetoothLe) {
                // The system feature check runs only when GimbalSupport reports Bluetooth LE.
                if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    return false
                }
            }

            val cutoffs = GimbalSupport.sdkCutoffs()
            // The cutoff table is looked up by the current SDK level. When there is no entry, the
            // version check is skipped.
            val cutoffVersion = cutoffs[Build.VERSION.SDK_INT]

            if (cutoffVersion != null && !VersionUtils.isAtLeast(Build.VERSION.SDK_INT, cutoffVersion)) {
                return false
            }

            val excludedOsVersions = AppConfig.excludedOsVersions()

            if (excludedOsVersions != null) {
                // Entries are compared exactly as split, with no trimming, so "8.0,9" excludes the
                // releases "8.0" and "9".
                val excludedVersions = excludedOsVersions.split(",")

                for (excludedVersion in excludedVersions) {
                    if (Build.VERSION.RELEASE == excludedVersion) {
                        return false
                    }
                }
            }

            val excludedDevices = AppConfig.excludedDevices()
            val excludedDeviceList = excludedDevices?.split(",")

            // A model matching one of the excluded entries is incompatible
            if (excludedDeviceList != null) {
                var foundDevice = false

                for (model in excludedDeviceList) {
                    // This is a substring match, so the entry "SM-G" excludes the model
                    // "SM-G930F".
                    if (Build.MODEL.contains(model)) {
                        foundDevice = true
                        break
                    }
                }

                // This is the last check, so once a device list is configured its result decides
                // compatibility.
                return !foundDevice
            }

            return true
        }

    private fun hasApiKey(): Boolean {
        val apiKey = AuthConfig.gimbalApiKey()

        // A null key and a blank key both fail. The error is logged on every call, and
        // isMonitoring makes this call on each read.
        if (apiKey.isNullOrBlank()) {
            Logger.error(TAG, "AUTH_gimbal_api_key is not set")

            return false
        }

        return true
    }

    companion object {

        private const val TAG = "GimbalBeaconDelegate"
    }
}
