/*
 * Lets the user send text to the current BLE device and lists the messages BleManager reports.
 * onCreate registers messageCall with BleManager and onDestroy removes that same instance, so the
 * list is fed from creation until destruction. The send button passes the typed text to
 * BleManager.writeData, and an optional cmd extra pre-fills the input box.
 */
package com.example.teyi_bt_app.view

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.teyi_bt_app.R
import com.example.teyi_bt_app.adapter.ReyMessageAdapter
import com.example.teyi_bt_app.databinding.ActivityLinkDeviceBinding
import com.example.teyi_bt_app.util.ble.BleManager

class LinkDeviceActivity : AppCompatActivity() {

    lateinit var mBinding: ActivityLinkDeviceBinding
    val adapter = ReyMessageAdapter()
    val selectCode = 1000
    var cmd = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A missing extra becomes "null" here, which is why initView also rejects "null".
        cmd = (intent.getStringExtra("cmd") as String?).toString()

        mBinding = ActivityLinkDeviceBinding.inflate(LayoutInflater.from(this))
        // Called before setContentView; this works because the binding already holds the inflated
        // views.
        initView()

        setContentView(mBinding.root)


        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        BleManager.addMessageCall(messageCall)
    }

    /**
     * Stored in a field so that removeMessageCall gets the very instance that was added; post
     * moves the list change onto the UI thread.
     */
    val messageCall:(m:String) -> Unit = {
        mBinding.titleTv.post {
            adapter.data.add(it)
            adapter.notifyDataSetChanged()
        }

    }

    private fun initView(){
        // With no current device both parts print as null, so the title reads "null" above "null".
        mBinding.titleTv.text = "${BleManager.currentDevice?.bleName}\n${BleManager.currentDevice?.bleAddress}"

        mBinding.backIma.setOnClickListener {
            finish()
        }

        mBinding.sendTv.setOnClickListener {
            // Whitespace-only input is refused, but accepted text is sent untrimmed, spaces
            // included.
            if (mBinding.inputEdTv.text.toString().trim().isNotEmpty()) {
                BleManager.writeData(mBinding.inputEdTv.text.toString())
            }else{
                Toast.makeText(this,getString(R.string.Cannot_send_blank),Toast.LENGTH_SHORT).show()
            }
        }

        mBinding.messageRey.layoutManager = LinearLayoutManager(this)
        mBinding.messageRey.adapter = adapter

        mBinding.cleanTv.setOnClickListener {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }

        if (cmd.isNotEmpty() && cmd != "null"){
            mBinding.inputEdTv.setText(cmd)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BleManager.removeMessageCall(messageCall)
    }

}
