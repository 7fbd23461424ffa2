/*
 * Sets a bearer Authorization header on each outgoing request, asking the provider for the token
 * anew every time rather than caching it.
 */
package com.pritelor.integration.linkedin.api.auth

import okhttp3.Interceptor
import okhttp3.Response

class AccessTokenInterceptor(
        private val accessTokenProvider: () -> String?
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // A null token still produces a header, just "Bearer " with nothing after it.
        val accessToken = accessTokenProvider().orEmpty()

        val request = chain.request()

        val authorizedRequest = request.withBearerToken(accessToken)

        return chain.proceed(authorizedRequest)
    }
}
