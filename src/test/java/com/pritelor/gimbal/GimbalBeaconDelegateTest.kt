/*
 * Robolectric tests of the beacon delegate taken from the app's product, driven through the
 * listeners registered on Gimbal's PlaceManager. Every test starts from a reset PlaceManager with
 * no consents and no API key, Gimbal enabled, a key configured and "booth" as the place attribute
 * key. The tests cover turning visit callbacks into events on the main thread and staying silent
 * without a key or with the enable flag off. They also cover consent, starting and stopping
 * monitoring, and the device checks that disable the delegate.
 */
package com.pritelor.gimbal

import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import com.gimbal.android.Attributes
import com.gimbal.android.BeaconSighting
import com.gimbal.android.Place
import com.gimbal.android.Visit
import com.gimbal.android.Gimbal
import com.gimbal.android.PrivacyManager
import com.gimbal.android.PrivacyManager.ConsentState.*
import com.pritelor.beacon.BeaconDelegate
import com.pritelor.beacon.VisitType.*
import com.pritelor.beacon.event.BeaconVisitEvent
import com.xomodigital.azimov.Settings
import com.zenbevio.unityevents.EventApp
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.gimbal.android.PlaceManager as Sdk

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GimbalBeaconDelegateTest {

    /**
     * These are getters, so each read fetches the current application and PlaceManager, including
     * after Sdk.reset.
     */
    private val app get() = RuntimeEnvironment.getApplication() as EventApp
    private val sdk get() = Sdk.getInstance()
    /**
     * Its "booth" attribute matches the configured attribute key, so events from this place carry
     * "B12".
     */
    private val hall = Place("Hall A", Attributes(mapOf("booth" to "B12")))

    @Before
    fun setUp() {
        // Resetting the SDK singletons keeps one test's listeners, consents and key out of the
        // next; the loops below call setUp again for the same reason.
        Sdk.reset(); PrivacyManager.getInstance().consents.clear(); Gimbal.apiKey = null
        Settings.put("gimbal_enabled", "true")
        Settings.put("AUTH_gimbal_api_key", "key-1")
        Settings.put("gimbal_place_attribute_key", "booth")
        // Bluetooth LE is declared present because the delegate counts as disabled without it.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    }

    private fun delegate() = app.product.get(BeaconDelegate::class.java)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * toList copies the listeners first, so a listener removed while being called does not disturb
     * the loop.
     */
    private fun playVisit() = sdk.listeners.toList().forEach {
        it.onVisitStart(Visit(hall, 1000, 0))
        it.onBeaconSighting(BeaconSighting(-60), listOf(Visit(hall, 1000, 5000)))
        it.onVisitEnd(Visit(hall, 1000, 0))
    }

    @Test
    fun visitsArriveAsEventsOnMainThread() {
        val events = delegate().observeVisits().test()
        playVisit()
        // No events before the main looper runs shows that delivery is posted to the main thread.
        assertEquals(0, events.valueCount())
        idle()
        val got = events.values().map { it as BeaconVisitEvent }
        assertEquals(listOf(ARRIVAL, DWELL, DEPARTURE), got.map { it.type })
        assertEquals(listOf("B12", "B12", "B12"), got.map { it.attribute })
    }

    @Test
    fun keylessOrDisabledNeverEmits() {
        for (key in listOf("AUTH_gimbal_api_key", "gimbal_enabled")) {
            // The first pass blanks the key and the second sets gimbal_enabled to "false"; setUp
            // restores the other setting each time.
            setUp(); Settings.put(key, if (key == "gimbal_enabled") "false" else " ")
            val delegate = delegate()
            val events = delegate.observeVisits().test()
            playVisit(); idle()
            // Either way nothing registers with the SDK, monitoring stays off and the API key is
            // never set.
            events.assertEmpty()
            assertTrue(sdk.listeners.isEmpty())
            assertFalse(delegate.isMonitoring)
            assertNull(Gimbal.apiKey)
        }
    }

    @Test
    fun stopAndMonitoringState() {
        val delegate = delegate()
        val events = delegate.observeVisits().test()
        // Subscribing alone hands the configured key to Gimbal and starts monitoring.
        assertEquals("key-1", Gimbal.apiKey)
        assertTrue(delegate.isMonitoring)
        delegate.stopVisits()
        assertFalse(delegate.isMonitoring)
        events.dispose()
        // stopVisits clears the delegate's flag, and disposing the subscription then leaves the
        // SDK not monitoring.
        assertFalse(sdk.isMonitoring())
    }

    @Test
    fun consentPassedToSdk() {
        // A setting of "true" grants places consent; once the setting is removed, the next
        // subscription refuses it.
        Settings.put("gimbal_consent_granted", "true")
        delegate().observeVisits()
        assertEquals(CONSENT_GRANTED, PrivacyManager.getInstance().consents[PrivacyManager.ConsentType.PLACES_CONSENT])
        Settings.put("gimbal_consent_granted", null)
        delegate().observeVisits()
        assertEquals(CONSENT_REFUSED, PrivacyManager.getInstance().consents[PrivacyManager.ConsentType.PLACES_CONSENT])
    }

    @Test
    fun eachCallbackGivesItsEvent_disposeStopsOnce() {
        // The lambda supplies the time given to sighting events, 42 here, while start and end
        // events keep the visit's own 1000.
        val events = GimbalVisitObservable(GimbalPlaceManager()) { 42L }.test()
        val bare = Place("Bare", null)
        sdk.listeners.single().apply {
            onVisitStart(Visit(hall, 1000, 0))
            // One sighting that lists two visits yields one DWELL event per visit, each with the
            // sighting's RSSI and that visit's 5000 or 300. The place without attributes gives a
            // null attribute.
            onBeaconSighting(BeaconSighting(-70), listOf(Visit(hall, 1000, 5000), Visit(bare, 2000, 300)))
            onVisitEnd(Visit(hall, 1000, 0))
        }
        events.assertValues(
                BeaconVisitEvent("Hall A", ARRIVAL, null, 1000, 0, "B12"),
                BeaconVisitEvent("Hall A", DWELL, RssiSignal(-70), 42, 5000, "B12"),
                BeaconVisitEvent("Bare", DWELL, RssiSignal(-70), 42, 300, null),
                BeaconVisitEvent("Hall A", DEPARTURE, null, 1000, 0, "B12"))
        assertTrue(sdk.isMonitoring())
        // Disposing twice must stop the SDK only once, as the stops count shows.
        events.dispose(); events.dispose()
        assertTrue(sdk.listeners.isEmpty())
        assertEquals(1, sdk.stops)
    }

    @Test
    fun eachCompatibilityCheckDisables() {
        assertTrue(delegate().isEnabled)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        assertFalse(delegate().isEnabled)
        // Each setting first lists an entry that does not match this device, then adds one that
        // does: a range starting at the running SDK level, the running OS release, or the device
        // model.
        val checks = mapOf(
                "gimbal_sdk_cutoffs" to "1:99,${Build.VERSION.SDK_INT}:${Build.VERSION.SDK_INT + 1}",
                "gimbal_excluded_os_versions" to "8.0,${Build.VERSION.RELEASE}",
                "gimbal_excluded_devices" to "Nexus,${Build.MODEL}")
        for ((key, value) in checks) {
            setUp()
            // The non-matching entry alone leaves the delegate enabled, and the full list then
            // disables it.
            Settings.put(key, value.substringBefore(','))
            assertTrue(key, delegate().isEnabled)
            Settings.put(key, value)
            assertFalse(key, delegate().isEnabled)
            // The key is cleared because setUp does not reset it, and leaving it set would disable
            // the delegate in the next check.
            Settings.put(key, null)
        }
    }
}
