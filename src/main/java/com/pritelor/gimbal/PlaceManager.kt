package com.pritelor.gimbal

import com.gimbal.android.d

/**
 * GimbalVisitObservable accepts any implementation; GimbalPlaceManager is its default.
 */
interface PlaceManager {

    fun addListener(listener: d)

    fun removeListener(listener: d)

    fun startMonitoring()

    fun stopMonitoring()
}
