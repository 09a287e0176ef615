/*
 * A dialog laid out by its view binding that shows the given text and closes itself when the
 * confirm button is tapped.
 */
package com.example.teyi_bt_app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window

import com.example.teyi_bt_app.databinding.DialogConfirmLayBinding

/**
 * Shows text with one button that closes the dialog.
 */
class ConfirmDialog(context: Context, val text: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title must be dropped before setContentView, because the window does not allow this
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = DialogConfirmLayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.contextTv.text = text
        binding.confirmBt.setOnClickListener {
            dismiss()
        }
    }
}
