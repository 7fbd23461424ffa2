/*
 * Endpoints, client id and error message are non-null; secret, callback, cancel URL, scope and
 * response type may be null.
 */
package com.pritelor.login.auth

/**
 * What an OAuth 2.0 login needs: the server's endpoints, the app's credentials and the texts.
 */
interface EBOAuthSettings {
    val oAuthBaseUrl: String
    val authorizeEndpoint: String
    val accessTokenEndpoint: String
    val clientId: String
    val clientSecret: String?
    val callbackUrl: String?
    val loginCancelUrl: String?
    val scope: String?
    val responseType: String?
    val loginErrorMessage: String
}
