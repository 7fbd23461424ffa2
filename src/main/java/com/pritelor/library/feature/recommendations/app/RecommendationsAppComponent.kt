/*
 * Exposes one RecommendationSettings; DefaultRecommendationsAppComponent implements it from
 * Settings.
 */
package com.pritelor.library.feature.recommendations.app

import com.pritelor.library.feature.recommendations.data.RecommendationSettings

/** The app's recommendations setup, shared by the feature's screens. */
interface RecommendationsAppComponent {
    val settings: RecommendationSettings
}
