package com.pritelor.library.feature.recommendations.ui.action

import com.pritelor.library.feature.recommendations.ui.RecommendationsDataSource

/** The recommendations list's adapter over its data source. */
class RecommendationsAdapter(val dataSource: RecommendationsDataSource)
