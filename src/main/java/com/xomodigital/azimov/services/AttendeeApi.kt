/*
 * A singleton whose open methods let subclasses change the answers.
 */
package com.xomodigital.azimov.services

import com.xomodigital.azimov.Settings

/** The current attendee's account state: signed in when a sync session exists; the rest from Settings. */
open class AttendeeApi {

    /**
     * True when SessionUtils has any non-null token for the current pid, even an empty one.
     */
    open fun isLoggedIn(): Boolean = SessionUtils.getToken() != null

    /**
     * Only the exact text "true" turns a flag on; null, "1" or "TRUE" all read as false.
     */
    open fun isBadgeLinkRequired(): Boolean = Settings.getString("attendee_badge_link_required") == "true"

    open fun isProfileHidden(): Boolean = Settings.getString("attendee_profile_hidden") == "true"

    open fun isTaggingEnabled(): Boolean = Settings.getString("attendee_tagging_enabled") == "true"

    companion object {
        private val instance = AttendeeApi()

        @JvmStatic
        fun getInstance(): AttendeeApi = instance
    }
}
