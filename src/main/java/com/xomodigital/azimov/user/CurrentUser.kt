/*
 * Holds no state of its own: every read and write goes through the store, so separate instances
 * from get() always agree.
 */
package com.xomodigital.azimov.user

import com.xomodigital.azimov.preferences.Preferences

/** The attendee using the app: sync user id and profile fields, kept in the app's one store. */
class CurrentUser private constructor() {
    private val store = Preferences.getInstance()

    var userId: String?
        get() = store.getString(KEY_USER_ID, null)
        set(value) = if (value == null) store.remove(KEY_USER_ID) else store.putString(KEY_USER_ID, value)

    fun getField(name: String): String? = store.getString(PROFILE + name, null)

    /**
     * Each field is written as "profile_<name>" with its own apply; existing names are
     * overwritten, and names missing from the map are kept.
     */
    fun setFields(fields: Map<String, String>) = fields.forEach { (name, value) -> store.putString(PROFILE + name, value) }

    companion object {
        private const val KEY_USER_ID = "Sync_user_id"
        private const val PROFILE = "profile_"

        @JvmStatic
        fun get() = CurrentUser()
    }
}
