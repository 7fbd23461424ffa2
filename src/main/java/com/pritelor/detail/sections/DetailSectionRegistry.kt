/*
 * Stores section provider functions in memory, keyed by display style. Registering a style again
 * replaces its provider, and looking up an unregistered style returns null.
 */
package com.pritelor.detail.sections

import android.database.Cursor
import com.pritelor.core.app.ProductServices
import com.pritelor.detail.SectionProviderRegistry
import com.xomodigital.azimov.common.DetailSection
import com.xomodigital.azimov.common.DetailView
import com.xomodigital.azimov.model.DataObject

open class DetailSectionRegistry(private val product: ProductServices) : SectionProviderRegistry {

    private val sectionProviders: MutableMap<String, (Cursor, DetailView, DataObject) -> DetailSection> = mutableMapOf()

    override val allStyles: List<String>
        get() = product.allPossibleDisplayStyles().apply {
            addAll(sectionProviders.keys)
        }

    override fun registerSectionProvider(style: String, detailsSectionProvider: (Cursor, DetailView, DataObject) -> DetailSection) {
        // A later registration for the same style overwrites the earlier one.
        sectionProviders[style] = detailsSectionProvider
    }

    override fun getSectionProvider(style: String): ((Cursor, DetailView, DataObject) -> DetailSection)? {
        return sectionProviders[style]
    }
}
