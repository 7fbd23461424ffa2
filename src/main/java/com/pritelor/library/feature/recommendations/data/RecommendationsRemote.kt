/*
 * Contract that starts a remote recommendation fetch by key and type, with a refresh flag, and
 * reports only completion or error.
 */
package com.pritelor.library.feature.recommendations.data

import io.reactivex.Completable

interface RecommendationsRemote {

    fun fetchRecommendations(key: String, type: Recommendation, refresh: Boolean): Completable


}
