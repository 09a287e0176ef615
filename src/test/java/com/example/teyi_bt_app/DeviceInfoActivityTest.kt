/*
 * Drives the device screen against fake devices. A password, typed or stored under the device name
 * plus "PWD", is written first and followed by AT+CFG, and the device's settings reply fills the
 * grid. Each test waits on the looper until the writes or the latest toast settle.
 */
package com.example.teyi_bt_app

import android.os.Looper

import com.example.teyi_bt_app.util.SPUtil
import com.example.teyi_bt_app.view.DeviceInfo.DeviceCMDData
import com.example.teyi_bt_app.view.DeviceInfo.DeviceInfoActivity
import com.example.teyi_bt_app.view.LinkDeviceActivity

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * J4 password and J5 device settings, on the device screen.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoActivityTest : DeviceTest() {

    /** A connected device whose password is 1234 (it leaves AT+CFG unanswered), and its screen. */
    private fun openLockedDevice(name: String): Pair<FakeDevice, DeviceInfoActivity> {
        // Only "1234" is accepted and anything else is refused; AT+CFG gets no answer, so no
        // settings arrive.
        val device = FakeDevice(name, "BB:00:00:00:00:01") {
            when (it) {
                "1234" -> "Password Correct\r\n"
                "AT+CFG\n" -> null
                else -> "Password Incorrect\r\n"
            }
        }
        connect(device)
        return device to open(DeviceInfoActivity::class.java)
    }

    private fun DeviceInfoActivity.sendPassword(text: String) {
        mbinding.pwdEd.setText(text)
        mbinding.sendBt.performClick()
    }

    @Test
    fun correctTypedPasswordIsSavedAndConfigRequested() {
        val (device, screen) = openLockedDevice("LORA-PW1")
        screen.sendPassword("1234")
        // Once AT+CFG is written the password exchange is over, so the writes, the saved key and
        // the toast can be checked.
        waitUntil { device.writes.contains("AT+CFG\n") }

        assertEquals(listOf("1234", "AT+CFG\n"), device.writes)
        // The saved key is the device name with "PWD" appended.
        assertEquals("1234", SPUtil.getString("LORA-PW1PWD"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Password Correct" }
    }

    @Test
    fun wrongOrBlankPasswordIsRefused() {
        val (device, screen) = openLockedDevice("LORA-PW2")
        // Two spaces count as blank, so a toast is shown and nothing is written.
        screen.sendPassword("  ")
        assertEquals(screen.getString(R.string.Cannot_send_blank), ShadowToast.getTextOfLatestToast())

        screen.sendPassword("9999")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Incorrect Password" }
        assertEquals(listOf("9999"), device.writes)
        assertEquals("", SPUtil.getString("LORA-PW2PWD"))
    }

    @Test
    fun storedPasswordIsSentAfter1500msAndResentWhenIncorrect() {
        SPUtil.putString("LORA-PW3PWD", "1234")
        var answers = 0
        val device = FakeDevice("LORA-PW3", "BB:00:00:00:00:03") {
            // The first "1234" is answered "Incorrect" and every later one "Correct"; other writes
            // get no answer.
            if (it == "1234") (if (answers++ == 0) "Incorrect\r\n" else "Correct\r\n") else null
        }
        connect(device)
        open(DeviceInfoActivity::class.java)
        // Idling 1400 ms and then 100 ms more shows that the stored password waits 1500 ms after
        // the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertTrue(device.writes.isEmpty())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waitUntil { device.writes.size == 4 }
        // After the incorrect answer the password is sent again, and each password is followed by
        // AT+CFG.
        assertEquals(listOf("1234", "AT+CFG\n", "1234", "AT+CFG\n"), device.writes)
    }

    @Test
    fun outdatedStoredPasswordIsResentOnceThenTheTypedOneIsSaved() {
        SPUtil.putString("LORA-PW4PWD", "1111")
        val (device, screen) = openLockedDevice("LORA-PW4")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Incorrect Password" }
        // The stale "1111" is sent and then sent once more before the screen gives up with the
        // toast.
        assertEquals(listOf("1111", "AT+CFG\n", "1111"), device.writes)

        screen.sendPassword("1234")
        waitUntil { device.writes.size == 5 }
        // A fifth write means the typed password got through, and it replaces the stored one.
        assertEquals("1234", SPUtil.getString("LORA-PW4PWD"))
    }

    @Test
    fun longReplyFillsGridAndTapOpensTerminal() {
        val device = FakeDevice("LORA-CFG", "BB:00:00:00:00:04")
        connect(device)
        val screen = open(DeviceInfoActivity::class.java)

        // The reply is split over three notifications, and AT+VER=1.0 comes before "+CFG:". Only
        // the nine lines between "+CFG:" and the final OK reach the grid.
        device.send("AT+VER=1.0\r\nOK\r\n")
        device.send("+CFG:\r\nAT+FREQ=838000000\r\nAT+SF=5\r\nAT+BW=2\r\nAT+PWR=10\r\n")
        device.send("AT+EUI=6666666666666666\r\nAT+MODE=1\r\nAT+ADDR=7\r\nAT+CH=3\r\nAT+CR=1\r\nOK\r\n")
        waitUntil { screen.mbinding.cmdRey.childCount == 9 }

        assertEquals(DeviceCMDData("AT+FREQ", "838000000"), screen.adapter.data[0])
        assertEquals(DeviceCMDData("AT+CR", "1"), screen.adapter.data[8])
        // Tapping the second row, AT+SF, opens the terminal with "AT+SF=5" already in its input.
        screen.mbinding.cmdRey.getChildAt(1).performClick()
        val terminal = open(LinkDeviceActivity::class.java, shadowOf(screen).nextStartedActivity)
        assertEquals("AT+SF=5", terminal.mBinding.inputEdTv.text.toString())
    }
}
