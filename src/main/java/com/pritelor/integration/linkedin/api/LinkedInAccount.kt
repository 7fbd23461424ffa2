/*
 * A SocialAccount for the "li" network; its constructor copies the user id, tokens and expiry into
 * the inherited fields, and refreshToken may be null.
 */
package com.pritelor.integration.linkedin.api

import com.pritelor.core.account.SocialAccount

class LinkedInAccount(userId: String, accessToken: String, refreshToken: String?, expiresIn: Long) : SocialAccount() {

    init {
        this.userId = userId
        this.accessToken = accessToken
        this.refreshToken = refreshToken
        this.expiresIn = expiresIn
    }

    override fun getNetwork(): String {
        return NETWORK
    }

    companion object {
        private const val NETWORK = "li"
    }

}
