/*
 * One configured object type; a null subtype means none was given.
 */
package com.pritelor.library.feature.recommendations.app.model

data class ObjectTypeDto(val type: String, val subtype: String?)
