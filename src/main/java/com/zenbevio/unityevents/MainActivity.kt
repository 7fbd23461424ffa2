/*
 * Takes the route from the launching intent, falling back to FIRST_ROUTE, and looks up that
 * route's fragment class. It then shows that fragment over the whole content area and passes the
 * route on to it as an argument.
 */
package com.zenbevio.unityevents

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.xomodigital.azimov.navigation.Navigation
import com.xomodigital.azimov.navigation.Navigator

/**
 * The launcher: shows the fragment registered for the route it is given, "/recommendations" first.
 */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val route = intent.getStringExtra(Navigator.EXTRA_ROUTE) ?: FIRST_ROUTE
        // A route with no fragment class leaves the activity empty instead of failing.
        val className = Navigation.classNameFor(route) ?: return
        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
            fragment.arguments = Bundle().apply { putString(Navigator.EXTRA_ROUTE, route) }
            // commitNow attaches the fragment before onCreate returns, so callers can find it by
            // android.R.id.content at once.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
    }

    companion object {
        const val FIRST_ROUTE = "/recommendations"
    }
}
