/*
 * Builds the theming feature's object graph lazily, layer by layer: an OkHttp client carrying the
 * product's AppInfoProvider feeds the remote API. The remote API's base URL comes from a
 * ContextHelper. Two preference stores join the remote API in a repository, which the use case
 * wraps, and the presenter wraps the use case. Each property is created on first read and then
 * reused, so no product service is queried until something downstream is needed. Protected open
 * properties let a subclass substitute any layer.
 */
package com.pritelor.ui.services

import android.content.Context
import com.pritelor.core.ProductModule
import com.pritelor.core.app.AppInfoProvider
import com.pritelor.core.app.PreferenceHelper
import com.pritelor.core.app.ProductServices
import com.pritelor.core.network.client.AppInfoHttpClientBuilder
import com.pritelor.ui.services.config.ContextHelper
import com.pritelor.ui.services.data.ApiRepository
import com.pritelor.ui.services.data.prefs.PreferenceStoreImpl
import com.pritelor.ui.services.data.prefs.PreferenceWriterImpl
import com.pritelor.ui.services.data.remote.RemoteApiImpl
import com.pritelor.ui.services.domain.UseCase
import com.pritelor.ui.services.view.Presenter
import okhttp3.OkHttpClient

/**
 * Servicelocator for this product instance
 *
 *
 * Allows dependency injection to provide the overall app configuration
 */
open class ServiceLocator(private val context: Context,
                          private val product: ProductServices) : ProductModule {

    /**
     * One helper instance is shared by both the cache writer and the version store, so both go
     * through the same object.
     */
    private val preferenceHelper = PreferenceHelper()

    override fun release() {
        // nothing to be done but we need to satisfy the contract
    }

    /***********************************************************
     *  DATA LAYER
     ***********************************************************/

    private val okHttpClient: OkHttpClient by lazy {
        // Looked up from the product's services only when the client is first needed; themeService
        // repeats the lookup instead of reusing this value.
        val appInfoProvider = product.get(AppInfoProvider::class.java)
        // Defaults are applied first, so the app info provider added next is layered on top of
        // them before build.
        val builder = AppInfoHttpClientBuilder.Builder().withDefaults()
        builder.withAppInfoProvider(appInfoProvider).build()
    }

    /**
     * Created with the locator's context and used only to supply the server base URL.
     */
    private val themingConfig by lazy { ContextHelper(context) }

    /**
     * Remote API that hits the actual server
     */
    protected open val themeService: RemoteApiImpl by lazy {
        val appInfoProvider = product.get(AppInfoProvider::class.java)
        // Reading this property forces okHttpClient and themingConfig to initialize first, since
        // both are lazy.
        RemoteApiImpl(okHttpClient, themingConfig.baseUrl(), appInfoProvider)
    }

    /**
     * Persistence handler for the theme cache
     */
    protected open val themeCache: PreferenceWriterImpl by lazy { PreferenceWriterImpl(preferenceHelper) }

    /**
     * Persistence for the theming version
     */
    protected open val themingVersionPersistence: PreferenceStoreImpl by lazy { PreferenceStoreImpl(preferenceHelper) }

    /**
     * Repository for theme information
     */
    protected open val themeRepo: ApiRepository by lazy { ApiRepository(themeService, themeCache, themingVersionPersistence) }

    /***********************************************************
     *  DOMAIN LAYER
     ***********************************************************/

    /**
     * Use-Case object for this layer
     */
    open val themeForFeatureUseCase: UseCase by lazy { UseCase(themeRepo) }

    /***********************************************************
     *  PRESENTATION LAYER
     ***********************************************************/

    /**
     * Presenter
     */
    private val themeResolver: Presenter by lazy { Presenter(themeForFeatureUseCase) }

}
