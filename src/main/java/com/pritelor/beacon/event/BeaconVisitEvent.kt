package com.pritelor.beacon.event

import com.pritelor.beacon.VisitType
import com.pritelor.gimbal.RssiSignal

/**
 * A visit to a beacon place; signal is set for DWELL only, attribute is the place's configured attribute.
 */
data class BeaconVisitEvent(
        val name: String?,
        val type: VisitType,
        val signal: RssiSignal?,
        val time: Long,
        val dwell: Long,
        val attribute: String?
) : BeaconEvent
