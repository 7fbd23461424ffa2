/*
 * Supplies the settings that AuthConfig needs for LinkedIn sign-in. The client key, the client
 * secret and the error message are read from Settings on every access, so a changed setting takes
 * effect without a new instance. The scope comes from the LinkedInConfig passed to the
 * constructor, and the other values are fixed constants. The class is open, so a subclass may
 * override any getter.
 */
package com.pritelor.integration.linkedin.sync

import com.pritelor.integration.linkedin.LinkedInConfig
import com.pritelor.login.Strings
import com.pritelor.login.auth.AuthConfig
import com.xomodigital.azimov.Settings

open class LinkedInAuthConfig(private val config: LinkedInConfig) : AuthConfig() {

    /** App Client ID */
    override val clientId: String
        get() = Settings.getString(SETTING_AUTH_LINKED_IN_KEY) ?: ""

    /** App Client secret */
    override val clientSecret: String?
        get() {
            // Unlike clientId, which falls back to an empty string, this returns null when the
            // setting is missing.
            return Settings.getString(SETTING_AUTH_LINKED_IN_SECRET)
        }

    override val oAuthBaseUrl: String
        get() = ""

    override val authorizeEndpoint: String
        get() = ""

    override val accessTokenEndpoint: String
        get() = ""

    /**
     * Asks the config each time the property is read; the value is never cached.
     */
    override val scope: String
        get() = config.getScope()

    override val responseType: String?
        get() = null

    override val callbackUrl: String
        get() = "https://app.example/success"

    override val loginCancelUrl: String?
        get() = null

    /**
     * Uses the generic login-failed string when no custom message is configured.
     */
    override val loginErrorMessage: String
        get() =
            Settings.getString(
                SETTING_LINKED_IN_LOGIN_ERROR_MESSAGE,
                Strings.AppStrings.login_failed_generic_msg)

    companion object {
        private const val SETTING_AUTH_LINKED_IN_KEY = "AUTH_linkedin_key"
        private const val SETTING_AUTH_LINKED_IN_SECRET = "AUTH_linkedin_secret"
        private const val SETTING_LINKED_IN_LOGIN_ERROR_MESSAGE = "SEMANTICS_linkedin_login_error_message"
    }

}
