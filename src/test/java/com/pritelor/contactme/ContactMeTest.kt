/*
 * Robolectric tests of the contact-me presenter against a local contact server that each test
 * instance starts. A submit emits a sending result and then an approved or refused one. Every
 * request is kept in preferences and written to the preferences file. The presenter's initial
 * intent shows the contact view.
 */
package com.pritelor.contactme

import android.app.QueuedWork
import com.pritelor.contactme.presenter.ContactMePresenter
import com.pritelor.contactme.provider.ContactMeProvider
import com.pritelor.contactme.stubs.ContactServerStub
import com.pritelor.contactme.ui.ContactMeView
import com.pritelor.contactme.ui.intent.ContactMeIntent
import com.pritelor.contactme.ui.state.ContactMeResult
import com.xomodigital.azimov.Settings
import com.xomodigital.azimov.preferences.Preferences
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Submit and display against the contact server stand-in: the approved flag and the record of requests. */
@RunWith(RobolectricTestRunner::class)
class ContactMeTest {
    private val server = ContactServerStub()
    private val presenter: ContactMePresenter

    init {
        // Touching the application first makes sure the app exists before the server URL goes into
        // Settings and the presenter is built.
        RuntimeEnvironment.getApplication()
        Settings.put("contact_me_url", server.start())
        presenter = ContactMePresenter(ContactMeProvider())
    }

    @After
    fun tearDown() {
        // Each test instance starts its own server in init, so each one stops it here.
        server.stop()
    }

    /**
     * toList waits for the stream to complete and gathers every result in emission order.
     */
    private fun submit(email: String) =
            presenter.processIntent(ContactMeIntent.SubmitRequest(email, "Ada", "Call me")).toList().blockingGet()

    private fun recorded() = Preferences.getInstance().getStringSet("contactRequests", null)

    @Test
    fun submitsARequestToTheContactServer() {
        val results = submit("ada@example.com")
        assertEquals(2, results.size)
        assertTrue(results[0] is ContactMeResult.RequestSending)
        assertTrue((results[1] as ContactMeResult.Submitted).approved)
        assertEquals("ada@example.com", server.received[0]["email"])
        // The malformed address is still sent, but it comes back not approved.
        assertFalse((submit("not-an-email")[1] as ContactMeResult.Submitted).approved)
        // Both requests are kept whether approved or not, each as the name followed directly by
        // the address.
        assertEquals(setOf("Adaada@example.com", "Adanot-an-email"), recorded())
        QueuedWork.waitToFinish() // and written to the preferences file
        // The file itself is read to show that the set was persisted and not only held in memory.
        assertTrue(File(RuntimeEnvironment.getApplication().dataDir, "shared_prefs/azimov.xml").readText().contains("Adanot-an-email"))
    }

    @Test
    fun displaysTheContactView() {
        assertEquals(ContactMeView.Idle, presenter.getState().view)
        // The view stream emits DisplayView once and stays open, which assertNotComplete checks.
        presenter.processIntent(presenter.getIntent()).test().assertValueCount(1).assertNotComplete()
                .assertValue { it is ContactMeResult.DisplayView }
    }
}
