package com.pritelor.login.auth

import com.pritelor.oauth.R
import com.xomodigital.azimov.Settings

/**
 * Implementation for [EBOAuthSettings] that loads the data from [Settings].
 */
class AuthConfig : EBOAuthSettings {

    /**
     * The four required settings use !!, so a missing one throws on first read instead of
     * returning null. The optional ones may be null.
     */
    public override fun getOAuthBaseUrl(): String = Settings.getString("AUTH_oauth_base_url")!!

    public override fun getAuthorizeEndpoint(): String = Settings.getString("AUTH_oauth_authorize_endpoint")!!

    public override fun getAccessTokenEndpoint(): String = Settings.getString("AUTH_oauth_access_token_endpoint")!!

    public override fun getClientId(): String = Settings.getString("AUTH_oauth_client_id")!!

    public override fun getClientSecret(): String? = Settings.getString("AUTH_oauth_client_secret")

    public override fun getCallbackUrl(): String? = Settings.getString("AUTH_oauth_callback_url")

    public override fun getLoginCancelUrl(): String? = Settings.getString("AUTH_login_cancel_url")

    public override fun getScope(): String? = Settings.getString("AUTH_oauth_scope")

    /**
     * These two also pass a bundled string resource along with the setting key.
     */
    public override fun getResponseType(): String? = Settings.getString("AUTH_oauth_response_type", R.string.AUTH_oauth_response_type)

    public override fun getLoginErrorMessage(): String = Settings.getString("SEMANTICS_oauth_login_error_message", R.string.login_failed_generic_msg)
}
