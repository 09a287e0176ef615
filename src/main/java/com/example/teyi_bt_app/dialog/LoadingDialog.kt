/*
 * Shows a full-screen, untitled loading dialog with a transparent background, an optional message
 * and an image that spins while the dialog is visible. The platform runs onCreate on the first
 * show, and onCreate binds the views, so show can start the spin on loadingImage right after
 * super.show(). dismiss cancels the same shared animation.
 */
package com.example.teyi_bt_app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.teyi_bt_app.R

class LoadingDialog (context: Context, text:String="") : Dialog(context) {
    /**
     * Holds the message that init copies into textView; when it is empty, the layout's own text
     * stays.
     */
    var content = text
    lateinit var textView: TextView
    lateinit var loadingImage: ImageView
    /**
     * Pivots at half the image's own width and height, so the image turns about its centre.
     */
    val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Valid only after onCreate, since textView is a lateinit that init assigns.
     */
    fun updateContent(text: String){
        content = text
        textView.text = content
    }

    private fun init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading_lay)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
        setCanceledOnTouchOutside(false)
        textView = findViewById(R.id.context_tv)
        loadingImage = findViewById(R.id.loading_img)
        if (content.isNotEmpty()) {
            textView.text = content
        }
    }

    override fun show() {
        super.show()
        rotateAnimation.duration = 1000L
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        loadingImage.startAnimation(rotateAnimation)
    }

    override fun dismiss() {
        super.dismiss()
        rotateAnimation.cancel()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
