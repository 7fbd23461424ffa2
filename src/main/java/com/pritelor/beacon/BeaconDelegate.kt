/*
 * Declares how the app reads beacon visits: a Flowable of events to subscribe to, a call to stop
 * them, and state flags.
 */
package com.pritelor.beacon

import com.pritelor.beacon.event.BeaconEvent
import io.reactivex.Flowable

/**
 * A beacon SDK as the app sees it: a stream of visit events and its monitoring state.
 */
interface BeaconDelegate {

    val isEnabled: Boolean

    fun observeVisits(): Flowable<BeaconEvent>

    fun stopVisits()

    val isMonitoring: Boolean

    val hasBluetoothLe: Boolean
}
