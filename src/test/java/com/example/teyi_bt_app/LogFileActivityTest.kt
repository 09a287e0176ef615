/*
 * Writes a real CMDFileLog file and drives the log list and reader screens over it. The list shows
 * the file, and its share icon starts a view intent through the app's FileProvider. Tapping the
 * row opens the reader with the file's name and text, and with no log files the list gives way to
 * an empty state.
 */
package com.example.teyi_bt_app

import android.content.Intent
import android.view.View

import com.example.teyi_bt_app.util.CMDFileLog
import com.example.teyi_bt_app.view.FileInoActivity
import com.example.teyi_bt_app.view.LogFileActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J8 and J9: the log files that CMDFileLog writes are listed, shared and read.
 */
@RunWith(RobolectricTestRunner::class)
class LogFileActivityTest {

    @Test
    fun writtenLogIsListedSharedAndRead() {
        val log = CMDFileLog()
        log.writeFile("send: AT+CFG")
        log.writeFile("receive: OK")
        // The writes are asynchronous, so the test waits until both lines are on disk before
        // opening the list.
        waitUntil { log.inputFile.exists() && log.inputFile.readLines().size == 2 }

        val list = Robolectric.buildActivity(LogFileActivity::class.java).setup().get()
        val rey = list.mbinding!!.fileRey
        assertEquals(View.VISIBLE, rey.visibility)
        assertEquals(View.GONE, list.mbinding!!.noHaveDataTv.visibility)
        assertEquals(1, rey.adapter!!.itemCount)

        // The share below builds a content uri, so stale provider roots are cleared first.
        forgetFileProviderRoots()
        rey.getChildAt(0).findViewById<View>(R.id.share_ima).performClick()
        val share = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, share.action)
        assertEquals("com.example.teyi_bt_app.provider", share.data!!.authority)
        assertEquals("text/plain", share.type)

        rey.getChildAt(0).performClick()
        val open = shadowOf(list).nextStartedActivity
        val file = Robolectric.buildActivity(FileInoActivity::class.java, open).setup().get()
        assertEquals(log.inputFile.name, file.mbinding.titleTv.text.toString())
        // The text may arrive after setup, so the test waits for it.
        waitUntil { file.mbinding.fileTv.text.isNotEmpty() }
        // CMDFileLog writes each line in its own coroutine, so their order in the file may vary.
        val lines = file.mbinding.fileTv.text.lines().filter { it.isNotEmpty() }.map { it.substringAfter("  -  ") }
        assertEquals(setOf("send: AT+CFG", "receive: OK"), lines.toSet())
    }

    @Test
    fun noLogFilesShowsEmptyState() {
        // Nothing is written first, so the list is hidden and the empty-state text and image show.
        val list = Robolectric.buildActivity(LogFileActivity::class.java).setup().get()
        assertEquals(View.GONE, list.mbinding!!.fileRey.visibility)
        assertEquals(View.VISIBLE, list.mbinding!!.noHaveDataTv.visibility)
        assertEquals(View.VISIBLE, list.mbinding!!.noHaveDataIma.visibility)
    }
}
