/*
 * Hosts a WebView browser whose address bar is also the input for two more features: listing
 * downloadable links found on the current page, and saving a video found by the extractor library.
 * Typed text is turned into a URL or a search query and loaded into the WebView. Page callbacks
 * write the final URL back into that same text field, and the other features read the page address
 * only from there. Category heads call extractLinks, which fetches the page again with Jsoup,
 * pools its image, anchor and iframe URLs, filters them by file extension into one category list
 * and hands that list to setAdapter. A touch on the WebView posts a delayed message to
 * handleMessage, which runs the video extraction and offers a DownloadManager download;
 * refreshFile then reports the download folder to the host activity through a listener kept in the
 * companion object.
 */
package com.prirarel.blaze.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.StrictMode
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.prirarel.blaze.R
import com.prirarel.blaze.adapters.LinkListAdapter
import com.prirarel.blaze.interfaces.OnMessageSendListener
import com.prirarel.youtubeextractor.YouTubeExtraction
import com.prirarel.youtubeextractor.YouTubeExtractor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.regex.Pattern

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The fragment is both the WebView's touch listener and its own Handler callback, so taps and
 * delayed messages all come back to methods of this class. The suppression covers the
 * javaScriptEnabled assignments made in webViewMethod and in both search handlers.
 */
@SuppressLint("SetJavaScriptEnabled")
class BrowserFragment : Fragment(), View.OnTouchListener, Handler.Callback {

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage runs on
     * that thread.
     */
    private val handler = Handler(this)

    /**
     * Gets a new LinkListAdapter on every extraction run; its layout manager is set once in
     * initViews.
     */
    private var listRecyclerView: RecyclerView? = null
    /**
     * Holds the progress bar. onPageStarted and every progress update show it; onPageFinished, or
     * progress reaching 100, hides it.
     */
    lateinit var frameLayout: FrameLayout

    /**
     * Null until initViews runs. Every later use unwraps it with !!, so the call order in
     * onCreateView must hold.
     */
    var webView: WebView? = null
    /**
     * Read from webView right after initViews. webViewMethod and both search handlers write to
     * this same settings object.
     */
    var webSettings: WebSettings? = null


    /**
     * downloadLayout shows the extracted link list, popLayout the category chooser and
     * option_layout the menu. The click handlers only toggle their visibility and never rebuild
     * them.
     */
    internal var downloadLayout: RelativeLayout? = null
    internal var textLayout: RelativeLayout? = null
    internal var option_layout: RelativeLayout? = null
    /**
     * The address bar. Its text is the address that extractLinks fetches, that handleMessage scans
     * for a video id and that onResume reloads, so anything written into it changes what those
     * features act on.
     */
    private var searchEdittext: EditText? = null
    private var clear: ImageView? = null
    private var linkImage: ImageView? = null
    private var searchImage: ImageView? = null
    private var refreshImage: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var optionImage: ImageView? = null
    private var listAdapter: LinkListAdapter? = null

    private var chrome_text: TextView? = null
    private var google_text: TextView? = null
    private var copy_clipboard_text: TextView? = null
    private var cache_text: TextView? = null
    private var webHead: TextView? = null
    private var compressedHead: TextView? = null
    private var imageHead: TextView? = null
    private var audioHead: TextView? = null
    private var videoHead: TextView? = null
    private var contactHead: TextView? = null
    private var documentHead: TextView? = null
    private var otherHead: TextView? = null
    private var cancel_option: Button? = null
    private var cancel_download: Button? = null
    internal var popLayout: RelativeLayout? = null
    private var cancel_pop_up: Button? = null

    private var stopImage: ImageView? = null

    /**
     * One list per category head, filled by extractLinks. clickListener clears each one just
     * before its own run, and setAdapter then reverses it in place.
     */
    private lateinit var videoArray: ArrayList<String>
    private lateinit var docArray: ArrayList<String>
    private lateinit var webArray: ArrayList<String>
    private lateinit var imageArray: ArrayList<String>
    private lateinit var otherArray: ArrayList<String>
    private lateinit var audioArray: ArrayList<String>
    /**
     * Pool of every URL found on the fetched page, in the order image sources, anchor hrefs,
     * iframe sources. The category filters read only from this list.
     */
    private lateinit var commonArraylist: ArrayList<String>
    /**
     * Absolute anchor hrefs. They stay index-aligned with html_Links_text because both lists are
     * appended in the same loop iteration.
     */
    private var htmlLinks = ArrayList<String>()
    private lateinit var compressedArray: ArrayList<String>
    /**
     * Absolute iframe sources of the last fetched page.
     */
    private lateinit var array: ArrayList<String>
    private lateinit var contactArray: ArrayList<String>
    /**
     * Absolute img src values of the last fetched page.
     */
    private lateinit var imageLinks: ArrayList<String>

    private var html_Links_text= ArrayList<String>()
    /**
     * Document from the last Jsoup fetch. If a later fetch throws before the assignment, it keeps
     * the previous page.
     */
    private var doc: Document? = null
    /**
     * Normalized address from the last search action. Following links inside the WebView does not
     * update it; only the text field follows page loads.
     */
    var url = ""
    /**
     * Search URL prefix, assigned each time a search handler runs; null until the first search.
     */
    private var prefix: String? = null


    /**
     * Jsoup timeout in milliseconds, so a fetch may take up to 100 seconds.
     */
    private val timeout = 100000

    /**
     * Call order matters here. initViews fills the view fields, webSettings needs webView and
     * webViewMethod needs webSettings. initArray must come before initListeners, because
     * clickListener captures the list objects themselves; with the two swapped, reading an
     * uninitialized lateinit list would throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_browser, container, false)
        println("on createView browse ")
        initViews(view)
        initArray()
        webSettings = webView!!.settings
        webViewMethod()
        initListeners()
        return view
    }

    /**
     * Gives every list a new empty instance each time the view is created. This also resets
     * NoSplit and fileSize, which live in the companion object and are shared by all instances.
     */
    private fun initArray() {
        commonArraylist = ArrayList()
        imageLinks = ArrayList()
        htmlLinks = ArrayList()
        docArray = ArrayList()
        imageArray = ArrayList()
        audioArray = ArrayList()
        videoArray = ArrayList()
        webArray = ArrayList()
        contactArray = ArrayList()
        compressedArray = ArrayList()
        otherArray = ArrayList()
        NoSplit = ArrayList()
        fileSize = ArrayList()
        array = ArrayList()
        html_Links_text = ArrayList()
    }


    /**
     * Each touch-down on the WebView schedules CLICK_ON_WEBVIEW 200 ms later, so the video check
     * in handleMessage runs after a tap unless a CLICK_ON_URL message removes it first. Returning
     * false leaves the event to the WebView, so scrolling and link taps still work.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (v!!.id) {
            R.id.webView -> when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    handler.sendEmptyMessageDelayed(CLICK_ON_WEBVIEW, 200)
                }
            }

        }
        when (event!!.action) {

        }
        return false
    }

    /**
     * Runs on the handler's thread. CLICK_ON_URL removes any pending CLICK_ON_WEBVIEW, so a tap
     * check can be dropped inside its 200 ms window. CLICK_ON_WEBVIEW reads the current
     * address-bar text, not the WebView's own URL. Any other code returns false.
     */
    override fun handleMessage(msg: Message?): Boolean {
        System.out.println("in handle message :  " + msg)
        if (msg!!.what == CLICK_ON_URL) {
            handler.removeMessages(CLICK_ON_WEBVIEW)
            return true
        }
        if (msg.what == CLICK_ON_WEBVIEW) {
            youtubeDownloader(searchEdittext!!.text.toString());
            return true
        }
        return false
    }

    /**
     * Looks for a v= parameter anywhere in the text and extracts only when one is found; any other
     * address does nothing. The captured group stops at whitespace, & or #, so text containing
     * watch?v=abc123&t=5 yields abc123. Extraction runs on the io scheduler, and the result or
     * error arrives on the main thread, where bindVideoResult and onError touch views.
     */
    private fun youtubeDownloader(url: String) {
        val ytReg = "v=([^\\s&#]*)"
        val pat = Pattern.compile(ytReg, Pattern.MULTILINE)
        val mat = pat.matcher(url)
        if (mat.find()) {
            System.out.println("matcher : " + mat.group(1))
            mExtractor.extract(mat.group(1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<YouTubeExtraction> { t -> this.bindVideoResult(t) }, Consumer<Throwable> { t -> this.onError(t) })
        }
    }

    /**
     * Builds the save prompt from the first video stream only: its format gives the file extension
     * and its url the download source. first() throws if the result holds no streams. The prompt
     * reuses custom_dialog and relabels its two buttons, so okay means not now and scan_again
     * means save.
     */
    private fun bindVideoResult(result: YouTubeExtraction?) {
        val dialog = Dialog(context!!)

        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The link list is hidden as soon as a video result arrives, whichever category list was
        // open.
        downloadLayout!!.visibility = LinearLayout.GONE
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.custom_dialog)
        dialog.findViewById<TextView>(R.id.dialog_title).setText(R.string.rename_file_title)
        dialog.findViewById<TextView>(R.id.dialog_sub_title).text = getString(R.string.detected_file, result!!.title + '.' + result.videoStreams.first().format)
        dialog.findViewById<Button>(R.id.okay).setText(R.string.not_now)
        dialog.findViewById<Button>(R.id.okay).setOnClickListener(View.OnClickListener { dialog.dismiss() })
        dialog.findViewById<Button>(R.id.scan_again).setText(R.string.save_file)
        dialog.findViewById<Button>(R.id.scan_again).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                val itemDownload = result.title + "." + result.videoStreams.first().format
                Log.e("itemDownload", itemDownload)
                val downloadUri = Uri.parse(result.videoStreams.first().url)


                // The last path segment becomes the saved file's name
                var fileName = itemDownload.split("""/""".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Only the text after the last slash is kept, so a title cannot add folders. For
                // example, title a/b with format mp4 gives a/b.mp4, which becomes b.mp4.
                var fileNamesStr = fileName[fileName.size - 1]
                // LinkName lives in the companion object, so every instance sees the names
                // appended here.
                LinkName.add(fileNamesStr)
                Log.e("file name", "" + LinkName)

                val request = DownloadManager.Request(downloadUri)
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Saves into the public Blaze folder at the root of external storage, the same
                // folder that refreshFile lists.
                request.setDestinationInExternalPublicDir("Blaze", fileNamesStr)
                val manager = context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
                manager!!.enqueue(request)
                Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show()
                // enqueue returns once the request is queued, so this listing shows the folder as
                // it is at that moment.
                refreshFile()

            }

        })
        dialog.show()
    }

    /**
     * Receives any error the extraction stream emits. The stack trace goes to standard error, and
     * the user sees only a toast.
     */
    private fun onError(t: Throwable?) {
        t!!.printStackTrace()
        Toast.makeText(context, "It failed to extract. So sad", Toast.LENGTH_SHORT).show()
    }

    /**
     * Keeps navigation inside the WebView and mirrors load state into the progress frame and the
     * address bar.
     */
    inner class MyWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            frameLayout.visibility = View.VISIBLE


        }

        /**
         * Returning false lets the WebView load each navigated URL itself rather than hand it to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Clearing first runs the TextWatcher with empty text. The second setText then shows
            // the page's current URL, which is what extractLinks, handleMessage and onResume will
            // read.
            searchEdittext!!.setText("")
            searchEdittext!!.setText(view!!.url)
            Log.e("et", "" + view.url)

            frameLayout.visibility = View.GONE

        }

        /**
         * Errors are only logged. The progress frame stays as onPageStarted left it until a
         * progress or finish callback hides it.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            Log.v("browse fragment", "WEB_VIEW_TEST Error code " + error)

        }
    }


    /**
     * Hides all eight category heads at once, the same eight that initListeners wires.
     */
    private fun hideDownloadFileHeads() {
        webHead!!.visibility = View.GONE
        otherHead!!.visibility = View.GONE
        compressedHead!!.visibility = View.GONE
        imageHead!!.visibility = View.GONE
        audioHead!!.visibility = View.GONE
        videoHead!!.visibility = View.GONE
        contactHead!!.visibility = View.GONE
        documentHead!!.visibility = View.GONE
    }

    // The hosting activity must implement OnMessageSendListener.
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        println("on attach in browse")
        // A context that is not an Activity fails on this cast, outside the try, with the plain
        // cast exception.
        val act = context as Activity
        try {
            // Writes the shared companion listener and replaces whatever an earlier instance
            // stored.
            msgListener = act as OnMessageSendListener
        } catch (e: ClassCastException) {
            throw ClassCastException(act.toString() + "must implement onMessageSend ...")

        }

    }

    /**
     * Clearing the shared listener also affects refreshFile calls made for other instances. With
     * no listener, refreshFile's !! throws and its catch only prints the trace.
     */
    override fun onDetach() {
        super.onDetach()
        msgListener = null
    }



    /**
     * These accessors expose the same fields the handlers use directly, so a setter call replaces
     * the view that later clicks show or hide.
     */
    fun getPopLayout(): RelativeLayout? {
        return popLayout
    }

    fun setPopLayout(popLayout: RelativeLayout?) {
        this.popLayout = popLayout
    }

    fun getDownloadLayout(): RelativeLayout? {
        return downloadLayout
    }

    fun setDownloadLayout(downloadLayout: RelativeLayout?) {
        this.downloadLayout = downloadLayout
    }

    fun getOption_layout(): RelativeLayout? {
        return option_layout
    }

    fun setOption_layout(option_layout: RelativeLayout?) {
        this.option_layout = option_layout
    }

    fun getTextLayout(): RelativeLayout? {
        return textLayout
    }

    fun setTextLayout(textLayout: RelativeLayout?) {
        this.textLayout = textLayout
    }

    fun getPrefix(): String? {
        return prefix
    }

    fun setPrefix(prefix: String?) {
        this.prefix = prefix
    }

    /**
     * Returns the live list that the next extractLinks run clears and refills.
     */
    fun getHtmlLinks(): ArrayList<String>? {
        return htmlLinks
    }

    /**
     * After this, extractLinks clears and fills the list passed in here, not the one it filled
     * before.
     */
    fun setHtmlLinks(htmlLinks: ArrayList<String>) {
        this.htmlLinks = htmlLinks
    }

    fun getHtml_Links_text(): ArrayList<String>? {
        return html_Links_text
    }

    fun setHtml_Links_text(html_Links_text: ArrayList<String>) {
        this.html_Links_text = html_Links_text
    }

    fun getDoc(): Document? {
        return doc
    }

    fun setDoc(doc: Document?) {
        this.doc = doc
    }

    /**
     * The same millisecond value that extractLinks passes to Jsoup.
     */
    fun getTimeout(): Int {
        return timeout
    }


    /**
     * Attaches every click, text and key handler. It expects initViews and initArray to have run
     * already, since each view and list is unwrapped with !! or captured directly.
     */
    private fun initListeners() {

        // Each head is paired with its own category's list, so the list cleared before a run is
        // the same list that run fills.
        clickListener("docm", documentHead!!, docArray)
        clickListener("img", imageHead!!, imageArray)
        clickListener("aud", audioHead!!, audioArray)
        clickListener("vid", videoHead!!, videoArray)
        clickListener("webpg", webHead!!, webArray)
        clickListener("contact", contactHead!!, contactArray)
        clickListener("compressed", compressedHead!!, compressedArray)
        clickListener("other", otherHead!!, otherArray)

        // Copies the address-bar text, which after a page load is the WebView's current URL.
        copy_clipboard_text!!.setOnClickListener {
            val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("copy", searchEdittext!!.text.toString())
            clipboard.primaryClip = clip
            option_layout!!.visibility = View.GONE
        }

        // Loads the fixed start page and mirrors it into the address bar, so later features read
        // it from there.
        google_text!!.setOnClickListener {
            webView!!.loadUrl("https://www.google.com/")
            searchEdittext!!.setText("https://www.google.com/", TextView.BufferType.EDITABLE)
            option_layout!!.visibility = View.GONE
        }

        // Opens the address-bar text in an external activity. The explicit package is tried first;
        // if no activity matches, the catch retries with no package so the system picks a handler.
        chrome_text!!.setOnClickListener {
            val url: String = searchEdittext!!.text.toString()
            val launchBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launchBrowser.setPackage("com.android.chrome")
            try {
                context!!.startActivity(launchBrowser)
            } catch (e: ActivityNotFoundException) {
                // Chrome is not installed: let any browser handle the link
                launchBrowser.setPackage(null)
                context!!.startActivity(launchBrowser)
            }

        }

        cache_text!!.setOnClickListener(ClearCacheClickListener(this))

        // Opens the category chooser. Choosing a head then shows downloadLayout through
        // clickListener.
        linkImage!!.setOnClickListener{
            popLayout!!.visibility = View.VISIBLE
        }

        // Both cancel buttons close the link list and the chooser together.
        cancel_download!!.setOnClickListener(){
            downloadLayout!!.visibility = View.GONE
            popLayout!!.visibility = View.GONE
        }

        cancel_pop_up!!.setOnClickListener(){
            downloadLayout!!.visibility = View.GONE
            popLayout!!.visibility = View.GONE
        }

        cancel_option!!.setOnClickListener(){
            option_layout!!.visibility = View.GONE
        }

        optionImage!!.setOnClickListener{
            option_layout!!.visibility = View.VISIBLE
        }

        stopImage!!.setOnClickListener(StopLoadingClickListener(this))

        // Reloads whatever the WebView currently shows, not the address-bar text.
        refreshImage!!.setOnClickListener{
            webView!!.reload()
        }


        searchEdittext!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // The clear icon is visible only while the field has text. onPageFinished's first
            // setText hides it for a moment.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                println("edit text : ${charSequence}")
                if (charSequence!!.length > 0) {
                    clear!!.visibility = View.VISIBLE

                } else {
                    clear!!.visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        // Only empties the field. The WebView keeps its page, and the TextWatcher hides this icon.
        clear!!.setOnClickListener {
            searchEdittext!!.setText("")
            if (url.equals("", ignoreCase = true)) {


            }
        }

        // Handles only the keyboard's search action; any other action returns false so default
        // handling runs. The settings applied here repeat webViewMethod's and are applied again on
        // each search.
        searchEdittext!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                textLayout!!.visibility = View.GONE
                webView!!.visibility = View.VISIBLE
                url = searchEdittext!!.text.toString()
                Log.e("url", "" + url)
                webSettings!!.loadsImagesAutomatically = true
                webSettings!!.javaScriptEnabled = true
                webSettings!!.builtInZoomControls = true
                webSettings!!.useWideViewPort = true
                webSettings!!.setSupportMultipleWindows(true)
                webSettings!!.javaScriptCanOpenWindowsAutomatically = true
                webSettings!!.allowFileAccess = true
                webSettings!!.domStorageEnabled = true
                webSettings!!.setAppCacheEnabled(true)
                webView!!.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)

                prefix = "https://www.google.com/search?q="
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    if (!url.startsWith("http://")) {
                        if (url.startsWith("www.") && url.endsWith(".com") || url.endsWith(".in")) {
                            url = "http://$url"
                        } else if (url.endsWith(".com") || url.endsWith(".in") || url.endsWith(".as") || url.endsWith(".uk") || url.endsWith(
                                ".biz")) {
                            url = "http://www.$url"
                        } else {
                            url = prefix + url
                        }
                    } else if (!url.startsWith("https://")) {
                        if (url.startsWith("www.") && url.endsWith(".com") || url.endsWith(".in")) {
                            url = "https://$url"
                        } else if (url.endsWith(".com") || url.endsWith(".in") || url.endsWith(".as") || url.endsWith(".uk") || url.endsWith(
                                ".biz")) {
                            url = "https://www.$url"
                        } else {
                            url = prefix + url
                        }
                    }
                }
                webView!!.loadUrl(url)
                val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                return@OnEditorActionListener true
            }
            false
        })
        // Same settings and URL rules as the keyboard search action. A change to one must be
        // copied to the other, or the two entry points will load different URLs for the same text.
        searchImage!!.setOnClickListener {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.hideSoftInputFromInputMethod(it.windowToken, 0)
            textLayout!!.visibility = View.GONE
            webView!!.visibility = View.VISIBLE
            url = searchEdittext!!.text.toString()
            Log.e("url", "" + url)
            webSettings!!.loadsImagesAutomatically = true
            webSettings!!.javaScriptEnabled = true
            webSettings!!.builtInZoomControls = true
            webSettings!!.useWideViewPort = true
            webSettings!!.setSupportMultipleWindows(true)
            webSettings!!.javaScriptCanOpenWindowsAutomatically = true
            webSettings!!.allowFileAccess = true
            webSettings!!.domStorageEnabled = true
            webSettings!!.setAppCacheEnabled(true)
            webView!!.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)

            prefix = "https://www.google.com/search?q="
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                if (!url.startsWith("http://")) {
                    if (url.startsWith("www.") && url.endsWith(".com") || url.endsWith(".in")) {
                        url = "http://$url"
                    } else if (url.endsWith(".com") || url.endsWith(".in") || url.endsWith(".as") || url.endsWith(".uk") || url.endsWith(
                            ".biz")) {
                        url = "http://www.$url"
                    } else {
                        url = prefix + url
                    }
                } else if (!url.startsWith("https://")) {
                    if (url.startsWith("www.") && url.endsWith(".com") || url.endsWith(".in")) {
                        url = "https://$url"
                    } else if (url.endsWith(".com") || url.endsWith(".in") || url.endsWith(".as") || url.endsWith(".uk") || url.endsWith(
                            ".biz")) {
                        url = "https://www.$url"
                    } else {
                        url = prefix + url
                    }
                }
            }
            webView!!.loadUrl(url)
        }

        // Key-up and other non-down events are consumed by returning true, so each key acts once.
        // Back walks the WebView history first and falls through to the activity only when there
        // is none; other keys return false.
        webView!!.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN)
                return@OnKeyListener true

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView!!.canGoBack()) {
                    webView!!.goBack()
                    println("web view go back")
                }else{
                    println("web view cant go back")
                    activity!!.onBackPressed()
                }
                return@OnKeyListener true
            }
            false
        })
    }


    /**
     * Wires categoryHead to run one extraction of the category named by checkStatus. The
     * list passed in as categoryArray is the one cleared.
     * Passing the list that matches checkStatus makes that category start empty.
     */
    private fun clickListener( checkStatus:String,categoryHead: TextView, categoryArray: ArrayList<String>) {
        // With an empty address bar nothing is fetched: the not-found dialog appears and both
        // layouts close. Otherwise the list is shown before extractLinks runs, and that run holds
        // up this click handler until the fetch ends.
        categoryHead.setOnClickListener {
            if (searchEdittext!!.text.length==0){
                customDialog()
                getDownloadLayout()!!.visibility = View.GONE
                getPopLayout()!!.visibility = View.GONE
            }
            else {
                getDownloadLayout()!!.visibility = View.VISIBLE
                getPopLayout()!!.visibility = View.GONE
                categoryArray.clear()
                extractLinks(checkStatus)
            }
        }
    }

    /**
     * Fetches the address-bar text with Jsoup on the thread that handled the click, then filters
     * the pooled URLs for the one category named by status. Status strings match ignoring case. A
     * string that matches no branch still fetches and pools, but shows nothing. Lists of other
     * categories are left as they were.
     */
    private fun extractLinks(status: String) {
        // Lifts StrictMode's thread checks so the blocking network fetch below is allowed on this
        // thread. The relaxed policy stays on that thread after this call returns.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        // Shared lists start empty on each run, so links from earlier pages do not carry over.
        // html_text is companion state, so clearing it affects every instance.
        commonArraylist.clear()
        imageLinks.clear()
        htmlLinks.clear()
        html_Links_text.clear()
        html_text.clear()
        array.clear()
        // A failure anywhere in this block is printed and swallowed. The lists keep whatever was
        // added before the throw, and the sorting below still runs. After a failed fetch nothing
        // is left to sort.
        try {
            println("size before :" +commonArraylist.size+" , "+docArray.size)


            // The fetch uses the address-bar text, which page loads keep equal to the WebView's
            // URL, not the url field.
            doc = Jsoup.connect(searchEdittext!!.text.toString()).timeout(timeout).get()
            println("text : "+searchEdittext!!.text)
            val links = doc!!.select("a[href]")
            val iframe = doc!!.select("iframe")
            //this is for getting all the links of images
            val media = doc!!.getElementsByTag("img")
            for (src in media) {
                // The abs: prefix resolves relative values against the page's base URI; a value
                // that cannot be resolved comes back as an empty string.
                imageLinks.add(src.attr("abs:src"))
            }
            println("image links  : "+imageLinks)
            for (link in links) {
                // The href and its link text are appended together, which keeps the two lists
                // index-aligned.
                htmlLinks.add(link.attr("abs:href"))
                html_Links_text.add(link.text())
                println("link text :" + link.text() + "," + " link:" + link.attr("href"))

            }
            for (link in iframe) {
                // Iframe sources go into array, which is cleared at the start of each run, so it
                // holds only this page's iframes.
                array!!.add(link.attr("abs:src"))
                println("iframe array : "+array)
            }
            for (i in html_Links_text.indices) {
                if(html_Links_text[i].endsWith(".mp4") || html_Links_text[i].endsWith(".MP4")
                    || html_Links_text[i].endsWith(".avi") || html_Links_text[i].endsWith(".AVI")
                    || html_Links_text[i].endsWith(".mov") || html_Links_text[i].endsWith(".MOV")
                    || html_Links_text[i].endsWith(".mpg") || html_Links_text[i].endsWith(".MPG")
                    || html_Links_text[i].endsWith(".wmv") || html_Links_text[i].endsWith(".WMV")
                    || html_Links_text[i].endsWith(".divx") || html_Links_text[i].endsWith(".DIVX")
                    || html_Links_text[i].endsWith(".mkv") || html_Links_text[i].endsWith(".MKV")
                    || html_Links_text[i].endsWith(".mpeg") || html_Links_text[i].endsWith(".MPEG")
                    || html_Links_text[i].endsWith(".asf") || html_Links_text[i].endsWith(".ASF")
                    || html_Links_text[i].endsWith(".m4v") || html_Links_text[i].endsWith(".M4V")
                    || html_Links_text[i].endsWith(".svcd") || html_Links_text[i].endsWith(".SVCD")
                    || html_Links_text[i].endsWith(".flv") || html_Links_text[i].endsWith(".FLV")
                    || html_Links_text[i].endsWith(".dvd") || html_Links_text[i].endsWith(".DVD")
                    || html_Links_text[i].endsWith(".3gp") || html_Links_text[i].endsWith(".3GP")
                    || html_Links_text[i].endsWith(".webm") || html_Links_text[i].endsWith(".WEBM")
                ) {
                    println("link in html link text : " + html_Links_text[i])
                    html_text.add(html_Links_text[i])

                } else {
                    html_text.add(html_Links_text[i])

                }
            }
            println("HTML : "+html_text)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pool order is images, then anchors, then iframes. Nothing is de-duplicated, so a URL
        // found both as an img src and as an href can be listed twice.
        commonArraylist.addAll(imageLinks)
        commonArraylist.addAll(htmlLinks)
        commonArraylist.addAll(array!!)
        println("all links :"+commonArraylist)


        // Each branch keeps a pooled URL when it ends in one of its extensions written wholly in
        // lower or wholly in upper case, so mixed case such as .Pdf matches nothing. The test runs
        // on the whole URL, so a query after the extension, as in file.pdf?dl=1, also fails.
        if(status.equals("docm",ignoreCase = true)) {
            println("doc ")
            for (i in 0 until commonArraylist.size) {
                // Plain text matches only as .txt or .text in lower case, unlike the other types
                // here, which also accept all upper case.
                if (commonArraylist[i].endsWith(".doc") || commonArraylist[i].endsWith(".DOC")
                    || commonArraylist[i].endsWith(".docx") || commonArraylist[i].endsWith(
                        ".DOCX"
                    )
                    || commonArraylist[i].endsWith(".xls") || commonArraylist[i].endsWith(
                        ".XLS"
                    )
                    || commonArraylist[i].endsWith(".xlsx") || commonArraylist[i].endsWith(
                        ".XLSX"
                    )
                    || commonArraylist[i].endsWith(".ppt") || commonArraylist[i].endsWith(
                        ".PPT"
                    )
                    || commonArraylist[i].endsWith(".pptx") || commonArraylist[i].endsWith(
                        ".PPTX"
                    )
                    || commonArraylist[i].endsWith(".pps") || commonArraylist[i].endsWith(
                        ".PPS"
                    )
                    || commonArraylist[i].endsWith(".ppsx") || commonArraylist[i].endsWith(
                        ".PPSX"
                    )
                    || commonArraylist[i].endsWith(".txt") || commonArraylist[i].endsWith(
                        ".text"
                    )
                    || commonArraylist[i].endsWith(".rtf") || commonArraylist[i].endsWith(
                        ".RTF"
                    )
                    || commonArraylist[i].endsWith(".key") || commonArraylist[i].endsWith(
                        ".KEY"
                    )
                    || commonArraylist[i].endsWith(".csv") || commonArraylist[i].endsWith(
                        ".CSV"
                    )
                    || commonArraylist[i].endsWith(".pages") || commonArraylist[i].endsWith(
                        ".PAGES"
                    )
                    || commonArraylist[i].endsWith(".numbers") || commonArraylist[i].endsWith(
                        ".NUMBERS"
                    )
                    || commonArraylist[i].endsWith(".srt") || commonArraylist[i].endsWith(
                        ".SRT"
                    )
                    || commonArraylist[i].endsWith(".sub") || commonArraylist[i].endsWith(
                        ".SUB"
                    )
                    || commonArraylist[i].endsWith(".idx") || commonArraylist[i].endsWith(
                        ".IDX"
                    )
                    || commonArraylist[i].endsWith(".ssf") || commonArraylist[i].endsWith(
                        ".SSF"
                    )
                    || commonArraylist[i].endsWith(".sql") || commonArraylist[i].endsWith(
                        ".SQL"
                    )
                    || commonArraylist[i].endsWith(".pdf") || commonArraylist[i].endsWith(
                        ".PDF"
                    )
                ) {
                    docArray.add(commonArraylist[i])
                }
            }
            println("doc array : " + docArray)
            println("size after :" + commonArraylist.size + "," + docArray.size)
            // setAdapter reverses docArray in place, so the list shows the page's matches from
            // last to first.
            setAdapter(activity!!, docArray, listRecyclerView)
        }
        else if (status.equals("img",ignoreCase = true)){
            println("image ")
            for (i in 0 until commonArraylist.size) {
                if (commonArraylist[i].endsWith(".jpg") || commonArraylist[i].endsWith(".JPG")
                    || commonArraylist[i].endsWith(".jpeg") || commonArraylist[i].endsWith(
                        ".JPEG"
                    )
                    || commonArraylist[i].endsWith(".jp2") || commonArraylist[i].endsWith(
                        ".JP2"
                    )
                    || commonArraylist[i].endsWith(".png") || commonArraylist[i].endsWith(
                        ".PNG"
                    )
                    || commonArraylist[i].endsWith(".gif") || commonArraylist[i].endsWith(
                        ".GIF"
                    )
                    || commonArraylist[i].endsWith(".tiff") || commonArraylist[i].endsWith(
                        ".TIFF"
                    )
                    || commonArraylist[i].endsWith(".tif") || commonArraylist[i].endsWith(
                        ".TIF"
                    )
                    || commonArraylist[i].endsWith(".exr") || commonArraylist[i].endsWith(
                        ".EXR"
                    )
                    || commonArraylist[i].contains("photos")
                ) {
                    imageArray.add(commonArraylist[i])
                }
            }
            println("image array : " + imageArray)
            println("image array size after :" + commonArraylist.size + "," + imageArray.size)
            setAdapter(activity!!, imageArray, listRecyclerView)
        }
        else if (status.equals("aud",ignoreCase = true)){
            println("Audio ")
            for (i in 0 until commonArraylist.size) {
                if (commonArraylist[i].endsWith(".mp3") || commonArraylist[i].endsWith(".MP3")
                    || commonArraylist[i].endsWith(".wav") || commonArraylist[i].endsWith(
                        ".WAV"
                    )
                    || commonArraylist[i].endsWith(".aiff") || commonArraylist[i].endsWith(
                        ".AIFF"
                    )
                    || commonArraylist[i].endsWith(".wma") || commonArraylist[i].endsWith(
                        ".WMA"
                    )
                    || commonArraylist[i].endsWith(".ogg") || commonArraylist[i].endsWith(
                        ".OGG"
                    )
                    || commonArraylist[i].endsWith(".flac") || commonArraylist[i].endsWith(
                        ".FLAC"
                    )
                    || commonArraylist[i].endsWith(".alac") || commonArraylist[i].endsWith(
                        ".ALAC"
                    )
                    || commonArraylist[i].endsWith(".caf") || commonArraylist[i].endsWith(
                        ".CAF"
                    )
                    || commonArraylist[i].endsWith(".mp4a") || commonArraylist[i].endsWith(
                        ".MP4A"
                    )
                ) {
                    audioArray.add(commonArraylist[i])
                }
            }
            println("Audio array : " + audioArray)
            println("audio array size after :" + commonArraylist.size + "," + audioArray.size)
            setAdapter(activity!!, audioArray, listRecyclerView)
        }
        else if (status.equals("vid",ignoreCase = true)){
            println("Video ")
            for (i in 0 until commonArraylist.size) {
                // URLs with a known video extension are accepted directly; everything else goes
                // through the looser test in the else branch.
                if (commonArraylist[i].endsWith(".mp4") || commonArraylist[i].endsWith(".MP4")
                    || commonArraylist[i].endsWith(".avi") || commonArraylist[i].endsWith(
                        ".AVI"
                    )
                    || commonArraylist[i].endsWith(".mov") || commonArraylist[i].endsWith(
                        ".MOV"
                    )
                    || commonArraylist[i].endsWith(".mpg") || commonArraylist[i].endsWith(
                        ".MPG"
                    )
                    || commonArraylist[i].endsWith(".wmv") || commonArraylist[i].endsWith(
                        ".WMV"
                    )
                    || commonArraylist[i].endsWith(".divx") || commonArraylist[i].endsWith(
                        ".DIVX"
                    )
                    || commonArraylist[i].endsWith(".mkv") || commonArraylist[i].endsWith(
                        ".MKV"
                    )
                    || commonArraylist[i].endsWith(".mpeg") || commonArraylist[i].endsWith(
                        ".MPEG"
                    )
                    || commonArraylist[i].endsWith(".asf") || commonArraylist[i].endsWith(
                        ".ASF"
                    )
                    || commonArraylist[i].endsWith(".m4v") || commonArraylist[i].endsWith(
                        ".M4V"
                    )
                    || commonArraylist[i].endsWith(".svcd") || commonArraylist[i].endsWith(
                        ".SVCD"
                    )
                    || commonArraylist[i].endsWith(".flv") || commonArraylist[i].endsWith(
                        ".FLV"
                    )
                    || commonArraylist[i].endsWith(".dvd") || commonArraylist[i].endsWith(
                        ".DVD"
                    )
                    || commonArraylist[i].endsWith(".3gp") || commonArraylist[i].endsWith(
                        ".3GP"
                    )
                    || commonArraylist[i].endsWith(".webm") || commonArraylist[i].endsWith(
                        ".WEBM"
                    )
                ) {

                    videoArray.add(commonArraylist[i])
                }
                else{
                    // Links without a known video extension are kept only when they hint at a
                    // video format or contain a digit, and do not look like another kind of file
                    if (commonArraylist[i].contains("mp4") ||
                            commonArraylist[i].contains("webM") ||
                            commonArraylist[i].contains("3GP") ||
                            commonArraylist[i].contains("3gp") ||
                            commonArraylist[i].contains("3gpp") ||
                            commonArraylist[i].contains("0") ||
                            commonArraylist[i].contains("1") ||
                            commonArraylist[i].contains("2") ||
                            commonArraylist[i].contains("3") ||
                            commonArraylist[i].contains("4") ||
                            commonArraylist[i].contains("5") ||
                            commonArraylist[i].contains("6") ||
                            commonArraylist[i].contains("7")  ||
                            commonArraylist[i].contains("8")  ||
                            commonArraylist[i].contains("9")
                            ){
                        if (commonArraylist[i].contains("js")||
                                commonArraylist[i].endsWith(".html")||
                                commonArraylist[i].endsWith("/")||
                                commonArraylist[i].endsWith("jpg")||
                                commonArraylist[i].endsWith(".png")||
                                commonArraylist[i].endsWith(".jpeg")||
                                commonArraylist[i].contains("%")||
                                commonArraylist[i].contains(".tv")||
                                commonArraylist[i].contains("mp3")||
                                commonArraylist[i].contains(".ly")||
                                commonArraylist[i].endsWith(".wml")||
                                commonArraylist[i].endsWith(".php")||
                                commonArraylist[i].endsWith(".xhtml")||
                                commonArraylist[i].endsWith(".pdf")||
                                commonArraylist[i].endsWith(".gif")||
                                commonArraylist[i].contains(".apk")||
                                commonArraylist[i].contains(".exe")
                                ){

                        println("do nothing")
                        }
                        else{
                            videoArray.add(commonArraylist[i])
                        }

                    }

                }
            }
            println("VIDEO array : " + videoArray)
            println("video array size after :" + commonArraylist.size + "," + videoArray.size)
            setAdapter(activity!!, videoArray, listRecyclerView)
        }
        else if (status.equals("webpg",ignoreCase = true)){
            println("Web page ")
            for (i in 0 until commonArraylist.size) {
                if (commonArraylist[i].endsWith(".html") || commonArraylist[i].endsWith(
                        ".HTML"
                    )
                    || commonArraylist[i].endsWith(".htm") || commonArraylist[i].endsWith(
                        ".HTM"
                    )
                    || commonArraylist[i].endsWith(".css") || commonArraylist[i].endsWith(
                        ".CSS"
                    )
                    || commonArraylist[i].endsWith(".js") || commonArraylist[i].endsWith(
                        ".JS"
                    )
                    || commonArraylist[i].endsWith(".php") || commonArraylist[i].endsWith(
                        ".PHP"
                    )
                    || commonArraylist[i].endsWith(".jsp") || commonArraylist[i].endsWith(
                        ".JSP"
                    )
                    || commonArraylist[i].endsWith(".jspx") || commonArraylist[i].endsWith(
                        ".JSPX"
                    )
                    || commonArraylist[i].endsWith(".aspx") || commonArraylist[i].endsWith(
                        ".ASPX"
                    )
                ) {
                    webArray.add(commonArraylist[i])
                }
            }
            println("Web page array : " + webArray)
            println("Web page array size after :" + commonArraylist.size + "," + webArray.size)
            setAdapter(activity!!, webArray, listRecyclerView)
        }
        else if (status.equals("contact",ignoreCase = true)){
            println("Contact page ")
            for (i in 0 until commonArraylist.size) {
                // Contact files match four extensions in exact lower or upper case; mixed case
                // such as .Vcf is not listed.
                if (commonArraylist[i].endsWith(".vcf") || commonArraylist[i].endsWith(".VCF")
                    || commonArraylist[i].endsWith(".vef") || commonArraylist[i].endsWith(
                        ".VEF"
                    )
                    || commonArraylist[i].endsWith(".vcard") || commonArraylist[i].endsWith(
                        ".VCARD"
                    )
                    || commonArraylist[i].endsWith(".contact") || commonArraylist[i].endsWith(
                        ".CONTACT"
                    )
                ) {
                    contactArray.add(commonArraylist[i])
                }
            }
            println("contact array : " + contactArray)
            println("contact array size after :" + commonArraylist.size + "," + contactArray.size)
            setAdapter(activity!!, contactArray, listRecyclerView)
        }
        else if (status.equals("compressed",ignoreCase = true)){
            println("Compressed ")
            for (i in 0 until commonArraylist.size) {
                // Multi-part endings are tested as whole suffixes, so archive.tar.gz matches
                // through .tar.gz. The upper-case form must be entirely upper case, as in .TAR.GZ.
                if (commonArraylist[i].endsWith(".zip") || commonArraylist[i].endsWith(".ZIP")
                    || commonArraylist[i].endsWith(".rar") || commonArraylist[i].endsWith(
                        ".RAR"
                    )
                    || commonArraylist[i].endsWith(".7z") || commonArraylist[i].endsWith(
                        ".7Z"
                    )
                    || commonArraylist[i].endsWith(".car") || commonArraylist[i].endsWith(
                        ".CAR"
                    )
                    || commonArraylist[i].endsWith(".tar.gz") || commonArraylist[i].endsWith(
                        ".TAR.GZ"
                    )
                    || commonArraylist[i].endsWith(".tgz") || commonArraylist[i].endsWith(
                        ".TGZ"
                    )
                    || commonArraylist[i].endsWith(".tar.bz2") || commonArraylist[i].endsWith(
                        ".TAR.BZ2"
                    )
                    || commonArraylist[i].endsWith(".tar") || commonArraylist[i].endsWith(
                        ".TAR"
                    )
                ) {
                    compressedArray.add(commonArraylist[i])
                }
            }
            println("Compressed array : " + compressedArray)
            println("Compressed array size after :" + commonArraylist.size + "," + compressedArray.size)
            setAdapter(activity!!, compressedArray, listRecyclerView)
        }
        else if (status.equals("other",ignoreCase = true)){
            println("ohter ")
            for (i in 0 until commonArraylist.size) {
                // A URL ending in .apk lands in this category, while the video fallback rejects
                // any URL that contains .apk.
                if (commonArraylist[i].endsWith(".exe") || commonArraylist[i].endsWith(".EXE")
                    || commonArraylist[i].endsWith(".iso") || commonArraylist[i].endsWith(
                        ".ISO"
                    )
                    || commonArraylist[i].endsWith(".dmg") || commonArraylist[i].endsWith(
                        ".DMG"
                    )
                    || commonArraylist[i].endsWith(".bat") || commonArraylist[i].endsWith(
                        ".BAT"
                    )
                    || commonArraylist[i].endsWith(".psd") || commonArraylist[i].endsWith(
                        ".PSD"
                    )
                    || commonArraylist[i].endsWith(".ai") || commonArraylist[i].endsWith(
                        ".AI"
                    )
                    || commonArraylist[i].endsWith(".cdr") || commonArraylist[i].endsWith(
                        ".CDR"
                    )
                    || commonArraylist[i].endsWith(".torrent") || commonArraylist[i].endsWith(
                        ".TORRENT"
                    )
                    || commonArraylist[i].endsWith(".apk") || commonArraylist[i].endsWith(
                        ".APK"
                    )
                ) {
                    otherArray.add(commonArraylist[i])
                }
            }
            println("ohter array : " + otherArray)
            println("ohter array size after :" + commonArraylist.size + "," + otherArray.size)
            setAdapter(activity!!, otherArray, listRecyclerView)
        }

    }


    /**
     * Reverses links in place, so the category list itself stays reversed after display;
     * clickListener clears it before the next run, so reversals do not stack up. A new adapter is
     * made on every call. An empty result shows the not-found dialog and closes both layouts
     * instead of showing an empty list.
     */
    private fun setAdapter(
        context: Context?,
        links: ArrayList<String>,
        listRecyclerView: RecyclerView?
    ) {
        links.reverse()
        listAdapter = LinkListAdapter(context!!, links)
        listRecyclerView!!.adapter = listAdapter
        listAdapter!!.notifyDataSetChanged()
        if (links.isEmpty()) {
            customDialog()
            downloadLayout!!.visibility = View.GONE
            popLayout!!.visibility = View.GONE
        }
    }

    /**
     * Shows the not-found prompt in the same custom_dialog layout that bindVideoResult uses.
     * scan_again reopens the category chooser so the user can try another category.
     */
    fun customDialog() {
        val dialog = Dialog(context!!)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.custom_dialog)

        val dialog_title = dialog.findViewById<TextView>(R.id.dialog_title)
        val dialog_sub_title = dialog.findViewById<TextView>(R.id.dialog_sub_title)
        val okay = dialog.findViewById<Button>(R.id.okay)
        val scan_again = dialog.findViewById<Button>(R.id.scan_again)

        dialog_title.setText(R.string.file_not_found_title)
        dialog_sub_title.setText(R.string.file_not_found_sub_title)
        okay.setText(R.string.ok)
        okay.setOnClickListener(CustomDialogDismissListener(dialog))
        scan_again.setText(R.string.scan_again)
        scan_again.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                popLayout!!.visibility = View.VISIBLE
            }
        })
        dialog.show()
    }

    /**
     * Whenever the fragment resumes with text in the address bar, that text is loaded again, so
     * returning to the screen reloads the page. The load is started before super.onResume runs.
     */
    override fun onResume() {
        println("on resume ")
        println("on resume url ${searchEdittext!!.text}")
        if (searchEdittext!!.text.toString().length > 0) {
            textLayout!!.visibility = View.GONE
            webView!!.visibility = View.VISIBLE
            webView!!.loadUrl(searchEdittext!!.text.toString())
        }
        super.onResume()
    }

    /**
     * Looks up every view from the inflated layout. Every later method unwraps these fields with
     * !!, so this must run first.
     */
    private fun initViews(rootView: View?) {
        webView = rootView!!.findViewById(R.id.webView)
        frameLayout = rootView.findViewById(R.id.progress_layout)
        progressBar = rootView.findViewById(R.id.ProgressBar)
        // A maximum of 100 matches the 0 to 100 progress that WebChromeClient reports.
        progressBar!!.max = 100
        searchEdittext = rootView.findViewById(R.id.search_edit_text)
        clear = rootView.findViewById(R.id.clear)
        textLayout = rootView.findViewById(R.id.text_layout)

        searchImage = rootView.findViewById(R.id.search_image)
        linkImage = rootView.findViewById(R.id.all_link_image)
        popLayout = rootView.findViewById(R.id.pop_layout)
        downloadLayout = rootView.findViewById(R.id.download_layout)
        documentHead = rootView.findViewById(R.id.document_head)
        imageHead = rootView.findViewById(R.id.image_head)
        audioHead = rootView.findViewById(R.id.audio_head)
        videoHead = rootView.findViewById(R.id.video_head)
        webHead = rootView.findViewById(R.id.web_page_head)
        contactHead = rootView.findViewById(R.id.contact_head)
        compressedHead = rootView.findViewById(R.id.compressed_head)
        otherHead = rootView.findViewById(R.id.other_head)
        listRecyclerView = rootView.findViewById(R.id.download_list)
        // The layout manager is set only here; setAdapter just swaps adapters.
        listRecyclerView!!.layoutManager = LinearLayoutManager(activity)
        cancel_download = rootView.findViewById(R.id.download_cancel_button)
        cancel_pop_up = rootView.findViewById(R.id.pop_cancel)
        cancel_option = rootView.findViewById(R.id.option_cancel)
        optionImage = rootView.findViewById(R.id.option_image)
        option_layout = rootView.findViewById(R.id.option_layout)
        stopImage = rootView.findViewById(R.id.stop_image)
        refreshImage = rootView.findViewById(R.id.refresh_image)

        copy_clipboard_text = rootView.findViewById(R.id.copy_link_head)
        google_text = rootView.findViewById(R.id.open_google_head)
        chrome_text = rootView.findViewById(R.id.open_chrome_head)
        cache_text = rootView.findViewById(R.id.clear_cache_head)
    }

    /**
     * Base WebView setup, applied once per view creation. It also installs the page client, the
     * chrome client, the touch listener and the download listener.
     */
    private fun webViewMethod() {
        webView!!.isVerticalScrollBarEnabled = true
        webSettings!!.javaScriptEnabled = true
        webSettings!!.setSupportMultipleWindows(true)
        webSettings!!.javaScriptCanOpenWindowsAutomatically = true
        webView!!.webViewClient = MyWebClient()
        webSettings!!.allowFileAccess = true
        webSettings!!.builtInZoomControls = true
        webSettings!!.loadWithOverviewMode = true
        webSettings!!.domStorageEnabled = true
        // This later assignment overrides the true set at the start, so the vertical scroll bar
        // ends up disabled.
        webView!!.isVerticalScrollBarEnabled = false
        webSettings!!.setAppCacheEnabled(true)
        webSettings!!.useWideViewPort = true
        webView!!.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        // Makes onTouch the source of CLICK_ON_WEBVIEW messages.
        webView!!.setOnTouchListener(this)

        webView!!.webChromeClient = object : WebChromeClient() {
            // Shows the progress frame on every update. At 100 it writes the URL into the address
            // bar and hides the frame, the same end state onPageFinished produces.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                frameLayout.visibility = View.VISIBLE
                progressBar!!.progress = newProgress
                if (newProgress == 100) {
                    searchEdittext!!.setText(view!!.url)
                    frameLayout.visibility = View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                // PermissionRequest exists from API 21, so older devices leave the request
                // unanswered. With no context the request is denied at once. Otherwise the user is
                // asked: ok grants every requested resource, while cancel or dismissing the dialog
                // denies it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val permissionRequest = request ?: return
                    val dialogContext = context
                    if (dialogContext == null) {
                        permissionRequest.deny()
                        return
                    }
                    AlertDialog.Builder(dialogContext)
                        .setMessage("${permissionRequest.origin} wants to use: ${permissionRequest.resources.joinToString()}")
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            permissionRequest.grant(permissionRequest.resources)
                        }
                        .setNegativeButton(android.R.string.cancel) { _, _ ->
                            permissionRequest.deny()
                        }
                        .setOnCancelListener { permissionRequest.deny() }
                        .show()
                }
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Confirms the alert at once, so the page's alert call returns without waiting for
                // the user.
                result!!.confirm()
                println("on jsAlert : $url")
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Cancelling makes the page's confirm() return false, and returning true tells the
                // WebView no dialog is needed, so every confirm is refused without being shown.
                result!!.cancel()
                return true
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                // In the same way each prompt() is cancelled without a dialog, and the page gets a
                // null answer.
                result!!.cancel()
                return true
            }
        }

        webView!!.setDownloadListener(WebViewDownloadListener(this))
    }

/**
 * State here is shared by every BrowserFragment instance and lasts as long as the class stays
 * loaded.
 */
companion object {
    /**
     * Message codes for the handler; handleMessage relies only on the two values being different.
     */
    private var CLICK_ON_WEBVIEW = 1
    private var CLICK_ON_URL = 2
    /**
     * A single extractor, built when the companion object is initialized and reused for every
     * extraction.
     */
    private var mExtractor = YouTubeExtractor.Builder().build()
    /**
     * Parallel lists filled by refreshFile: fileSize[i] is the readable size of the file at
     * NoSplit[i].
     */
    private var NoSplit: ArrayList<String> = ArrayList()
    private var fileSize: ArrayList<String> = ArrayList()
    /**
     * Names of files queued by bindVideoResult, one entry added per save.
     */
    var LinkName: ArrayList<String> = ArrayList()

    /**
     * Stored in the companion object, so it is shared by all instances. It holds the most recently
     * attached activity until the fragment detaches.
     */
    private var msgListener: OnMessageSendListener? = null

    /**
     * Link texts collected by extractLinks. The list is shared across instances and cleared at the
     * start of each run.
     */
    private var html_text: ArrayList<String> = ArrayList()


    /**
     * Lists the Blaze folder at the root of external storage and sends the paths and sizes to the
     * attached listener. Clearing both lists before listing keeps them in step. If the folder is
     * missing, listFiles returns null; that, like a null listener, throws inside the try and is
     * only printed.
     */
    fun refreshFile(){
        try{
            System.out.println("in refresh File ")
            var path: String = "/Blaze"
            val dir:String=Environment.getExternalStorageDirectory().absolutePath+path

            val directory = File(dir)
            NoSplit.clear()
            fileSize.clear()

            // listFiles guarantees no order, so the listener receives files in whatever order the
            // file system returns them.
            for (file in directory.listFiles()) {

                NoSplit.add(file.path)


                fileSize.add(readableFileSize(file.length()))

            }

            System.out.println("file size : "+fileSize)
            // Passes the companion lists themselves, which the next refreshFile call clears.
            msgListener!!.onMessageSend(NoSplit,fileSize)
        }
        catch (e: Exception) {
        e.printStackTrace()
    }
    }


    /**
     * Picks the largest 1024-based unit not above the size: digitGroups is the whole part of log
     * base 1024 of the size. For 1536 bytes the log is about 1.06, giving group 1 and 1536 / 1024
     * = 1.5, shown as 1.5 KB. For 1023 bytes the group is 0 and the text is 1,023 B. Zero or
     * negative sizes return 0 with no unit. The five units cover groups 0 to 4.
     */
    fun readableFileSize(size: Long): String {
        if (size <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        // The pattern keeps at most one decimal place and groups thousands, using the separators
        // of the default locale.
        return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
    }
}

}
