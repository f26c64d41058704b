/*
 * Puts up the Naver map tab for the mapPlace collection and checks the overlays it draws. mapTab
 * sends a menu item with the given options and waits for the tab fragment's view. It then obtains
 * the NaverMap from the fragment's child MapFragment. The tests poll the map's overlays for Marker
 * and InfoWindow instances, once for every record and once with isLike so that only the user's
 * liked records are shown.
 */
package io.syveren.ui.map

import com.naver.maps.map.MapFragment
import com.naver.maps.map.NaverMap
import com.naver.maps.map.overlay.InfoWindow
import com.naver.maps.map.overlay.Marker
import io.syveren.AppHost
import io.syveren.R
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.syveren.AppHost.live

/** The map tab (module "ohmyNaverMap"): records of the tab's collection as markers, from the meta's marker layers. */
@RunWith(RobolectricTestRunner::class)
class NaverMapViewFragmentTest {
    /**
     * The backend store, used to look up the logged-in user's record.
     */
    private val backend = AppHost.backend()

    @Before
    fun clean() = AppHost.screens.clear()

    /** The tab MainActivity puts up for a tapped menu item {module: ohmyNaverMap, meta: mapPlace, options}. */
    private fun mapTab(options: String): NaverMap {
        // The options text is spliced into the JSON as it stands, so it must itself be a valid
        // JSON value such as "{}".
        val main = AppHost.tab("""{"menuName": "Map", "icon": "iconList", "meta": "mapPlace", "module": {"name": "ohmyNaverMap"}, "options": $options}""")
        var tab: NaverMapViewFragment? = null
        assertTrue(AppHost.runUntil { tab = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? NaverMapViewFragment; tab?.view != null })
        var map: NaverMap? = null
        (tab!!.childFragmentManager.findFragmentById(R.id.map) as MapFragment).getMapAsync { map = it }
        // The wait's result is not asserted here; if the map never arrives, map!! throws instead.
        AppHost.runUntil { map != null }
        return map!!
    }

    private fun markers(map: NaverMap) = map.overlays.filterIsInstance<Marker>()

    @Test
    fun everyRecordIsAMarkerWithItsLabelAndTheCameraOnTheFirst() {
        val map = mapTab("{}")
        AppHost.runUntil { markers(map).size == 2 }
        assertEquals(setOf(37.5547 to 126.9706, 37.4979 to 127.0276), markers(map).map { it.position.latitude to it.position.longitude }.toSet())
        // Expects the first marker to carry the #E53935 tint.
        assertEquals(android.graphics.Color.parseColor("#E53935"), markers(map)[0].iconTintColor)
        // Expects one info window for each of the two markers.
        assertEquals(2, map.overlays.filterIsInstance<InfoWindow>().size)
        assertEquals(7.0, map.minZoom, 0.0)
        assertEquals(markers(map)[0].position, map.cameraPosition.target)
    }

    @Test
    fun withIsLikeOnlyTheRecordsTheUserLikedAreMarked() {
        val kim = backend.store("_users").first { it["email"] == "kim@example.com" }
        // Adds a like entry for one record, whose value is the user's id as a hex string. With
        // isLike set, only that record should be marked.
        live("_docTimeline").add(Document("metaCode", "mapPlace").append("collectionName", "mapPlace")
            .append("documentId", ObjectId("65a000000000000000001502")).append("component", "_like").append("type", "like")
            .append("value", kim.getObjectId("_id").toHexString()))
        val map = mapTab("""{"isLike": true}""")
        AppHost.runUntil { markers(map).isNotEmpty() }
        // Waits the full 1000 with a condition that is never true, so that any late markers would
        // arrive before the count is checked.
        AppHost.runUntil(1000) { false }
        assertEquals(listOf(37.4979), markers(map).map { it.position.latitude })
    }
}
