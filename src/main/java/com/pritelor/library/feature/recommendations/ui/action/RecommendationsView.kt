/*
 * Implemented by RecommendationsPresenter; each showAction call redraws the screen's content.
 */
package com.pritelor.library.feature.recommendations.ui.action

/** Shows the recommendations screen's content in its fragment's view. */
interface RecommendationsView {
    fun showAction()
}
