package com.example.teyi_bt_app

import android.os.Looper

import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until condition holds, for work that the app hands to other threads
 * (coroutines, the BLE radio) and that comes back through the main looper.
 */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
