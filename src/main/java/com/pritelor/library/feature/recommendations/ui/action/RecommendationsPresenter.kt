/*
 * showAction reads all state anew on each call, namely AttendeeApi's login state and the current
 * user's first_name field. It writes the result straight into views found by id, so the fragment
 * must have a view. It runs from the fragment's onResume and again after the share prompt
 * finishes.
 */
package com.pritelor.library.feature.recommendations.ui.action

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pritelor.core.app.ProductServices
import com.pritelor.library.feature.recommendations.R
import com.pritelor.library.feature.recommendations.ui.RecommendationsFeatureApi
import com.pritelor.product.BaseProduct
import com.xomodigital.azimov.fragment.BaseFragment
import com.xomodigital.azimov.interfaces.OnFinishListener
import com.xomodigital.azimov.services.AttendeeApi
import com.xomodigital.azimov.user.CurrentUser
import com.xomodigital.azimov.util.MainThreadExecutor

/**
 * Shows in the fragment's view the action that ActionBuilder picks for the current attendee, whose
 * profile counts as complete once it has a name. Its button signs in and imports the profile
 * through the product's social service, then shows the action again.
 */
class RecommendationsPresenter(private val feature: RecommendationsFeatureApi,
                               private val dependencies: ProductServices,
                               private val fragment: BaseFragment) : RecommendationsView {

    /**
     * Rebuilds the action from scratch each time; no state is kept between calls.
     */
    override fun showAction() {
        val api = AttendeeApi.getInstance()
        // If the product has no social service, the click does nothing. The refresh is posted to
        // the main thread, where views may be touched. It is skipped once the fragment's view is
        // gone, because requireView would throw then.
        val onClick = View.OnClickListener {
            (dependencies as BaseProduct).socialService?.showSharePrompt(fragment.requireActivity(),
                    OnFinishListener { MainThreadExecutor.post { if (fragment.view != null) showAction() } })
        }
        // The profile counts as complete when the first_name field is non-null, so an empty string
        // still counts.
        val action = RecommendationAction.ActionBuilder(feature.getNavigator()).withAttendeeApi(api).withOnClick(onClick)
                .withLoggedIn(api.isLoggedIn()).withProfileComplete(CurrentUser.get().getField("first_name") != null).build()
        val root = fragment.requireView()
        root.findViewById<ImageView>(R.id.recommendation_icon)!!.setImageResource(action.iconRes)
        root.findViewById<TextView>(R.id.recommendation_title)!!.text = action.title
        root.findViewById<TextView>(R.id.recommendation_description)!!.text = action.description
        root.findViewById<Button>(R.id.recommendation_action)!!.apply {
            setText(action.actionRes)
            setOnClickListener(action.listener)
            // Style 1 hides the button; any other style shows it.
            visibility = if (action.style == 1) View.GONE else View.VISIBLE
        }
    }
}
