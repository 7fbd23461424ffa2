/*
 * Persists a LinkedIn account (user id, access and refresh tokens, expiry) and the authorized
 * scope as key/value entries in a SyncSettings store. The store is fetched from the supplier on
 * each call. Reads and writes share the companion key constants, so renaming a key orphans data
 * that is already saved.
 */
package com.pritelor.integration.linkedin

import com.pritelor.integration.linkedin.api.LinkedInAccount
import com.xomodigital.azimov.interfaces.SyncSettings

class LinkedInAccountStore(
    private val preference: () -> SyncSettings
) {

    fun loadAccount(): LinkedInAccount? {
        return preference.invoke().run {
            val userId = getString(KEY_USER_ID, null)
            val accessToken = getString(KEY_ACCESS_TOKEN, null)
            val refreshToken = getString(KEY_REFRESH_TOKEN, null)
            // A missing expiry reads as 0L rather than null.
            val expire = getLong(KEY_TOKEN_EXPIRE, 0L)
            // The refresh token may be absent, but without both a user id and an access token no
            // account exists.
            if (userId != null && accessToken != null) {
                LinkedInAccount(
                        userId = userId,
                        accessToken = accessToken,
                        refreshToken = refreshToken,
                        expiresIn = expire
                )
            } else {
                null
            }
        }
    }

    fun saveAccount(account: LinkedInAccount?) {
        // Passing null signs out: it wipes every key this class writes, plus the stored scope.
        if (account == null) {
            preference().run {
                remove(KEY_USER_ID)
                remove(KEY_ACCESS_TOKEN)
                remove(KEY_REFRESH_TOKEN)
                remove(KEY_TOKEN_EXPIRE)
                remove(KEY_AUTHORIZED_SCOPE)
                // The social network id belongs to LinkedInAttendeeApi but is cleared here so no
                // stale link survives sign-out.
                remove(LinkedInAttendeeApi.KEY_SOCIAL_NETWORK_ID)
            }
        } else {
            preference().run {
                putString(KEY_USER_ID, account.userId)
                putString(KEY_ACCESS_TOKEN, account.accessToken)
                putString(KEY_REFRESH_TOKEN, account.refreshToken)
                // Written by handleTokenResponse as an absolute epoch-millisecond deadline, not a
                // duration.
                putLong(KEY_TOKEN_EXPIRE, account.expiresIn)
            }
        }
    }

    /**
     * Kept apart from the account and written by handleTokenResponse before linking, so it can
     * exist with no saved account; saveAccount(null) removes it.
     */
    var authorizedScope: String?
        get() {
            return preference().getString(KEY_AUTHORIZED_SCOPE, null)
        }
        set(value) {
            preference().putString(KEY_AUTHORIZED_SCOPE, value)
        }

    companion object {

        internal const val KEY_ACCESS_TOKEN = "com.pritelor.integration.linkedin.account.token.access"
        internal const val KEY_REFRESH_TOKEN = "com.pritelor.integration.linkedin.account.token.refresh"
        internal const val KEY_TOKEN_EXPIRE = "com.pritelor.integration.linkedin.account.token.expire"
        internal const val KEY_AUTHORIZED_SCOPE = "com.pritelor.integration.linkedin.authorized.scope"
        internal const val KEY_USER_ID = "com.pritelor.integration.linkedin.account.userid"
    }
}
