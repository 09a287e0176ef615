/*
 * Runs the firmware upgrade screen against a fake bootloader. The test picks a file, types the
 * IMEI, which is also the name of the device to find, and starts the upgrade. A good run sends
 * commands 1, 0x13 and 4, then three 3s carrying the file in chunks, then 0xC, and ends with a
 * success dialog. A silent, missing or unreachable device ends with the interrupted toast.
 */
package com.example.teyi_bt_app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView

import androidx.core.content.FileProvider

import cn.com.heaton.blelibrary.ble.Ble

import com.example.teyi_bt_app.dialog.ConfirmDialog
import com.example.teyi_bt_app.view.upgrade.UpgradeActivity

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.CRC32

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The device is found by this name, so each FakeDevice here takes it as its name.
 */
private const val IMEI = "866000000000001"
/**
 * Every bootloader answer starts with this text.
 */
private const val UUID = "6666666666666666"
private const val INTERRUPTED = "Upgrade is interrupted. Please upgrade again"

/**
 * The device's bootloader: takes each "AT+TX=len,hex" frame whose length, head, UUID, size, CRC32
 * and tail are right, and answers it with a line holding the UUID; a wrong frame gets no answer.
 */
private class Bootloader {
    /**
     * Each accepted frame, kept as its command byte and a little-endian view of just its payload.
     */
    val frames = CopyOnWriteArrayList<Pair<Int, ByteBuffer>>()

    fun answer(text: String): String? = runCatching {
        require(text.startsWith("AT+TX=") && text.endsWith("\r\n"))
        // The text after "AT+TX=" holds the declared frame length and the frame as hex, two digits
        // to a byte.
        val (length, hex) = text.removePrefix("AT+TX=").trim().split(",")
        val frame = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        require(frame.size == length.toInt())
        val buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN)
        require(buffer.get() == 0xFE.toByte())
        val cmd = buffer.get().toInt()
        require(frame.copyOfRange(2, 10).all { it == 0x66.toByte() })
        // The frame is laid out as head 0xFE, the command, eight UUID bytes, a 16-bit payload size
        // at offset 10, the payload at 12, a CRC32 of everything before it, and tail 0xEF. That
        // makes 17 + size bytes, so a 104-byte payload gives a 121-byte frame.
        val size = buffer.getShort(10).toInt()
        val crc = CRC32().apply { update(frame, 0, 12 + size) }.value.toInt()
        require(buffer.getInt(12 + size) == crc && frame.last() == 0xEF.toByte() && frame.size == 17 + size)
        frames.add(cmd to ByteBuffer.wrap(frame, 12, size).slice().order(ByteOrder.LITTLE_ENDIAN))
        // Any failed check or parse throws inside runCatching, so a bad frame returns null and the
        // device stays silent.
        if (cmd == 0x13) "$UUID 01020000\r\n" else "$UUID OK\r\n"
    }.getOrNull()
}

/**
 * J10 firmware upgrade.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeActivityTest : DeviceTest() {

    /**
     * Multiplying by 7, which is odd and so coprime with 256, gives 250 distinct bytes, so any
     * chunk out of place fails the comparison.
     */
    private val firmware = ByteArray(250) { (it * 7 + 3).toByte() }

    private fun firmwareFile() =
        File(RuntimeEnvironment.getApplication().getExternalFilesDir("log"), "fw_v2.bin").apply { writeBytes(firmware) }

    private fun firmwareUri(): Uri {
        forgetFileProviderRoots()
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.example.teyi_bt_app.provider", firmwareFile())
    }

    private fun pickFirmware(screen: UpgradeActivity, uri: Uri = firmwareUri()) {
        screen.mbinding.selectFileBt.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Answers the picker as the user would, handing back the chosen uri.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun start(uri: Uri = firmwareUri()): UpgradeActivity {
        val screen = open(UpgradeActivity::class.java)
        pickFirmware(screen, uri)
        screen.mbinding.inputImeiEd.setText(IMEI)
        screen.mbinding.startBt.performClick()
        return screen
    }

    @Test
    fun upgradeFlashesTheWholeFileAndReboots() {
        val bootloader = Bootloader()
        // Every write the app makes is passed to the bootloader, and its answer, if there is one,
        // is notified back.
        FakeDevice(IMEI, "DD:00:00:00:00:01", reply = bootloader::answer)
        val screen = start()
        assertEquals("fw_v2.bin", screen.mbinding.fileTv.text.toString())

        waitUntil(30_000) { ShadowDialog.getLatestDialog() is ConfirmDialog }
        val done = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.context_tv).text.toString()
        assertEquals("update successfully\n\nversion： fw_v2.bin", done)
        assertEquals("Uploading 100.00%", screen.dialog!!.content)

        val frames = bootloader.frames
        assertEquals(listOf(1, 0x13, 4, 3, 3, 3, 0xC), frames.map { it.first })
        // Command 4 carries the start address and the size of the whole file.
        assertEquals(listOf(0x08007800, firmware.size), frames[2].second.let { listOf(it.getInt(0), it.getInt(4)) })
        val flashed = frames.subList(3, 6).map { it.second }
        // The addresses step by 0x60, so the 250 bytes go out as 96, 96 and 58.
        assertEquals(listOf(0x08007800, 0x08007860, 0x080078C0), flashed.map { it.getInt(0) })
        // Each chunk payload holds its address, a length at offset 4 and the data from offset 8;
        // joined in order, the chunks must rebuild the file.
        val bytes = flashed.flatMap { chunk -> ByteArray(chunk.getInt(4)).also { chunk.position(8); chunk.get(it) }.toList() }
        assertArrayEquals(firmware, bytes.toByteArray())
        assertEquals(0, frames[6].second.getInt(0))
    }

    @Test
    fun fileWithoutNameOrSizeIsFlashedWhole() {
        val bootloader = Bootloader()
        FakeDevice(IMEI, "DD:00:00:00:00:04", reply = bootloader::answer)
        // A file uri gives no display name or size, yet the declared size and the chunk total are
        // still the full 250 bytes.
        start(Uri.fromFile(firmwareFile()))
        waitUntil(30_000) { ShadowDialog.getLatestDialog() is ConfirmDialog }
        assertEquals(firmware.size, bootloader.frames[2].second.getInt(4))
        assertEquals(firmware.size, bootloader.frames.subList(3, 6).sumOf { it.second.getInt(4) })
    }

    @Test
    fun refusedScanPermissionStartsNoScan() {
        FakeDevice(IMEI, "DD:00:00:00:00:05")
        val screen = denyScanPermission { start() }
        // With the scan refused, the progress dialog is not left showing.
        assertFalse(screen.dialog!!.isShowing)
    }

    @Test
    fun startNeedsFileAndImei() {
        val screen = open(UpgradeActivity::class.java)
        screen.mbinding.startBt.performClick()
        assertEquals(screen.getString(R.string.Select_the_upgrade_file_first), ShadowToast.getTextOfLatestToast())

        pickFirmware(screen)
        screen.mbinding.inputImeiEd.setText(" ")
        screen.mbinding.startBt.performClick()
        assertEquals(screen.getString(R.string.Please_enter_the_upgraded_IMEI), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun silentDeviceInterruptsAfterSyncIsSentTwice() {
        val device = FakeDevice(IMEI, "DD:00:00:00:00:02")
        start()
        waitUntil(20_000) { ShadowToast.getTextOfLatestToast() == INTERRUPTED }
        // The device never answers and gets exactly two writes before the interrupted toast.
        assertEquals(2, device.writes.size)
    }

    @Test
    fun missingOrUnreachableDeviceInterruptsAfterRetries() {
        start()
        // Each retry takes a scan period plus 1000 ms. With no device in range, the toast must
        // come after 3 × rescans − 1500 ms and by 3 × rescans − 500 ms.
        val rescans = Ble.SCAN_PERIOD_MS + 1000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * rescans - 1500))
        assertNull(ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(INTERRUPTED, ShadowToast.getTextOfLatestToast())

        // Clears the first toast so the second case is judged on its own.
        ShadowToast.reset()
        FakeDevice(IMEI, "DD:00:00:00:00:03")
        Ble.makeUnreachable("DD:00:00:00:00:03")
        start()
        // A device that is found but cannot be reached is interrupted between 5500 and 6500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500))
        assertNull(ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(INTERRUPTED, ShadowToast.getTextOfLatestToast())
    }
}
