/*
 * Runs an OAuth 2.0 authorization-code login inside an in-app web view and reports the result to
 * registered finish listeners. authenticate builds a scribejava service from the settings and
 * opens the authorization page, and a web view listener watches each load for the callback or
 * cancel URL. A callback whose state matches the service has its code exchanged for tokens on a
 * background thread. The tokens are saved in user preferences and onAuthorized receives the
 * result. Failures, cancels and error choices all go through onAuthFinished, which notifies
 * listeners and then either restarts the login or ends it, wiping the session unless it succeeded.
 * UI work is posted to the main thread, and the activity, dialog and web page are held only
 * through weak references.
 */
package com.pritelor.oauth

import android.app.Activity
import android.app.AlertDialog
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.pritelor.config.AppConfig
import com.pritelor.core.web.WebViewActivity
import com.pritelor.login.auth.EBOAuthSettings
import com.github.scribejava.core.builder.api.DefaultApi20
import com.github.scribejava.core.exceptions.OAuthException
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.model.OAuth2Authorization
import com.github.scribejava.core.oauth.OAuth20Service
import com.xomodigital.azimov.Controller
import com.xomodigital.azimov.dialogs.DialogFactory
import com.xomodigital.azimov.interfaces.OnFinishListener
import com.xomodigital.azimov.services.SocialService
import com.xomodigital.azimov.services.BackgroundExecutor
import com.xomodigital.azimov.services.UserPreferences
import com.xomodigital.azimov.user.CurrentUser
import com.xomodigital.azimov.user.data.AttendeeRegistry
import com.xomodigital.azimov.util.Logger
import com.xomodigital.azimov.util.MainThreadExecutor
import com.xomodigital.azimov.util.toast.ToastFactory
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * OAuth20 Attendee Api: An Abstract class that facilitates OAuth version 2.0 logins
 *
 */

abstract class OAuthAttendeeApi(protected open val settings: EBOAuthSettings) : SocialService()
{
    companion object

    /**
     * Makes launchAuthPage ignore a second launch while a page is open; it is set on launch and
     * reset by onAuthFinished and restartAuth.
     */
    private var authInProgress = false

    /**
     * Listeners stay registered across automatic retries and are cleared only when a login ends
     * without a retry; as a set, the same listener added twice is notified once.
     */
    private val onFinishListeners: HashSet<OnFinishListener> = hashSetOf()

    protected var activityRef: WeakReference<FragmentActivity> = WeakReference(null)
        private set

    protected var progressDialogRef: WeakReference<DialogFragment> =
            WeakReference(null)

    protected var webActivityRef: WeakReference<OAuthWebActivity> =
            WeakReference(null)

    private val ssoPrefix: String = Controller.getContext().getString(R.string.sso_prefix)

    /**
     * Called on the background thread after the tokens are saved; handleAuthCallback does not call
     * onAuthFinished on success, so what happens next is left to this method.
     */
    protected abstract fun onAuthorized(
            service: OAuth20Service,
            response: OAuth2AccessToken,
            callback: OAuthCallback)

    interface OAuthCallback

    /**
     * Toast message runnable
     */
    private class ShowMessageRunnable(private val message: String) : Runnable
    {
        override fun run()
        {
            ToastFactory.create()
                    .message(message)
                    .show()
        }
    }

    /**
     * Ends one attempt: true is success, false a failure, null a cancel or a declined error
     * dialog. Listeners are told first, and then, for example, false with the attendee check
     * disabled restarts the login and keeps the listeners, while null clears both the listeners
     * and the session. Synchronized because it is reached from the background token exchange as
     * well as from web view callbacks.
     */
    @Synchronized
    protected open fun onAuthFinished(success: Boolean?)
    {
        authInProgress = false

        dismissProgressDialog()

        // Send "finish" event to each OnFinishListener.
        onFinishListeners.forEach { it.onFinish(success) }

        // A failure retries when the attendee check is off, or when it is on and the current user
        // is not in the attendee registry; a registered attendee whose login failed is not
        // retried.
        val shouldRetry = success == false && (!AppConfig.isAttendeeCheckEnabled() ||
                !AttendeeRegistry.getInstance(Controller.getContext()).isRegistered(CurrentUser.get()))

        if (shouldRetry)
        {
            restartAuth()
        }
        else
        {
            onFinishListeners.clear()

            // Covers both false and null, so only a successful login keeps the stored tokens and
            // cookies.
            if (success != true) clearSession()
        }
    }

    override fun authenticate(activity: FragmentActivity, onFinishListener: OnFinishListener)
    {
        activityRef = WeakReference(activity)

        onFinishListeners.add(onFinishListener)

        launchAuthPage(activity, buildService())
    }

    /**
     * The activity is recorded before the in-progress check, so the reference is refreshed even
     * when the launch is skipped. The authorization URL is built on the calling thread, while the
     * page is created and shown on the main thread.
     */
    protected open fun launchAuthPage(activity: Activity, service: OAuth20Service)
    {
        activityRef = WeakReference(activity as FragmentActivity)

        if (authInProgress) return

        authInProgress = true

        val url = service.getAuthorizationUrl(requestHeaders)

        MainThreadExecutor.execute(Runnable {

            val webActivity = OAuthWebActivity(activity, url, createWebViewClient(service))

            webActivityRef = WeakReference(webActivity)

            webActivityRef.get()?.show()
        })
    }

    /**
     * Removes the stored tokens, cached social data, WebView cookies, login state and stored
     * external user id, so the next attempt starts with no earlier provider session.
     */
    protected open fun clearSession()
    {
        clearTokens()

        SocialService.clearCachedData()

        clearCookies()

        resetLoginState()

        UserPreferences.getStore().remove("external_user_id")
    }

    /**
     * authInProgress is cleared first because launchAuthPage returns early while it is set. The
     * session is then wiped, and a fresh page with a newly built service, and so a new random
     * state, opens only if the activity is still alive.
     */
    protected open fun restartAuth()
    {
        authInProgress = false

        clearSession()

        val activity = activityRef.get()

        if (activity != null && !activity.isFinishing)
        {
            launchAuthPage(activity, buildService())
        }
    }

    /**
     * The toast is posted to the main thread because this is also called from the background token
     * exchange.
     */
    protected open fun failureMessage(message: String = settings.loginErrorMessage)
    {
        MainThreadExecutor.execute(ShowMessageRunnable(message))
    }

    /**
     * An OAuthException, IOException, ExecutionException or InterruptedException from the exchange
     * ends the attempt as a failure. A null code does the same, and only that case also shows the
     * error toast.
     */
    protected open fun handleAuthCallback(service: OAuth20Service, data: String?)
    {
        // The code-for-token exchange runs on BackgroundExecutor, off the main thread.
        BackgroundExecutor.getInstance().execute(Runnable {
            try
            {
                data ?: let {
                    failureMessage()

                    onAuthFinished(false)

                    return@Runnable
                }

                val authToken = service.getAccessToken(data)

                val expiresIn = authToken.expiresIn

                // The lifetime in seconds becomes an absolute time in milliseconds: expiresIn 3600
                // gives now plus 3,600,000. With no lifetime 0 is passed, so saveTokens writes 0
                // instead of skipping the key.
                val expiresAt = if (expiresIn != null)
                    System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresIn.toLong())
                else 0L

                saveTokens(authToken.accessToken, authToken.refreshToken, expiresAt)

                onAuthorized(service, authToken, object : OAuthCallback {})

            }
            catch (e: OAuthException)
            {
                Logger.d("OAuth20AttendeeApi", e.message)

                onAuthFinished(false)
            }
            catch (e: IOException)
            {
                Logger.d("OAuth20AttendeeApi", e.message)

                onAuthFinished(false)

            }
            catch (e: ExecutionException)
            {
                Logger.d("OAuth20AttendeeApi", e.message)

                onAuthFinished(false)
            }
            catch (e: InterruptedException)
            {
                Logger.d("OAuth20AttendeeApi", e.message)

                onAuthFinished(false)
            }

        })
    }

    /**
     * Writes the three keys that clearTokens removes; a null refresh token or expiry leaves any
     * earlier stored value in place.
     */
    protected open fun saveTokens(accessToken: String, refreshToken: String?, expiresAt: Long?)
    {
        val settings = UserPreferences.getStore()

        settings.putString("external_token", accessToken)

        refreshToken?.let {
            settings.putString("Sync_refresh_token", it)
        }

        expiresAt?.let {
            settings.putLong("external_token_expires", it)
        }
    }

    protected open fun clearTokens()
    {
        val settings = UserPreferences.getStore()

        settings.remove("external_token")

        settings.remove("Sync_refresh_token")

        settings.remove("external_token_expires")
    }

    /**
     * Each call yields a service with a new random state from EBOAuthServiceBuilder, which
     * matchesService later compares against the redirect.
     */
    protected open fun buildService(): OAuth20Service = EBOAuthServiceBuilder(settings)
            .build(getApi())

    protected open fun getApi(): DefaultApi20 = EBOAuthApi(settings)

    /**
     * A subclass that returns true makes a cancel restart the login instead of ending it with a
     * null result.
     */
    protected open fun isRetryAllowed(): Boolean = false

    /**
     * Matches the configured login cancel URL, not the OAuth callback: true when the loaded URL
     * contains it anywhere. A null or blank cancel URL never matches.
     */
    protected open fun isCallbackUrl(url: String): Boolean
    {
        val cancelUrl = settings.loginCancelUrl

        return cancelUrl != null && cancelUrl.isNotBlank() && url.contains(cancelUrl)
    }

    /**
     * Shows a non-cancelable dialog during the token exchange. If show throws
     * IllegalStateException, the error is only logged and the reference is still stored.
     */
    protected open fun showProgressDialog()
    {
        MainThreadExecutor.execute(Runnable {

            val activity = activityRef.get()

            activity ?: return@Runnable

            val progressDialog = DialogFactory.createProgressDialog(
                    activity.getString(R.string.loading), 0)


            progressDialog.isCancelable = false

            try
            {
                progressDialog.show(activity.supportFragmentManager, null)
            }
            catch (e: IllegalStateException)
            {
                Logger.d("OAuth20AttendeeApi", e.message)
            }

            progressDialogRef = WeakReference(progressDialog)
        })
    }

    /**
     * Dismisses the dialog only while it is attached to a live activity, then drops the reference;
     * if the activity is already gone, the reference is left as it is.
     */
    protected open fun dismissProgressDialog()
    {
        MainThreadExecutor.execute(Runnable {

            val activity = activityRef.get()

            activity ?: return@Runnable

            progressDialogRef.get()?.let {

                if (it.isAdded && !activity.isFinishing)
                {
                    it.dismiss()
                }
            }

            progressDialogRef.clear()
        })
    }

    protected open val requestHeaders: Map<String, String>?
        get() = null

    protected open fun clearCookies()
    {
        // All WebView cookies are removed, including the provider's login cookies; null means no
        // completion callback.
        CookieManager.getInstance().removeAllCookies(null)
    }

    /**
     * Only URLs that begin with the service's callback are parsed; any other URL yields null.
     */
    protected open fun extractAuthorization(
            service: OAuth20Service, url: String): OAuth2Authorization?
    {
        val callbackUrl = service.callback

        return if (url.startsWith(callbackUrl)) service.extractAuthorization(url) else null
    }

    protected open fun matchesService(
            service: OAuth20Service, authorization: OAuth2Authorization): Boolean
    {
        // EBOAuthServiceBuilder set the state to a random UUID, so a redirect carrying another
        // service's state, such as one from before a restart, is rejected.
        return service.state == authorization.state
    }

    /**
     * Hook run before a rejected callback is reported as a failure; it does nothing by default.
     */
    protected open fun onCallbackUrl(service: OAuth20Service, url: String)
    {
    }

    protected open fun createWebViewClient(service: OAuth20Service): WebViewActivity.WebViewListener
    {
        return object : WebViewActivity.WebViewListener
        {
            // Records whether the previous load was intercepted as the callback.
            private var callbackHandled: Boolean = false

            override fun shouldOverrideUrlLoading(view: android.webkit.WebView, url: String): Boolean
            {
                // Trace: the first load that starts with the callback sets this true and is
                // intercepted. If the next load also starts with the callback, the negation makes
                // it false, so that load goes ahead.
                callbackHandled = !callbackHandled && url.startsWith(service.callback)

                // The cancel URL is checked first, so it wins even when the URL also starts with
                // the callback, and the cancel page is not loaded.
                if (isCallbackUrl(url))
                {
                    callbackHandled = true

                    if (isRetryAllowed()) restartAuth() else onAuthFinished(null)
                }
                else if (callbackHandled)
                {
                    // Stops the load so the callback page never renders; the code is handled here
                    // instead.
                    view.stopLoading()

                    val authorization = extractAuthorization(service, url)

                    if (authorization != null &&
                            matchesService(service, authorization))
                    {
                        showProgressDialog()

                        handleAuthCallback(service, authorization.code)
                    }
                    else
                    {
                        onCallbackUrl(service, url)

                        onAuthFinished(false)
                    }

                }

                // True tells the web view that this load was handled and must not go ahead.
                return callbackHandled

            }

            override fun onPageFinished(view: android.webkit.WebView, url: String): Boolean = false

            override fun onHtmlReceived(html: String): Boolean = false

            override fun onCancel()
            {
                if (isRetryAllowed()) restartAuth() else onAuthFinished(null)
            }

            // The dialog cannot be dismissed without a choice: try again restarts the login, and
            // cancel ends it with a null result.
            override fun onReceivedError(view: android.webkit.WebView, errorCode: Int, description: String, failingUrl: String)
            {
                AlertDialog.Builder(activityRef.get())
                        .setMessage(R.string.login_network_error)
                        .setPositiveButton(R.string.login_try_again) { _, _ -> restartAuth() }
                        .setNegativeButton(android.R.string.cancel) { _, _ -> onAuthFinished(null) }
                        .setCancelable(false)
                        .show()
            }
        }
    }
}
