/*
 * On a 403, retries the request once after a fresh login, but only when a stored authorized scope
 * exists and differs from the configured one. The login is awaited by blocking the interceptor's
 * thread, then the request is replayed with the newly stored access token.
 */
package com.pritelor.integration.linkedin.api.auth

import com.pritelor.integration.linkedin.LinkedInAccountStore
import com.pritelor.integration.linkedin.LinkedInConfig
import com.pritelor.integration.linkedin.LoginManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetryAuthInterceptor(
        private val config: LinkedInConfig,
        private val accountManager: LinkedInAccountStore,
        private val loginManager: LoginManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val response = chain.proceed(request)

        return when (response.code()) {
            // A null from retryWithToken falls through the elvis, so the original 403 response is
            // returned.
            403 -> retryWithToken(chain, request, response)
            else -> null
        } ?: response
    }

    // Logs in again and retries only when the authorized scope differs from the configured one
    private fun retryWithToken(chain: Interceptor.Chain, request: Request, response: Response) =
            accountManager.authorizedScope?.takeUnless { it == config.getScope() }?.let {
                // The 403 is closed only once a token is in hand, so a rejected or failed login
                // hands it back still open.
                try {
                    loginManager
                            .awaitLogin()
                            .blockingGet()
                            .takeIf { it == true }
                            ?.let {
                                accountManager.loadAccount()?.accessToken.orEmpty()
                            }
                            ?.let { token -> response.close(); chain.proceed(request.withBearerToken(token)) }
                } catch (e: Exception) {
                    null
                }
            }
}
