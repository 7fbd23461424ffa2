/*
 * RecommendationsNavigatorImpl reads each text from the app's string resources through the
 * Controller singleton. Controller.init must therefore have run before any of these methods is
 * called.
 */
package com.pritelor.library.feature.recommendations.ui

import com.pritelor.library.feature.recommendations.R
import com.xomodigital.azimov.Controller

/** The texts of the recommendations screen's actions. */
interface RecommendationsNavigator {
    fun title(): String
    fun loginDescription(): String
    fun linkBadgeDescription(): String
    fun connectDescription(): String
    fun settingsDescription(): String
    fun tagsDescription(): String
}

class RecommendationsNavigatorImpl : RecommendationsNavigator {
    /**
     * Nothing is cached: every call resolves the resource again.
     */
    private fun text(id: Int) = Controller.getInstance().getString(id)
    override fun title() = text(R.string.recommendations_title)
    override fun loginDescription() = text(R.string.recommendations_login_description)
    override fun linkBadgeDescription() = text(R.string.recommendations_link_badge_description)
    override fun connectDescription() = text(R.string.recommendations_connect_description)
    override fun settingsDescription() = text(R.string.recommendations_settings_description)
    override fun tagsDescription() = text(R.string.recommendations_tags_description)
}
