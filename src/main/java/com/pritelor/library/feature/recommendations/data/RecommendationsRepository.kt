/*
 * Contract that turns recommendation settings into a stream of recommendation lists.
 */
package com.pritelor.library.feature.recommendations.data

import io.reactivex.Observable

interface RecommendationsRepository {

    fun fetchRecommendations(settings: RecommendationSettings): Observable<List<Recommendation>>
}
