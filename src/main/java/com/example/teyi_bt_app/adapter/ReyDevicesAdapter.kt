/*
 * Fills each item_device row from a scanned device paired with the rssi of its report, showing its
 * name, its address and its signal strength.
 */
package com.example.teyi_bt_app.adapter

import android.view.View
import android.widget.TextView

import cn.com.heaton.blelibrary.ble.model.BleDevice

import com.example.teyi_bt_app.R

/**
 * Scanned devices, each with the rssi of its report.
 */
class ReyDevicesAdapter : ReyAdapter<Pair<BleDevice, Int>>(R.layout.item_device) {

    override fun bind(view: View, item: Pair<BleDevice, Int>) {
        view.findViewById<TextView>(R.id.name_tv).text = item.first.bleName
        view.findViewById<TextView>(R.id.address_tv).text = item.first.bleAddress
        // The rssi gets its unit here, so -41 shows as "-41 dBm".
        view.findViewById<TextView>(R.id.rssi_tv).text = "${item.second} dBm"
    }
}
