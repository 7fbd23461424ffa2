/*
 * Logs in by username and password through the product's LinkedInLoginService against a
 * SyncServerStub started fresh for each test, then checks what ends up in the session settings and
 * on the server. setUp must write the server URL, pid and login provider before login builds its
 * ProductCustom, since the service comes from that product. login waits for the callback by idling
 * the main looper, and a null result means no callback came in time.
 */
package com.zenbevio.unityevents

import android.os.Looper
import com.xomodigital.azimov.R
import com.xomodigital.azimov.Settings
import com.xomodigital.azimov.interfaces.OnFinishListener
import com.xomodigital.azimov.services.SessionUtils
import com.xomodigital.azimov.stubs.SyncServerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Username/password login through the product's LinkedInLoginService and the sync server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LinkedInLoginServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = SyncServerStub(app.getString(R.string.auth_sso_secret))
    private val store = SessionUtils.getSettings()

    @Before
    fun setUp() {
        Settings.put("sync_server_url", server.start())
        Settings.put("pid", "ev1")
        Settings.put("login_provider", "eventbase")
        // The only account; the failing test uses the password "nope".
        server.addUser("ann", "pw1")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun login(password: String): Boolean? {
        // A new product for each login, so the settings from setUp are in force; the cast fails if
        // the product gives another social service.
        val service = ProductCustom(app).socialService as LinkedInLoginService
        var result: Boolean? = null
        service.login(app, "ann", password, OnFinishListener { result = it })
        // Up to 501 rounds of idle, check and 10 ms sleep, about 5 s before giving up with null.
        for (i in 0..500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (result != null) break
            Thread.sleep(10)
        }
        return result
    }

    @Test
    fun passwordLoginKeepsCredentialsAndSession() {
        assertEquals(true, login("pw1"))
        assertEquals("pw1", store.getString("Sync_password", null))
        // u1 is the id the server gives ann; the stored token must equal the session's current
        // token for pid ev1.
        assertEquals("u1", store.getString("external_user_id", null))
        assertEquals(SessionUtils.getCurrentToken("ev1"), store.getString("external_token", null))
        // The first request the server got carried the configured pid.
        assertEquals("ev1", server.received[0]["pid"])
    }

    @Test
    fun wrongPasswordShowsTheErrorToast() {
        assertEquals(false, login("nope"))
        assertEquals(app.getString(R.string.login_failed_generic_msg), ShadowToast.getTextOfLatestToast())
        // A failed login stores no password.
        assertNull(store.getString("Sync_password", null))
    }
}
