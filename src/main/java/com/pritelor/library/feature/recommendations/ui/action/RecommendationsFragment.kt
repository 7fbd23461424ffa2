/*
 * Inflates recommendations_fragment. On every resume, it asks the product's
 * RecommendationsFeatureApi for a presenter bound to this fragment and has that presenter fill the
 * view.
 */
package com.pritelor.library.feature.recommendations.ui.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritelor.library.feature.recommendations.R
import com.pritelor.library.feature.recommendations.ui.RecommendationsFeatureApi
import com.xomodigital.azimov.fragment.BaseFragment
import com.zenbevio.unityevents.EventApp

/** The "/recommendations" screen: shows the action its feature's presenter picks, anew on each resume. */
class RecommendationsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.recommendations_fragment, container, false)

    /**
     * The view exists by resume, which showAction needs. Because the presenter rereads login and
     * profile state, returning to the screen refreshes the shown action.
     */
    override fun onResume() {
        super.onResume()
        (requireActivity().application as EventApp).product.get(RecommendationsFeatureApi::class.java).getPresenter(this).showAction()
    }
}
