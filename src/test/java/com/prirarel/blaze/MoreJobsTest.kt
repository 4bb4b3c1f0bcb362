/*
 * Drives the More screen. Each test opens the More tab, taps a row by its title and checks the
 * panel, dialog, folder or intent that follows.
 */
package com.prirarel.blaze

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The jobs of the More screen, each from the app's start. */
class MoreJobsTest : AppHarness() {

    /**
     * The tab is clicked first because the More screen is not attached when the app starts.
     */
    private fun tap(title: String) {
        click(R.id.tab_more)
        tapRow(R.id.list_more, R.id.title_text, title)
    }

    /**
     * The tutorial opens the pdf panel, whose view's text starts with the sample file's name. Back
     * hides the panel again.
     */
    @Test
    fun tutorialShowsTheSamplePdf() {
        tap("Tutorial")
        assertEquals(View.VISIBLE, view<View>(R.id.pdf_layout).visibility)
        assertTrue(text(R.id.pdfView).startsWith("sample.pdf"))
        click(R.id.back)
        assertEquals(View.GONE, view<View>(R.id.pdf_layout).visibility)
    }

    /**
     * Once confirmed, Delete All Files removes the plain files in Blaze but leaves the folder
     * inside it.
     */
    @Test
    fun deletesEveryFileInTheBlazeFolder() {
        File(blaze, "a.txt").writeText("a")
        File(blaze, "b.pdf").writeText("b")
        File(blaze, "kept").mkdir()
        tap("Delete All Files")
        assertEquals(activity.getString(R.string.delete_all_files_title), dialogText(R.id.dialog_title))
        clickInDialog(R.id.okay)
        assertEquals(listOf("kept"), blaze.list()!!.toList())
    }

    /**
     * Share App sends plain text that mentions the app, wrapped in a chooser.
     */
    @Test
    fun sharesTheApp() {
        tap("Share App")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Blaze app"))
    }
}
