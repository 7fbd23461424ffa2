/*
 * Robolectric tests of the LinkedIn building blocks. First, the serializer that turns a flat share
 * into a UGC post. Second, the generic OAuth service built from AUTH_oauth settings. Third, the
 * sync login that first signs in with a social id and then merges a second id into that session.
 * Last, the profile deserializer's choice of names and pictures.
 */
package com.pritelor.integration.linkedin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pritelor.integration.linkedin.api.LinkedInAccount
import com.pritelor.integration.linkedin.api.ProfileDeserializer
import com.pritelor.integration.linkedin.api.ShareContentSerializer
import com.pritelor.integration.linkedin.model.Person
import com.pritelor.integration.linkedin.model.ShareUrl
import com.pritelor.integration.linkedin.sync.SyncLoginRequest
import com.pritelor.login.auth.AuthConfig
import com.pritelor.oauth.EBOAuthApi
import com.pritelor.oauth.EBOAuthServiceBuilder
import com.pritelor.oauth.R
import com.xomodigital.azimov.Settings
import com.xomodigital.azimov.preferences.Preferences
import com.xomodigital.azimov.services.LoginService
import com.xomodigital.azimov.services.SessionUtils
import com.xomodigital.azimov.stubs.SyncServerStub
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The share body, the generic OAuth settings and the rules that LinkedIn sign-in and import rest on. */
@RunWith(RobolectricTestRunner::class)
class LinkedInRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun shareUrlBecomesAUgcPost() {
        // Only the writing Gson has the serializer; the ShareUrl itself is read with a plain Gson
        // from flat fields.
        val gson = GsonBuilder().registerTypeAdapter(ShareUrl::class.java, ShareContentSerializer()).create()
        val share = Gson().fromJson("""{"author":"urn:li:person:7","shareCommentary":"See","mediaTitle":"T",
            "mediaDescription":"D","mediaUrl":"https://e/1","visibility":"PUBLIC"}""", ShareUrl::class.java)
        // Commentary, title and description become text objects, visibility nests under the member
        // network key, and the lifecycle state, media category and media status are fixed values.
        assertEquals("""{"author":"urn:li:person:7","lifecycleState":"PUBLISHED","specificContent":{"com.linkedin.ugc.ShareContent":""" +
                """{"shareCommentary":{"text":"See"},"shareMediaCategory":"ARTICLE","media":[{"status":"READY","description":{"text":"D"},""" +
                """"originalUrl":"https://e/1","title":{"text":"T"}}]}},"visibility":{"com.linkedin.ugc.MemberNetworkVisibility":"PUBLIC"}}""",
                gson.toJson(share))
        // A bare link: the missing texts and visibility are left out.
        assertEquals("""{"lifecycleState":"PUBLISHED","specificContent":{"com.linkedin.ugc.ShareContent":{"shareCommentary":{},""" +
                """"shareMediaCategory":"ARTICLE","media":[{"status":"READY","description":{},"originalUrl":"https://e/1","title":{}}]}},"visibility":{}}""",
                gson.toJson(Gson().fromJson("""{"mediaUrl":"https://e/1"}""", ShareUrl::class.java)))
    }

    @Test
    fun genericOAuthSettingsBuildTheServiceSkippingBlankValues() {
        Settings.put("AUTH_oauth_base_url", "https://sso.example/auth")
        Settings.put("AUTH_oauth_authorize_endpoint", "authorize")
        Settings.put("AUTH_oauth_access_token_endpoint", "token")
        Settings.put("AUTH_oauth_client_id", "app-2")
        Settings.put("AUTH_oauth_callback_url", "https://app.example/cb")
        // A blank scope counts as unset.
        Settings.put("AUTH_oauth_scope", " ")
        val config = AuthConfig()
        val service = EBOAuthServiceBuilder(config).build(EBOAuthApi(config))
        // The token endpoint is the base URL and the endpoint joined with a slash.
        assertEquals("https://sso.example/auth/token", service.api.accessTokenEndpoint)
        // The authorization URL has no scope parameter, an encoded redirect URI and the service's
        // own state.
        assertEquals("https://sso.example/auth/authorize?response_type=code&client_id=app-2&redirect_uri=https%3A%2F%2Fapp.example%2Fcb&state=${service.state}",
                service.authorizationUrl)
        assertNull(service.scope)
        // With no message configured, the generic login failure text is used.
        assertEquals(app.getString(R.string.login_failed_generic_msg), config.loginErrorMessage)
    }

    @Test
    fun syncLoginSignsTheSocialIdThenMergesItIntoTheSession() {
        val sync = SyncServerStub(app.getString(R.string.auth_sso_secret))
        Settings.put("sync_server_url", sync.start())
        Settings.put("pid", "ev1")
        val codes = mutableListOf<Int>()
        val callback = object : LoginService.LoginCallback {
            override fun onComplete(success: Boolean, code: Int) {
                codes += code
            }
        }
        // The first request runs with no session, signing in with the id "li7:::at" and the pid.
        SyncLoginRequest(Person("li7"), LinkedInAccount("li7", "at", null, 0), callback).run()
        val session = SessionUtils.getToken()
        // The second request runs with the session from the first, so it sends that token and asks
        // to merge "li7:::at2".
        SyncLoginRequest(Person("li7"), LinkedInAccount("li7", "at2", null, 0), callback).run()
        sync.stop()
        // The stand-in answers 0 only for ids signed with the shared secret.
        assertEquals(listOf(0, 0), codes)
        val (first, second) = sync.received
        assertEquals(listOf("li7:::at", "ev1"), listOf(first["sso_id"], first["pid"]))
        assertEquals(session, second["token"])
        assertEquals(listOf("li7:::at2"), JSONObject(second["merge_ids"]!!).keys().asSequence().toList())
        // The social user id is kept as the account's SSO id.
        assertEquals("li7", Preferences.getInstance().getString("Sync_account_sso", null))
    }

    /**
     * Builds one displayImage element with a single identifier, a display size and an
     * authorization method, PUBLIC unless another is given.
     */
    private fun picture(url: String, width: Int, height: Int, auth: String = "PUBLIC") = """{"authorizationMethod":"$auth",
        "identifiers":[{"identifier":"$url"}],"data":{"com.linkedin.digitalmedia.mediaartifact.StillImage":
        {"mediaType":"image/jpeg","displaySize":{"width":$width,"height":$height}}}}"""

    @Test
    fun profileTakesThePreferredLocaleAndPublicSquarePictures() {
        // The preferred locale is en_US. firstName has no en_US entry, so the en_GB value, with
        // the same language, is taken, while lastName has an exact match. Only m and s are public
        // squares: w is not square and p is private.
        val json = """{"id":"li7","firstName":{"localized":{"fr_FR":"Adé","en_GB":"Ada"},"preferredLocale":{"country":"US","language":"en"}},
            "lastName":{"localized":{"de_DE":"L","en_US":"Lovelace"},"preferredLocale":{"country":"US","language":"en"}},
            "profilePicture":{"displayImage~":{"elements":[${picture("m", 400, 400)},${picture("w", 800, 600)},
            ${picture("p", 200, 200, "PRIVATE")},${picture("s", 100, 100)}]}}}"""
        val gson = GsonBuilder().registerTypeAdapter(Person::class.java, ProfileDeserializer()).create()
        val person = gson.fromJson(json, Person::class.java)
        // pictureUrl is s, the smallest public square, and pictureUrls keeps both squares in their
        // listed order.
        assertEquals(listOf("Ada", "Lovelace", "s"), listOf(person.firstName, person.lastName, person.pictureUrl))
        assertEquals(listOf("m", "s"), person.pictureUrls!!.toList())
        // With no square picture, pictureUrl is null.
        val noSquare = """{"id":"li8","profilePicture":{"displayImage~":{"elements":[${picture("w", 800, 600)}]}}}"""
        assertNull(gson.fromJson(noSquare, Person::class.java).pictureUrl)
    }

}
