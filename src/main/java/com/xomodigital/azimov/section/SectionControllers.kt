/*
 * Declares four SectionController subclasses that add no behavior. Each passes its DetailView and
 * DetailFeatureSpec to the base, so they differ only by class, for example in the name that
 * DetailFragment displays.
 */
package com.xomodigital.azimov.section

import com.pritelor.detail.DetailFeatureSpec
import com.xomodigital.azimov.common.DetailView
import com.xomodigital.azimov.common.SectionController

class AttendeeSectionController(view: DetailView, feature: DetailFeatureSpec) : SectionController(view, feature)

class DefaultSectionController(view: DetailView, feature: DetailFeatureSpec) : SectionController(view, feature)

class LeadListSectionController(view: DetailView, feature: DetailFeatureSpec) : SectionController(view, feature)

class ListSectionController(view: DetailView, feature: DetailFeatureSpec) : SectionController(view, feature)
