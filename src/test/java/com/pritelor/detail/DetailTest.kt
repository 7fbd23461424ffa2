/*
 * Robolectric tests of the detail feature taken from the app's product. Opening MainActivity on a
 * route yields a DetailFragment whose section controller depends on the route and its object.
 * createSectionController follows the same mapping for a bare DetailView. The section registry
 * keeps one provider per style and reports a fixed list of styles.
 */
package com.pritelor.detail

import android.content.Intent
import android.database.Cursor
import com.xomodigital.azimov.common.DetailSection
import com.xomodigital.azimov.common.DetailView
import com.xomodigital.azimov.fragment.DetailFragment
import com.xomodigital.azimov.model.DataObject
import com.xomodigital.azimov.navigation.Navigation
import com.xomodigital.azimov.navigation.Navigator
import com.xomodigital.azimov.section.AttendeeSectionController
import com.xomodigital.azimov.section.DefaultSectionController
import com.xomodigital.azimov.section.LeadListSectionController
import com.xomodigital.azimov.section.ListSectionController
import com.zenbevio.unityevents.EventApp
import com.zenbevio.unityevents.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Detail routes, controllers and section providers from the app's product, then the controller and style rules. */
@RunWith(RobolectricTestRunner::class)
class DetailTest {
    private val app = RuntimeEnvironment.getApplication() as EventApp
    private val feature = app.product.get(DetailFeatureSpec::class.java)

    /**
     * Builds MainActivity through setup with the route extra. MainActivity commits its fragment at
     * once, so the fragment is found by id right away; the cast fails if the route's fragment is
     * not a DetailFragment.
     */
    private fun open(route: String) = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra(Navigator.EXTRA_ROUTE, route)).setup().get()
            .supportFragmentManager.findFragmentById(android.R.id.content) as DetailFragment

    /**
     * A null route gives a view whose navigation is null, which must fall back to
     * DefaultSectionController.
     */
    private fun view(route: String?) = object : DetailView {
        override fun navigation() = route?.let { Navigation(it) }
    }

    @Test
    fun detailScreenGetsTheControllerOfItsRouteAndObject() {
        assertEquals(AttendeeSectionController::class.java, open("/attendee?id=7").sectionController.javaClass)
        assertEquals(LeadListSectionController::class.java, open("/lead").sectionController.javaClass)
    }

    @Test
    fun controllerFollowsProductRouteThenObjectType() {
        // With an id, an attendee route gets the attendee controller while lead and event routes
        // get the default; the bare "/lead" and "/attendee" routes get their list controllers. The
        // route is the assert message, so a failure names it.
        mapOf(null to DefaultSectionController::class.java, "/lead" to LeadListSectionController::class.java,
                "/attendee" to ListSectionController::class.java, "/attendee?id=7" to AttendeeSectionController::class.java,
                "/event?id=3" to DefaultSectionController::class.java, "/lead?id=2" to DefaultSectionController::class.java
        ).forEach { (route, type) -> assertEquals(route, type, feature.createSectionController(view(route)).javaClass) }
    }

    @Test
    fun sectionProvidersByStyle() {
        val registry = feature.getSectionRegistry()
        val first = { _: Cursor, _: DetailView, _: DataObject -> object : DetailSection {} }
        val second = { _: Cursor, _: DetailView, _: DataObject -> object : DetailSection {} }
        registry.registerSectionProvider("card", first)
        registry.registerSectionProvider("card", second)
        // Registering a second provider for the same style replaces the first.
        assertSame(second, registry.getSectionProvider("card"))
        assertNull(registry.getSectionProvider("list"))
        // Reading allStyles twice must give the same three styles in the same order, so reading
        // adds no entries.
        repeat(2) { assertEquals(listOf("default", "compact", "card"), registry.allStyles) }
        assertEquals("card", feature.getDetailDisplayStyle("card").name)
    }
}
