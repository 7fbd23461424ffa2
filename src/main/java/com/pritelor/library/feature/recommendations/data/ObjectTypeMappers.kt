/*
 * Converts object type values between the app-layer ObjectTypeDto and the data-layer
 * RecommendationObjectType in both directions, copying type and subtype field for field, with a
 * list form for the data-to-app direction.
 */
package com.pritelor.library.feature.recommendations.data

import com.pritelor.library.feature.recommendations.app.model.ObjectTypeDto

fun ObjectTypeDto.asRecommendationObjectType(): RecommendationObjectType {
    return RecommendationObjectType(type, subtype)
}

fun List<RecommendationObjectType>.asObjectTypeDtos(): List<ObjectTypeDto> {
    return map { ObjectTypeDto(it.type, it.subtype) }
}

fun RecommendationObjectType.asObjectTypeDto(): ObjectTypeDto {
    return ObjectTypeDto(type, subtype)
}
