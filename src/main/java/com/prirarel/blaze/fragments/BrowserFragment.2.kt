package com.prirarel.blaze.fragments

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import java.util.ArrayList

// Holds the view fields of the browser screen and the method that wires click, text
// and key listeners to the browser's controls.
class BrowserFragment : Fragment(), View.OnTouchListener, Handler.Callback {
    internal var webView: WebView? = null
    internal var webSettings: WebSettings? = null


    private var clear: ImageView? = null
    private var searchImage: ImageView? = null
    private var refreshImage: ImageView? = null
    private var stopImage: ImageView? = null
    private var optionImage: ImageView? = null
    private var linkImage: ImageView? = null

    private var cancel_pop_up: Button? = null
    private var cancel_download: Button? = null
    private var cancel_option: Button? = null


    private var webHead: TextView? = null
    private var audioHead: TextView? = null
    private var videoHead: TextView? = null
    private var imageHead: TextView? = null
    private var compressedHead: TextView? = null
    private var documentHead: TextView? = null
    private var contactHead: TextView? = null
    private var otherHead: TextView? = null
    private var searchEdittext: EditText? = null
    private var copy_clipboard_text: TextView? = null
    private var google_text: TextView? = null
    private var chrome_text: TextView? = null
    private var cache_text: TextView? = null


    private var popLayout: RelativeLayout? = null
    private var downloadLayout: RelativeLayout? = null
    private var option_layout: RelativeLayout? = null
    private var textLayout: RelativeLayout? = null

    private lateinit var webArray: ArrayList<String>
    private lateinit var videoArray: ArrayList<String>
    private lateinit var audioArray: ArrayList<String>
    private lateinit var imageArray: ArrayList<String>
    private lateinit var contactArray: ArrayList<String>
    private lateinit var docArray: ArrayList<String>
    private lateinit var compressedArray: ArrayList<String>
    private lateinit var otherArray: ArrayList<String>


    /**
     * Every view field used here must already be found and every list below initialised before
     * this runs. A null view throws NullPointerException, and an unset lateinit list throws
     * UninitializedPropertyAccessException.
     */
    private fun initListeners() {

        // Each category heading is paired with a tag string and the list that holds that
        // category's entries.
        clickListener("docm", documentHead!!, docArray)
        clickListener("img", imageHead!!, imageArray)
        clickListener("aud", audioHead!!, audioArray)
        clickListener("vid", videoHead!!, videoArray)
        clickListener("webpg", webHead!!, webArray)
        clickListener("contact", contactHead!!, contactArray)
        clickListener("compressed", compressedHead!!, compressedArray)
        clickListener("other", otherHead!!, otherArray)

        copy_clipboard_text!!.setOnClickListener {
            val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("copy", searchEdittext!!.text.toString())
            // This replaces whatever the clipboard held with the current field text, even when the
            // field is empty.
            clipboard.primaryClip = clip
            option_layout!!.visibility = View.GONE
        }

        google_text!!.setOnClickListener {
            webView!!.loadUrl("https://www.google.com/")
            // The field is kept in step with the page being loaded, so copy and open-in-browser
            // act on this address.
            searchEdittext!!.setText("https://www.google.com/", TextView.BufferType.EDITABLE)
            option_layout!!.visibility = View.GONE
        }

        chrome_text!!.setOnClickListener {
            val url: String = searchEdittext!!.text.toString()
            val launchBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // This is needed when the context is not an Activity, since starting an activity from
            // a non-Activity context requires a new task.
            launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // This restricts the intent to Chrome. If Chrome is not installed, startActivity
            // throws ActivityNotFoundException, which the catch below handles.
            launchBrowser.setPackage("com.android.chrome")
            try {
                context!!.startActivity(launchBrowser)
            } catch (e: ActivityNotFoundException) {
                // Chrome is not installed: let any browser handle the link
                launchBrowser.setPackage(null)
                context!!.startActivity(launchBrowser)
            }

        }

        cache_text!!.setOnClickListener(CacheTextListener(this))

        linkImage!!.setOnClickListener{
            popLayout!!.visibility = View.VISIBLE
        }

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

        stopImage!!.setOnClickListener(StopImageListener(this))

        refreshImage!!.setOnClickListener{
            webView!!.reload()
        }


        searchEdittext!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                println("edit text : ${charSequence}")
                // The clear icon is shown only while the field holds at least one character.
                if (charSequence!!.length > 0) {
                    clear!!.visibility = View.VISIBLE

                } else {
                    clear!!.visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        clear!!.setOnClickListener {
            searchEdittext!!.setText("")
            if (url.equals("", ignoreCase = true)) {


            }
        }

        searchEdittext!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text panel is hidden and the WebView shown before loading, so the page is
                // visible once it starts rendering.
                textLayout!!.visibility = View.GONE
                webView!!.visibility = View.VISIBLE
                url = searchEdittext!!.text.toString()
                Log.e("url", "" + url)
                // The settings are applied on every search, before loadUrl, so they are in force
                // for the page being loaded.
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

                // Any input not recognised as a host name is sent to this search URL as the query.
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
                // This toggles the soft keyboard. It is open while typing, so this normally hides
                // it.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                // Returning true consumes the search action. Other IME actions fall through to the
                // default handling below.
                return@OnEditorActionListener true
            }
            false
        })
        searchImage!!.setOnClickListener {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.hideSoftInputFromInputMethod(it.windowToken, 0)
            textLayout!!.visibility = View.GONE
            webView!!.visibility = View.VISIBLE
            // This repeats the search-action path above, settings and URL normalisation included.
            // A change to one must be mirrored in the other, or the search key and the search icon
            // will load different pages.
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

        webView!!.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN)
                return@OnKeyListener true

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView!!.canGoBack()) {
                    webView!!.goBack()
                    println("web view go back")
                }else{
                    println("web view cant go back")
                    // With no page history left, back is handed to the activity so the user can
                    // leave the screen.
                    activity!!.onBackPressed()
                }
                return@OnKeyListener true
            }
            false
        })
    }

}
