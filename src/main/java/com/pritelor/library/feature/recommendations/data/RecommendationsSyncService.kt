package com.pritelor.library.feature.recommendations.data

import io.a.b_2

interface RecommendationsSyncService {


    /**
     * Accepts exactly one SyncRequest per call.
     */
    fun submitRequest(event: SyncRequest): b_2

}
