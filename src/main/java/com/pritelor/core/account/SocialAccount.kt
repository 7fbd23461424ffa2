/*
 * Holds one social login's ids and tokens as mutable fields; the no-argument constructor leaves
 * ids and tokens empty and the expiry at zero.
 */
package com.pritelor.core.account

/**
 * A social network account: its user id and tokens; expiresIn is when the access token expires.
 */
open class SocialAccount() : Account() {
    var userId: String = ""
    var accessToken: String = ""
    var refreshToken: String? = null
    var expiresIn: Long = 0

    constructor(userId: String, accessToken: String) : this() {
        this.userId = userId
        this.accessToken = accessToken
    }

    override fun getNetwork(): String = "sso"
}
