package com.example.teyi_bt_app

import android.os.Looper

import cn.com.heaton.blelibrary.ble.Ble

import com.example.teyi_bt_app.util.ble.BleManager
import com.example.teyi_bt_app.view.DeviceInfo.DeviceInfoActivity
import com.example.teyi_bt_app.view.MainActivity

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * J2 scan and J3 connect, on the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : DeviceTest() {

    /**
     * Scan results arrive through the main looper, so 100 ms of it is run after the tap.
     */
    private fun scan(main: MainActivity) {
        main.mBinding.scanBleBt.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun scanListsDevicesInRangeUntilItStops() {
        Ble.putInRange("LORA-A", "AA:00:00:00:00:01", -41)
        Ble.putInRange("LORA-B", "AA:00:00:00:00:02", -77)
        val main = open(MainActivity::class.java)
        val button = main.mBinding.scanBleBt

        scan(main)
        // Devices are listed in the order they were put in range, each paired with its own rssi.
        assertEquals(listOf("LORA-A" to -41, "LORA-B" to -77), main.adapter.data.map { it.first.bleName to it.second })
        assertEquals(2, main.mBinding.devicesRey.childCount)
        assertFalse(button.isEnabled)
        assertEquals(main.getString(R.string.scan_bluetooth_ing), button.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Ble.SCAN_PERIOD_MS))
        assertTrue(button.isEnabled)
        assertEquals(main.getString(R.string.scan_bluetooth), button.text.toString())
    }

    @Test
    fun refusedScanPermissionStartsNoScanAndFreesTheButton() {
        Ble.putInRange("LORA-E", "AA:00:00:00:00:05", -60)
        // The scan tap asks for permissions, and refusing them must leave no results and a usable
        // button.
        val main = denyScanPermission { open(MainActivity::class.java).also { it.mBinding.scanBleBt.performClick() } }

        assertTrue(main.adapter.data.isEmpty())
        assertTrue(main.mBinding.scanBleBt.isEnabled)
        assertEquals(main.getString(R.string.scan_bluetooth), main.mBinding.scanBleBt.text.toString())
    }

    @Test
    fun tapConnectsAndOpensDeviceScreen() {
        val device = FakeDevice("LORA-C", "AA:00:00:00:00:03")
        val main = open(MainActivity::class.java)
        scan(main)

        main.mBinding.devicesRey.getChildAt(0).performClick()
        assertTrue(main.loadingDialog.isShowing)
        assertEquals(main.getString(R.string.connecting), main.loadingDialog.textView.text.toString())
        // Idling lets the connection reach onReady, which makes the device current and moves on to
        // the device screen.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(DeviceInfoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(main.loadingDialog.isShowing)
        assertEquals(device.device, BleManager.currentDevice)
    }

    @Test
    fun failedConnectionStaysOnMainWithToast() {
        // The device is put in range so the scan lists it, but connecting to its address fails.
        FakeDevice("LORA-D", "AA:00:00:00:00:04")
        Ble.makeUnreachable("AA:00:00:00:00:04")
        val main = open(MainActivity::class.java)
        scan(main)

        main.mBinding.devicesRey.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.loadingDialog.isShowing)
        assertEquals(main.getString(R.string.diconnect_tip), ShadowToast.getTextOfLatestToast())
        // Only a ready connection sets currentDevice, so a failed one leaves it null.
        assertNull(BleManager.currentDevice)
    }
}
