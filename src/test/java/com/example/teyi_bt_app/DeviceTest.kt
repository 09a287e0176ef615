package com.example.teyi_bt_app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper

import cn.com.heaton.blelibrary.ble.Ble
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice

import com.example.teyi_bt_app.util.ble.BleManager

import java.util.concurrent.CopyOnWriteArrayList

import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A device in range, driven through the BLE stand-in: it records what the app writes and answers
 * each write with what reply computes (nothing when it gives null).
 */
class FakeDevice(name: String, address: String, rssi: Int = -50, reply: (String) -> String? = { null }) {
    // The device is in range of the test Ble before any scan starts.
    val device: BleDevice = Ble.putInRange(name, address, rssi)
    val writes = CopyOnWriteArrayList<String>()

    init {
        Ble.setPeer { _, data ->
            val text = String(data)
            // The write is recorded before the reply goes out, so a test that waits on the reply
            // also sees the write.
            writes.add(text)
            reply(text)?.let { send(it) }
        }
    }

    fun send(text: String) = Ble.notifyApp(device.bleAddress, text.toByteArray())
}

/**
 * Tests of the device jobs: the BLE stand-in and BleManager start empty, the permissions that the
 * screens ask for are granted, and the screens that a test opens are destroyed after it.
 */
abstract class DeviceTest {
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun resetBle() {
        // BleManager is an object that outlives each test, so its current device is cleared here
        // along with the test Ble.
        Ble.reset()
        BleManager.currentDevice = null
        // Both the pre-Android-12 permissions and the scan and connect grants are given, so the
        // screens go on whatever SDK the test runs on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
        )
    }

    @After
    fun closeScreens() {
        // Every opened screen runs its teardown before the next test resets the test Ble.
        opened.forEach { it.pause().stop().destroy() }
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened.add(controller)
        return controller.get()
    }

    /** The user refuses the scan permission that the screen which tap opens asks for. */
    fun <T : Activity> denyScanPermission(tap: () -> T): T {
        // The grant is removed first, so the screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        val screen = tap()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(screen).lastRequestedPermission
        // Every permission in the request is answered as denied, as when the user refuses the
        // dialog.
        val refused = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused)
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /** Connects through BleManager as the main screen does, and waits until it is ready. */
    fun connect(device: FakeDevice) {
        BleManager.connect(device.device, object : BleConnectCallback<BleDevice>() {
            override fun onConnectionChanged(device: BleDevice) {}
        })
        // currentDevice is set only in onReady, so this waits for a ready connection.
        waitUntil { BleManager.currentDevice == device.device }
    }
}
