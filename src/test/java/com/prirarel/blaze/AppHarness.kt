package com.prirarel.blaze

import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.prirarel.youtubeextractor.YouTubeExtractor
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Paths
import java.time.Duration

/**
 * Starts MainActivity with external storage at the device path that the app names, and serves
 * the pages that a test writes from this machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppHarness.LegacyStorageRequest::class, AppHarness.EngineWebView::class])
abstract class AppHarness {
    protected lateinit var activity: MainActivity
    protected val blaze = File("/storage/emulated/0/Blaze")
    private val pages = HashMap<String, String>()
    private var server: HttpServer? = null

    @Before
    fun startApp() {
        blaze.deleteRecursively()
        blaze.mkdirs()
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/emulated/0"))
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        server?.stop(0)
        blaze.deleteRecursively()
        System.clearProperty(YouTubeExtractor.BASE_PROPERTY)
    }

    /** Serves [body] at [path]; returns the page's address. Other paths answer 404. */
    protected fun serve(path: String, body: String): String {
        pages[path] = body
        val running = server ?: HttpServer.create(InetSocketAddress("localhost", 0), 0).also {
            it.createContext("/") { exchange ->
                val bytes = pages[exchange.requestURI.path]?.toByteArray()
                exchange.responseHeaders.add("Content-Type", "text/html")
                exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
                exchange.responseBody.use { out -> if (bytes != null) out.write(bytes) }
            }
            it.start()
            server = it
        }
        return "http://localhost:${running.address.port}$path"
    }

    /** Serves a watch page, whatever the video, and points the extractor at this machine. */
    protected fun serveWatchPage(title: String, streamUrl: String) {
        val response = """{"videoDetails":{"title":"$title"},"streamingData":{"formats":[""" +
            """{"url":"$streamUrl","mimeType":"video/mp4; codecs=\"avc1\""},{"url":"$streamUrl.webm","mimeType":"video/webm"}]}}"""
        val page = serve("/watch", "<html><script>var ytInitialPlayerResponse = $response;</script></html>")
        System.setProperty(YouTubeExtractor.BASE_PROPERTY, page.removeSuffix("/watch"))
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Runs the main looper until [done] holds, for work that other threads hand back to it. */
    protected fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        idle()
    }

    protected fun <T : View> view(id: Int): T = activity.findViewById(id)

    protected fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    protected fun text(id: Int) = view<TextView>(id).text.toString()

    protected fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    protected fun dialogText(id: Int) = dialog().findViewById<TextView>(id).text.toString()

    protected fun clickInDialog(id: Int) {
        dialog().findViewById<View>(id).performClick()
        idle()
    }

    /** The rows that a list shows, laid out as on screen. */
    protected fun rows(listId: Int): List<View> {
        val list = view<RecyclerView>(listId)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    protected fun rowTexts(listId: Int, textId: Int) = rows(listId).map { it.findViewById<TextView>(textId).text.toString() }

    protected fun tapRow(listId: Int, textId: Int, text: String) {
        rows(listId).first { it.findViewById<TextView>(textId).text.toString() == text }.performClick()
        idle()
    }

    protected fun downloads(): List<DownloadManager.Request> {
        val manager = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        return (0 until manager.requestCount).map { manager.getRequest(it.toLong()) }
    }

    /**
     * Stands in for the platform's branch for an app with legacy external storage (one that
     * targets SDK 28, as this one does): the folder of that name in external storage, made when
     * missing. Robolectric's own takes only the standard folders, as scoped storage does.
     */
    @Implements(DownloadManager.Request::class)
    class LegacyStorageRequest : ShadowDownloadManager.ShadowRequest() {
        @RealObject
        private lateinit var request: DownloadManager.Request

        @Implementation
        public override fun setDestinationInExternalPublicDir(dirType: String, subPath: String): DownloadManager.Request {
            val dir = File(Environment.getExternalStorageDirectory(), dirType)
            check(dir.isDirectory || dir.mkdirs())
            return request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(dir), subPath))
        }
    }

    /**
     * Stands in for the web engine's part of the WebView: key events go on to the view's own key
     * listener, and stopLoading is counted. Robolectric's WebView drops both.
     */
    @Implements(WebView::class)
    class EngineWebView : ShadowWebView() {
        @RealObject
        private lateinit var webView: WebView
        var stopLoadingCalls = 0

        @Implementation
        fun stopLoading() {
            stopLoadingCalls++
        }

        @Implementation
        fun dispatchKeyEvent(event: KeyEvent): Boolean = reflector(ViewReflector::class.java, webView).dispatchKeyEvent(event)
    }

    @ForType(View::class)
    interface ViewReflector {
        @Direct
        fun dispatchKeyEvent(event: KeyEvent): Boolean
    }
}
