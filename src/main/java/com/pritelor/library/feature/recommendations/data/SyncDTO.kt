/*
 * Holds a sync source, a type and an optional subtype as a value with data-class equality.
 */
package com.pritelor.library.feature.recommendations.data

internal data class SyncDTO(val source: String, val type: String, val subtype: String?)
