/*
 * Describes a detail feature the product registers: its route path and routes, how its screen is
 * presented, factories for its fragment, section controller, display styles and details sections,
 * and its registry of section providers per style.
 */
package com.pritelor.detail

import androidx.fragment.app.Fragment
import com.pritelor.core.ui.presentation.type.PresentationType
import com.xomodigital.azimov.common.DetailView
import com.xomodigital.azimov.common.SectionController
import com.xomodigital.azimov.details.DetailsSection
import com.xomodigital.azimov.model.DataObject
import com.xomodigital.azimov.model.display.DetailDisplayStyle

interface DetailFeatureSpec {
    val path: String
    fun registerRoutes()
    fun getPresentationType(): PresentationType
    fun createAdapter(): Fragment
    fun createSectionController(view: DetailView): SectionController
    fun getDetailDisplayStyle(style: String): DetailDisplayStyle
    fun getSectionRegistry(): SectionProviderRegistry
    fun createDetailsSection(dataObject: DataObject, detailView: DetailView): DetailsSection
}
