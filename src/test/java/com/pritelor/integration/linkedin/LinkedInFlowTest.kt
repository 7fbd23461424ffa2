/*
 * Robolectric flow tests of the LinkedIn integration from the app's product, run against local
 * LinkedIn and sync servers. The redirect helper plays the browser for the web dialog, waitFor
 * pumps the main looper until a condition holds, and signedIn stores tokens directly to skip the
 * web step. Each callback result and the thread it ran on are recorded in order. Tests can
 * therefore check the sequence of outcomes across sign-in, import, token refresh, scope changes
 * and sign-out.
 */
package com.pritelor.integration.linkedin

import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.linkedin.stubs.LinkedInStub
import com.pritelor.core.web.WebViewActivity
import com.pritelor.integration.linkedin.api.LinkedInAccount
import com.pritelor.integration.linkedin.view.LinkedInDialogActivity
import com.pritelor.oauth.R
import com.xomodigital.azimov.Settings
import com.xomodigital.azimov.app.bus.EventBus
import com.xomodigital.azimov.interfaces.OnFinishListener
import com.xomodigital.azimov.preferences.Preferences
import com.xomodigital.azimov.services.LoginService
import com.xomodigital.azimov.services.SessionUtils
import com.xomodigital.azimov.services.ShareSource
import com.xomodigital.azimov.services.SocialService
import com.xomodigital.azimov.stubs.SyncServerStub
import com.xomodigital.azimov.user.CurrentUser
import com.zenbevio.unityevents.EventApp
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Plays the browser: opens the page the web dialog loads and hands it the redirect, edited. */
internal fun WebViewActivity.redirect(edit: (String) -> String = { it }) {
    val view = findViewById<WebView>(R.id.wv_web_view)!!
    // With redirects turned off, the server's Location header is kept; it holds the callback
    // address with the code and state the tests edit.
    val page = URL(shadowOf(view).lastLoadedUrl).openConnection() as HttpURLConnection
    page.instanceFollowRedirects = false
    // The edited target goes straight to the WebViewClient, as a real page navigation would.
    shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, edit(page.getHeaderField("Location")))
}

/** LinkedIn sign-in, import, authorised calls and sign-out from the app's product, against the LinkedIn and sync server stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LinkedInFlowTest {
    private val app = RuntimeEnvironment.getApplication() as EventApp
    /**
     * The user li7 with two picture URLs; the photo test expects s.jpg as the picture and b.jpg as
     * the big picture.
     */
    private val li = LinkedInStub("li7", "Ada", "Lovelace", "ada@example.org", mapOf("https://m/s.jpg" to 100, "https://m/b.jpg" to 800))
    /**
     * The sync server shares the app's SSO secret, so it accepts the ids the app signs.
     */
    private val sync = SyncServerStub(app.getString(R.string.auth_sso_secret))
    /**
     * A getter, so the component is looked up again after registerIntegrations replaces the
     * module.
     */
    private val component get() = app.product.get(LinkedInComponent::class.java)
    private lateinit var service: SocialService
    /**
     * A new store on each read, so it always reflects what was last saved.
     */
    private val accounts get() = component.createAccountStore()
    private val scope = LinkedInConfig().getScope()
    /**
     * Copy-on-write lists, since callbacks may arrive off the test thread.
     */
    private val results = CopyOnWriteArrayList<Boolean?>()
    private val threads = CopyOnWriteArrayList<Thread>()
    private val done = OnFinishListener { results.add(it); threads.add(Thread.currentThread()) }
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // The servers start and the settings go in before registerIntegrations, so the LinkedIn
        // module is built with these addresses and this key.
        Settings.put("sync_server_url", sync.start())
        val base = li.start()
        Settings.put("AUTH_linkedin_oauth_base_url", base)
        Settings.put("linkedin_api_base_url", "$base/")
        Settings.put("AUTH_linkedin_key", "app-1")
        Settings.put("pid", "ev1")
        app.product.registerIntegrations() // the LinkedIn module again, with these settings
        service = app.product.createSocialService()!!
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        li.stop()
        sync.stop()
    }

    private fun await(count: Int = 1) = waitFor { results.size >= count }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds. On
     * success it idles once more, so work posted by the final step also runs.
     */
    private fun waitFor(cond: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /**
     * Holds the dialog last handed out, so webDialog waits for a newer one.
     */
    private var used: Any? = null

    /** The web dialog shown since the last one used. */
    private fun webDialog(): WebViewActivity {
        var dialog: Any? = null
        // The identity check skips the dialog already used even while it is still showing.
        waitFor { dialog = ShadowDialog.getShownDialogs().lastOrNull { it is WebViewActivity }; dialog != null && dialog !== used }
        used = dialog
        return dialog as WebViewActivity
    }

    private fun redirect(edit: (String) -> String = { it }) = webDialog().redirect(edit)

    private fun signedIn(grantScope: String = scope, refresh: Boolean = true) {
        // Tokens are issued by the LinkedIn server with the given scope and saved as if sign-in
        // had happened, expiring in an hour. refresh = false drops the refresh token.
        val (access, refreshToken) = li.issue(grantScope)
        accounts.saveAccount(LinkedInAccount("li7", access, refreshToken.takeIf { refresh }, System.currentTimeMillis() + 3_600_000))
        accounts.authorizedScope = grantScope
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun signInLinksTheAccountAndImportsTheProfile() {
        service.showSharePrompt(activity, done)
        // Without its state, the first redirect is rejected and reported as false; the next dialog
        // then completes normally.
        redirect { it.substringBefore("&state=") } // a redirect without the state of the request
        redirect()
        await(2)
        assertEquals(listOf(false, true), results)
        // The last dialog used is dismissed once sign-in completes.
        assertFalse((used as WebViewActivity).isShowing)
        val account = accounts.loadAccount()!!
        assertEquals("li7", account.userId)
        assertEquals(scope, accounts.authorizedScope)
        // The id sent to sync is the user id and the access token joined by ":::".
        assertEquals("li7:::${account.accessToken}", sync.received[0]["sso_id"])
        assertEquals("ada@example.org", Preferences.getInstance().getString("Sync_social_network_email", null))
        val user = CurrentUser.get()
        assertEquals(listOf("Ada", "Lovelace"), listOf(user.getField("first_name"), user.getField("last_name")))
    }

    @Test
    fun photoImportUploadsThePictureUrls() {
        signedIn()
        service.share(activity, ShareSource.LINKEDIN, done)
        await()
        assertEquals(listOf(true), results)
        // The s.jpg URL becomes picture_url and b.jpg becomes picture_big_url.
        assertEquals("https://m/s.jpg", CurrentUser.get().getField("picture_url"))
        assertEquals("https://m/b.jpg", CurrentUser.get().getField("picture_big_url"))
        service.onActivityStart(activity) // tears the session down; later imports still run
        signedIn()
        service.share(activity, ShareSource.LINKEDIN, done)
        await(2)
        assertEquals(listOf(true, true), results)
    }

    @Test
    fun failedSignInsLinkNothing() {
        // ServerSocket(0) picks a free port and closes it at once, so the API URL points at
        // nothing listening.
        Settings.put("linkedin_api_base_url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        app.product.registerIntegrations() // LinkedIn's API unreachable
        component.createAttendeeApi().authenticate(activity, done)
        // Each redirect below is one failure: a cancelled authorization, a forged state, an
        // unknown code, and finally a valid code whose profile call cannot reach the API. Each
        // adds false.
        redirect { it.replace(Regex("code=[^&]+"), "error=user_cancelled_authorize") }
        await(1)
        assertEquals(app.getString(R.string.login_failed_generic_msg), toast())
        redirect { "$it&state=forged" }
        await(2)
        redirect { it.replace(Regex("code=[^&]+"), "code=unknown") }
        await(3)
        redirect()
        await(4)
        // No fragment is left on the activity after the failures.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        // Cancelling the last dialog reports null rather than false.
        webDialog().cancel()
        await(5)
        assertEquals(listOf(false, false, false, false, null), results)
        // Every callback ran on the main thread, including those that followed network calls.
        assertTrue(threads.all { it == Looper.getMainLooper().thread })
        assertNull(accounts.loadAccount())
    }

    @Test
    fun syncFailuresShowTheirMessage() {
        // One user signs in to sync, and li7 is then linked to a second user, so linking li7 to
        // the first user's session is refused.
        sync.addUser("ann", "pw")
        LoginService.login(app, object : LoginService.LoginCallback {}, "ann", "pw", false)
        waitFor { SessionUtils.getToken() != null }
        sync.linkSocialId("li7", sync.addUser("bob", "pw"))
        component.createAttendeeApi().authenticate(activity, done)
        redirect()
        await(1)
        assertEquals(app.getString(R.string.share_my_sched_account_already_linked), toast())
        // With the sync server stopped, the next link attempt fails with the network error
        // message.
        sync.stop()
        redirect()
        await(2)
        assertEquals(app.getString(R.string.login_network_error), toast())
        assertEquals(listOf(false, false), results)
        // Neither failure stores a LinkedIn account.
        assertNull(accounts.loadAccount())
    }

    @Test
    fun expiredTokenIsRefreshedAtMostThreeTimes() {
        signedIn()
        val before = accounts.loadAccount()!!.accessToken
        // An expired token that has a refresh token is renewed, and the share succeeds.
        li.expireTokens()
        service.share(activity, ShareSource.LINKEDIN, done)
        await(1)
        assertNotEquals(before, accounts.loadAccount()!!.accessToken)
        // With a lifetime of 0, each refreshed token is already expired. Once the refresh attempts
        // run out, the account is cleared and the share fails.
        li.lifetime = 0
        signedIn()
        service.share(activity, ShareSource.LINKEDIN, done)
        await(2)
        assertNull(accounts.loadAccount())
        li.lifetime = 3600
        // Without a refresh token, an expired token cannot be renewed, so the account is cleared.
        signedIn(refresh = false)
        li.expireTokens()
        service.share(activity, ShareSource.LINKEDIN, done)
        await(3)
        assertNull(accounts.loadAccount())
        assertEquals(listOf(true, false, false), results)
    }

    @Test
    fun forbiddenCallWithAnOlderScopeSignsInAgainAndRetries() {
        // The tokens carry only r_emailaddress while the stored scope claims the full scope, so
        // the forbidden call is not retried and reports false.
        signedIn("r_emailaddress")
        accounts.authorizedScope = scope
        service.share(activity, ShareSource.LINKEDIN, done)
        await(1)
        // Now the stored scope is the narrower one, so the forbidden call starts
        // LinkedInDialogActivity for a new sign-in and retries after it.
        signedIn("r_emailaddress")
        service.share(activity, ShareSource.LINKEDIN, done)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The started activity is built by hand, since Robolectric only records the start.
        Robolectric.buildActivity(LinkedInDialogActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        redirect()
        await(2)
        assertEquals(listOf(false, true), results)
        assertEquals(scope, accounts.authorizedScope)
        // The retried import succeeds, storing the full scope and the big picture.
        assertEquals("https://m/b.jpg", CurrentUser.get().getField("picture_big_url"))
    }

    @Test
    fun signOutClearsTheAccount() {
        signedIn()
        Preferences.getInstance().putString("Sync_social_network_id", "li7:::x")
        // A logout event clears the stored account, its scope and the sync social id.
        EventBus.post(SocialService.AttendeeLogoutEvent())
        assertNull(accounts.loadAccount())
        assertNull(accounts.authorizedScope)
        assertFalse(Preferences.getInstance().contains("Sync_social_network_id"))
        signedIn()
        CookieManager.getInstance().setCookie("https://www.linkedin.com", "li_at=1")
        // tearDown clears the account and also removes LinkedIn's cookies from the CookieManager.
        component.createAttendeeApi().tearDown(activity)
        assertNull(accounts.loadAccount())
        assertNull(CookieManager.getInstance().getCookie("https://www.linkedin.com"))
    }
}
