/*
 * Builds a bare detail screen. On view creation it asks the EventApp product for the detail
 * feature, has it create a section controller bound to this fragment as its DetailView, and shows
 * a TextView reading the route path and that controller's class name. The route is read from the
 * fragment's arguments, not from its activity's intent.
 */
package com.xomodigital.azimov.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pritelor.detail.DetailFeatureSpec
import com.xomodigital.azimov.common.DetailView
import com.xomodigital.azimov.common.SectionController
import com.xomodigital.azimov.navigation.Navigation
import com.xomodigital.azimov.navigation.Navigator
import com.zenbevio.unityevents.EventApp

/** The detail screen of the route it is opened with; the detail feature picks its section controller. */
class DetailFragment : BaseFragment(), DetailView {

    /**
     * Assigned only in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sectionController: SectionController
        private set

    /**
     * Null when there are no arguments or no string under Navigator.EXTRA_ROUTE; the query part is
     * parsed by Navigation.
     */
    override fun navigation(): Navigation? = arguments?.getString(Navigator.EXTRA_ROUTE)?.let { Navigation(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The application object must be an EventApp, or this cast throws ClassCastException.
        val feature = (requireActivity().application as EventApp).product.get(DetailFeatureSpec::class.java)
        sectionController = feature.createSectionController(this)
        return TextView(requireContext()).apply { text = "${navigation()?.route}: ${sectionController.javaClass.simpleName}" }
    }
}
