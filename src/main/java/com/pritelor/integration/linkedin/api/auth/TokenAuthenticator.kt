/*
 * Refreshes the OAuth 2.0 access token when OkHttp reports an authentication challenge, saves the
 * account with an absolute expiry, and returns the request re-signed with the new token. Every
 * failure path clears the stored account and returns null, which makes OkHttp give up and return
 * the challenged response.
 */
package com.pritelor.integration.linkedin.api.auth

import com.pritelor.integration.linkedin.LinkedInAccountStore
import com.pritelor.integration.linkedin.api.LinkedInAccount
import com.github.scribejava.core.exceptions.OAuthException
import com.github.scribejava.core.oauth.OAuth20Service
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.util.concurrent.TimeUnit

class TokenAuthenticator(private val oAuth20Service: OAuth20Service,
                         private val accountManager: LinkedInAccountStore,
                         private val timeNow: () -> Long = System::currentTimeMillis
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // Gives up and signs out after more than three attempts
        if (countResponses(response) > 3) {
            clearAccount()
            return null
        }

        // Both tokens must be non-empty; otherwise the stored account is wiped.
        val account = (accountManager.loadAccount()
                ?.takeIf { it.accessToken.isNullOrEmpty().not() }
                ?.takeIf { it.refreshToken.isNullOrEmpty().not() }
                ?: run {
                    clearAccount()
                    return null
                })

        val accessToken = try {
            oAuth20Service.refreshAccessToken(account.refreshToken ?: "")
        } catch (e: OAuthException) {
            null
        }

        if (accessToken == null) {
            clearAccount()
            return null
        }

        // expiresIn is in seconds; for example 3600 becomes 3,600,000 ms added to timeNow().
        val expiresIn = TimeUnit.SECONDS.toMillis(accessToken.expiresIn.toLong())
        accountManager.saveAccount(
                LinkedInAccount(account.userId, accessToken.accessToken, accessToken.refreshToken, timeNow() + expiresIn))

        return response.request().withBearerToken(accessToken.accessToken)
    }

    private fun countResponses(response: Response): Int {
        // Counts this response plus its prior chain: a first challenge gives 1, so refreshing
        // stops when the fourth response arrives.
        var result = 1
        var r = response.priorResponse()
        while (r != null) {
            result++
            r = r.priorResponse()
        }
        return result
    }

    private fun clearAccount() {
        accountManager.saveAccount(null)
    }
}
