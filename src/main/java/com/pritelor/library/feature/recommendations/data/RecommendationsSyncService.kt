/*
 * Contract for submitting a sync request, reporting only completion or error.
 */
package com.pritelor.library.feature.recommendations.data

import io.reactivex.Completable

interface RecommendationsSyncService {


    fun submitRequest(event: SyncRequest): Completable

}
