/*
 * Plays a Bluetooth scale with Robolectric shadows. connectedScale grants permissions, logs in,
 * switches to tab 2, runs bluetoothSearch, broadcasts ACTION_FOUND for a named device, clicks its
 * row and returns the shadow of App.bluetoothSocket. The first two tests write bytes into that
 * socket's input feeder and read the app's replies from its output sink: sendBluetooth, a bare
 * reading, bluetoothDisconnect, and one message split over two writes. The last two tests launch
 * BluetoothListActivity directly: one checks that discovery starts with only the Android 12
 * permissions, the other that the list shows a toast and closes when Bluetooth is unsupported.
 */
package io.syveren.ui.tools

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.ohmyapp.BluetoothListActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket

/** A Bluetooth device (played by Robolectric's Bluetooth shadows) found, connected and driven from a list tab. */
@RunWith(RobolectricTestRunner::class)
class BluetoothTest {
    /** Kim finds the scale from the list tab and connects to it; gives the socket the scale talks through. */
    private fun connectedScale(): ShadowBluetoothSocket {
        val app = RuntimeEnvironment.getApplication()
        // Both the older BLUETOOTH, BLUETOOTH_ADMIN and location permissions and the Android 12
        // scan and connect permissions are granted, so no permission check under either set stops
        // the flow. POST_NOTIFICATIONS is granted as well.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS)
        val main = AppHost.loggedIn("kim@example.com")
        AppHost.home(main).action(mapOf("type" to "tabChange", "tab" to "2"))
        var tab: OhmyBasicFragment? = null
        // The safe cast gives null until the fragment in mainContainer is the list fragment, and
        // its view has to exist before action is called on it.
        assertTrue(AppHost.runUntil { tab = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? OhmyBasicFragment; tab?.view != null })
        tab!!.action(mapOf("type" to "bluetoothSearch"))
        val search = AppHost.next(main) as BluetoothListActivity

        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").also { shadowOf(it).setName("Kimpop Scale") }
        // ACTION_FOUND with EXTRA_DEVICE is the broadcast the platform sends for each device found
        // during discovery. The list is expected to add exactly one row for it.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        val rows = search.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil { rows.childCount == 1 })
        assertTrue(AppHost.texts(search).contains("Kimpop Scale"))
        rows.getChildAt(0).performClick()
        assertTrue(AppHost.runUntil { search.isFinishing })
        // The main screen is paused and resumed, as it would be when the list screen closes over
        // it.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        // shadowOf works here only if App.bluetoothSocket is a socket Robolectric created, which
        // is what gives access to its feeder and sink.
        return shadowOf(App.bluetoothSocket)
    }

    @Test
    fun aFoundDeviceConnectsAndItsMessagesRunActionsThatSendDataAndDisconnect() {
        val socket = connectedScale()

        // The device asks the tab in front to send data back, then to disconnect.
        socket.inputStreamFeeder.write("""{"action":{"type":"sendBluetooth","value":{"weight":72}}}""".toByteArray())
        val sink = socket.outputStreamSink
        assertTrue(AppHost.runUntil { sink.available() > 0 })
        // All available bytes are read at once, so the reply must be exactly the value object,
        // with nothing written before or after it.
        assertEquals("""{"weight":72}""", String(ByteArray(sink.available()).also { sink.read(it) }))
        // A bare reading is no message for the app: it is passed over and the next message still runs.
        socket.inputStreamFeeder.write("72.5".toByteArray())
        // Waiting until App.inputStream is drained shows that the bare 72.5 was consumed before
        // the disconnect message is written.
        assertTrue(AppHost.runUntil { App.inputStream.available() == 0 })
        socket.inputStreamFeeder.write("""{"action":{"type":"bluetoothDisconnect"}}""".toByteArray())
        assertTrue(AppHost.runUntil { !App.bluetoothSocket.isConnected })
    }

    @Test
    fun aMessageThatArrivesInTwoReadsStillRuns() {
        val socket = connectedScale()
        socket.inputStreamFeeder.write("""{"action":{"type":"sendBlue""".toByteArray())
        // The first half is read and drained before the second half is written, so the app has to
        // keep the partial text and join it with the next read.
        assertTrue(AppHost.runUntil { App.inputStream.available() == 0 })
        socket.inputStreamFeeder.write("""tooth","value":{"weight":72}}}""".toByteArray())
        val sink = socket.outputStreamSink
        assertTrue(AppHost.runUntil { sink.available() > 0 })
        assertEquals("""{"weight":72}""", String(ByteArray(sink.available()).also { sink.read(it) }))
    }

    @Test
    fun onAndroid12AndLaterTheListScansWithTheNearbyDevicesPermissionsAlone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Discovery needs an enabled adapter. Only location plus BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT are granted here, without BLUETOOTH or BLUETOOTH_ADMIN.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        AppHost.launch(BluetoothListActivity::class.java)
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering)
    }

    @Test
    fun withoutBluetoothTheListSaysSoAndCloses() {
        // With Bluetooth marked unsupported, the shadow makes getDefaultAdapter return null.
        // Robolectric resets this static setting between tests.
        org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        val search = AppHost.launch(BluetoothListActivity::class.java)
        // The screen is expected to finish during launch, so isFinishing is checked at once
        // without waiting.
        assertTrue(search.isFinishing)
        assertEquals("Bluetooth is not available.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
