package com.example.teyi_bt_app.view.DeviceInfo

/**
 * One setting of the device: from the reply line "AT+x=y", cmd is "AT+x" and value is "y".
 */
data class DeviceCMDData(val cmd: String, val value: String)
