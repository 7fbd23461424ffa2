/*
 * Builds the app's product once per process in onCreate, right after Controller.init. Because
 * product is lateinit, reading it before onCreate has run throws.
 */
package com.zenbevio.unityevents

import android.app.Application
import com.xomodigital.azimov.Controller

/**
 * The app's start: sets up the app singletons, then creates the product.
 */
class EventApp : Application() {

    lateinit var product: ProductCustom
        private set

    override fun onCreate() {
        super.onCreate()
        Controller.init(this)
        product = ProductCustom(this)
    }
}
