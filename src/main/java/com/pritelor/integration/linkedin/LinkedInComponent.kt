/*
 * Assembles the LinkedIn integration and hands its parts to each other. loginManager, oAuthService
 * and linkedInService are built lazily once per component and shared. The create methods return a
 * new object on every call, but every account store reads the same PrefsGlobal settings, so
 * separate stores see the same data. The init block registers the login route that openLoginDialog
 * navigates to.
 */
package com.pritelor.integration.linkedin

import android.content.Context
import com.pritelor.core.ProductModule
import com.pritelor.core.app.ProductServices
import com.pritelor.integration.linkedin.api.ProfileFetcher
import com.pritelor.integration.linkedin.api.ProfileService
import com.pritelor.integration.linkedin.sync.LinkedInAuthConfig
import com.pritelor.integration.linkedin.profile.AttendeeProfileLoader
import com.pritelor.integration.linkedin.profile.PictureProfileLoader
import com.pritelor.integration.linkedin.view.LinkedInDialogActivity
import com.pritelor.oauth.EBOAuthServiceBuilder
import com.pritelor.login.auth.EBOAuthSettings
import com.github.scribejava.apis.LinkedInApi20
import com.github.scribejava.core.oauth.OAuth20Service
import com.xomodigital.azimov.Settings
import com.xomodigital.azimov.model.PrefsGlobal
import com.xomodigital.azimov.navigation.Navigation
import com.xomodigital.azimov.navigation.Navigator
import com.xomodigital.azimov.services.SocialService

class LinkedInComponent(private val context: Context, private val product: ProductServices) : ProductModule {

    init {
        // LoginManager opens this route when a login is needed
        Navigation.registerRoute("/login_linkedin", LinkedInDialogActivity::class.java.name)
    }

    override fun openLoginDialog() {
        Navigator.navigate("/login_linkedin", LinkedInDialogActivity::class.java.name)
    }

    /**
     * Shared by every login flow and by the profile service, so they all agree on the login state.
     */
    val loginManager: LoginManager by lazy {
        LoginManager(createAccountStore())
    }

    fun createAttendeeApi(): SocialService {
        return LinkedInAttendeeApi(context, this)
    }

    fun createLoginFlow(): LinkedInLoginFlow {
        // Each flow gets fresh loaders but the shared LoginManager.
        return LinkedInLoginFlow(createPhotoUseCase(), createProfileUseCase(), loginManager)
    }

    fun createScopeConfig(): LinkedInConfig {
        return LinkedInConfig()
    }

    /**
     * Built once. The attendee API uses it for the token exchange and for the scope it records.
     * The setting AUTH_linkedin_oauth_base_url points it at another LinkedIn OAuth server.
     */
    val oAuthService: OAuth20Service by lazy {
        // With no override the stock LinkedInApi20 endpoints are used; a base B gives
        // B/oauth/v2/authorization and B/oauth/v2/accessToken.
        val base = Settings.getString("AUTH_linkedin_oauth_base_url")
        EBOAuthServiceBuilder(createOAuthConfig())
                .build(if (base == null) LinkedInApi20.instance() else object : LinkedInApi20() {
                    override fun getAuthorizationBaseUrl() = "$base/oauth/v2/authorization"
                    override fun getAccessTokenEndpoint() = "$base/oauth/v2/accessToken"
                })
    }

    fun createOAuthConfig(): EBOAuthSettings {
        return LinkedInAuthConfig(createScopeConfig())
    }

    val linkedInService: ProfileFetcher by lazy {
        // Falls back to the public LinkedIn API host when linkedin_api_base_url is not set.
        ProfileService(createScopeConfig(), oAuthService, loginManager, createAccountStore(),
                baseUrl = Settings.getString("linkedin_api_base_url") ?: "https://api.linkedin.com/")
    }

    fun createAccountStore(): LinkedInAccountStore {
        // A method reference, so the settings instance is looked up on each access rather than
        // captured once.
        return LinkedInAccountStore(PrefsGlobal::getInstance)
    }

    fun createProfileUseCase(): AttendeeProfileLoader {
        return AttendeeProfileLoader(createScopeConfig(), linkedInService)
    }

    fun createPhotoUseCase(): PictureProfileLoader {
        return PictureProfileLoader(linkedInService)
    }

    companion object
}
