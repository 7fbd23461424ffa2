/*
 * A singleton that treats a user as registered only with both a stored user id and a non-empty
 * session token for the current pid.
 */
package com.xomodigital.azimov.user.data

import android.content.Context
import com.xomodigital.azimov.services.SessionUtils
import com.xomodigital.azimov.user.CurrentUser

/** Knows whether a user is registered as an attendee: signed in to the sync server with a session. */
class AttendeeRegistry private constructor() {

    fun isRegistered(user: CurrentUser) = user.userId != null && !SessionUtils.getToken().isNullOrEmpty()

    companion object {
        private val instance = AttendeeRegistry()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
