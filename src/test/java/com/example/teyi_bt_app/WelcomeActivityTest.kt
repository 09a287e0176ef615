/*
 * Checks, with virtual time on Robolectric's main looper, that the welcome screen starts nothing
 * before 1500 ms, then starts the next screen at 1500 ms and is finishing.
 */
package com.example.teyi_bt_app

import android.os.Looper

import com.example.teyi_bt_app.view.MainActivity
import com.example.teyi_bt_app.view.WelcomeActivity

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J1, and the start: the launcher opens the main screen after 1500 ms and finishes itself.
 */
@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @Test
    fun welcomeOpensMainAfter1500ms() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // 1400 ms of virtual time is 100 short of 1500, so the delayed start must still be
        // pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        // Peeking leaves any started intent queued for the later read.
        assertNull(shadowOf(welcome).peekNextStartedActivity())

        // The extra 100 ms brings the total to exactly 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(welcome).nextStartedActivity
        assertTrue(welcome.isFinishing)
        // Sets up MainActivity from the intent the welcome screen started.
        val reached = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(MainActivity::class.java, reached.javaClass)
        println("Welcome screen finished; screen reached: ${reached.javaClass.name}")
    }
}
