package com.prirarel.blaze.fragments

import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.prirarel.blaze.R
import com.prirarel.blaze.interfaces.OnMessageSendListener
import com.prirarel.youtubeextractor.YouTubeExtraction
import com.prirarel.youtubeextractor.YouTubeExtractor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.DecimalFormat
import java.util.regex.Pattern

class BrowserFragment : Fragment(), View.OnTouchListener, Handler.Callback {
    private lateinit var clear: ImageView
    private val handler: Handler = Handler(this)


    private var searchEdittext: EditText? = null
    private var downloadLayout: RelativeLayout? = null
    var url: String = ""

    companion object {

        private var CLICK_ON_WEBVIEW = 1
        lateinit var mExtractor: YouTubeExtractor
        private var CLICK_ON_URL = 2

        lateinit var fileSize : ArrayList<String>
        lateinit var NoSplit : ArrayList<String>
        lateinit var html_text : ArrayList<String>
        var msgListener: OnMessageSendListener? = null
        lateinit var LinkName : ArrayList<String>




        /**
         * Clears and refills NoSplit and fileSize in step, so the entry at a given index describes
         * the same file in both. Both lists must be initialized first. Any exception, such as a
         * missing folder, is printed and the listener is not called.
         */
        fun refreshFile(){
            try{
                System.out.println("in refresh File ")
                var path: String = "/Blaze"
                val dir:String=Environment.getExternalStorageDirectory().absolutePath+path

                val directory = File(dir)
                NoSplit.clear()
                fileSize.clear()

                for (file in directory.listFiles()) {

                    NoSplit.add(file.path)


                    fileSize.add(readableFileSize(file.length()))

                }

                System.out.println("file size : "+fileSize)
                msgListener!!.onMessageSend(NoSplit,fileSize)
            }
            catch (e: Exception) {
            e.printStackTrace()
        }
        }


        /**
         * digitGroups is floor(log base 1024 of size) and picks the unit. For example, 1536 gives
         * 1, so 1536/1024 is formatted as "1.5 KB". Sizes of zero or less return "0".
         */
        fun readableFileSize(size: Long): String {
            if (size <= 0) return "0"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
            return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
        }
    }

    /**
     * ACTION_DOWN on the web view schedules CLICK_ON_WEBVIEW after 200 ms. A CLICK_ON_URL arriving
     * within that window cancels it. Returning false lets the WebView still handle the touch.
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

    override fun handleMessage(msg: Message?): Boolean {
        System.out.println("in handle message :  " + msg)
        // CLICK_ON_URL removes any pending CLICK_ON_WEBVIEW, so that tap never starts an
        // extraction.
        if (msg!!.what == CLICK_ON_URL) {
            handler.removeMessages(CLICK_ON_WEBVIEW)
            return true
        }
        if (msg.what == CLICK_ON_WEBVIEW) {
            // Uses the address bar text, which onPageFinished keeps set to the loaded page URL.
            youtubeDownloader(searchEdittext!!.text.toString());
            return true
        }
        return false
    }

    private fun youtubeDownloader(url: String) {
        // Captures the id after "v=" up to whitespace, '&' or '#'. For example,
        // "watch?v=abc123&t=5" gives "abc123". With no match, nothing happens.
        val ytReg = "v=([^\\s&#]*)"
        val pat = Pattern.compile(ytReg, Pattern.MULTILINE)
        val mat = pat.matcher(url)
        if (mat.find()) {
            System.out.println("matcher : " + mat.group(1))
            // Extraction runs on the io scheduler. The result or error is delivered on the main
            // thread, where the dialog and toasts are shown.
            mExtractor.extract(mat.group(1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<YouTubeExtraction> { t -> this.bindVideoResult(t) }, Consumer<Throwable> { t -> this.onError(t) })
        }
    }

    private fun bindVideoResult(result: YouTubeExtraction?) {
        val dialog = Dialog(context!!)

        // requestFeature must run before setContentView, or Android throws.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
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
                var fileNamesStr = fileName[fileName.size - 1]
                LinkName.add(fileNamesStr)
                Log.e("file name", "" + LinkName)

                val request = DownloadManager.Request(downloadUri)
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // This is the same "Blaze" folder under external storage that refreshFile lists.
                request.setDestinationInExternalPublicDir("Blaze", fileNamesStr)
                val manager = context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
                manager!!.enqueue(request)
                Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show()
                // enqueue only queues the download, so this listing reflects the files present at
                // the moment.
                refreshFile()

            }

        })
        dialog.show()
    }

    private fun onError(t: Throwable?) {
        t!!.printStackTrace()
        Toast.makeText(context, "It failed to extract. So sad", Toast.LENGTH_SHORT).show()
    }

    /**
     * The progress frame is shown when a page starts loading and hidden when it finishes.
     */
    inner class MyWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            frameLayout.visibility = View.VISIBLE


        }

        /**
         * Returning false makes the WebView load every link itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            searchEdittext!!.setText("")
            searchEdittext!!.setText(view!!.url)
            Log.e("et", "" + view.url)

            frameLayout.visibility = View.GONE

        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            Log.v("browse fragment", "WEB_VIEW_TEST Error code " + error)

        }
    }


}
