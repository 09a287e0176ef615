/*
 * Checks the terminal screen and the traffic log that BleManager keeps for each connection. Sent
 * text, replies and unsolicited notifications each land in the log with a send or receive prefix,
 * and a failing log write is reported as an error.
 */
package com.example.teyi_bt_app

import android.util.Log

import com.example.teyi_bt_app.util.CMDFileLog
import com.example.teyi_bt_app.util.ble.BleManager
import com.example.teyi_bt_app.view.LinkDeviceActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * J6 terminal, and J7 traffic log of the connection that it talks over.
 */
@RunWith(RobolectricTestRunner::class)
class LinkDeviceActivityTest : DeviceTest() {

    @Test
    fun terminalSendsShowsAndCleansMessages() {
        val device = FakeDevice("LORA-T", "CC:00:00:00:00:01") { if (it == "AT+VER") "VER=1.2\r\n" else null }
        connect(device)
        val terminal = open(LinkDeviceActivity::class.java)
        // The title shows the device name and its address on two lines.
        assertEquals("LORA-T\nCC:00:00:00:00:01", terminal.mBinding.titleTv.text.toString())

        terminal.mBinding.inputEdTv.setText("AT+VER")
        terminal.mBinding.sendTv.performClick()
        waitUntil { terminal.mBinding.messageRey.childCount == 1 }
        assertEquals(listOf("AT+VER"), device.writes)
        // The reply is listed as received, with its line ending kept.
        assertEquals(listOf("VER=1.2\r\n"), terminal.adapter.data)

        terminal.mBinding.cleanTv.performClick()
        assertEquals(0, terminal.adapter.itemCount)

        terminal.mBinding.inputEdTv.setText(" ")
        terminal.mBinding.sendTv.performClick()
        assertEquals(terminal.getString(R.string.Cannot_send_blank), ShadowToast.getTextOfLatestToast())
        // Blank input is refused with a toast, so the only write is still the earlier AT+VER.
        assertEquals(1, device.writes.size)
    }

    @Test
    fun trafficOfTheConnectionIsLogged() {
        val device = FakeDevice("LORA-L", "CC:00:00:00:00:02") { if (it == "AT+CFG\n") "OK\r\n" else null }
        connect(device)
        BleManager.writeData("AT+CFG\n")
        // A notification with no write before it is still logged as a receive line.
        device.send("rxTimeout\r\n")

        val logDir = RuntimeEnvironment.getApplication().getExternalFilesDir("log")!!
        // Three lines are expected: the send, the OK answer and the unsolicited rxTimeout, each
        // trimmed of its line ending.
        waitUntil { logDir.listFiles()!!.singleOrNull()?.readLines()?.size == 3 }
        // CMDFileLog writes each line in its own coroutine, so their order in the file may vary.
        val lines = logDir.listFiles()!!.single().readLines().map { it.substringAfter("  -  ") }
        assertEquals(setOf("send: AT+CFG", "receive: OK", "receive: rxTimeout"), lines.toSet())
    }

    @Test
    fun failedLogWriteIsCaught() {
        val log = CMDFileLog()
        // Making a directory at the log file's path makes the write fail, and CMDFileLog then logs
        // an error under its TAG.
        log.inputFile.mkdirs()
        log.writeFile("send: AT+CFG")
        waitUntil { ShadowLog.getLogsForTag(log.TAG).any { it.type == Log.ERROR } }
    }
}
