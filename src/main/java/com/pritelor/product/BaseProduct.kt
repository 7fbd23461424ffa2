/*
 * Acts as a type-keyed registry that is filled in the constructor: features first, then
 * integrations, then the social service. get and getComponent return the instance registered under
 * exactly the requested class and throw for unknown classes. The open registration methods run
 * from this constructor, so a subclass's overrides run before that subclass's own fields are
 * initialized.
 */
package com.pritelor.product

import android.content.Context
import com.pritelor.beacon.BeaconDelegate
import com.pritelor.core.app.AppInfoProvider
import com.pritelor.core.app.ProductServices
import com.pritelor.detail.DetailFeature
import com.pritelor.detail.DetailFeatureSpec
import com.pritelor.gimbal.GimbalBeaconDelegate
import com.pritelor.library.feature.recommendations.ui.RecommendationsFeature
import com.pritelor.library.feature.recommendations.ui.RecommendationsFeatureApi
import com.pritelor.screen.Feature
import com.pritelor.ui.services.ServiceLocator
import com.xomodigital.azimov.Settings
import com.xomodigital.azimov.common.DetailView
import com.xomodigital.azimov.details.DetailsSection
import com.xomodigital.azimov.model.DataObject
import com.xomodigital.azimov.model.display.DetailDisplayStyle
import com.xomodigital.azimov.navigation.Navigation
import com.xomodigital.azimov.services.SocialService
import java.util.concurrent.ConcurrentHashMap

/**
 * The product: registers its features and modules, then creates its social service.
 */
open class BaseProduct(context: Context) : ProductServices {

    protected val mContext: Context = context

    /**
     * A concurrent map, so registrations and lookups may come from different threads. A later
     * registerModule for the same class replaces the earlier module.
     */
    private val modules = ConcurrentHashMap<Class<*>, Any>()

    open val isEnabled: Boolean
        get() = false

    /**
     * Null unless an override of createSocialService returns one; RecommendationsPresenter's
     * button then does nothing.
     */
    val socialService: SocialService?

    init {
        // The social service is created last, so an override of createSocialService can already
        // look up every registered module.
        registerFeatures()
        registerIntegrations()
        socialService = createSocialService()
    }

    open fun createSocialService(): SocialService? = null

    open fun registerFeatures() {
        DetailFeature(this).also { registerModule(DetailFeatureSpec::class.java, it) }.registerRoutes()
        // Recommendations is both a routed screen and a module under RecommendationsFeatureApi,
        // which RecommendationsFragment uses to get its presenter.
        RecommendationsFeature(this).also { registerFeature(it); registerModule(RecommendationsFeatureApi::class.java, it) }
    }

    open fun registerIntegrations() {
        registerModule(AppInfoProvider::class.java, AppInfoProvider(mContext))
        registerModule(ServiceLocator::class.java, ServiceLocator(mContext, this))
        registerModule(BeaconDelegate::class.java, GimbalBeaconDelegate())
    }

    /** The feature's route opens the class of the fragment it creates. */
    fun registerFeature(feature: Feature) {
        // Creates a fragment only to learn its class name; Navigation is given the name, not the
        // instance.
        Navigation.registerRoute(feature.route, feature.createFragment().javaClass.name)
    }

    fun <T : Any> registerModule(type: Class<T>, module: T) {
        modules[type] = module
    }

    fun productConfig(): ProductConfig = ProductConfig()

    override fun <T> get(type: Class<T>): T = getComponent(type)

    /**
     * Keys are exact: a module registered under an interface is not found by its implementing
     * class. type.cast checks the stored instance against the requested type.
     */
    override fun <T> getComponent(type: Class<T>): T =
            type.cast(modules[type] ?: throw IllegalArgumentException("Nothing registered for ${type.name}"))

    override fun dependencies(): ProductServices = this

    override fun getDetailDisplayStyle(style: String): DetailDisplayStyle = DetailDisplayStyle(style)

    override fun getDetailsSectionFactory(dataObject: DataObject, view: DetailView): DetailsSection = DetailsSection(dataObject, view)

    override fun allPossibleDisplayStyles(): MutableList<String> = mutableListOf("default", "compact")

    class ProductConfig {

        fun loginProvider(): String? = Settings.getString("login_provider")
    }
}
