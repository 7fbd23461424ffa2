/*
 * Declares the tracker interface and an implementation that has no members.
 */
package com.pritelor.library.feature.recommendations.ui

/** Tracks the recommendations screen: no event is tracked yet. */
interface RecommendationsTracker

class RecommendationsTrackerImpl : RecommendationsTracker
