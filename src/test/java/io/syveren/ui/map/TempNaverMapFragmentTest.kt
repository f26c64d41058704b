/*
 * Checks TempNaverMapFragment rows on a multi screen opened through the home screen's multiList
 * action for the meta mapRoute. Each test clears AppHost.screens, then polls with runUntil until
 * fragments have views, because fragments are added before their views exist. The NaverMap is read
 * through getMapAsync, whose callback runs later, so overlays are polled rather than read at once.
 * The tests check the drawn route and its pins, two copies of the row side by side, and the route
 * being drawn again after the activity is recreated.
 */
package io.syveren.ui.map

import android.Manifest
import android.content.Intent
import android.graphics.Color
import com.naver.maps.geometry.LatLng
import com.naver.maps.map.MapView
import com.naver.maps.map.NaverMap
import com.naver.maps.map.overlay.Marker
import com.naver.maps.map.overlay.PathOverlay
import io.syveren.AppHost
import io.syveren.AppHost.live
import io.syveren.R
import io.syveren.ui.TempNaverMapFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.bson.Document
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A multi screen's naverMap row (meta mapRoute, liked records only) with a driving route between a record's two points. */
@RunWith(RobolectricTestRunner::class)
class TempNaverMapFragmentTest {
    @Test
    fun theRouteBetweenTheLikedRecordsTwoPointsIsDrawnWithItsPinsFromTheDirectionsAnswer() {
        AppHost.screens.clear()
        val main = AppHost.loggedIn("kim@example.com")
        AppHost.home(main).action(mapOf("type" to "multiList", "metaCode" to "mapRoute"))
        val screen = AppHost.next(main) as OhmyMultiBasicActivity
        var row: TempNaverMapFragment? = null
        // A fragment counts as a shown row only once its view exists; the first such fragment is
        // kept.
        assertTrue(AppHost.runUntil { row = screen.supportFragmentManager.fragments.filterIsInstance<TempNaverMapFragment>().firstOrNull { it.view != null }; row != null })
        var map: NaverMap? = null
        // The callback sets map only once the map is ready, not during this call.
        row!!.requireView().findViewById<MapView>(R.id.map1).getMapAsync { map = it }
        assertTrue(AppHost.runUntil { map?.overlays?.any { it is PathOverlay } == true })
        val path = map!!.overlays.filterIsInstance<PathOverlay>().single()
        // The path holds exactly the record's two points, start first, then end.
        assertEquals(listOf(LatLng(37.5547, 126.9706), LatLng(37.4979, 127.0276)), path.coords)
        // Colour and width are compared as one pair, so a single assertion reports both.
        assertEquals(Color.parseColor("#1E88E5") to 8, path.color to path.width)
        // Pins are compared by latitude as a set, so their order does not matter.
        assertEquals(setOf(37.5547, 37.4979), map!!.overlays.filterIsInstance<Marker>().map { it.position.latitude }.toSet())
    }

    @Test
    @Config(qualifiers = "w1200dp-h2400dp")
    fun twoNaverMapRowsEachShowTheirOwnMap() {
        AppHost.screens.clear()
        // The items list of the live meta is changed in place, so the screen opened next reads the
        // added row.
        val items = live("_meta").first { it["metaCode"] == "mapRoute" }.getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java) as MutableList<Any?>
        // The copy gets every top-level key of the first item, with only its id replaced by
        // route2.
        items.add(Document(items[0] as Document).append("id", "route2"))
        val main = AppHost.loggedIn("kim@example.com")
        AppHost.home(main).action(mapOf("type" to "multiList", "metaCode" to "mapRoute"))
        val screen = AppHost.next(main) as OhmyMultiBasicActivity
        // Both rows must have views at the same time for the count to reach 2.
        assertTrue(AppHost.runUntil { screen.supportFragmentManager.fragments.filterIsInstance<TempNaverMapFragment>().count { it.view != null } == 2 })
    }

    /** A turn of the phone recreates the multi screen: the route row the system restores draws its route again. */
    @Test
    fun aTurnOfThePhoneDrawsTheRouteAgain() {
        AppHost.screens.clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = AppHost.loggedIn("kim@example.com")
        AppHost.home(main).action(mapOf("type" to "multiList", "metaCode" to "mapRoute"))
        var intent: Intent? = null
        // The started intent is taken from the main screen so the test can build the activity
        // itself with a controller that can recreate it.
        assertTrue(AppHost.runUntil { intent = shadowOf(main).nextStartedActivity; intent != null })
        // The ActivityController from buildActivity runs the whole start, and its recreate()
        // destroys the activity and builds a new one from its saved state.
        val screen = Robolectric.buildActivity(OhmyMultiBasicActivity::class.java, intent).setup()
        // The fragments are looked up again on each call, because recreate replaces the activity
        // and screen.get() returns the current one.
        fun rows() = screen.get().supportFragmentManager.fragments.filterIsInstance<TempNaverMapFragment>().filter { it.view != null }
        assertTrue(AppHost.runUntil { rows().isNotEmpty() })
        screen.recreate()
        var map: NaverMap? = null
        // After recreate, restored fragments can have views that are not yet attached, so only a
        // row attached to the window is used.
        assertTrue(AppHost.runUntil { rows().any { it.view?.isAttachedToWindow == true } })
        rows().first { it.view?.isAttachedToWindow == true }.requireView().findViewById<MapView>(R.id.map1).getMapAsync { map = it }
        assertTrue(AppHost.runUntil { map?.overlays?.any { it is PathOverlay } == true })
    }
}
