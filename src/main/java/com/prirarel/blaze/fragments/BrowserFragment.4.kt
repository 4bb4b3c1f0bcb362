package com.prirarel.blaze.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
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

/**
 * Fragment that hosts the WebView with its address field, progress bar, link list and option
 * panels. Views are looked up once in initViews, and most members assume that has already run.
 */
class BrowserFragment : Fragment(), View.OnTouchListener, Handler.Callback {

    lateinit var frameLayout: FrameLayout
    private var documentHead: TextView? = null
    private var webHead: TextView? = null
    private var audioHead: TextView? = null
    private var videoHead: TextView? = null
    private var imageHead: TextView? = null
    private var compressedHead: TextView? = null
    private var otherHead: TextView? = null
    private var contactHead: TextView? = null
    private var searchEdittext: EditText? = null
    private var linkImage: ImageView? = null
    private var clear: ImageView? = null
    private var searchImage: ImageView? = null
    var downloadLayout: RelativeLayout? = null
    var popLayout: RelativeLayout? = null
    private var listRecyclerView: RecyclerView? = null
    private var cancel_download: Button? = null
    private var listAdapter: LinkListAdapter? = null
    private var array: ArrayList<String>? = null
    private var cancel_pop_up: Button? = null
    private var progressBar: ProgressBar? = null
    var webSettings: WebSettings? = null
    var option_layout: RelativeLayout? = null
    private var optionImage: ImageView? = null
    private var cancel_option: Button? = null
    var webView: WebView? = null
    var textLayout: RelativeLayout? = null
    private var refreshImage: ImageView? = null
    private var stopImage: ImageView? = null

    private var google_text: TextView? = null
    private var chrome_text: TextView? = null
    private var copy_clipboard_text: TextView? = null
    private var cache_text: TextView? = null

    var url = ""

    private fun setAdapter(
        context: Context?,
        links: ArrayList<String>,
        listRecyclerView: RecyclerView?
    ) {
        // Reverses the caller's list in place, so the adapter shows it in reverse order and the
        // caller's list stays reversed afterwards.
        links.reverse()
        listAdapter = LinkListAdapter(context!!, links)
        listRecyclerView!!.adapter = listAdapter
        (listAdapter as LinkListAdapter).notifyDataSetChanged()
        // An empty list still gets an adapter, but both panels are hidden and the "not found"
        // dialog takes their place.
        if (links.isEmpty()) {
            customDialog()
            downloadLayout!!.visibility = View.GONE
            popLayout!!.visibility = View.GONE
        }
    }

    fun customDialog() {
        val dialog = Dialog(context!!)
        // requestFeature must run before setContentView, or Android throws once content has been
        // added.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.custom_dialog)

        val dialog_title = dialog.findViewById<TextView>(R.id.dialog_title)
        val dialog_sub_title = dialog.findViewById<TextView>(R.id.dialog_sub_title)
        val okay = dialog.findViewById<Button>(R.id.okay)
        val scan_again = dialog.findViewById<Button>(R.id.scan_again)

        dialog_title.setText(R.string.file_not_found_title)
        dialog_sub_title.setText(R.string.file_not_found_sub_title)
        okay.setText(R.string.ok)
        okay.setOnClickListener(OkayClickListener(dialog))
        scan_again.setText(R.string.scan_again)
        // Scanning again reopens the pop panel that setAdapter hid for an empty result.
        scan_again.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                popLayout!!.visibility = View.VISIBLE
            }
        })
        dialog.show()
    }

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

    private fun initViews(rootView: View?) {
        webView = rootView!!.findViewById(R.id.webView)
        frameLayout = rootView.findViewById(R.id.progress_layout)
        progressBar = rootView.findViewById(R.id.ProgressBar)
        // WebChromeClient reports progress from 0 to 100, so this maximum maps it straight onto
        // the bar.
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
        (listRecyclerView as RecyclerView).layoutManager = LinearLayoutManager(activity)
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
     * webSettings must be assigned before this runs, or the first access throws.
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
        webView!!.isVerticalScrollBarEnabled = false
        webSettings!!.setAppCacheEnabled(true)
        webSettings!!.useWideViewPort = true
        webView!!.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        webView!!.setOnTouchListener(this)

        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Shown on every progress tick and hidden only when loading reaches 100.
                frameLayout.visibility = View.VISIBLE
                progressBar!!.progress = newProgress
                if (newProgress == 100) {
                    // Keeps the address field in step with the page actually loaded, including any
                    // redirects.
                    searchEdittext!!.setText(view!!.url)
                    frameLayout.visibility = View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                // PermissionRequest exists only from API 21, so older devices never answer here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A null request is neither granted nor denied.
                    val permissionRequest = request ?: return
                    val dialogContext = context
                    // With no context, such as when the fragment is detached, the request is
                    // denied so it does not stay pending.
                    if (dialogContext == null) {
                        permissionRequest.deny()
                        return
                    }
                    // Grants exactly the resources the page asked for, or none at all.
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
                // The alert is acknowledged at once so the page script continues, and it is only
                // logged.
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
                // The page's confirm() receives false. Returning true means no default dialog is
                // shown.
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
                // The page's prompt() receives null, with no dialog shown.
                result!!.cancel()
                return true
            }
        }

        webView!!.setDownloadListener(MyDownloadListener(this))
    }

}
