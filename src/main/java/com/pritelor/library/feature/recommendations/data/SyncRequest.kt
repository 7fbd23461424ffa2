package com.pritelor.library.feature.recommendations.data

/** A request sent through RecommendationsSyncService: no member of it is read yet. */
class SyncRequest
