/*
 * Wires up the detail screen. It maps a fixed list of routes to the detail fragment class and
 * picks a section controller from the view's current navigation. Display styles and details
 * sections come from ProductServices. The section registry is built lazily on first access and is
 * then reused for the life of this object.
 */
package com.pritelor.detail

import androidx.fragment.app.Fragment
import com.pritelor.core.app.ProductServices
import com.pritelor.core.ui.presentation.type.PresentationType
import com.pritelor.core.ui.presentation.type.PresentationTypes
import com.pritelor.detail.sections.DetailSectionRegistry
import com.xomodigital.azimov.common.DetailView
import com.xomodigital.azimov.common.SectionController
import com.xomodigital.azimov.details.DetailsSection
import com.xomodigital.azimov.fragment.DetailFragment
import com.xomodigital.azimov.model.DataObject
import com.xomodigital.azimov.model.display.DetailDisplayStyle
import com.xomodigital.azimov.navigation.Navigation
import com.xomodigital.azimov.section.AttendeeSectionController
import com.xomodigital.azimov.section.DefaultSectionController
import com.xomodigital.azimov.section.LeadListSectionController
import com.xomodigital.azimov.section.ListSectionController

open class DetailFeature(private val product: ProductServices) : DetailFeatureSpec {

    /**
     * The path is constant and recomputed by a getter on each read.
     */
    override val path: String get() = "/detail"

    /**
     * The JvmName rename is needed because the default getter name would clash in JVM signature
     * with the getSectionRegistry() override below. lazy builds the registry once, on first use.
     */
    @get:JvmName("sectionRegistryLazy") private val sectionRegistry: SectionProviderRegistry by lazy {
        DetailSectionRegistry(product)
    }

    override fun registerRoutes() {
        // A fragment is created here only to read its class name. All seven routes then resolve to
        // that same class.
        val name = createAdapter().javaClass.name

        Navigation.registerRoute("/agenda_item", name)
        Navigation.registerRoute("/meeting", name)
        Navigation.registerRoute("/attendee", name)
        Navigation.registerRoute("/event", name)
        Navigation.registerRoute("/index", name)
        Navigation.registerRoute("/lead", name)
        Navigation.registerRoute("/venue", name)
    }

    override fun getPresentationType(): PresentationType {
        return PresentationTypes.DEFAULT
    }

    override fun createAdapter(): Fragment {
        return DetailFragment()
    }

    override fun createSectionController(view: DetailView): SectionController {
        // A missing navigation falls through to DefaultSectionController. A product route gives
        // LeadListSectionController when the route is "/lead" and ListSectionController otherwise.
        // Any other route checks the current data object.
        return view.navigation()?.run {
            if (isProductRoute()) {
                if (route == "/lead") LeadListSectionController(view, this@DetailFeature) else ListSectionController(view, this@DetailFeature)
            } else {
                // A null data object, or one whose type is not "attendee", selects
                // DefaultSectionController.
                val dataObject = currentDataObject()
                if (dataObject?.type == "attendee") {
                    AttendeeSectionController(view, this@DetailFeature)
                } else {
                    DefaultSectionController(view, this@DetailFeature)
                }
            }
        } ?: DefaultSectionController(view, this@DetailFeature)
    }

    override fun getDetailDisplayStyle(style: String): DetailDisplayStyle {
        // Forwards the style string unchanged to ProductServices.
        return product.getDetailDisplayStyle(style)
    }

    /**
     * Registry of detail section providers, keyed by display style.
     *
     * (cursor, view, dataObject) -> DetailSection
     */
    override fun getSectionRegistry() = sectionRegistry

    override fun createDetailsSection(dataObject: DataObject, detailView: DetailView): DetailsSection {
        // Forwards to the product factory, so the section depends on the product and not on this
        // class.
        return product.getDetailsSectionFactory(dataObject, detailView)
    }

    companion object
}
