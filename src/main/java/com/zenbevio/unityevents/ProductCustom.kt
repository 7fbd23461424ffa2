/*
 * Configures the product: it is always enabled, adds the surveys feature, and registers a
 * LinkedInComponent that the social services fetch. The social service type depends on the
 * configured login provider.
 */
package com.zenbevio.unityevents

import android.content.Context
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.library.feature.surveys.view.SurveyFeature
import com.pritelor.product.BaseProduct
import com.xomodigital.azimov.services.SocialService

/**
 * Custom product class that enables the surveys feature
 */
open class ProductCustom(context: Context) : BaseProduct(context) {

    override val isEnabled: Boolean
        get() = true

    override fun createSocialService(): SocialService? {
        // A provider of exactly "eventbase" gets the service that also handles login; any other
        // value gets the share-only service.
        return if (productConfig().loginProvider() == "eventbase") {
            LinkedInLoginService(this)
        } else {
            LinkedInShareService(this)
        }
    }

    override fun registerFeatures() {
        super.registerFeatures()

        registerFeature(SurveyFeature(mContext, this))
    }

    override fun registerIntegrations() {
        super.registerIntegrations()

        // Built with the application context rather than the product's context; both social
        // services require this registration to exist before they are constructed.
        registerModule(LinkedInComponent::class.java, LinkedInComponent(mContext.applicationContext, this))
    }
}
