package com.example.teyi_bt_app

import android.app.Application
import android.content.Context

/**
 * The context is set in onCreate, so reading it before the application is created throws
 * UninitializedPropertyAccessException.
 */
class App : Application() {

    companion object {
        /**
         * The application context, for code that has no context of its own.
         */
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }
}
