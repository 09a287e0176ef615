package com.example.teyi_bt_app.adapter

import android.view.View
import android.widget.TextView

import com.example.teyi_bt_app.R

import java.io.File

/**
 * Log files by name; the share icon hands its file to the share click.
 */
class ReyFileAdapter : ReyAdapter<File>(R.layout.item_file) {

    /**
     * Until a share click is set, the share icon does nothing.
     */
    private var shareClick: (File) -> Unit = {}

    fun setShareClick(call: (File) -> Unit) {
        shareClick = call
    }

    override fun bind(view: View, item: File) {
        view.findViewById<TextView>(R.id.name_tv).text = item.name
        // The icon takes its own clicks, so tapping it shares the file without firing the row's
        // item click.
        view.findViewById<View>(R.id.share_ima).setOnClickListener {
            shareClick(item)
        }
    }
}
