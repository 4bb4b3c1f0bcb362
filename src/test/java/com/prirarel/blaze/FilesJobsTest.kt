/*
 * Drives the Files screen. Each test writes files of given sizes into the Blaze folder, opens the
 * Files tab and works the list through its rows and through the option list that a tap shows.
 * Clicking the tab makes BrowserFragment refresh what it hands to the files fragment, so the files
 * must exist before that click.
 */
package com.prirarel.blaze

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The jobs of the Files screen, each from the app's start. */
class FilesJobsTest : AppHarness() {

    /**
     * Writes each file with the given number of zero bytes, then opens the tab. The order matters:
     * the list is built from the folder as it is when the tab is clicked.
     */
    private fun openFiles(vararg files: Pair<String, Int>) {
        for ((name, size) in files) File(blaze, name).writeBytes(ByteArray(size))
        click(R.id.tab_files)
    }

    /**
     * The names are sorted, since the tests do not rely on the order of the rows.
     */
    private fun names() = rowTexts(R.id.list_more, R.id.file_title_text).sorted()

    /**
     * Opens a file's options by tapping its row, then picks an option by its title.
     */
    private fun option(file: String, title: String) {
        tapRow(R.id.list_more, R.id.file_title_text, file)
        tapRow(R.id.option_list, R.id.option_title_text, title)
    }

    /**
     * Sizes are shown in readable units: 1536 bytes gives 1.5 KB, and 10 bytes stays 10 B. A pdf
     * gets the pdf icon, and the ad banner is visible.
     */
    @Test
    fun listsTheBlazeFolder() {
        openFiles("report.pdf" to 1536, "song.mp3" to 10)
        val rows = rows(R.id.list_more).associateBy { it.findViewById<TextView>(R.id.file_title_text).text.toString() }
        assertEquals(setOf("report.pdf", "song.mp3"), rows.keys)
        assertEquals("1.5 KB", rows.getValue("report.pdf").findViewById<TextView>(R.id.file_sub_title_text).text.toString())
        assertEquals("10 B", rows.getValue("song.mp3").findViewById<TextView>(R.id.file_sub_title_text).text.toString())
        val icon = rows.getValue("report.pdf").findViewById<ImageView>(R.id.file_title_img)
        assertEquals(R.drawable.pdf, shadowOf(icon.drawable).createdFromResId)
        assertEquals(View.VISIBLE, view<AdView>(R.id.adView).visibility)
    }

    /**
     * A name with an extension opens the options panel with four options. A name without one opens
     * a dialog first, whose more button closes it and shows the options anyway.
     */
    @Test
    fun tapOpensTheOptionsOrTheExtensionDialog() {
        openFiles("report.pdf" to 1, "notes" to 1)
        tapRow(R.id.list_more, R.id.file_title_text, "report.pdf")
        assertEquals(View.VISIBLE, view<View>(R.id.choose_option_layout).visibility)
        assertEquals(listOf("Open File", "Rename File", "Share File", "Delete File"), rowTexts(R.id.option_list, R.id.option_title_text))
        click(R.id.file_cancel)
        assertEquals(View.GONE, view<View>(R.id.choose_option_layout).visibility)

        tapRow(R.id.list_more, R.id.file_title_text, "notes")
        assertEquals(View.GONE, view<View>(R.id.choose_option_layout).visibility)
        clickInDialog(R.id.more)
        assertFalse(dialog().isShowing)
        assertEquals(View.VISIBLE, view<View>(R.id.choose_option_layout).visibility)

        // In that dialog, the spinner's second entry adds .pdf to the name. Okay then renames the
        // file to whatever the field holds.
        tapRow(R.id.list_more, R.id.file_title_text, "notes")
        dialog().findViewById<Spinner>(R.id.spinner).setSelection(1)
        idle()
        val name = dialog().findViewById<EditText>(R.id.et_name)
        assertEquals("notes.pdf", name.text.toString())
        name.setText("todo.pdf")
        clickInDialog(R.id.okay)
        assertEquals(listOf("report.pdf", "todo.pdf"), names())
    }

    /**
     * Open starts a view intent for the file's URI, with the type taken from its extension.
     */
    @Test
    fun opensTheFileWithItsType() {
        openFiles("report.pdf" to 1)
        option("report.pdf", "Open File")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/pdf", intent.type)
        assertEquals(Uri.fromFile(File(blaze, "report.pdf")), intent.data)
    }

    /**
     * The rename field starts with the current name. Both the file on disk and the list take the
     * new name.
     */
    @Test
    fun renamesTheFile() {
        openFiles("report.pdf" to 1)
        option("report.pdf", "Rename File")
        val name = dialog().findViewById<EditText>(R.id.et_name)
        assertEquals("report.pdf", name.text.toString())
        name.setText("summary.pdf")
        clickInDialog(R.id.rename_button)
        assertEquals(listOf("summary.pdf"), blaze.list()!!.toList())
        assertEquals(listOf("summary.pdf"), names())
    }

    /**
     * Share starts a chooser that wraps a send intent whose stream is the file's URI.
     */
    @Test
    fun sharesTheFile() {
        openFiles("report.pdf" to 1)
        option("report.pdf", "Share File")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(Uri.fromFile(File(blaze, "report.pdf")), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    /**
     * Delete asks first. Scan_again keeps the file, while okay deletes it, and the list then shows
     * only what is left.
     */
    @Test
    fun deletesTheFileAfterConfirming() {
        openFiles("report.pdf" to 1, "song.mp3" to 1)
        option("report.pdf", "Delete File")
        assertEquals(activity.getString(R.string.delete_file_title_1), dialogText(R.id.dialog_title))
        clickInDialog(R.id.scan_again)
        assertTrue(File(blaze, "report.pdf").exists())
        option("report.pdf", "Delete File")
        clickInDialog(R.id.okay)
        assertFalse(File(blaze, "report.pdf").exists())
        assertEquals(listOf("song.mp3"), names())
    }
}
