package com.example.teyi_bt_app.util.ble

import android.Manifest
import android.os.Build

import cn.com.heaton.blelibrary.ble.Ble
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice

import com.example.teyi_bt_app.util.CMDFileLog

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's one way to the BLE library: scanning, the connection, writes, and the device's
 * messages, which reach every message call as text. What is sent and received over a connection
 * goes to that connection's log file.
 */
object BleManager {

    private val ble = Ble.getInstance()
    /**
     * Copy-on-write lets a call add or remove calls while a message is handed out; forEach goes
     * over a snapshot.
     */
    private val messageCalls = CopyOnWriteArrayList<(String) -> Unit>()
    /**
     * This is null until the first connection gets ready, and traffic before that is not logged.
     */
    private var fileLog: CMDFileLog? = null

    /**
     * The device that writes go to; a connection that gets ready makes its device the current one.
     */
    @Volatile
    @JvmField
    var currentDevice: BleDevice? = null

    fun setCurrentDevice(device: BleDevice?) {
        currentDevice = device
    }

    /**
     * From Android 12 on, scanning and connecting throw without these two grants.
     */
    fun canScan(granted: List<String>) = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
        granted.containsAll(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT))

    fun scanDevices(callback: BleScanCallback<BleDevice>) {
        ble.startScan(callback)
    }

    fun cancelScan() {
        ble.stopScan()
    }

    /**
     * The library callback is typed to BleDevice, and each event is forwarded to callback
     * unchanged.
     */
    fun <T : BleDevice?> connect(device: BleDevice, callback: BleConnectCallback<T>) {
        @Suppress("UNCHECKED_CAST")
        val call = callback as BleConnectCallback<BleDevice>
        ble.connect(device, object : BleConnectCallback<BleDevice>() {
            override fun onConnectionChanged(device: BleDevice) {
                call.onConnectionChanged(device)
            }

            override fun onConnectFailed(device: BleDevice, errorCode: Int) {
                call.onConnectFailed(device, errorCode)
            }

            override fun onReady(device: BleDevice) {
                // The device and the log are set before notify is enabled and before onReady, so
                // the first replies are logged and the caller can write at once.
                currentDevice = device
                // Each connection writes its own log file.
                fileLog = CMDFileLog()
                ble.enableNotify(device, notifyCall)
                call.onReady(device)
            }
        })
    }

    fun disconnectAll() {
        ble.disconnectAll()
    }

    fun writeData(data: String) {
        writeData(data.toByteArray())
    }

    fun writeData(data: ByteArray) {
        // A write with no current device is dropped without notice.
        val device = currentDevice ?: return
        // Only writes the library accepted are logged, trimmed, so "AT+CFG\n" logs "send: AT+CFG".
        if (ble.write(device, data)) {
            fileLog?.writeFile("send: " + String(data).trim())
        }
    }

    fun addMessageCall(call: (String) -> Unit) {
        messageCalls.add(call)
    }

    fun removeMessageCall(call: (String) -> Unit) {
        messageCalls.remove(call)
    }

    private val notifyCall = object : BleNotifyCallback<BleDevice>() {
        override fun onChanged(device: BleDevice, data: ByteArray) {
            val message = String(data)
            fileLog?.writeFile("receive: " + message.trim())
            // Calls get the message untrimmed, with its line ending.
            messageCalls.forEach { it(message) }
        }
    }
}
