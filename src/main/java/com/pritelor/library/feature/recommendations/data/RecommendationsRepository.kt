package com.pritelor.library.feature.recommendations.data

import io.a.r

interface RecommendationsRepository {

    /**
     * Takes the whole settings object rather than separate key and type arguments.
     */
    fun fetchRecommendations(settings: RecommendationSettings): r<List<Recommendation>>
}
