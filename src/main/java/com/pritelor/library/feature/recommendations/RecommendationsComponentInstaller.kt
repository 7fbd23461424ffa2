/*
 * run does nothing until setAppComponent has been called. The cast requires the component's
 * product to be a BaseProduct; any other product makes run throw ClassCastException.
 */
package com.pritelor.library.feature.recommendations

import com.pritelor.library.feature.recommendations.app.RecommendationsAppComponent
import com.pritelor.product.BaseProduct

/** Installs a default component in its product, so later getComponent calls find it. */
class RecommendationsComponentInstaller : Runnable {

    private var appComponent: DefaultRecommendationsAppComponent? = null

    fun setAppComponent(appComponent: DefaultRecommendationsAppComponent) {
        this.appComponent = appComponent
    }

    override fun run() {
        appComponent?.let { (it.product as BaseProduct).registerModule(RecommendationsAppComponent::class.java, it) }
    }
}
