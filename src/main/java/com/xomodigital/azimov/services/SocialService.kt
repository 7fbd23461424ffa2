/*
 * Defaults for every social operation. Each method that takes a listener, apart from authenticate,
 * calls it at once with false on the calling thread. Profile imports and photo uploads store their
 * fields through CurrentUser and finish with true. Ending a session goes through SessionUtils, and
 * the companion clears the cached social identity.
 */
package com.xomodigital.azimov.services

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.xomodigital.azimov.interfaces.OnFinishListener
import com.xomodigital.azimov.user.CurrentUser

/**
 * Sign-in, sharing and profile import through a social network. The base supports no source:
 * its calls finish with false; subclasses override what their network offers.
 */
abstract class SocialService {

    /** Posted on the bus when the attendee signs out. */
    class AttendeeLogoutEvent

    interface ProfileImportListener {
        fun succeed(fields: Map<String, String>)
        fun fail(error: String?)
    }

    /**
     * The default never calls the listener, unlike the other entry points.
     */
    open fun authenticate(activity: FragmentActivity, onFinishListener: OnFinishListener) {}

    open fun beginSignIn(activity: Activity, source: ShareSource, onFinishListener: OnFinishListener) =
            onFinishListener.onFinish(false)

    open fun beginSignInFromSource(activity: Activity, source: ShareSource, onFinishListener: OnFinishListener) =
            onFinishListener.onFinish(false)

    open fun doStartLogin(activity: Activity, onFinishListener: OnFinishListener) = onFinishListener.onFinish(false)

    /**
     * The listener may be null, in which case the default does nothing.
     */
    open fun login(context: Context, username: String, password: String, onFinishListener: OnFinishListener?) {
        onFinishListener?.onFinish(false)
    }

    open fun share(activity: Activity, source: ShareSource, onFinishListener: OnFinishListener) =
            onFinishListener.onFinish(false)

    open fun showSharePrompt(activity: Activity, onFinishListener: OnFinishListener) = onFinishListener.onFinish(false)

    open fun unshare(activity: Activity, source: ShareSource, onFinishListener: OnFinishListener) =
            onFinishListener.onFinish(false)

    open fun onActivityStart(activity: Activity) {}

    /**
     * The default ignores the activity and ends the session for the current pid.
     */
    open fun tearDown(activity: Activity) = resetLoginState()

    /** Ends the sync session: the session token of this event and the user id are dropped. */
    open fun resetLoginState() = SessionUtils.clearSession()

    /** Imported photo fields (picture_url, picture_big_url) go onto the current attendee's profile. */
    open fun uploadPhotos(fields: Map<String, String>, album: String?, onFinishListener: OnFinishListener) {
        // Each field is stored under "profile_" plus its name, so picture_url becomes
        // profile_picture_url; the album is not used here.
        CurrentUser.get().setFields(fields)
        onFinishListener.onFinish(true)
    }

    /**
     * Success stores the fields the same way uploadPhotos does; on failure the error text is not
     * passed on, and the listener only hears false.
     */
    fun createProfileImportListener(activity: Activity, onFinishListener: OnFinishListener) =
            object : ProfileImportListener {
                override fun succeed(fields: Map<String, String>) {
                    CurrentUser.get().setFields(fields)
                    onFinishListener.onFinish(true)
                }

                override fun fail(error: String?) = onFinishListener.onFinish(false)
            }

    companion object {
        /** Forgets the social network identity cached by the last social login. */
        @JvmStatic
        fun clearCachedData() {
            // Removes only these two keys; the session token and user id stay, unlike
            // resetLoginState.
            SessionUtils.getSettings().run {
                remove("Sync_social_network_id")
                remove("Sync_social_network_email")
            }
        }
    }
}
