/*
 * Coordinates a login flow. awaitLogin opens the login route on the main thread only when no login
 * is pending, and returns a Single that completes with the next value passed to setLoginResult,
 * which also clears the pending flag. The instance registers on the event bus, so an attendee
 * logout deletes the stored account. isLoggedIn checks the stored account for a token that has not
 * expired.
 */
package com.pritelor.integration.linkedin

import com.squareup.otto.Subscribe
import com.xomodigital.azimov.app.bus.EventBus
import com.xomodigital.azimov.navigation.Route
import com.xomodigital.azimov.services.SocialService
import com.xomodigital.azimov.util.MainThreadExecutor
import com.xomodigital.azimov.navigation.Navigator
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean

open class LoginManager constructor(private val accountManager: LinkedInAccountStore) {

    private object LoginRedirect : Runnable {
        override fun run() {
            Navigator.navigate(Route("/login_linkedin"))
        }
    }

    private val loginSubject = PublishSubject.create<Boolean>()

    private val loginPending = AtomicBoolean()

    init {
        // Registration is posted to the main thread, so bus events reach this instance only after
        // that runnable has run.
        MainThreadExecutor.execute(Runnable { EventBus.register(this) })
    }

    @Subscribe
    fun attendeeLogout(onAttendeeLogout: SocialService.AttendeeLogoutEvent) {
        logout()
    }

    open fun awaitLogin(): Single<Boolean> {
        // Open the login screen unless a login is already in progress
        if (!loginPending.getAndSet(true)) {
            MainThreadExecutor.execute(LoginRedirect)
        }

        // A PublishSubject does not replay, so a result set before the caller subscribes is missed
        // by that caller.
        return loginSubject.firstOrError()
    }

    open fun logout() {
        // Delete the persisted account
        accountManager.saveAccount(null)
    }

    open fun isLoggedIn(): Boolean {
        val account = accountManager.loadAccount()
        // Needs an access token and an expiry, in epoch milliseconds, that is still in the future.
        return account != null && account.accessToken != null && account.expiresIn > System.currentTimeMillis()
    }

    fun setLoginResult(success: Boolean) {
        loginPending.set(false)
        loginSubject.onNext(success)
    }
}
