/*
 * Walks the started activity's view tree to gather visible text, after checking which social
 * service the product set up and which fragment the first activity hosts. The only check on the
 * gathered text is that some exists.
 */
package com.zenbevio.unityevents

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pritelor.library.feature.recommendations.ui.action.RecommendationsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as the manifest declares it and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsTheProductAndShowsTheFirstScreen() {
        val app = RuntimeEnvironment.getApplication() as EventApp
        assertTrue(app.product.socialService is LinkedInShareService)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The fragment in android.R.id.content; the !! fails the test if none is there.
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
        assertEquals(RecommendationsFragment::class.java, fragment.javaClass)

        // Gathered depth-first in child order; Buttons are TextViews, so their labels are
        // included.
        val texts = mutableListOf<String>()
        collectTexts(activity.window.decorView, texts)
        println("${activity.javaClass.simpleName} ${MainActivity.FIRST_ROUTE}: $texts")
        assertTrue(texts.isNotEmpty())
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // Only shown views with text count; isShown is false when the view or any parent is
        // hidden.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) texts += view.text.toString()
        if (view is ViewGroup) (0 until view.childCount).forEach { collectTexts(view.getChildAt(it), texts) }
    }
}
