/*
 * Fills each item_cmd row from one DeviceCMDData of the inherited list, putting the command in
 * cmd_tv and its value in value_tv.
 */
package com.example.teyi_bt_app.adapter

import android.view.View
import android.widget.TextView

import com.example.teyi_bt_app.R
import com.example.teyi_bt_app.view.DeviceInfo.DeviceCMDData

/**
 * The device's settings, each command with its value.
 */
class ReyCmdAdapter : ReyAdapter<DeviceCMDData>(R.layout.item_cmd) {

    /**
     * Rows are recycled, so both texts are set again on every bind.
     */
    override fun bind(view: View, item: DeviceCMDData) {
        view.findViewById<TextView>(R.id.cmd_tv).text = item.cmd
        view.findViewById<TextView>(R.id.value_tv).text = item.value
    }
}
