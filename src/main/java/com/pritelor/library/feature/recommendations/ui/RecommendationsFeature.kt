/*
 * Implements the recommendations feature entry point on top of the product services. It serves a
 * fixed route and the default theme, and builds a new fragment, presenter, adapter, navigator and
 * tracker on each request. The app component is resolved lazily on first request. It is taken from
 * the product's registry, or, if that lookup throws IllegalArgumentException, a default component
 * is built, initialized and handed to an installer that runs in the background.
 */
package com.pritelor.library.feature.recommendations.ui

import com.pritelor.core.app.ProductServices
import com.pritelor.core.ui.theme.model.Theme
import com.pritelor.core.ui.theme.model.Themes
import com.pritelor.library.feature.recommendations.DefaultRecommendationsAppComponent
import com.pritelor.library.feature.recommendations.app.RecommendationsAppComponent
import com.pritelor.library.feature.recommendations.RecommendationsComponentInstaller
import com.pritelor.library.feature.recommendations.ui.action.RecommendationsAdapter
import com.pritelor.library.feature.recommendations.ui.action.RecommendationsFragment
import com.pritelor.library.feature.recommendations.ui.action.RecommendationsPresenter
import com.pritelor.library.feature.recommendations.ui.action.RecommendationsView
import com.xomodigital.azimov.fragment.BaseFragment
import com.xomodigital.azimov.services.BackgroundExecutor

internal open class RecommendationsFeature(private val product: ProductServices) : RecommendationsFeatureApi {

    // Uses the registered component if there is one, else creates and installs a default one
    private val appComponentLazy: Lazy<RecommendationsAppComponent> = lazy {
        // Only an IllegalArgumentException from the lookup leads to the default component. Any
        // other exception escapes from the first getAppComponent call, and because the lazy value
        // stays unset, the next call tries again.
        try {
            product.getComponent(RecommendationsAppComponent::class.java)
        } catch (e: IllegalArgumentException) {
            DefaultRecommendationsAppComponent(product).apply {
                // initialize() runs on the calling thread before the installer is queued, and the
                // component is returned without waiting for the installer to run.
                initialize()
                val appInitializer = RecommendationsComponentInstaller()
                appInitializer.setAppComponent(this)
                BackgroundExecutor.getInstance().execute(appInitializer)
            }
        }
    }

    override val route: String
        get() = "/recommendations"

    override fun createFragment(): androidx.fragment.app.Fragment {
        return RecommendationsFragment()
    }

    override fun getPresenter(fragment: BaseFragment): RecommendationsView {
        return createPresenter(fragment)
    }

    /**
     * A new adapter and a new data source are made on each call, so a subclass that overrides
     * dataSource changes what every later adapter reads.
     */
    override fun getAdapter(): RecommendationsAdapter = RecommendationsAdapter(dataSource)

    /**
     * Left open so subclasses can supply a different presenter, since getPresenter always
     * delegates here.
     */
    open fun createPresenter(fragment: BaseFragment): RecommendationsPresenter =
            RecommendationsPresenter(this, product.dependencies(), fragment)

    override fun getNavigator(): RecommendationsNavigator = RecommendationsNavigatorImpl()

    override fun getTracker(): RecommendationsTracker = RecommendationsTrackerImpl()

    /**
     * The getter builds a new instance on each access rather than caching one.
     */
    open val dataSource: RecommendationsDataSource
        get() = RecommendationsDataSourceImpl()

    override fun getTheme(): Theme = Themes.DEFAULT

    override fun getAppComponent(): RecommendationsAppComponent {
        // Kotlin's default lazy is synchronized, so concurrent first calls share one
        // initialization and later calls return the same component.
        return appComponentLazy.value
    }

    companion object {}

    override fun onDestroy() {

    }

}
