/*
 * Builds its RecommendationSettings from Settings when initialize runs. Reading settings before
 * that throws UninitializedPropertyAccessException, because the property is lateinit. Calling
 * initialize again replaces the settings with a fresh read.
 */
package com.pritelor.library.feature.recommendations

import com.pritelor.core.app.ProductServices
import com.pritelor.library.feature.recommendations.app.RecommendationsAppComponent
import com.pritelor.library.feature.recommendations.app.model.ObjectTypeDto
import com.pritelor.library.feature.recommendations.data.RecommendationObjectType
import com.pritelor.library.feature.recommendations.data.RecommendationSettings
import com.pritelor.library.feature.recommendations.data.asRecommendationObjectType
import com.xomodigital.azimov.Settings

/** The component used when the product registers none; its settings come from the app's Settings. */
class DefaultRecommendationsAppComponent(val product: ProductServices) : RecommendationsAppComponent {

    override lateinit var settings: RecommendationSettings
        private set

    /** Reads "recommendations_key" and "recommendations_object_types" ("type[:subtype],..."). */
    fun initialize() {
        // Example: "session, speaker:keynote ,," gives (session, null) and (speaker, keynote).
        // Blank entries are dropped, and an entry with no colon, or nothing after its colon, gets
        // a null subtype.
        val types = Settings.getString("recommendations_object_types").orEmpty().split(',').filter { it.isNotBlank() }
                .map { ObjectTypeDto(it.substringBefore(':').trim(), it.substringAfter(':', "").trim().ifEmpty { null }) }
        settings = object : RecommendationSettings {
            // A missing key becomes an empty string rather than null.
            override val key = Settings.getString("recommendations_key").orEmpty()
            override val objectTypes: List<RecommendationObjectType> = types.map { it.asRecommendationObjectType() }
            // Enabled exactly when at least one object type was configured.
            override val isEnabled = objectTypes.isNotEmpty()
        }
    }
}
