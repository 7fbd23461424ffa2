/*
 * An object type recommendations cover, with an optional subtype.
 */
package com.pritelor.library.feature.recommendations.data

data class RecommendationObjectType(val type: String, val subtype: String?)
