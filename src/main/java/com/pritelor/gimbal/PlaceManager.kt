/*
 * Covers listener registration plus start and stop of monitoring, which GimbalVisitObservable
 * depends on.
 */
package com.pritelor.gimbal

import com.gimbal.android.PlaceEventListener

interface PlaceManager {

    fun addListener(listener: PlaceEventListener)

    fun removeListener(listener: PlaceEventListener)

    fun startMonitoring()

    fun stopMonitoring()
}
