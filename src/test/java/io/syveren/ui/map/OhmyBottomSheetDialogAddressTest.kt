/*
 * Opens the address form's edit screen and taps its first row to open the address sheet. It then
 * checks how the sheet writes a chosen place into the form's inputData under "place". On the
 * current-location path, permissions are granted and the GPS provider enabled before the sheet
 * opens. A simulated location fix is set before each tap on the my-location row. picked() waits
 * until "place" holds a map, so a test expecting no pick checks inputData directly instead.
 */
package io.syveren.ui.map

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.dialog.OhmyBottomSheetDialogAddress
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The address sheet as a form's address row opens it (meta addressForm), against the stand-in's Kakao Local answers. */
@RunWith(RobolectricTestRunner::class)
class OhmyBottomSheetDialogAddressTest {
    @Before
    fun login() {
        AppHost.screens.clear()
        AppHost.loggedIn("kim@example.com")
    }

    /** The form with the address row, and the sheet its row opens. */
    private fun sheet(): Pair<OhmyCrudActivity, OhmyBottomSheetDialogAddress> {
        val crud = AppHost.launch<OhmyCrudActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyCrudActivity::class.java)
            .putExtra("metaCode", "addressForm").putExtra("findByMeta", "editMeta").putExtra("title", "Where"))
        // Waits for at least two rows; the first row, the one clicked, is the address row.
        assertTrue(AppHost.runUntil { crud.binding.rvCrud.childCount >= 2 })
        crud.binding.rvCrud.getChildAt(0).performClick()
        var sheet: OhmyBottomSheetDialogAddress? = null
        assertTrue(AppHost.runUntil {
            // A sheet only counts once its view exists, because the tests reach into that view.
            sheet = crud.supportFragmentManager.fragments.filterIsInstance<OhmyBottomSheetDialogAddress>().firstOrNull { it.view != null }; sheet != null
        })
        return crud to sheet!!
    }

    private fun picked(crud: OhmyCrudActivity): Map<*, *> {
        assertTrue(AppHost.runUntil { crud.inputData["place"] is Map<*, *> })
        return crud.inputData["place"] as Map<*, *>
    }

    @Test
    fun theCurrentLocationGivesTheNearestAddress() {
        val context = RuntimeEnvironment.getApplication()
        // Both location permissions are granted and GPS is enabled before the sheet is opened.
        shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = context.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val (crud, sheet) = sheet()
        // Busan: no stored address within reach, so nothing is picked.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.1796; longitude = 129.0756; time = System.currentTimeMillis() })
        sheet.requireView().findViewById<View>(R.id.lyMyLocation).performClick()
        // Waits until the latest dialog has a message view before its text is read.
        AppHost.runUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogMessage) != null }
        assertEquals("Load address fail.", AppHost.alert())
        // Dismisses the alert; the sheet stays added so the user can try again.
        AppHost.confirmDialog()
        assertTrue(sheet.isAdded)
        // A second fix near a stored address, after which the same tap does produce a pick.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.5551; longitude = 126.9712; time = System.currentTimeMillis() })
        sheet.requireView().findViewById<View>(R.id.lyMyLocation).performClick()
        val place = picked(crud)
        // The road address, the jibun address and region2DepthName are all copied into the place
        // map.
        assertEquals("서울 용산구 한강대로 405", place["address"])
        assertEquals("서울 용산구 동자동 43-205", place["jibunAddress"])
        assertEquals("용산구", place["region2DepthName"])
    }

    @Test
    fun aSearchListsEachAddressOnceAndOkTakesTheFirst() {
        val (crud, sheet) = sheet()
        // Typing runs the search. The wait below ends once the list has an adapter and the sheet
        // reports a selection.
        sheet.requireView().findViewById<EditText>(R.id.etAddress).setText("서울")
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.rvList)
        // The address results name the same two stations as the place results.
        assertTrue(AppHost.runUntil { rows.adapter != null && sheet.isAddressSelected })
        // Duplicates between the address results and the place results are merged, which leaves
        // two rows.
        assertEquals(2, rows.adapter!!.itemCount)
        // OK with no row clicked takes the selection the search set, namely the first result.
        sheet.requireView().findViewById<View>(R.id.btnOk).performClick()
        assertEquals("서울 용산구 한강대로 405", picked(crud)["address"])
    }

    @Test
    fun okWithNothingPickedAsksForAnAddressAndKeepsTheSheet() {
        val (crud, sheet) = sheet()
        // OK with nothing selected shows an alert instead of closing the sheet.
        sheet.requireView().findViewById<View>(R.id.btnOk).performClick()
        assertEquals("Select address.", AppHost.alert())
        assertTrue(sheet.isAdded)
        // Checked directly rather than through picked(), which would wait for a map to appear.
        assertTrue(crud.inputData["place"] !is Map<*, *>)
    }
}
