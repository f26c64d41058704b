/*
 * Takes the user through runtime permissions, turning Bluetooth on and discovery, then lists the
 * devices found and connects to the one tapped. onCreate stores the adapter in App and starts the
 * chain. Each step either requests what is missing, with the answer arriving in
 * onRequestPermissionsResult or onActivityResult, or calls the next step directly, ending in
 * scanBluetoothDevices. Discovery broadcasts reach discoveryReceiver only between onStart and
 * onStop, and it appends devices to deviceList, which the adapter reads by reference. A row tap
 * puts the device in App.selectedBluetoothDevice, and connectToDevice opens the socket off the
 * main thread, storing its streams in App before the activity finishes.
 */
package io.syveren.ui.ohmyapp

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ActivityBluetoothListBinding
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding
import java.io.IOException
import java.util.ArrayList
import java.util.UUID

/**
 * Lists nearby Bluetooth devices. Permissions are asked in order: location, then
 * BLUETOOTH/BLUETOOTH_ADMIN up to Android 11, or BLUETOOTH_SCAN/BLUETOOTH_CONNECT from Android 12
 * (each pair exists only on its side, as the manifest's maxSdkVersion 30 says). The adapter is
 * then enabled and discovery started. Tapping a row opens an RFCOMM socket kept in App.
 */
class BluetoothListActivity : BaseActivity() {
    /**
     * Set once in onCreate; reading binding before that throws.
     */
    private var mBinding: ActivityBluetoothListBinding? = null
    private val binding get() = mBinding!!

    /**
     * The adapter holds this same list object, so changes made here appear on screen after a
     * notifyDataSetChanged call.
     */
    private val deviceList = ArrayList<BluetoothDevice>()
    private lateinit var deviceListAdapter: DeviceListAdapter

    /**
     * The codes tell the callbacks apart: 1 returns through onActivityResult, 2 and 3 through
     * onRequestPermissionsResult. Code 3 serves both the legacy pair and the Android 12 pair.
     */
    private val REQUEST_ENABLE_BLUETOOTH = 1
    private val REQUEST_LOCATION_PERMISSION = 2
    private val REQUEST_BLUETOOTH_PERMISSION = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityBluetoothListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(false, true, binding.toolbar)
        binding.root.applySystemBarInsets()

        val bluetoothManager =
            getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        // A device without Bluetooth has no adapter, and the list closes. startBluetooth and
        // scanBluetoothDevices dereference this with !!, so they must only run after this assignment.
        val adapter = bluetoothManager.adapter
        if (adapter == null) {
            Toast.makeText(this, "Bluetooth is not available.", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // From here on the adapter is read only through App, which is also where the socket and
        // streams end up.
        App.bluetoothAdapter = adapter

        deviceListAdapter = DeviceListAdapter(deviceList)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = deviceListAdapter

        // Location comes first; only once it is granted does the chain move on to the Bluetooth
        // permissions.
        if (hasLocationPermission()) {
            checkBluetoothPermissions()
        } else {
            requestLocationPermission()
        }
    }

    private fun checkBluetoothPermissions() {
        val permissions = arrayOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
        )
        // && binds tighter than ||, so this reads: Android 12 or later, or both legacy permissions
        // granted. On Android 12 and later the legacy pair is skipped, and the newer pair is
        // handled in bluetoothScanPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
        ) {
            bluetoothScanPermission()
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_BLUETOOTH_PERMISSION)
        }
    }

    /**
     * Returns false both when App holds no adapter and when the adapter is switched off.
     */
    fun isBluetoothEnabled(): Boolean {
        val bluetoothAdapter = App.bluetoothAdapter
        return bluetoothAdapter?.isEnabled == true
    }


    override fun onStart() {
        super.onStart()
        // One receiver handles both the per-device results and the end of a scan.
        val filter = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        filter.addAction(BluetoothDevice.ACTION_FOUND)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(discoveryReceiver, filter, RECEIVER_EXPORTED)
        } else {
            this.registerReceiver(discoveryReceiver, filter)
        }
    }

    /**
     * Matches the registration in onStart, so discovery results are handled only while the
     * activity is visible.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver(discoveryReceiver)
    }


    private fun startBluetooth() {
        // When Bluetooth is off, the system enable dialog is shown and scanning resumes in
        // onActivityResult on RESULT_OK. Without connect permission the method returns and nothing
        // further happens.
        if (!App.bluetoothAdapter!!.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            if (!hasBluetoothConnectPermission()) {
                return
            }
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH)
        } else {
            scanBluetoothDevices()
        }
    }

    private fun scanBluetoothDevices() {
        // Clearing first drops rows from any earlier scan, even when the permission check below
        // returns early.
        deviceList.clear()
        deviceListAdapter.notifyDataSetChanged()
        if (!hasBluetoothScanPermission()) {
            return
        }
        App.bluetoothAdapter!!.startDiscovery()
        Toast.makeText(this, "Scanning Bluetooth devices...", Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as the user declining the dialog, only shows a toast, and the
        // chain stops there.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                scanBluetoothDevices()
            } else {
                Toast.makeText(this, "Bluetooth activation denied.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty result array, which comes back when the request is cancelled, counts as a
            // denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkBluetoothPermissions()
            } else {
                Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            // Both requests sent under code 3 ask for exactly two permissions, so both must be
            // granted. For example, results [GRANTED, DENIED] end in the denial toast.
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                bluetoothScanPermission()
            } else {
                Toast.makeText(this, "BLUETOOTH permission denied.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun bluetoothScanPermission() {
        // Below Android 12 both checks pass, so this goes straight to startBluetooth. From Android
        // 12 on, a missing scan or connect permission triggers a request whose result returns
        // under code 3 and comes back here.
        if (!this.hasBluetoothScanPermission() || !this.hasBluetoothConnectPermission()) {
            this.requestBluetoothPermissions()
        } else {
            this.startBluetooth()
        }
        App.bluetoothAdapter
    }

    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestLocationPermission() {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION_PERMISSION)
    }

    // Below Android 12 scan and connect need no runtime permission: BLUETOOTH/BLUETOOTH_ADMIN cover them.
    private fun hasBluetoothScanPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED
    }
    private fun hasBluetoothConnectPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Called only from bluetoothScanPermission, and only when a check has failed, which can happen
     * only from Android 12 on.
     */
    private fun requestBluetoothPermissions() {
        val permissions = arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )
        ActivityCompat.requestPermissions(this, permissions, REQUEST_BLUETOOTH_PERMISSION)
    }

    private fun addDeviceToList(device: BluetoothDevice) {
        // contains uses BluetoothDevice.equals, so a device reported twice in one scan is listed
        // once. Devices whose name is null are not added.
        if (!deviceList.contains(device)) {
            if (hasBluetoothConnectPermission()) {
                if (device.name != null) {
                    deviceList.add(device)
                }
                deviceListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Works on App.selectedBluetoothDevice, which the row click sets just before this call.
     */
    private fun connectToDevice() {
        if (!hasBluetoothConnectPermission()) {
            return
        }
        val uuid =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") // Serial Port Profile UUID
        // A running discovery slows down the connection, so it is stopped first.
        if (hasBluetoothScanPermission()) {
            App.bluetoothAdapter?.cancelDiscovery()
        }
        // The socket is stored in App before connecting. If connect throws, it is closed.
        App.bluetoothSocket = App.selectedBluetoothDevice!!.createRfcommSocketToServiceRecord(uuid)
        // The thread captures these local copies, so it keeps using this socket and device even if
        // the fields in App are changed meanwhile.
        val socket = App.bluetoothSocket!!
        val device = App.selectedBluetoothDevice!!
        Thread {
            try {
                // connect() blocks until it connects or throws IOException, so it runs on a
                // worker thread.
                socket.connect()
                // The toast, the hand-off of the streams and finish() run on the main thread. The
                // streams are stored in App before this list closes.
                runOnUiThread {
                    Toast.makeText(
                        this,
                        "Connected to "
                                + device.name,
                        Toast.LENGTH_SHORT
                    ).show()

                    App.inputStream = socket.inputStream
                    App.outputStream = socket.outputStream

                    startReceivingData()

                    finish()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // Closing can throw as well; that error is only logged, so the failure toast is
                // still shown.
                try {
                    socket.close()
                } catch (closeException: IOException) {
                    closeException.printStackTrace()
                }
                runOnUiThread {
                    Toast.makeText(
                        this,
                        "Failed to connect to "
                                + device.name,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }.start()
    }

    private val discoveryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent?) {
            // A null intent gives a null action and matches neither branch.
            val action = intent?.getAction()
            if (action == BluetoothAdapter.ACTION_DISCOVERY_FINISHED) {
                Toast.makeText(context, "Bluetooth device scanning finished.", Toast.LENGTH_SHORT)
                    .show()
            } else if (action == BluetoothDevice.ACTION_FOUND) {
                val device =
                    intent?.getParcelableExtra<BluetoothDevice?>(BluetoothDevice.EXTRA_DEVICE)
                if (device != null) {
                    addDeviceToList(device)
                }
            }
        }
    }

    /**
     * An inner class, so bindings can call the activity's permission check and connectToDevice.
     */
    inner class DeviceListAdapter(private val devices: ArrayList<BluetoothDevice>) :
        RecyclerView.Adapter<DeviceListAdapter.ViewHolder>() {
        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false)
            return ViewHolder(view)
        }

        public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val device = devices[position]
            // Reading the name needs BLUETOOTH_CONNECT from Android 12 on. Without it the row gets
            // no text and no click listener.
            if (!hasBluetoothConnectPermission()) {
                return
            }
            holder.deviceName.text = device.name
            holder.deviceAddress.text = device.address
            // The listener is replaced on every bind, so a recycled row connects to the device it
            // currently shows.
            holder.itemView.setOnClickListener {
                App.selectedBluetoothDevice = device
                connectToDevice()
            }
        }

        public override fun getItemCount(): Int {
            return devices.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val deviceName: TextView
            val deviceAddress: TextView

            /**
             * Each holder looks its views up once and reuses them on every rebind.
             */
            init {
                deviceName = itemView.findViewById(R.id.deviceName)
                deviceAddress = itemView.findViewById(R.id.deviceAddress)
            }
        }
    }
}
