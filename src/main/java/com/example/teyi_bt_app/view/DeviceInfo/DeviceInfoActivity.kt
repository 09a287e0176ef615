/*
 * Shows a connected BLE device's settings and lets the user authenticate and edit them. onCreate
 * registers a text callback with BleManager, then resends the password saved for this device and
 * asks for "AT+CFG". The callback sorts each message into radio status, password refusal or
 * acceptance, command error, or config data. Config chunks build up in dataBuild until one
 * contains "OK", then parseData fills the three-column command grid. isPause, set in onPause and
 * cleared in onResume, stops automatic retries while hidden, and onDestroy unregisters the
 * callback and disconnects.
 */
package com.example.teyi_bt_app.view.DeviceInfo

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.example.teyi_bt_app.R
import com.example.teyi_bt_app.adapter.ReyCmdAdapter
import com.example.teyi_bt_app.databinding.ActivityDeviceInfoBinding
import com.example.teyi_bt_app.util.SPUtil
import com.example.teyi_bt_app.util.ble.BleManager
import com.example.teyi_bt_app.view.LinkDeviceActivity

class DeviceInfoActivity : AppCompatActivity() {
    private val TAG = "DeviceInfoActivity"

    lateinit var mbinding: ActivityDeviceInfoBinding
    var isPause = false

    /**
     * 当前设备返回的所有参数
     */
    val dataBuild = StringBuilder()

    /**
     * 当前支持的命令列表
     */
    val adapter = ReyCmdAdapter()
    /**
     * Empty when nothing is stored for this device; the callback also treats the literal text
     * "null" as nothing stored.
     */
    var devicePw: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Inflated before initView because initView wires listeners onto these views.
        mbinding = ActivityDeviceInfoBinding.inflate(LayoutInflater.from(this))
        initView()
        setContentView(mbinding.root)
        // Edge-to-edge drawing puts content under the system bars, so the root view is padded by
        // their insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // Registered before any write so the replies to the password and "AT+CFG" are not missed.
        BleManager.addMessageCall(messageCall)
        // The key is the device name plus "PWD"; with no current device the name part becomes
        // "null".
        devicePw = SPUtil.getString(BleManager.currentDevice?.bleName + "PWD")
        Log.d(TAG, "devicePw  $devicePw")

        if (devicePw.length > 0) {
            mbinding.pwdEd.setText(devicePw)
            // Waits 1500 ms, then sends the stored password and, 20 ms later, the config query.
            Handler().postDelayed({
                BleManager.writeData(devicePw)
                Thread.sleep(20)
                BleManager.writeData("AT+CFG\n")
            }, 1500)
        }


    }

    /**
     * 远程消息回调
     */
    val messageCall: (String) -> Unit = {
        if (it.contains("TX on freq") || it.contains("RX on freq") || it.contains("rxTimeout") || it.contains("txDone")) {
            // Radio status lines are dropped so they never enter dataBuild.
            Log.w(TAG, "not invil data")
        } else if (it.contains("Incorrect")) {
            // Only a real stored password is resent automatically, and only once; otherwise the
            // user is told to enter one.
            if (devicePw.length > 0 && devicePw != "null") {
                //自动验证密码
                if (!isPause) {
                    // The retry waits 2500 ms and is skipped while paused; onResume then re-queries
                    // the config. Once resent, devicePw is no longer the password on trial, so a
                    // second refusal is told and the typed password that passes is the one saved.
                    Thread.sleep(2500)
                    BleManager.writeData(devicePw)
                    devicePw = ""
                }
            } else {
                // Posting through a view shows the Toast on the UI thread, whichever thread runs
                // the callback.
                mbinding.titleTv.post {
                    Toast.makeText(this, "Incorrect Password", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (it.contains("Correct")) {
            mbinding.titleTv.post {
                Toast.makeText(this, "Password Correct", Toast.LENGTH_SHORT).show()
            }
            // A stored password that passed on its first try is saved again; otherwise the typed
            // one is saved, but only if it is not blank.
            if (devicePw.length > 0) {
                SPUtil.putString(
                    BleManager.currentDevice?.bleName + "PWD", devicePw
                )
            } else {
                if (mbinding.pwdEd.text.toString().trim().length > 0) {
                    SPUtil.putString(
                        BleManager.currentDevice?.bleName + "PWD", mbinding.pwdEd.text.toString()
                    )
                }
            }
            // Once authenticated, the config is requested again so the grid can be filled.
            BleManager.writeData("AT+CFG\n")
        } else if (it.contains("AT_ERROR")) {
            // A rejected command is retried as a fresh config query after 2500 ms, unless the
            // screen is paused.
            if (!isPause) {
                Thread.sleep(2500)
                BleManager.writeData("AT+CFG\n")
            }
        } else {
            dataBuild.append(it)
            // A chunk containing "OK" ends the reply: chunks "AT+A=1\n" then "AT+B=2\nOK" are
            // joined, parsed as one text, and the buffer is emptied.
            if (it.contains("OK")) {
                Log.d(TAG, "data append success start flash")
                parseData(dataBuild.toString())
                dataBuild.clear()
            } else {
                Log.d(TAG, "append data")
            }
        }
    }


    private fun initView() {
        mbinding.titleTv.text = BleManager.currentDevice?.bleName
        mbinding.backIma.setOnClickListener {
            finish()
        }
        mbinding.sendBt.setOnClickListener {
            // The typed password is sent as written, with no newline added.
            if (mbinding.pwdEd.text.toString().trim()
                    .length > 0
            ) BleManager.writeData(mbinding.pwdEd.text.toString())
            else Toast.makeText(
                this, getString(R.string.Cannot_send_blank), Toast.LENGTH_SHORT
            ).show()
        }

        mbinding.cmdRey.layoutManager = GridLayoutManager(this, 3)
        mbinding.cmdRey.adapter = adapter
        adapter.setItemOnClick {
            // Opens the dialog screen with the tapped pair joined back as "name=value" in the
            // "cmd" extra.
            startActivity(Intent(this, LinkDeviceActivity::class.java).also { intent ->
                intent.putExtra("cmd", it.cmd + "=" + it.value)
            })
        }

        mbinding.goDialogBoxBt.setOnClickListener {
            startActivity(Intent(this, LinkDeviceActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-queries only when returning from a pause, not on the first resume after onCreate.
        if (isPause) {
            BleManager.writeData("AT+CFG\n")
        }
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * 解析数据
     */
    private fun parseData(data: String) {
        val list = mutableListOf<DeviceCMDData>()
        val datas = data.lines()
        // Replies of ten lines or fewer are logged and ignored. Each longer reply's lines
        // containing "AT+" are split on "=", with the first part as name and the second as value.
        if (datas.size > 10) {
            datas.forEach {
                if (it.contains("AT+")) {
                    val data = it.split("=")
                    list.add(DeviceCMDData(data[0], data[1]))
                }
            }
            adapter.data.clear()
            adapter.data.addAll(list)
            // notifyDataSetChanged is posted so it runs on the UI thread.
            mbinding.cmdRey.post {
                adapter.notifyDataSetChanged()
            }
        } else {
            Log.d(TAG, "parseData size  " + datas.size)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The same lambda instance that was added is removed, so this screen no longer gets
        // messages; the current device is then cleared.
        BleManager.removeMessageCall(messageCall)
        BleManager.disconnectAll()
        BleManager.currentDevice = null
    }
}
