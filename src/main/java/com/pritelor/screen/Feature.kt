/*
 * A routable screen: BaseProduct.registerFeature maps its route to the class of the fragment
 * createFragment returns.
 */
package com.pritelor.screen

import androidx.fragment.app.Fragment
import com.pritelor.core.ui.theme.model.Theme

/**
 * A screen that the product registers under its route.
 */
interface Feature {

    val route: String

    fun createFragment(): Fragment

    fun getTheme(): Theme

    fun onDestroy()
}
