package com.pritelor.gimbal

import android.os.Looper
import com.gimbal.android.d

/**
 * Each call fetches the shared instance again through nativeManager.
 */
class GimbalPlaceManager : PlaceManager {

    override fun addListener(listener: d) {
        nativeManager.a(listener)
    }

    override fun removeListener(listener: d) {
        nativeManager.b(listener)
    }

    override fun startMonitoring() {
        nativeManager.b()
    }

    override fun stopMonitoring() {
        nativeManager.c()
    }

    /**
     * Not part of the PlaceManager interface; GimbalBeaconDelegate reads it directly.
     */
    fun isMonitoring(): Boolean {
        return nativeManager.d()
    }

    private val nativeManager: com.gimbal.android.PlaceManager
        get() {
            // Threads without a Looper get one before the place manager is used
            if (Looper.myLooper() == null) {
                // Looper.prepare throws if the thread already has a Looper, hence the null check.
                Looper.prepare()
            }
            return com.gimbal.android.PlaceManager.getInstance()
        }
}
