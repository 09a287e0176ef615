/*
 * Scans for BLE devices through BleManager, lists each result with its signal strength, and
 * connects to the device the user taps. The scan button drives the flow: it asks for location and
 * Bluetooth permissions through PermissionX, then scanBluetooth fills the adapter until the scan
 * stops or fails, which enables the button again. Tapping a row cancels the scan, shows
 * loadingDialog and connects with connectCall. Its onReady opens DeviceInfoActivity. isScanTag and
 * the button's enabled state together track whether a scan is under way.
 */
package com.example.teyi_bt_app.view

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice
import com.example.teyi_bt_app.App
import com.example.teyi_bt_app.R
import com.example.teyi_bt_app.adapter.ReyDevicesAdapter
import com.example.teyi_bt_app.databinding.ActivityMainBinding
import com.example.teyi_bt_app.dialog.LoadingDialog
import com.example.teyi_bt_app.util.ble.BleManager
import com.example.teyi_bt_app.view.DeviceInfo.DeviceInfoActivity
import com.example.teyi_bt_app.view.upgrade.UpgradeActivity
import com.permissionx.guolindev.PermissionX

class MainActivity : AppCompatActivity() {

    lateinit var mBinding: ActivityMainBinding
    val adapter = ReyDevicesAdapter()
    /**
     * True from a button press until the scan stops or fails, or the permissions are refused; the
     * click handler flips it after either branch.
     */
    var isScanTag = false
    /**
     * Created in onCreate after initView; only the row click and connectCall use it, and both run
     * after onCreate.
     */
    lateinit var loadingDialog:LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        mBinding = ActivityMainBinding.inflate(LayoutInflater.from(this))
        // initView works only on the inflated binding, so it can run before setContentView.
        initView()
        setContentView(mBinding.root)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        loadingDialog = LoadingDialog(this,getString(R.string.connecting))

    }

    private fun initView() {
        mBinding.scanBleBt.setOnClickListener {
            if (!isScanTag) {
                // The button stays disabled until onStop, onScanFailed or a refusal enables it again.
                mBinding.scanBleBt.isEnabled = false
                // When the scan permissions are refused, the button is given back as when a scan
                // stops.
                PermissionX.init(this@MainActivity)
                    .permissions(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Manifest.permission.ACCESS_BACKGROUND_LOCATION else "",
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                    ).request { allGranted, grantedList, deniedList ->
                        if (BleManager.canScan(grantedList)) {
                            // Whether to scan is left to BleManager.canScan on the granted list
                            // rather than allGranted.
                            scanBluetooth()
                        } else {
                            mBinding.scanBleBt.isEnabled = true
                            isScanTag = false
                            mBinding.scanBleBt.setText(getString(R.string.scan_bluetooth))
                        }
                    }
                mBinding.scanBleBt.setText(getString(R.string.scan_bluetooth_ing))
            } else {
                mBinding.scanBleBt.setText(getString(R.string.scan_bluetooth))

            }
            // Example: from false, a press disables the button, shows the scanning text and leaves
            // the flag true.
            isScanTag = !isScanTag
        }

        mBinding.devicesRey.layoutManager = LinearLayoutManager(this)
        adapter.setItemOnClick {
            loadingDialog.show()
            // Any running scan is cancelled and a 50 ms pause is taken on the main thread before
            // connect is called with the row's device, the first half of its pair.
            BleManager.cancelScan()
            Thread.sleep(50)
            BleManager.connect(it.first, connectCall)
        }
        mBinding.devicesRey.adapter = adapter
        mBinding.folderIma.setOnClickListener {
            startActivity(Intent(this, LogFileActivity::class.java))
            BleManager.cancelScan()
        }
        mBinding.upgradeLay.setOnClickListener {
            startActivity(Intent(this@MainActivity, UpgradeActivity::class.java))
        }
    }

    fun scanBluetooth() {
        // Drops the previous scan's rows so the list shows only devices reported by this scan.
        adapter.data.clear()
        BleManager.scanDevices(object : BleScanCallback<BleDevice>() {
            override fun onLeScan(device: BleDevice, rssi: Int, scanRecord: ByteArray?) {
                // Each report appends one (device, rssi) pair; nothing here merges a device that
                // is already in the list.
                adapter.data.add(Pair(device, rssi))
                adapter.notifyDataSetChanged()
            }

            override fun onStop() {
                super.onStop()
                // Gives the button back and resets the flag and the text, so the next press starts
                // a new scan; onScanFailed does the same.
                mBinding.scanBleBt.isEnabled = true
                isScanTag = false
                mBinding.scanBleBt.setText(getString(R.string.scan_bluetooth))
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                mBinding.scanBleBt.isEnabled = true
                isScanTag = false
                mBinding.scanBleBt.setText(getString(R.string.scan_bluetooth))
            }
        })
    }

    /**
     * Shared by every connect started from the list; onConnectionChanged is empty, so only failure
     * and readiness change this screen.
     */
    val connectCall = object : BleConnectCallback<BleDevice>() {
        override fun onConnectionChanged(device: BleDevice) {

        }

        override fun onConnectFailed(device: BleDevice, errorCode: Int) {
            super.onConnectFailed(device, errorCode)
            loadingDialog.dismiss()
            // The dialog is dismissed first so the failure message is not hidden behind it; the
            // toast uses App.context rather than this activity.
            Toast.makeText(App.context,getString(R.string.diconnect_tip),Toast.LENGTH_LONG).show()

        }

        override fun onReady(device: BleDevice) {
            super.onReady(device)
            // DeviceInfoActivity is started before the dialog is dismissed, and no extras are
            // passed with it.
            startActivity(Intent(this@MainActivity, DeviceInfoActivity::class.java))
            loadingDialog.dismiss()

        }

    }
}
