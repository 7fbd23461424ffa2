package com.pritelor.beacon.event

/**
 * Base of the events a BeaconDelegate emits.
 */
interface BeaconEvent
