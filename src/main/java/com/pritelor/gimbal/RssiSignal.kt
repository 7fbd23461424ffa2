/*
 * Wraps one signal strength reading as an integer RSSI.
 */
package com.pritelor.gimbal

data class RssiSignal(val rssi: Int)
