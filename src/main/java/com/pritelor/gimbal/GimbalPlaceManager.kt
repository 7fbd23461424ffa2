/*
 * Implements PlaceManager by forwarding each call to Gimbal's singleton PlaceManager. Every access
 * goes through nativeManager, which first prepares a Looper on the calling thread if that thread
 * lacks one.
 */
package com.pritelor.gimbal

import android.os.Looper
import com.gimbal.android.PlaceEventListener

class GimbalPlaceManager : PlaceManager {

    override fun addListener(listener: PlaceEventListener) {
        nativeManager.addListener(listener)
    }

    override fun removeListener(listener: PlaceEventListener) {
        nativeManager.removeListener(listener)
    }

    override fun startMonitoring() {
        nativeManager.startMonitoring()
    }

    override fun stopMonitoring() {
        nativeManager.stopMonitoring()
    }

    fun isMonitoring(): Boolean {
        return nativeManager.isMonitoring()
    }

    private val nativeManager: com.gimbal.android.PlaceManager
        get() {
            // Threads without a Looper get one before the place manager is used
            if (Looper.myLooper() == null) {
                // Looper.prepare throws if the thread already has a Looper, so the myLooper check
                // keeps repeated accesses from failing.
                Looper.prepare()
            }
            return com.gimbal.android.PlaceManager.getInstance()
        }
}
