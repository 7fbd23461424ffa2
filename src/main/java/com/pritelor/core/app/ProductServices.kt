/*
 * Features and modules reach the product through this interface: a type-keyed lookup of registered
 * components, the product itself as dependencies, and factories for detail display styles and
 * sections.
 */
package com.pritelor.core.app

import com.xomodigital.azimov.common.DetailView
import com.xomodigital.azimov.details.DetailsSection
import com.xomodigital.azimov.model.DataObject
import com.xomodigital.azimov.model.display.DetailDisplayStyle

/**
 * What the product offers its features and modules.
 */
interface ProductServices {

    /**
     * Lookup by type; BaseProduct routes it to getComponent.
     */
    fun <T> get(type: Class<T>): T

    /** Throws IllegalArgumentException when nothing is registered for the type. */
    fun <T> getComponent(type: Class<T>): T

    fun dependencies(): ProductServices

    fun getDetailDisplayStyle(style: String): DetailDisplayStyle

    fun getDetailsSectionFactory(dataObject: DataObject, view: DetailView): DetailsSection

    /** A new mutable list on each call. */
    fun allPossibleDisplayStyles(): MutableList<String>
}
