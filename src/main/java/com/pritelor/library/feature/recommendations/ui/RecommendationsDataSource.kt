/*
 * Declares the data source interface and an implementation that has no members.
 */
package com.pritelor.library.feature.recommendations.ui

/** Feeds the recommendations list: nothing reads it yet. */
interface RecommendationsDataSource

class RecommendationsDataSourceImpl : RecommendationsDataSource
