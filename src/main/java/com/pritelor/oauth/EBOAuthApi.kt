/*
 * Supplies the scribejava OAuth 2.0 endpoints by appending the configured authorize and
 * access-token paths to the configured base URL.
 */
package com.pritelor.oauth

import android.net.Uri
import com.pritelor.login.auth.EBOAuthSettings
import com.github.scribejava.core.builder.api.DefaultApi20

/**
 * EB OAuth Api: Build OAuth service authorization using an [EBOAuthSettings]
 * configuration.
 *
 */
open class EBOAuthApi(private val settings: EBOAuthSettings) : DefaultApi20() {
    protected open val apiBase: String get() = settings.oAuthBaseUrl

    override fun getAuthorizationBaseUrl(): String = Uri.parse(apiBase)
            .buildUpon()
            .appendEncodedPath(settings.authorizeEndpoint)
            .toString()

    override fun getAccessTokenEndpoint(): String = Uri.parse(apiBase)
            .buildUpon()
            .appendEncodedPath(settings.accessTokenEndpoint)
            .toString()
}
