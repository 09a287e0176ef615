package com.example.teyi_bt_app

import android.os.Looper

import androidx.core.content.FileProvider

import java.time.Duration

import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper, its clock going along with real time, until condition holds: for work
 * that the app hands to other threads (coroutines, the BLE radio) and that comes back through the
 * main looper.
 */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // The wait throws after the timeout instead of hanging the test.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        // The looper clock and real time both move forward, so delayed main-thread tasks and
        // background threads progress together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
        Thread.sleep(5)
    }
}

/**
 * FileProvider keeps the folders it resolved in a static cache, but each test has its own external
 * files dir: forget those of earlier tests before one that shares a file.
 */
fun forgetFileProviderRoots() {
    // This reflects on a private androidx field and fails if that field is renamed.
    val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    (cache.get(null) as MutableMap<*, *>).clear()
}
