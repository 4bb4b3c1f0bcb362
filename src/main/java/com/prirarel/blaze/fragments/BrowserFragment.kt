package com.prirarel.blaze.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.prirarel.blaze.R
import com.prirarel.blaze.adapters.LinkListAdapter
import com.prirarel.blaze.interfaces.OnMessageSendListener
import com.prirarel.youtubeextractor.YouTubeExtractor
import java.util.ArrayList

import org.jsoup.nodes.Document

@SuppressLint("SetJavaScriptEnabled")
class BrowserFragment : Fragment(), View.OnTouchListener, Handler.Callback {

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage runs on
     * that thread. This includes messages sent back by requestFocusNodeHref.
     */
    private val handler = Handler(this)

    private var listRecyclerView: RecyclerView? = null
    lateinit var frameLayout: FrameLayout

    var webView: WebView? = null
    var webSettings: WebSettings? = null


    private var downloadLayout: RelativeLayout? = null
    private var textLayout: RelativeLayout? = null
    private var option_layout: RelativeLayout? = null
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
    private var popLayout: RelativeLayout? = null
    private var cancel_pop_up: Button? = null

    private var stopImage: ImageView? = null

    private lateinit var videoArray: ArrayList<String>
    private lateinit var docArray: ArrayList<String>
    private lateinit var webArray: ArrayList<String>
    private lateinit var imageArray: ArrayList<String>
    private lateinit var otherArray: ArrayList<String>
    private lateinit var audioArray: ArrayList<String>
    private lateinit var commonArraylist: ArrayList<String>
    private var htmlLinks: ArrayList<String>? = null
    private lateinit var compressedArray: ArrayList<String>
    private lateinit var array: ArrayList<String>
    private lateinit var contactArray: ArrayList<String>
    private lateinit var imageLinks: ArrayList<String>

    private var html_Links_text: ArrayList<String>? = null
    private var doc: Document? = null
    var url = ""
    private var prefix: String? = null


    private val timeout = 100000

    /**
     * initViews must run first because webView!! below needs the view already set. initArray runs
     * before initListeners so the lists exist before any touch can add to them.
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
     * Runs on every onCreateView, so links collected for an earlier view are dropped. NoSplit and
     * fileSize live in the companion object, so resetting them also clears them for every other
     * instance.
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
     * Only ACTION_DOWN on webId is handled. Returning true consumes that down event, so the
     * WebView's own touch handling does not receive it. Every other action or view returns false
     * and passes through.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.webId) {
            val WEBVIEW_HIT_TEST_MAX_LINK:Int = 7



            if (event.action == MotionEvent.ACTION_DOWN) {

                listenForScreenOn = 0
                val hitTestResult = webView!!.hitTestResult
                println(" hit res is  $hitTestResult")
                val extra = hitTestResult.extra
                println(" extra is  $extra")
                // Image and link targets notify the hosting activity through msgListener.
                if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                        || hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE
                        || hitTestResult.type == WebView.HitTestResult.SEARCH_RESULT_ANCHOR_TYPE) {

                    msgListener!!.onMessageSend("hit robin<button onclick=''>Action</button>")
                }

                if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                        || hitTestResult.type == WebView.HitTestResult.ANCHOR_TYPE
                        || hitTestResult.type == WebView.HitTestResult.GEO_TYPE
                        || hitTestResult.type == WebView.HitTestResult.EMAIL_TYPE
                        || hitTestResult.type == WebView.HitTestResult.PHONE_TYPE) {
                    // requestFocusNodeHref puts the focused node's url and title into this
                    // message's data bundle and sends it to handler. The message keeps the default
                    // arg1 of obtainMessage.
                    val message_Handler = handler.obtainMessage()
                    webView!!.requestFocusNodeHref(message_Handler)
                    extra.let { getLinks(it) }
                }

                // A null extra means the touch was on no link or image, so the work falls back to
                // resolvedURL according to userDesire.
                if (extra == null) {
                    if (userDesire == AllConstants.AUDIO_DOWNLOAD) {
                        val scrollY = webView!!.scrollY
                        showToastInCenter("working on the link.. Please wait", v)
                        getAudioUrl(resolvedURL, scrollY)
                    } else if (userDesire == AllConstants.VIDEO_DOWNLOAD) {
                        val sY = webView!!.scrollY
                        showToastInCenter("working on the link.. Please wait", v)

                        if (resolvedURL.contains("dailymotion")) {
                            extractDailyMotion(resolvedURL, 0)
                        }else {
                            getYoutubeDownloadUrl(resolvedURL, sY)
                        }
                    }else{
                        showToastInCenter("Already video link added", v)
                    }
                }

                // lastIndexOf returns -1 when the text is absent. The > 0 test below also ignores
                // a match at index 0.
                val NStartIndexLink = resolvedURL.toLowerCase().lastIndexOf("n/")
                val videoStartIndexLink = resolvedURL.toLowerCase().lastIndexOf(".mp")
                val audoStartIndexLink = resolvedURL.toLowerCase().lastIndexOf(".au")
                println("img url  N is  $resolvedURL")
                if (NStartIndexLink > 0 || event.historySize == 0) {
                    showToastInCenter(getString(R.string.compressed_file_alert), v)

                }

                // These are substring checks on the lowercased URL, so an extension anywhere,
                // including in a query string, matches. extra!! throws if the touch carried no
                // extra.
                if (resolvedURL.toLowerCase().contains(".jpg") || resolvedURL.toLowerCase().contains(".png") || resolvedURL.toLowerCase().contains(".jpeg") || resolvedURL.toLowerCase().contains(".gif")) {
                    continueDownload(resolvedURL, extra!!, null, false, false)
                }
                return true
            }
            return false
        }
        return false
    }

    /**
     * Handled only when arg1 equals CLICK_ON_WEBVIEW or CLICK_ON_URL. Any other arg1 returns
     * false.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.arg1 == CLICK_ON_WEBVIEW) {
            fillArrayList()
            return true
        } else if (msg.arg1 == CLICK_ON_URL) {
            fillArrayList()
            return true
        }
        return false
    }


    private fun getLinks(URL_NAME: String) {
        imageLinks.add(URL_NAME)
    }

    private fun showToastInCenter(toastMessage: String,v:View) {
        val toast1 = SimpleToast(v.context, toastMessage, android.widget.Toast.LENGTH_SHORT,true)
        toast1.setGravity(Gravity.CENTER or Gravity.CENTER, 0, 0)
        toast1.show()
    }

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
        // This cast sits outside the try. A context that is not an Activity throws a plain
        // ClassCastException here, without the explanatory message.
        val act = context as Activity
        try {
            msgListener = act as OnMessageSendListener
        } catch (e: ClassCastException) {
            throw ClassCastException(act.toString() + "must implement onMessageSend ...")

        }

    }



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

    fun getHtmlLinks(): ArrayList<String>? {
        return htmlLinks
    }

    fun setHtmlLinks(htmlLinks: ArrayList<String>?) {
        this.htmlLinks = htmlLinks
    }

    fun getHtml_Links_text(): ArrayList<String>? {
        return html_Links_text
    }

    fun setHtml_Links_text(html_Links_text: ArrayList<String>?) {
        this.html_Links_text = html_Links_text
    }

    fun getDoc(): Document? {
        return doc
    }

    fun setDoc(doc: Document?) {
        this.doc = doc
    }

    fun getTimeout(): Int {
        return timeout
    }

companion object {
    private var CLICK_ON_WEBVIEW = 1
    private var CLICK_ON_URL = 2
    /**
     * Built once when the class loads and shared by every instance.
     */
    private var mExtractor = YouTubeExtractor.Builder().build()
    private var NoSplit: ArrayList<String> = ArrayList()
    private var fileSize: ArrayList<String> = ArrayList()
    private var LinkName: ArrayList<String> = ArrayList()

    /**
     * Stored in the companion object, so it is shared by all instances. It holds the most recently
     * attached activity and still refers to it after detach.
     */
    private var msgListener: OnMessageSendListener? = null

    private var html_text: ArrayList<String> = ArrayList()

}

}
