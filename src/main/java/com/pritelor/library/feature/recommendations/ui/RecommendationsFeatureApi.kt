/*
 * Declares what the recommendations feature exposes beyond the base Feature contract. This covers
 * a presenter bound to a given fragment, the adapter, navigator and tracker, and access to the
 * feature's app component.
 */
package com.pritelor.library.feature.recommendations.ui

import com.pritelor.library.feature.recommendations.app.RecommendationsAppComponent
import com.pritelor.library.feature.recommendations.ui.action.RecommendationsAdapter
import com.pritelor.library.feature.recommendations.ui.action.RecommendationsView
import com.pritelor.screen.Feature
import com.xomodigital.azimov.fragment.BaseFragment

interface RecommendationsFeatureApi : Feature {

    fun getPresenter(fragment: BaseFragment): RecommendationsView

    fun getAdapter(): RecommendationsAdapter

    fun getNavigator(): RecommendationsNavigator

    fun getTracker(): RecommendationsTracker

    fun getAppComponent(): RecommendationsAppComponent

}
