/*
 * Drives the Browser screen through its views and its WebView's shadow, one job per test, and
 * checks what the app loads, shows, copies, starts or queues for download. Each test begins from
 * the activity that AppHarness starts with an empty Blaze folder. Pages that the app scans come
 * from the harness's local server. Watch pages come from serveWatchPage, which also points the
 * extractor at that server. A plain click settles with idle, while work that the app hands to
 * other threads is awaited with idleUntil.
 */
package com.prirarel.blaze

import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The jobs of the Browser screen, each from the app's start. */
class BrowserJobsTest : AppHarness() {
    /**
     * These are getters rather than stored fields because switching tabs detaches the browser and
     * rebuilds its views, so a view found earlier may no longer be the one on screen.
     */
    private val webView get() = view<WebView>(R.id.webView)
    private val field get() = view<EditText>(R.id.search_edit_text)

    /**
     * Takes the same path as a user: it sets the text, then fires the keyboard's search action on
     * the field. Running the looper afterwards lets any posted work settle before the next
     * assertion.
     */
    private fun search(address: String) {
        field.setText(address)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    private fun visibility(id: Int) = view<View>(id).visibility

    /**
     * Sends a full press, down then up. While the browser is the current screen, MainActivity
     * hands back keys to the WebView, and the harness's EngineWebView passes them on to the view's
     * own key listener.
     */
    private fun pressBack() {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    @Test
    fun opensOnBrowserAndTabsKeepItsPage() {
        assertTrue(field.isShown)
        // Reports a successful page load to the WebView's client before anything is typed.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        search("example.com")
        // Files is opened first and then More, so each step checks that only the current screen's
        // views are attached: the ad view without the WebView on Files, then the More list without
        // the ad view.
        click(R.id.tab_files)
        assertTrue(view<View>(R.id.adView).isShown)
        assertEquals(null, activity.findViewById<View>(R.id.webView))
        click(R.id.tab_more)
        assertTrue(view<View>(R.id.list_more).isShown)
        assertEquals(null, activity.findViewById<View>(R.id.adView))
        // Back on the browser, the field and the WebView must both hold the normalised address
        // from before the switch, even though the detached views were rebuilt.
        click(R.id.tab_browser)
        assertEquals("http://www.example.com", field.text.toString())
        assertEquals("http://www.example.com", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, webView.visibility)
    }

    /**
     * A bare domain such as example.com is loaded as http with www added. Text with a space goes
     * to a Google search with the text left as typed, space included.
     */
    @Test
    fun goesToTheNormalisedAddressOrSearches() {
        field.setText("example.com")
        // The clear button shows as soon as the field has text, before any search is made.
        assertEquals(View.VISIBLE, visibility(R.id.clear))
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("http://www.example.com", shadowOf(webView).lastLoadedUrl)
        // A load hides the text layout and shows the WebView in its place.
        assertEquals(View.GONE, visibility(R.id.text_layout))
        assertEquals(View.VISIBLE, webView.visibility)
        field.setText("blaze browser")
        click(R.id.search_image)
        assertEquals("https://www.google.com/search?q=blaze browser", shadowOf(webView).lastLoadedUrl)
        // Clearing empties the field and hides the clear button again.
        click(R.id.clear)
        assertEquals("", field.text.toString())
        assertEquals(View.GONE, visibility(R.id.clear))
    }

    /**
     * Reload acts at once, but stop asks first. The dialog's scan_again button only closes it, and
     * only okay calls stopLoading. The harness's EngineWebView counts that call, since
     * Robolectric's own WebView drops it.
     */
    @Test
    fun reloadsAndStopsAfterConfirming() {
        search("example.com")
        click(R.id.refresh_image)
        assertEquals(1, shadowOf(webView).reloadInvocations)
        click(R.id.stop_image)
        assertEquals(activity.getString(R.string.stop_loading_title), dialogText(R.id.dialog_title))
        val engine = Shadow.extract<AppHarness.EngineWebView>(webView)
        clickInDialog(R.id.scan_again)
        assertFalse(dialog().isShowing)
        assertEquals(0, engine.stopLoadingCalls)
        click(R.id.stop_image)
        clickInDialog(R.id.okay)
        assertEquals(1, engine.stopLoadingCalls)
    }

    @Test
    fun backGoesToThePreviousPageThenLeaves() {
        // Each loaded address is also pushed into the shadow's history, so there is a page to go
        // back to. With two pages, the first back goes back once, and the second finishes the
        // activity.
        for (address in listOf("first.com", "second.com")) {
            search(address)
            shadowOf(webView).pushEntryToHistory(shadowOf(webView).lastLoadedUrl)
        }
        pressBack()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        pressBack()
        assertTrue(activity.isFinishing)
    }

    /**
     * Copy link puts the address as typed on the clipboard, not the normalised one, and closes the
     * panel. The panel is opened again before each later option.
     */
    @Test
    fun optionsPanel() {
        search("example.com")
        click(R.id.option_image)
        assertEquals(View.VISIBLE, visibility(R.id.option_layout))
        click(R.id.copy_link_head)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("example.com", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(View.GONE, visibility(R.id.option_layout))
        click(R.id.option_image)
        click(R.id.open_google_head)
        assertEquals("https://www.google.com/", shadowOf(webView).lastLoadedUrl)
        click(R.id.option_image)
        click(R.id.open_chrome_head)
        // The Chrome intent carries Google's address, because that is the last page the WebView
        // loaded.
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals("com.android.chrome", browser.`package`)
        assertEquals(Uri.parse("https://www.google.com/"), browser.data)
        // Clear cache closes the panel and asks first. Okay clears the app's user data through
        // ActivityManager.
        click(R.id.clear_cache_head)
        assertEquals(View.GONE, visibility(R.id.option_layout))
        assertEquals(activity.getString(R.string.clear_cache_title), dialogText(R.id.dialog_title))
        clickInDialog(R.id.okay)
        assertTrue(shadowOf(activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isApplicationUserDataCleared)
        click(R.id.option_image)
        click(R.id.option_cancel)
        assertEquals(View.GONE, visibility(R.id.option_layout))
    }

    /**
     * Progress below 100 shows the bar with that value, here 40. At 100 the bar hides and the
     * field takes the page's address.
     */
    @Test
    fun progressPermissionsAndScriptDialogs() {
        search("example.com")
        val chrome = shadowOf(webView).webChromeClient
        chrome.onProgressChanged(webView, 40)
        assertEquals(View.VISIBLE, visibility(R.id.progress_layout))
        assertEquals(40, view<ProgressBar>(R.id.ProgressBar).progress)
        chrome.onProgressChanged(webView, 100)
        assertEquals(View.GONE, visibility(R.id.progress_layout))
        assertEquals("http://www.example.com", field.text.toString())

        // A hand-made PermissionRequest records each answer. The first pass presses the positive
        // button and must grant exactly the requested resource; the second presses the negative
        // button and must deny.
        val answers = ArrayList<String>()
        val request = object : PermissionRequest() {
            override fun getOrigin() = Uri.parse("http://www.example.com")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { answers.add("grant " + resources.joinToString()) }
            override fun deny() { answers.add("deny") }
        }
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            chrome.onPermissionRequest(request)
            idle()
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            idle()
        }
        assertEquals(listOf("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, "deny"), answers)

        // Page script dialogs never reach the screen. The alert's result comes back true, while
        // the confirm and the prompt are cancelled yet reported as handled, and no dialog is
        // added.
        val dialogs = ShadowDialog.getShownDialogs().size
        val confirmed = ArrayList<Boolean>()
        val alert = JsResult { confirmed.add(it.result) }
        val confirm = JsResult { confirmed.add(it.result) }
        val prompt = JsPromptResult { confirmed.add(it.result) }
        chrome.onJsAlert(webView, "http://www.example.com", "hi", alert)
        assertTrue(chrome.onJsConfirm(webView, "http://www.example.com", "sure?", confirm))
        assertTrue(chrome.onJsPrompt(webView, "http://www.example.com", "name?", "", prompt))
        assertEquals(listOf(true), confirmed)
        assertTrue(shadowOf(confirm).wasCancelled() && shadowOf(prompt).wasCancelled())
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    /**
     * The scan reads the address in the field without loading it in the WebView. Picking documents
     * closes the type panel and lists the pdf link together with the text file linked from the
     * iframe. Both are resolved against the page's address.
     */
    @Test
    fun collectsThePagesLinksOfAType() {
        val page = serve("/page.html", """<img src="/img/photo.png"><a href="/docs/report.pdf">report</a>
            <a href="/music/song.mp3">song</a><iframe src="/docs/notes.txt"></iframe>""")
        field.setText(page)
        click(R.id.all_link_image)
        assertEquals(View.VISIBLE, visibility(R.id.pop_layout))
        click(R.id.document_head)
        assertEquals(View.GONE, visibility(R.id.pop_layout))
        assertEquals(View.VISIBLE, visibility(R.id.download_layout))
        val base = page.removeSuffix("/page.html")
        assertEquals(listOf("$base/docs/notes.txt", "$base/docs/report.pdf"), rowTexts(R.id.download_list, R.id.link_text))
        click(R.id.download_cancel_button)
        assertEquals(View.GONE, visibility(R.id.download_layout))
    }

    @Test
    fun downloadsAListedLinkAndAWatchLink() {
        // A file already in Blaze shows what the Files screen is told. After the pdf is queued,
        // the files fragment's arguments list only old.txt.
        File(blaze, "old.txt").writeText("old")
        val page = serve("/page.html", """<a href="/docs/report.pdf">report</a>
            <a href="https://www.youtube.com/watch?v=abc123">clip</a>""")
        serveWatchPage("Clip", "http://media.example/clip.mp4")
        field.setText(page)
        click(R.id.all_link_image)
        click(R.id.document_head)
        // Tapping a listed link queues it with DownloadManager, saved in Blaze under the last part
        // of the link's path, and shows a toast.
        tapRow(R.id.download_list, R.id.link_text, page.replace("page.html", "docs/report.pdf"))
        assertEquals(Uri.parse(page.replace("page.html", "docs/report.pdf")), shadowOf(downloads().single()).uri)
        assertEquals(Uri.fromFile(File(blaze, "report.pdf")), shadowOf(downloads().single()).destination)
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast())
        val files = ReflectionHelpers.getField<Fragment>(activity, "filesFragment")
        assertEquals(listOf(File(blaze, "old.txt").path), files.arguments!!.getStringArrayList("path"))

        // A watch link goes to the extractor instead, which answers from another thread, so the
        // test waits for a second request. Of the mp4 and webm formats served, the mp4 stream is
        // queued and named after the video's title: Clip.mp4.
        click(R.id.all_link_image)
        click(R.id.video_head)
        tapRow(R.id.download_list, R.id.link_text, "https://www.youtube.com/watch?v=abc123")
        idleUntil { downloads().size == 2 }
        assertEquals(Uri.parse("http://media.example/clip.mp4"), shadowOf(downloads()[1]).uri)
        assertEquals(Uri.fromFile(File(blaze, "Clip.mp4")), shadowOf(downloads()[1]).destination)
    }

    /**
     * The download listener offers a file whose name comes from its Content-Disposition. The
     * dialog names guide.pdf. Okay declines and queues nothing, while scan_again accepts and
     * queues the offered address as Blaze/guide.pdf.
     */
    @Test
    fun downloadsWhatThePageOffers() {
        search("example.com")
        val listener = shadowOf(webView).downloadListener
        val offer = { listener.onDownloadStart("http://www.example.com/get?id=7", "agent", "attachment; filename=\"guide.pdf\"", "application/pdf", 10) }
        offer()
        assertEquals(activity.getString(R.string.detected_file, "guide.pdf"), dialogText(R.id.dialog_sub_title))
        clickInDialog(R.id.okay)
        assertTrue(downloads().isEmpty())
        offer()
        clickInDialog(R.id.scan_again)
        assertEquals(Uri.parse("http://www.example.com/get?id=7"), shadowOf(downloads().single()).uri)
        assertEquals(Uri.fromFile(File(blaze, "guide.pdf")), shadowOf(downloads().single()).destination)
    }

    /**
     * After a watch address is loaded, a touch on the WebView sets off the check of the page being
     * viewed. The dialog appears only once the extractor has answered, so the test waits for it.
     * Accepting queues the mp4 stream as Clip.mp4.
     */
    @Test
    fun downloadsTheVideoBeingViewed() {
        serveWatchPage("Clip", "http://media.example/clip.mp4")
        search("https://www.youtube.com/watch?v=abc123")
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(activity.getString(R.string.detected_file, "Clip.mp4"), dialogText(R.id.dialog_sub_title))
        clickInDialog(R.id.scan_again)
        assertEquals(Uri.parse("http://media.example/clip.mp4"), shadowOf(downloads().single()).uri)
        assertEquals(Uri.fromFile(File(blaze, "Clip.mp4")), shadowOf(downloads().single()).destination)
    }
}
