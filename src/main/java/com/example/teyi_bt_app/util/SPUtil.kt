/*
 * Stores and reads strings in the private preferences file named sp through one shared editor,
 * whose apply saves without blocking the caller.
 */
package com.example.teyi_bt_app.util

import android.content.Context
import android.content.SharedPreferences

import com.example.teyi_bt_app.App

object SPUtil {
    private val sp = App.context.getSharedPreferences("sp", Context.MODE_PRIVATE)
    private val edit: SharedPreferences.Editor = sp.edit()
    const val PWD = "PWD"
    fun putString(key:String,value:String){
        edit.let {
            it.putString(key,value)
            it.apply()
        }
    }

    /**
     * A missing key reads as an empty string.
     */
    fun getString(key:String):String{
        return sp.getString(key,"").toString()
    }
}
