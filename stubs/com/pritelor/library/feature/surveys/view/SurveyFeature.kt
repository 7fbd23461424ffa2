// Stands in for the surveys feature library: its feature, registered by ProductCustom.
package com.pritelor.library.feature.surveys.view

import android.content.Context
import androidx.fragment.app.Fragment
import com.pritelor.core.app.ProductServices
import com.pritelor.core.ui.theme.model.Theme
import com.pritelor.core.ui.theme.model.Themes
import com.pritelor.screen.Feature
import com.xomodigital.azimov.fragment.BaseFragment

/** The event's surveys, under "/surveys": an empty screen. */
class SurveyFeature(context: Context, product: ProductServices) : Feature {

    override val route: String get() = "/surveys"

    override fun createFragment(): Fragment = BaseFragment()

    override fun getTheme(): Theme = Themes.DEFAULT

    override fun onDestroy() {}
}
