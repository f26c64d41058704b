/*
 * Drives three Google map screens end to end: a multi-list screen whose map row shows records as
 * markers, a read-mode form whose address row centres on a stored place, and a create form whose
 * address sheet searches places and writes the pick back into the form. Each test logs in and
 * starts its screen through the home tab's action handler. map() then waits first for the MapView
 * and then for its GoogleMap before any marker or camera assertion. A marker tap is sent as raw
 * motion events at the marker's projected pixel. The sheet's pick is read through a private field
 * before OK is pressed.
 */
package io.syveren.ui.map

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.GoogleMapFragment
import io.syveren.ui.dialog.OhmyBottomSheetDialogGoogleMap
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Google's map (on the Maps stand-in) as a multi screen's map row and as a form's address row, and the address sheet on
 * the Places stand-in, in an English locale. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rGB")
class GoogleMapFragmentTest {
    /**
     * The coordinates of one stored place. They serve as the expected camera target after its
     * marker is tapped, as the stored address's centre, and as the picked place's location.
     */
    private val eye = LatLng(51.5033, -0.1196)

    /**
     * Clears leftover screens so that AppHost.next and the fragment lookups only see what the
     * current test started.
     */
    @Before
    fun clean() = AppHost.screens.clear()

    /** Kim logs in automatically; the home tab runs [action] as a tapped card would, and the screen it starts comes up. */
    private fun open(action: Map<String, Any?>, record: Map<String, Any?> = mapOf()): Activity {
        val main = AppHost.loggedIn("kim@example.com")
        // Index 0 and a mutable copy of the record are passed as the tapped card's position and
        // data; with no record given, the copy is empty.
        AppHost.home(main).action(action, 0, record.toMutableMap())
        // Returns the screen the action started; the non-null assertion fails the test if no
        // screen started.
        return AppHost.next(main)!!
    }

    private fun mapView(v: View): MapView? = AppHost.views(v).filterIsInstance<MapView>().firstOrNull()

    private fun map(screen: Activity): Pair<MapView, GoogleMap> {
        // There are two waits here: first for a MapView to exist, then for getMapAsync to deliver
        // its GoogleMap. Either one fails the test if runUntil gives up.
        assertTrue(AppHost.runUntil { mapView(screen.window.decorView) != null })
        val view = mapView(screen.window.decorView)!!
        var map: GoogleMap? = null
        view.getMapAsync { map = it }
        assertTrue(AppHost.runUntil { map != null })
        return view to map!!
    }

    @Test
    fun theRecordsAreMarkersATappedMarkerOpensItsRecordAndTheVisibleRegionReachesTheChain() {
        val screen = open(mapOf("type" to "multiList", "metaCode" to "googlePlace")) as OhmyMultiBasicActivity
        val multi = screen.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment
        val (view, map) = map(screen)
        // Waits until all three records are on the map before checking the titles and the initial
        // camera position and zoom.
        assertTrue(AppHost.runUntil { map.markers.size == 3 })
        assertEquals(setOf("London Eye", "Tower Bridge", "Edinburgh Castle"), map.markers.map { it.title }.toSet())
        assertEquals(LatLng(51.5044, -0.0975), map.cameraPosition.target)
        assertEquals(13f, map.cameraPosition.zoom)

        // Projects the marker's position to screen pixels so that the tap lands on that marker.
        val point = map.projection.toScreenLocation(map.markers.single { it.title == "London Eye" }.position)
        // A DOWN and an UP at the same point and time form a tap. The tap should move the camera
        // onto the marker and open the marker's record.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, point.x.toFloat(), point.y.toFloat(), 0))
        }
        assertEquals(eye, map.cameraPosition.target)
        // The read screen started by the tap, which carries the tapped record's id as itemId.
        val read = shadowOf(screen).nextStartedActivity
        assertEquals(OhmyDetailActivity::class.java.name, read.component!!.className)
        assertEquals("65a000000000000000002801", read.getStringExtra("itemId"))

        val row = screen.supportFragmentManager.fragments.filterIsInstance<GoogleMapFragment>().single()
        // The research button makes the map row query again with the current visible region. After
        // the camera moved to the tapped marker, only that record falls inside the region.
        row.requireView().findViewById<View>(R.id.btnResearch).performClick()
        assertTrue(AppHost.runUntil { map.markers.map { it.title } == listOf("London Eye") })
        // The multi fragment stores the queried region under moveCamera: the camera centre plus
        // the top-left and bottom-right corners.
        val area = multi.inputData["moveCamera"] as Map<*, *>
        assertEquals(listOf(eye.latitude, eye.longitude), listOf(area["cameraLat"], area["cameraLon"]))
        // Destructured in order as top latitude, left longitude, bottom latitude and right
        // longitude; the tapped place must lie strictly inside this box.
        val (top, left, bottom, right) = listOf("leftTopLat", "leftTopLon", "rightBottomLat", "rightBottomLon").map { area[it] as Double }
        assertTrue(top > eye.latitude && eye.latitude > bottom && left < eye.longitude && eye.longitude < right)
        // The east edge must stay west of -0.0754.
        assertTrue(right < -0.0754)
    }

    @Test
    fun anAddressRowOutsideKoreanIsAGoogleMapOnTheStoredAddress() {
        // The record id is given in extended-JSON $oid form so that the screen loads that stored
        // record in view mode.
        val screen = open(mapOf("type" to "edit", "metaCode" to "googlePlace", "findByMeta" to "viewMeta"),
            mapOf("_id" to mapOf("\$oid" to "65a000000000000000002801"))) as OhmyCrudActivity
        val (_, map) = map(screen)
        assertTrue(AppHost.runUntil { map.markers.isNotEmpty() })
        assertEquals(eye, map.cameraPosition.target)
        // Expects exactly one marker, placed on the stored point and titled with the stored
        // address.
        assertEquals(setOf(eye to "Riverside Building, London SE1 7PB"), map.markers.map { it.position to it.title }.toSet())
    }

    @Test
    fun theAddressSheetFindsAPlaceByNameAndThePickedPlaceFillsTheRow() {
        val screen = open(mapOf("type" to "create", "metaCode" to "googlePlace")) as OhmyCrudActivity
        // The create form has a single row, the address row, and clicking it opens the sheet.
        assertTrue(AppHost.runUntil { screen.binding.rvCrud.childCount == 1 })
        screen.binding.rvCrud.getChildAt(0).performClick()
        var sheet: OhmyBottomSheetDialogGoogleMap? = null
        assertTrue(AppHost.runUntil {
            // A sheet only counts once its view exists, so that its fields can be reached.
            sheet = screen.supportFragmentManager.fragments.filterIsInstance<OhmyBottomSheetDialogGoogleMap>().firstOrNull { it.view != null }; sheet != null
        })
        val view = sheet!!.requireView()
        // Typing starts the place search, which is expected to produce exactly one result row.
        view.findViewById<EditText>(R.id.etAddress).setText("eye")
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        assertTrue(AppHost.runUntil { list.childCount == 1 })
        assertEquals(listOf("London Eye", "London Eye, Riverside Building, London SE1 7PB"),
            listOf(R.id.tvTitle, R.id.tvAddress).map { list.getChildAt(0).findViewById<TextView>(it).text.toString() })
        list.getChildAt(0).performClick()
        // selectedAddressMap is private. Polling it shows that the row click has recorded a pick
        // before OK is pressed.
        val picked = OhmyBottomSheetDialogGoogleMap::class.java.getDeclaredField("selectedAddressMap").apply { isAccessible = true }
        assertTrue(AppHost.runUntil { (picked.get(sheet) as Map<*, *>).isNotEmpty() })
        view.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(AppHost.runUntil { screen.inputData["place"] is Map<*, *> })
        val place = screen.inputData["place"] as Map<*, *>
        assertEquals("Riverside Building, London SE1 7PB" to "London Eye", place["address"] to place["buildingName"])
        // The location is stored as a GeoJSON Point, whose coordinates run longitude first, then
        // latitude.
        assertEquals(mapOf("type" to "Point", "coordinates" to listOf(eye.longitude, eye.latitude)), place["location"])
        // Once the pick is made, the form row shows the picked address as text.
        assertTrue(AppHost.runUntil { AppHost.texts(screen).contains("Riverside Building, London SE1 7PB") })
    }
}
