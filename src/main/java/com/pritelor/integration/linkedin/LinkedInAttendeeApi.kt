/*
 * Adapts the generic OAuth attendee flow to LinkedIn, taking its OAuth service, config, login flow
 * and account store from LinkedInComponent. Once the auth page returns a code, handleAuthCallback
 * exchanges it for a token on a background thread. handleTokenResponse then fetches the profile
 * and builds an account, and linkAccount links it through a SyncLoginRequest whose callback saves
 * the account only on success. Every path through the callback ends with onAuthFinished posted to
 * the main thread. The sign-in entry points send the "linkedin" source to LinkedInLoginFlow, which
 * authenticates first when needed.
 */
package com.pritelor.integration.linkedin

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.pritelor.integration.linkedin.api.LinkedInAccount
import com.pritelor.integration.linkedin.model.Person
import com.pritelor.integration.linkedin.sync.SyncLoginRequest
import com.pritelor.oauth.OAuthAttendeeApi
import com.pritelor.oauth.OAuthAttendeeApi.OAuthCallback
import com.pritelor.oauth.R
import com.github.scribejava.core.exceptions.OAuthException
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.oauth.OAuth20Service
import com.google.gson.JsonParseException
import com.xomodigital.azimov.interfaces.OnFinishListener
import com.xomodigital.azimov.services.BackgroundExecutor
import com.xomodigital.azimov.services.LoginService
import com.xomodigital.azimov.services.ShareSource
import com.xomodigital.azimov.util.Logger
import com.xomodigital.azimov.util.MainThreadExecutor
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class LinkedInAttendeeApi(
    private val context: Context,
    private val component: LinkedInComponent
) : OAuthAttendeeApi(component.createOAuthConfig()) {

    /**
     * One flow per API instance; tearDown disposes it.
     */
    private val loginFlow = component.createLoginFlow()

    override fun buildService(): OAuth20Service {
        return component.oAuthService
    }

    override fun launchAuthPage(activity: Activity, service: OAuth20Service) {
        super.launchAuthPage(activity, service)
        // After the base class opens the page, zoom controls are turned off on its WebView if the
        // activity and view are still present.
        webActivityRef.get()?.let { activity ->
            activity.findViewById<WebView>(R.id.wv_web_view)?.settings?.setBuiltInZoomControls(false)
        }
    }

    override fun handleAuthCallback(service: OAuth20Service, code: String?) {
        // The token exchange and profile fetch block, so they run off the main thread.
        BackgroundExecutor.getInstance().execute {
            try {
                // A null code ends the attempt as a failure without contacting the token endpoint.
                if (code == null) {
                    failureMessage()
                    MainThreadExecutor.post {
                        onAuthFinished(false)
                    }
                    return@execute
                }
                val response = service.getAccessToken(code)
                handleTokenResponse(response)
            } catch (e: OAuthException) {
                handleError(e)
            } catch (e: IOException) {
                handleError(e)
            } catch (e: ExecutionException) {
                handleError(e)
            } catch (e: InterruptedException) {
                handleError(e)
            } catch (e: JsonParseException) {
                handleError(e)
            } catch (e: HttpException) {
                handleError(e)
            }
        }
    }

    protected fun handleTokenResponse(tokenResponse: OAuth2AccessToken) {

        // Blocks this background thread until the profile arrives; a failed request surfaces from
        // get() as ExecutionException, caught in handleAuthCallback.
        val person = component.linkedInService.getProfile(tokenResponse.accessToken).toFuture().get()

        // The token lifetime comes in seconds, e.g. 5184000 s becomes 5184000000 ms, which is
        // added to the current time to give the stored deadline.
        val expiresIn = TimeUnit.SECONDS.toMillis(tokenResponse.expiresIn.toLong())
        val account = LinkedInAccount(
                userId = person.id,
                accessToken = tokenResponse.accessToken,
                refreshToken = tokenResponse.refreshToken,
                expiresIn = System.currentTimeMillis() + expiresIn
        )

        // Recorded before linking, so the scope is stored even if linking later fails.
        component.createAccountStore().authorizedScope = component.oAuthService.scope
        linkAccount(person, account)
    }

    protected fun linkAccount(person: Person, account: LinkedInAccount) {
        val callback = object : LoginService.LoginCallback {
            override fun onComplete(success: Boolean, errorCode: Int) {
                if (success) {
                    // The account is persisted only after the link succeeds; a failed link leaves
                    // earlier stored values untouched.
                    component.createAccountStore().saveAccount(account)
                } else {
                    // Error code 3001 selects the already-linked message; any other failure shows
                    // the network error.
                    val msg = if (errorCode == 3001) {
                        context.getString(R.string.share_my_sched_account_already_linked)
                    } else {
                        context.getString(R.string.login_network_error)
                    }
                    failureMessage(msg)
                }

                MainThreadExecutor.post {
                    onAuthFinished(success)
                }
            }

            override fun onCancelled() {
                MainThreadExecutor.post {
                    onAuthFinished(false)
                }
            }
        }
        SyncLoginRequest(person, account, callback).run()
    }

    override fun beginSignIn(activity: Activity, source: ShareSource, onFinishListener: OnFinishListener) {
        // The source is matched by its string form. Here "linkedin" starts a photo import, while
        // beginSignInFromSource starts a profile import for the same source.
        when (source.toString()) {
            "linkedin" -> {
                loginFlow.startPhotoImport(this, activity, onFinishListener)
            }
            else -> {
                super.beginSignIn(activity, source, onFinishListener)
            }
        }
    }

    override fun doStartLogin(activity: Activity, onFinishListener: OnFinishListener) {
        loginFlow.startProfileImport(this, activity, onFinishListener)
    }

    override fun beginSignInFromSource(activity: Activity, source: ShareSource, onFinishListener: OnFinishListener) {
        when (source.toString()) {
            "linkedin" -> {
                loginFlow.startProfileImport(this, activity, onFinishListener)
            }
            else -> {
                super.beginSignInFromSource(activity, source, onFinishListener)
            }
        }
    }

    override fun clearSession() {
        clearTokens()
        clearCookies()
    }

    override fun clearTokens() {
        // Logging out is delegated to the shared LoginManager.
        component.loginManager.logout()
    }

    override fun onAuthorized(service: OAuth20Service, tokenResponse: OAuth2AccessToken, onFinishListener: OAuthCallback) {

    }

    /**
     * The session is cleared and pending imports are cancelled before the base class tears down.
     */
    override fun tearDown(activity: Activity) {
        clearSession()
        loginFlow.dispose()
        super.tearDown(activity)
    }

    /**
     * Only the message is logged; the caller learns of the failure through onAuthFinished(false)
     * on the main thread.
     */
    protected fun handleError(e: Throwable) {
        Logger.d("LinkedInAttendeeApi", e.message)
        MainThreadExecutor.post {
            onAuthFinished(false)
        }
    }

    companion object {

        /**
         * Also removed by LinkedInAccountStore.saveAccount(null).
         */
        const val KEY_SOCIAL_NETWORK_ID = "Sync_social_network_id"
    }
}
