package com.example.teyi_bt_app.adapter

import android.view.View
import android.widget.TextView

import com.example.teyi_bt_app.R

/**
 * Messages from the device, one line each.
 */
class ReyMessageAdapter : ReyAdapter<String>(R.layout.item_message) {

    /**
     * The cast needs item_message's root view to be a TextView, otherwise it throws
     * ClassCastException.
     */
    override fun bind(view: View, item: String) {
        (view as TextView).text = item
    }
}
