/*
 * Pins down the rules that the Browser and Files jobs rest on: how a typed address becomes a URL,
 * how scanned links are sorted by their endings, which links a scan lists, how sizes read, and how
 * an opened file gets its MIME type. It also covers the error paths: nothing found, a failed
 * extraction and no Chrome installed.
 */
package com.prirarel.blaze

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.prirarel.blaze.fragments.BrowserFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The rules and error paths that the jobs rest on. */
class RulesTest : AppHarness() {
    private val field get() = view<EditText>(R.id.search_edit_text)

    @Test
    fun addressesAreNormalisedByTheirForm() {
        val expected = linkedMapOf(
            "www.example.com" to "http://www.example.com",
            "site.in" to "http://site.in",
            "news.co.uk" to "http://www.news.co.uk",
            "https://example.org/a" to "https://example.org/a",
            "example.org" to "https://www.google.com/search?q=example.org")
        for ((typed, loaded) in expected) {
            field.setText(typed)
            click(R.id.search_image)
            assertEquals(loaded, shadowOf(view<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }

    /**
     * Endings match in lowercase or all caps, so a.pdf and b.PDF are documents while c.Pdf appears
     * in none of the sets. A query string moves d.pdf?x=1 to video, along with clip.mp4?dl=1 and
     * watch/7. The img source without an extension is still an image.
     */
    @Test
    fun linksAreSortedByTheirEndings() {
        val page = serve("/links.html", """<img src="http://h.example/p.PNG"><img src="http://h.example/photos/view">
            <a href="http://h.example/a.pdf">1</a><a href="http://h.example/b.PDF">2</a><a href="http://h.example/c.Pdf">3</a>
            <a href="http://h.example/d.pdf?x=1">4</a><a href="http://h.example/clip.mp4?dl=1">5</a><a href="http://h.example/watch/7">6</a>
            <a href="http://h.example/page7.html">7</a><a href="http://h.example/about">8</a><a href="http://h.example/a.tar.gz">9</a>""")
        field.setText(page)
        val expected = linkedMapOf(
            R.id.document_head to setOf("http://h.example/a.pdf", "http://h.example/b.PDF"),
            R.id.image_head to setOf("http://h.example/p.PNG", "http://h.example/photos/view"),
            R.id.video_head to setOf("http://h.example/clip.mp4?dl=1", "http://h.example/watch/7", "http://h.example/d.pdf?x=1"),
            R.id.web_page_head to setOf("http://h.example/page7.html"),
            R.id.compressed_head to setOf("http://h.example/a.tar.gz"))
        // The type panel is opened again for each type, since picking a type closes it.
        for ((type, links) in expected) {
            click(R.id.all_link_image)
            click(type)
            assertEquals(links, rowTexts(R.id.download_list, R.id.link_text).toSet())
        }
    }

    /**
     * Iframe sources are listed together with the page's links. Scanning the same page twice does
     * not list them twice. After another page is scanned, only that page's links remain.
     */
    @Test
    fun iframeLinksAreListedOnlyForTheScannedPage() {
        val pageA = serve("/a.html", """<iframe src="/media/intro.flac"></iframe><a href="/media/theme.wav">t</a>""")
        val pageB = serve("/b.html", """<a href="/b.mp3">b</a>""")
        field.setText(pageA)
        repeat(2) {
            click(R.id.all_link_image)
            click(R.id.audio_head)
            assertEquals(listOf(pageA.replace("a.html", "media/intro.flac"), pageA.replace("a.html", "media/theme.wav")),
                rowTexts(R.id.download_list, R.id.link_text).sorted())
        }
        field.setText(pageB)
        click(R.id.all_link_image)
        click(R.id.audio_head)
        assertEquals(listOf(pageB.replace("b.html", "b.mp3")), rowTexts(R.id.download_list, R.id.link_text))
    }

    /**
     * Zero is shown as a bare 0. Below 1024 bytes the count is grouped, as in 1,023 B. 1024 bytes
     * is 1 KB, 2.5 MiB keeps one decimal, and 3 GiB shows none.
     */
    @Test
    fun fileSizesAreShownInReadableUnits() {
        assertEquals("0", BrowserFragment.readableFileSize(0))
        assertEquals("1,023 B", BrowserFragment.readableFileSize(1023))
        assertEquals("1 KB", BrowserFragment.readableFileSize(1024))
        assertEquals("2.5 MB", BrowserFragment.readableFileSize(5L * 1024 * 1024 / 2))
        assertEquals("3 GB", BrowserFragment.readableFileSize(3L * 1024 * 1024 * 1024))
    }

    @Test
    fun openFileTakesItsTypeFromTheFirstMatchingExtension() {
        val expected = linkedMapOf(
            "letter.docx" to "application/msword",
            "notes.pdf.txt" to "application/pdf",
            "song.mp3" to "audio/mpeg",
            "photo.png" to "image/png",
            "clip.avi" to "video/*",
            "data.bin" to "*/*")
        for (name in expected.keys) File(blaze, name).writeText(name)
        click(R.id.tab_files)
        for ((name, type) in expected) {
            tapRow(R.id.list_more, R.id.file_title_text, name)
            tapRow(R.id.option_list, R.id.option_title_text, "Open File")
            assertEquals(type, shadowOf(activity).nextStartedActivity.type)
        }
    }

    /**
     * With an empty field, any type shows the not-found dialog and closes the type panel. A page
     * with no link of the chosen type keeps the download list hidden; scan_again then reopens the
     * type panel, and pop_cancel closes it.
     */
    @Test
    fun anEmptyAddressOrNoLinkOfTheTypeShowsNotFound() {
        click(R.id.all_link_image)
        click(R.id.image_head)
        assertEquals(activity.getString(R.string.file_not_found_title), dialogText(R.id.dialog_title))
        assertEquals(View.GONE, view<View>(R.id.pop_layout).visibility)
        clickInDialog(R.id.okay)

        field.setText(serve("/empty.html", """<a href="http://h.example/a.pdf">a</a>"""))
        click(R.id.all_link_image)
        click(R.id.contact_head)
        assertEquals(View.GONE, view<View>(R.id.download_layout).visibility)
        assertEquals(activity.getString(R.string.file_not_found_sub_title), dialogText(R.id.dialog_sub_title))
        clickInDialog(R.id.scan_again)
        assertEquals(View.VISIBLE, view<View>(R.id.pop_layout).visibility)
        click(R.id.pop_cancel)
        assertEquals(View.GONE, view<View>(R.id.pop_layout).visibility)
    }

    /**
     * The watch page is served first and then replaced with one that has no player response, so
     * the extractor still points at this server but finds nothing. The app shows a toast and
     * queues no download.
     */
    @Test
    fun aFailedExtractionToasts() {
        serveWatchPage("Clip", "http://media.example/clip.mp4")
        serve("/watch", "<html>no player here</html>")
        field.setText(serve("/page.html", """<a href="https://www.youtube.com/watch?v=abc123">clip</a>"""))
        click(R.id.all_link_image)
        click(R.id.video_head)
        tapRow(R.id.download_list, R.id.link_text, "https://www.youtube.com/watch?v=abc123")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("It failed to extract. So sad", ShadowToast.getTextOfLatestToast())
        assertEquals(0, downloads().size)
    }

    /**
     * Chrome is not installed, and activity checks are on, so an intent for Chrome's package would
     * find no activity. The option falls back to an intent with no package, which the registered
     * http browser handles, and it carries the address as typed.
     */
    @Test
    fun withoutChromeTheAddressOpensInAnyBrowser() {
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        shadowOf(activity.application).checkActivities(true)
        field.setText("http://www.example.com/")
        click(R.id.option_image)
        click(R.id.open_chrome_head)
        val opened = shadowOf(activity).nextStartedActivity
        assertNull(opened.`package`)
        assertEquals("http://www.example.com/", opened.dataString)
    }
}
