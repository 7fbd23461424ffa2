/*
 * Every property reads its setting again on each access, so Settings changes take effect without
 * rebuilding the config. The four non-null properties throw NullPointerException through !! when
 * their setting is missing. The response type and login error message fall back to string
 * resources; the remaining optional properties return null.
 */
package com.pritelor.login.auth

import com.pritelor.oauth.R
import com.xomodigital.azimov.Settings

/**
 * Implementation for [EBOAuthSettings] that loads the data from [Settings].
 */
open class AuthConfig : EBOAuthSettings {

    override val oAuthBaseUrl: String get() = Settings.getString("AUTH_oauth_base_url")!!

    override val authorizeEndpoint: String get() = Settings.getString("AUTH_oauth_authorize_endpoint")!!

    override val accessTokenEndpoint: String get() = Settings.getString("AUTH_oauth_access_token_endpoint")!!

    override val clientId: String get() = Settings.getString("AUTH_oauth_client_id")!!

    override val clientSecret: String? get() = Settings.getString("AUTH_oauth_client_secret")

    override val callbackUrl: String? get() = Settings.getString("AUTH_oauth_callback_url")

    override val loginCancelUrl: String? get() = Settings.getString("AUTH_login_cancel_url")

    override val scope: String? get() = Settings.getString("AUTH_oauth_scope")

    override val responseType: String? get() = Settings.getString("AUTH_oauth_response_type", R.string.AUTH_oauth_response_type)

    override val loginErrorMessage: String get() = Settings.getString("SEMANTICS_oauth_login_error_message", R.string.login_failed_generic_msg)
}
