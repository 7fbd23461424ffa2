package com.pritelor.gimbal

import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import com.gimbal.android.Attributes
import com.gimbal.android.BeaconSighting
import com.gimbal.android.Place
import com.gimbal.android.Visit
import com.gimbal.android.b_2
import com.gimbal.android.f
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

    private val app get() = RuntimeEnvironment.getApplication() as EventApp
    private val sdk get() = Sdk.getInstance()
    private val hall = Place("Hall A", Attributes(mapOf("booth" to "B12")))

    @Before
    fun setUp() {
        Sdk.reset(); f.a().consents.clear(); b_2.apiKey = null
        Settings.put("gimbal_enabled", "true")
        Settings.put("AUTH_gimbal_api_key", "key-1")
        Settings.put("gimbal_place_attribute_key", "booth")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    }

    private fun delegate() = app.product.get(BeaconDelegate::class.java)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun playVisit() = sdk.listeners.toList().forEach {
        it.a(Visit(hall, 1000, 0))
        it.a(BeaconSighting(-60), listOf(Visit(hall, 1000, 5000)))
        it.b(Visit(hall, 1000, 0))
    }

    @Test
    fun b1_visitsArriveAsEventsOnMainThread() {
        val events = delegate().observeVisits().test()
        playVisit()
        assertEquals(0, events.valueCount())
        idle()
        val got = events.values().map { it as BeaconVisitEvent }
        assertEquals(listOf(ARRIVAL, DWELL, DEPARTURE), got.map { it.type })
        assertEquals(listOf("B12", "B12", "B12"), got.map { it.attribute })
    }

    @Test
    fun b2_keylessOrDisabledNeverEmits() {
        for (key in listOf("AUTH_gimbal_api_key", "gimbal_enabled")) {
            setUp(); Settings.put(key, if (key == "gimbal_enabled") "false" else " ")
            val delegate = delegate()
            val events = delegate.observeVisits().test()
            playVisit(); idle()
            events.assertEmpty()
            assertTrue(sdk.listeners.isEmpty())
            assertFalse(delegate.isMonitoring)
            assertNull(b_2.apiKey)
        }
    }

    @Test
    fun b3_stopAndMonitoringState() {
        val delegate = delegate()
        val events = delegate.observeVisits().test()
        assertEquals("key-1", b_2.apiKey)
        assertTrue(delegate.isMonitoring)
        delegate.stopVisits()
        assertFalse(delegate.isMonitoring)
        events.dispose()
        assertFalse(sdk.d())
    }

    @Test
    fun b4_consentPassedToSdk() {
        Settings.put("gimbal_consent_granted", "true")
        delegate().observeVisits()
        assertEquals(f.a_2.CONSENT_GRANTED, f.a().consents[f.b_2.PLACES_CONSENT])
        Settings.put("gimbal_consent_granted", null)
        delegate().observeVisits()
        assertEquals(f.a_2.CONSENT_REFUSED, f.a().consents[f.b_2.PLACES_CONSENT])
    }

    @Test
    fun eachCallbackGivesItsEvent_disposeStopsOnce() {
        val events = GimbalVisitObservable(GimbalPlaceManager()) { 42L }.test()
        val bare = Place("Bare", null)
        sdk.listeners.single().apply {
            a(Visit(hall, 1000, 0))
            a(BeaconSighting(-70), listOf(Visit(hall, 1000, 5000), Visit(bare, 2000, 300)))
            b(Visit(hall, 1000, 0))
        }
        events.assertValues(
                BeaconVisitEvent("Hall A", ARRIVAL, null, 1000, 0, "B12"),
                BeaconVisitEvent("Hall A", DWELL, RssiSignal(-70), 42, 5000, "B12"),
                BeaconVisitEvent("Bare", DWELL, RssiSignal(-70), 42, 300, null),
                BeaconVisitEvent("Hall A", DEPARTURE, null, 1000, 0, "B12"))
        assertTrue(sdk.d())
        events.dispose(); events.dispose()
        assertTrue(sdk.listeners.isEmpty())
        assertEquals(1, sdk.stops)
    }

    @Test
    fun eachCompatibilityCheckDisables() {
        assertTrue(delegate().isEnabled)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        assertFalse(delegate().isEnabled)
        val checks = mapOf(
                "gimbal_sdk_cutoffs" to "1:99,${Build.VERSION.SDK_INT}:${Build.VERSION.SDK_INT + 1}",
                "gimbal_excluded_os_versions" to "8.0,${Build.VERSION.RELEASE}",
                "gimbal_excluded_devices" to "Nexus,${Build.MODEL}")
        for ((key, value) in checks) {
            setUp()
            Settings.put(key, value.substringBefore(','))
            assertTrue(key, delegate().isEnabled)
            Settings.put(key, value)
            assertFalse(key, delegate().isEnabled)
            Settings.put(key, null)
        }
    }
}
