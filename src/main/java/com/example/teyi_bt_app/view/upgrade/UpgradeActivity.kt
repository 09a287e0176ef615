/*
 * Pushes a firmware file picked by the user to a BLE device whose advertised name matches the
 * typed IMEI, driving the device's update commands through UpGradeWork. Pressing start asks for
 * permissions, then startScan shows the loading dialog and scans. A name match stops the scan and
 * connects, and onReady launches one coroutine that sends sync, a version query, erase, chunked
 * flash writes and reboot, in that order. Replies arrive through messageCall into the shared
 * message field, which the coroutine polls after each command. Failures, dialog dismissal and
 * destruction all stop scanning, disconnect, drop posted retries and cancel the job.
 */
package com.example.teyi_bt_app.view.upgrade

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice

import com.example.teyi_bt_app.R
import com.example.teyi_bt_app.databinding.ActivityUpgradeBinding
import com.example.teyi_bt_app.dialog.ConfirmDialog
import com.example.teyi_bt_app.dialog.LoadingDialog
import com.example.teyi_bt_app.util.ble.BleManager
import com.permissionx.guolindev.PermissionX

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class UpgradeActivity : AppCompatActivity() {
    /**
     * Marker text: a reply counts as an answer to the last command only when it contains this
     * string, and messageCall ignores anything without it.
     */
    val UUID = "6666666666666666" //返回命令的UUID
    /**
     * Request code that onActivityResult matches to recognise the file picker's result.
     */
    val selectFileCode = 111
    lateinit var mbinding: ActivityUpgradeBinding
    var dialog: LoadingDialog? = null
    var fileUri: Uri? = null
    var upGradeWork: UpGradeWork? = null
    var readJob: Job? = null
    /**
     * Byte count of the chosen file, -1 until a file is read; used both as the erase length and as
     * the denominator of the progress percentage.
     */
    var fileSize = -1
    var fileName = ""
    /**
     * Latest device reply containing UUID. messageCall writes it and the upload coroutine polls
     * it, clearing it before each command so an earlier reply cannot satisfy the next wait.
     */
    var message = ""
    val TAG = "UpgradeActivity"
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so delayed retries posted here run on the main looper.
     */
    val handler = Handler()
    /**
     * Shared by scan retries in onStop and reconnect retries in onConnectFailed, so scan retries
     * already used count against the connect limit.
     */
    var retryCount = 0
    /**
     * Set when a scanned name matches, so the later onStop of that scan does not count as a failed
     * search; startScan clears it.
     */
    var scanDeviceTag=false

    val scanDevicesCall = object : BleScanCallback<BleDevice>() {
        override fun onLeScan(device: BleDevice?, rssi: Int, scanRecord: ByteArray?) {
            // Compares the advertised name with the untrimmed field text; a null device gives a
            // null name, which never matches.
            if (device?.bleName.equals(mbinding.inputImeiEd.text.toString())) {
                scanDeviceTag=true
                BleManager.cancelScan()
                Thread.sleep(50)

                BleManager.setCurrentDevice(device) //Set current device
                upGradeWork = UpGradeWork()

                BleManager.connect(device!!, object : BleConnectCallback<BleDevice?>() {
                    override fun onConnectionChanged(device: BleDevice?) {

                    }

                    override fun onReady(device: BleDevice?) {
                        super.onReady(device)
                        // Cancels any sequence left from an earlier ready event so only one upload
                        // runs against the shared message field.
                        readJob?.cancel()
                        readJob = GlobalScope.launch {
                            Thread.sleep(100)
                            // Each command follows the same pattern: clear message, send, wait up
                            // to five seconds for a UUID reply, resend once, and abort through
                            // cancelUpgrade if the second wait also fails.
                            message = ""
                            upGradeWork?.sync() //Sync frame
                            if (!waitSerialResponseTimeoutFiveSec(UUID)) {
                                upGradeWork?.sync() //Sync frame
                                if (!waitSerialResponseTimeoutFiveSec(UUID)) {
                                    Log.e(TAG, "------------error  sync")
                                    cancelUpgrade()
                                    return@launch
                                }
                            }

                            message = ""
                            upGradeWork?.getBootloaderVersion(0)
                            // The version reply is awaited, but the chunk size stays fixed
                            waitVersion(UUID)
                            val chunksize = 96

                            Log.d(TAG, "chunksize  $chunksize")


                            val filesize = fileSize
                            Log.d(TAG, "File size: $filesize")
                            Log.d(TAG, String.format("File size: %.2fKB", filesize / 1024.0))


                            /****************************寫入開始****************************/
                            val startaddr: Int = 0x08007800

                            Thread.sleep(200)
                            message = ""
                            // Erase covers filesize bytes from startaddr, the same address where
                            // the first chunk is written below.
                            upGradeWork?.erase(startaddr, filesize)
                            if (!waitSerialResponseTimeoutFiveSec(UUID)) {
                                upGradeWork?.erase(startaddr, filesize)
                                if (!waitSerialResponseTimeoutFiveSec(UUID)) {
                                    Log.e(TAG, "------------error  erase")
                                    cancelUpgrade()
                                    return@launch
                                }
                            }

                            Thread.sleep(100)
                            // addr advances by the bytes actually sent, so with 96-byte chunks the
                            // second write goes to startaddr + 96 and the last chunk ends at
                            // startaddr + filesize.
                            var addr: Int = startaddr
                            var currentwritelength = 0

                            contentResolver.openInputStream(fileUri!!).use {
                                while (true) {
                                    // Files of at least 96 bytes are read in 96-byte chunks until
                                    // the stream yields nothing. A 50-byte file gives 50 / 96 = 0,
                                    // so it reads 50 % 96 = 50 bytes; the next pass reads nothing
                                    // and ends the loop.
                                    val data = if (filesize / chunksize > 0) {
                                        it?.readNBytes(chunksize)!!
                                    } else {
                                        it?.readNBytes(filesize % chunksize)!!
                                    }
                                    if (data.isEmpty()) {
                                        break
                                    } else {
                                        message= ""
                                        upGradeWork?.flash(addr, data)
                                        if (!waitSerialResponseTimeoutFiveSec(UUID)) {
                                            upGradeWork?.flash(addr, data)
                                            if (!waitSerialResponseTimeoutFiveSec(UUID)) {
                                                cancelUpgrade()
                                                Log.e(TAG, "------------error  flash")
                                                return@launch
                                            }
                                        }

                                        //更新地址
                                        addr += data.size
                                        currentwritelength += data.size
                                        // Progress is computed on the worker and posted to the
                                        // main thread; with a 960-byte file, three chunks give 288
                                        // * 100.0 / 960 = 30.00%.
                                        withContext(Dispatchers.Main) {
                                            dialog?.updateContent(
                                                "Uploading ${String.format(
                                                    "%.2f",
                                                    (currentwritelength * 100.0 / filesize)
                                                )}%"
                                            )
                                        }
                                    }
                                }
                                it?.close()
                            }

                            /****************************寫入完成****************************/
                            retryCount =0
                            message = ""
                            // Reboot is sent only after every chunk has been acknowledged, and its
                            // reply is awaited under the same resend-once rule.
                            upGradeWork?.reboot()
                            if (!waitSerialResponseTimeoutFiveSec(UUID)) {
                                upGradeWork?.reboot()
                                if (!waitSerialResponseTimeoutFiveSec(UUID)) {
                                    Log.e(TAG, "------------error")
                                    cancelUpgrade()
                                    return@launch
                                }
                            }
                            // Success path: dismissing the dialog here also fires its dismiss
                            // listener, which disconnects and cancels this job.
                            withContext(Dispatchers.Main) {
                                dialog?.dismiss()
                                ConfirmDialog(this@UpgradeActivity,"update successfully\n\n" + "version： " + "$fileName")
                                    .show()
                                BleManager.disconnectAll()
                            }
                        }
                    }

                    override fun onConnectFailed(device: BleDevice?, errorCode: Int) {
                        super.onConnectFailed(device, errorCode)
                        // After the first failure, up to six reconnects are scheduled one second
                        // apart on the handler, reusing this callback; the next failure after that
                        // resets the counter and aborts.
                        if (retryCount>=6){
                            retryCount=0
                            cancelUpgrade()
                        }else{
                            retryCount++
                            handler.postDelayed({
                                BleManager.connect(device!!, this)
                            },1000)
                        }

                    }

                })
            }
        }

        override fun onStop() {
            super.onStop()
            // A scan that stops without a match is retried after one second, at most twice, before
            // the upgrade is cancelled; a stop after a match is ignored.
            if (!scanDeviceTag){
                if (retryCount>=2){
                    retryCount =0
                    cancelUpgrade()
                }else{
                    retryCount++
                    handler.postDelayed({
                        startScan()
                    },1000)
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Inflated before initView so the listeners can attach to the binding's views.
        mbinding = ActivityUpgradeBinding.inflate(LayoutInflater.from(this))
        dialog = LoadingDialog(this, "Uploading...")

        initView()
        // Registered for the activity's lifetime and removed in onDestroy.
        BleManager.addMessageCall (messageCall)

        setContentView(mbinding.root)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
    }

    /**
     * Only replies containing UUID overwrite message; other traffic leaves the last matching reply
     * in place.
     */
    val messageCall: (String) -> Unit = {
        if (it.contains(UUID)) {
            message = it
        }
    }

     fun cancelUpgrade() {
         // cancelUpgrade is called from the upload coroutine's background thread, and creating a
         // Toast needs a Looper on the calling thread, so one is prepared if absent.
         if (Looper.myLooper() == null) {
             Looper.prepare()
         }
         BleManager.cancelScan()
         BleManager.disconnectAll()
         // When called from inside readJob this marks the job cancelled; the caller still returns
         // explicitly right after.
         readJob?.cancel()

         // Drops pending scan and reconnect retries so none restarts the process after the cancel.
         handler.removeCallbacksAndMessages(null)


         dialog?.dismiss()
             Toast.makeText(this,"Upgrade is interrupted. Please upgrade again", Toast.LENGTH_SHORT).show()
     }

     /**
     * 等待串口返回
     */
    suspend fun waitSerialResponseTimeoutFiveSec(expectedResponse: String): Boolean {
        // Polls message every millisecond and returns true as soon as it contains
        // expectedResponse. If five seconds pass it returns false, because the timeout exception
        // is caught here and does not cancel the caller.
        var retCode = false
        try {
            withTimeout(5000) {
                while (true) {
                    if (message.contains(expectedResponse)) {
                        retCode = true
                        break
                    }
                    delay(1)
                }

            }
        } catch (e: TimeoutCancellationException) {
            Log.w(TAG, "withTimeout  Exception ")
        }
        return retCode
    }


    /**
     * 等待串口返回
     */
    suspend fun waitVersion(expectedResponse: String): Int {
        // Returns 0 only when a matching reply also contains "01020000", 1 for any other matching
        // reply, and 1 on timeout.
        var retCode =1
        try {
            withTimeout(5000) {
                while (true) {
                    if (message.contains(expectedResponse)) {
                        retCode = if (message.contains("01020000")) {
                            0
                        }else{
                            1
                        }
                        break
                    }
                    delay(1)
                }

            }
        } catch (e: TimeoutCancellationException) {
            Log.w(TAG, "withTimeout  Exception ")
        }
        return retCode
    }

    private fun initView() {
        mbinding.backIma.setOnClickListener {
            finish()
        }
        mbinding.selectFileBt.setOnClickListener {
            // ACTION_GET_CONTENT with any MIME type; the chosen Uri comes back through
            // onActivityResult under selectFileCode.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("*/*")
            startActivityForResult(intent, selectFileCode)
        }



        mbinding.startBt.setOnClickListener {
            // Scanning begins only if BleManager.canScan accepts the granted permissions;
            // otherwise the screen stays idle.
            PermissionX.init(this).permissions(
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                else "",
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
            )
                .request { allGranted, grantedList, deniedList ->
                    // Each start gets its own retries.
                    if (BleManager.canScan(grantedList)) {
                        retryCount = 0
                        startScan()
                    }
                }
        }


        // Dismissal, whether by the user, after success or through cancelUpgrade, tears down the
        // scan, connections, pending retries and the upload job.
        dialog?.setOnDismissListener {
            Log.d(TAG, "setOnDismissListener ========")
            BleManager.cancelScan()
            BleManager.disconnectAll()
            handler.removeCallbacksAndMessages(null)
            readJob?.cancel()
        }
    }

    /**
     * Needs both a chosen file and non-blank IMEI text. Clearing scanDeviceTag lets the onStop of
     * this scan judge its result afresh. The scan retry in onStop also calls this.
     */
    fun startScan() {
        if (fileUri != null) {
            if (mbinding.inputImeiEd.text.toString().trim().isNotEmpty()) {
                scanDeviceTag = false
                dialog?.show()
                dialog?.updateContent("Connecting...")
                BleManager.scanDevices(scanDevicesCall)
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.Please_enter_the_upgraded_IMEI),
                    Toast.LENGTH_SHORT
                ).show()
            }

        } else {
            Toast.makeText(
                this,
                getString(R.string.Select_the_upgrade_file_first),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            (selectFileCode) -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    fileUri = data.data
                    // Reset so a size from a previously chosen file is never reused.
                    fileSize = -1
                    Log.d(TAG, "uri = ${fileUri} ")
                    try {
                        val cursor = this@UpgradeActivity.contentResolver.query(
                            fileUri!!,
                            null,
                            null,
                            null,
                            null
                        )
                        // If the query returns no row, fileName keeps its earlier text. The size
                        // is then counted from the file itself, as it is when the row has none (0).
                        if (cursor != null && cursor.moveToFirst()) {

                            val displayName: String =
                                cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                            fileName = displayName
                            val size: Int = cursor.getInt(cursor.getColumnIndex(OpenableColumns.SIZE))
                            fileSize = size

                        }
                        cursor?.close()
                        if (fileSize <= 0) {
                            // Counts bytes by reading the whole stream into memory.
                            fileSize = contentResolver.openInputStream(fileUri!!)!!.use { it.readBytes().size }
                        }
                        mbinding.fileTv.text=fileName
                        Log.d(TAG, "file name : $fileName,  file size  $fileSize   }")
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Stops the job and connections and unregisters messageCall so BleManager no longer writes
     * into this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        readJob?.cancel()
        BleManager.disconnectAll()
        handler.removeCallbacksAndMessages(null)
        BleManager.removeMessageCall(messageCall)
    }
}
