/*
 * Builds the User-Agent as package name, slash, versionName, e.g. "com.example.app/2.1"; a null
 * versionName gives "/0".
 */
package com.pritelor.core.app

import android.content.Context

/** Names the app to its servers: package and version. */
open class AppInfoProvider(private val context: Context) {

    open fun userAgent(): String {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${context.packageName}/${version ?: "0"}"
    }
}
