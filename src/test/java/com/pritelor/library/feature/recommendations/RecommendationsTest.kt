/*
 * Runs the recommendations feature inside the whole app under Robolectric. One test signs in from
 * the first screen against servers started by LinkedInStub and SyncServerStub, then waits for the
 * action text to change. The other tests drive ActionBuilder, the product's component lookup and
 * the object-type mappers directly. A test that depends on settings writes them with Settings.put
 * first and only then builds a fresh ProductCustom. The shared navigator supplies every expected
 * text, so assertions compare against its strings rather than literal resources.
 */
package com.pritelor.library.feature.recommendations

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.linkedin.stubs.LinkedInStub
import com.pritelor.core.web.WebViewActivity
import com.pritelor.integration.linkedin.redirect
import com.pritelor.library.feature.recommendations.app.RecommendationsAppComponent
import com.pritelor.library.feature.recommendations.app.model.ObjectTypeDto
import com.pritelor.library.feature.recommendations.data.RecommendationObjectType
import com.pritelor.library.feature.recommendations.data.asObjectTypeDto
import com.pritelor.library.feature.recommendations.data.asObjectTypeDtos
import com.pritelor.library.feature.recommendations.ui.RecommendationsFeatureApi
import com.pritelor.library.feature.recommendations.ui.RecommendationsNavigatorImpl
import com.pritelor.library.feature.recommendations.ui.action.RecommendationAction
import com.pritelor.library.feature.recommendations.ui.action.RecommendationAction.*
import com.xomodigital.azimov.Settings
import com.xomodigital.azimov.services.AttendeeApi
import com.xomodigital.azimov.stubs.SyncServerStub
import com.zenbevio.unityevents.EventApp
import com.zenbevio.unityevents.MainActivity
import com.zenbevio.unityevents.ProductCustom
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The recommendations screen, app component and type mappers from the app's product, then every branch of ActionBuilder. */
@RunWith(RobolectricTestRunner::class)
class RecommendationsTest {
    /**
     * The application Robolectric creates from the manifest; the cast holds only while the
     * manifest names EventApp.
     */
    private val app = RuntimeEnvironment.getApplication() as EventApp
    private val navigator = RecommendationsNavigatorImpl()
    /**
     * A listener that does nothing; the action checks compare it by identity to see whether an
     * action carries it or none.
     */
    private val click = View.OnClickListener { }

    /** "Log in" signs in through the LinkedIn and sync stand-ins, then "Add tags" shows. */
    @Test
    fun recommendationsScreenShowsTheActionForTheAttendee() {
        val li = LinkedInStub("li7", "Ada", "Lovelace", "ada@example.org", mapOf("https://m/s.jpg" to 100))
        val sync = SyncServerStub(app.getString(R.string.auth_sso_secret))
        try {
            // start() returns the server's base URL; all settings here are written before the
            // product is replaced, so the new product uses them.
            Settings.put("sync_server_url", sync.start())
            // One server answers both the OAuth and the API calls; only the API base gets a
            // trailing slash.
            li.start().let { Settings.put("AUTH_linkedin_oauth_base_url", it); Settings.put("linkedin_api_base_url", "$it/") }
            // With tagging off a logged-in attendee gets EmptyAction instead (see
            // actionBuilderRules), so the awaited tags text would never appear.
            Settings.put("attendee_tagging_enabled", "true")
            // the app as started with these settings
            EventApp::class.java.getDeclaredField("product").apply { isAccessible = true }.set(app, ProductCustom(app))
            // Built after the product was replaced, so the screen sees the settings above; setup()
            // takes the activity through create, start and resume.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val description = activity.findViewById<TextView>(R.id.recommendation_description)!!
            assertEquals(navigator.loginDescription(), description.text.toString())
            // The click opens the sign-in dialog, and the next line calls redirect() on it to
            // carry the sign-in on.
            activity.findViewById<Button>(R.id.recommendation_action)!!.performClick()
            (ShadowDialog.getLatestDialog() as WebViewActivity).redirect()
            // Sign-in finishes off the main thread, so poll up to 1000 rounds: sleep 10 ms only
            // while the text is still wrong, and idle the main looper every round so posted UI
            // updates run; after about 10 s the assertion below fails.
            repeat(1000) {
                if (description.text.toString() != navigator.tagsDescription()) Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(navigator.tagsDescription(), description.text.toString())
        } finally {
            // Stopped in finally so neither server keeps running after a failed assertion.
            li.stop()
            sync.stop()
        }
    }

    /**
     * Each flag becomes one AttendeeApi answer; the defaults (logged in, no badge link, profile
     * shown, tagging on) yield TagsAction, and each call below flips a flag to reach another
     * branch.
     */
    private fun api(loggedIn: Boolean = true, badge: Boolean = false, hidden: Boolean = false, tagging: Boolean = true) =
            object : AttendeeApi() {
                override fun isLoggedIn() = loggedIn
                override fun isBadgeLinkRequired() = badge
                override fun isProfileHidden() = hidden
                override fun isTaggingEnabled() = tagging
            }

    /**
     * The builder's loggedIn and profile-complete inputs are separate from the api's isLoggedIn,
     * so a test can set them apart.
     */
    private fun build(api: AttendeeApi, loggedIn: Boolean = true, complete: Boolean = true): RecommendationAction =
            ActionBuilder(navigator).withAttendeeApi(api).withOnClick(click).withLoggedIn(loggedIn).withProfileComplete(complete).build()

    @Test
    fun actionBuilderRules() {
        build(api(loggedIn = false)).let { assertTrue(it is LoginAction); assertSame(click, it.listener) }
        // A required badge link gives LinkBadgeAction with its own icon and button text and the
        // navigator's title and badge description.
        build(api(badge = true)).let {
            assertTrue(it is LinkBadgeAction)
            assertEquals(listOf(R.drawable.link_badge, R.string.btn_link_badge), listOf(it.iconRes, it.actionRes))
            assertEquals(listOf(navigator.title(), navigator.linkBadgeDescription()), listOf(it.title, it.description))
        }
        // An incomplete profile gives ConnectAction, which carries no listener even though one was
        // given.
        build(api(), complete = false).let { assertTrue(it is ConnectAction); assertNull(it.listener) }
        build(api(hidden = true)).let { assertTrue(it is SettingsAction); assertSame(click, it.listener) }
        build(api(tagging = false)).let { assertTrue(it is EmptyAction); assertEquals(1, it.style) }
        build(api()).let { assertTrue(it is TagsAction); assertSame(click, it.listener); assertEquals(R.string.ADD_TAGS, it.actionRes) }
        // Flags that would each pick another branch, together with the builder's loggedIn false,
        // still give TagsAction but without a listener; the api reports logged in here, so this is
        // not the LoginAction case.
        build(api(hidden = true, tagging = false), loggedIn = false, complete = false).let {
            assertTrue(it is TagsAction); assertNull(it.listener)
        }
    }

    @Test
    fun appComponentIsTheRegisteredOneElseTheDefaultInstalled() {
        // No RecommendationsAppComponent is registered in the start-up product yet, so
        // getComponent throws IllegalArgumentException.
        val product = app.product
        assertThrows(IllegalArgumentException::class.java) { product.getComponent(RecommendationsAppComponent::class.java) }
        // The feature api hands out the default component but may register it only later, so the
        // loop polls for up to 5 s until getComponent stops failing.
        val component = product.get(RecommendationsFeatureApi::class.java).getAppComponent()
        assertTrue(component is DefaultRecommendationsAppComponent)
        val deadline = System.currentTimeMillis() + 5000
        while (runCatching { product.getComponent(RecommendationsAppComponent::class.java) }.isFailure
                && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertSame(component, product.getComponent(RecommendationsAppComponent::class.java))

        // A second product with a component registered up front returns that one instead of a
        // default.
        val other = ProductCustom(app)
        val registered = object : RecommendationsAppComponent { override val settings = component.settings }
        other.registerModule(RecommendationsAppComponent::class.java, registered)
        assertSame(registered, other.get(RecommendationsFeatureApi::class.java).getAppComponent())
    }

    @Test
    fun objectTypesMapBothWays() {
        // Comma-separated entries of type or type:subtype; the space after the comma is dropped
        // and a missing subtype becomes null.
        Settings.put("recommendations_object_types", "attendee:speaker, session")
        // A fresh product, so the setting just written is the one parsed.
        val types = ProductCustom(app).get(RecommendationsFeatureApi::class.java).getAppComponent().settings.objectTypes
        assertEquals(listOf(RecommendationObjectType("attendee", "speaker"), RecommendationObjectType("session", null)), types)
        assertEquals(listOf(ObjectTypeDto("attendee", "speaker"), ObjectTypeDto("session", null)), types.asObjectTypeDtos())
        assertEquals(emptyList<ObjectTypeDto>(), emptyList<RecommendationObjectType>().asObjectTypeDtos())
        assertEquals(ObjectTypeDto("session", null), types[1].asObjectTypeDto())
    }
}
