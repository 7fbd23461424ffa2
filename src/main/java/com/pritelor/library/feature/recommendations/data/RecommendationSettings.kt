/*
 * Exposes the key, object type list and enabled flag that configure a recommendation fetch.
 */
package com.pritelor.library.feature.recommendations.data

interface RecommendationSettings {

    val key: String
    val objectTypes: List<RecommendationObjectType>
    val isEnabled: Boolean
}
