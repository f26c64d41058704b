/*
 * Opens the address form's read screen for one stored record and waits until a Kakao MapView
 * appears anywhere in its view tree. It then reads the map's private centre and marker list by
 * reflection and checks that both sit on the record's coordinates. The screen list is cleared and
 * the user logged in before the launch.
 */
package io.syveren.ui.map

import android.content.Intent
import io.syveren.AppHost
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import net.daum.mf.map.api.MapPOIItem
import net.daum.mf.map.api.MapPoint
import net.daum.mf.map.api.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A stored address in a read-mode address row (Korean): a Kakao map centred on it with its marker. */
@RunWith(RobolectricTestRunner::class)
class AddressReadMapTest {
    /**
     * Reads a private MapView field by reflection and casts it to the caller's T without a check,
     * so a wrong T only fails where the value is used.
     */
    private fun <T> field(map: MapView, name: String): T =
        @Suppress("UNCHECKED_CAST") (MapView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(map) as T)

    @Test
    fun theStoredAddressIsTheMapsCentreAndMarker() {
        AppHost.screens.clear()
        AppHost.loggedIn("kim@example.com")
        val crud = AppHost.launch<OhmyCrudActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyCrudActivity::class.java)
            .putExtra("metaCode", "addressForm").putExtra("findByMeta", "viewMeta").putExtra("itemId", "65a000000000000000001531"))
        // Walks the view tree depth-first, collecting every MapView and descending into each
        // ViewGroup; any other view contributes nothing.
        fun maps(v: android.view.View): List<MapView> = if (v is MapView) listOf(v)
            else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { maps(v.getChildAt(it)) } else listOf()
        assertTrue(AppHost.runUntil { maps(crud.window.decorView).isNotEmpty() })
        // If several maps are found, last() takes the final one in traversal order.
        val map = maps(crud.window.decorView).last()
        // Reads latitude and longitude by reflection in that order, so the result compares
        // directly with listOf(lat, lon).
        fun geo(p: MapPoint) = listOf("latitude", "longitude").map { MapPoint::class.java.getDeclaredField(it).apply { isAccessible = true }.getDouble(p) }
        assertEquals(listOf(37.4979, 127.0276), geo(field(map, "center")))
        // single() also fails the test unless exactly one marker was placed.
        assertEquals(listOf(37.4979, 127.0276), geo(field<List<MapPOIItem>>(map, "poiItems").single().mapPoint))
    }
}
