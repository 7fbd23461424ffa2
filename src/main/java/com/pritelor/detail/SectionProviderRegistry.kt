/*
 * Maps display style names to functions that build a detail section from a Cursor, a view and a
 * data object; getSectionProvider gives null for an unregistered style.
 */
package com.pritelor.detail

import android.database.Cursor
import com.xomodigital.azimov.common.DetailSection
import com.xomodigital.azimov.common.DetailView
import com.xomodigital.azimov.model.DataObject

interface SectionProviderRegistry {
    val allStyles: List<String>
    fun registerSectionProvider(style: String, detailsSectionProvider: (Cursor, DetailView, DataObject) -> DetailSection)
    fun getSectionProvider(style: String): ((Cursor, DetailView, DataObject) -> DetailSection)?
}
