/*
 * Handles a download started inside the fragment's web view. It adjusts the shared web settings,
 * builds a DownloadManager request that carries the page's cookies and a guessed file name, then
 * asks the user in a dialog whether to save. Only the save button finishes and enqueues the
 * request, shows a toast and refreshes the file list through BrowserFragment. The other button
 * just closes the dialog and leaves the request unused.
 */
package com.prirarel.blaze.fragments

import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import android.view.View
import android.view.Window
import com.prirarel.blaze.R

internal class WebViewDownloadListener(private val fragment: BrowserFragment) : DownloadListener {

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        fragment.webSettings!!.setSupportMultipleWindows(true)
        fragment.webSettings!!.javaScriptCanOpenWindowsAutomatically = true
        fragment.webSettings!!.allowFileAccess = true
        fragment.webView!!.visibility = View.VISIBLE
        fragment.webView!!.setLayerType(View.LAYER_TYPE_NONE, null)
        fragment.webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE

        println("url print : " + url)
        val source = Uri.parse(url)
        val request = DownloadManager.Request(source)
        request.setMimeType(mimetype)
        // Copying the web view's cookies for this URL lets the download manager fetch files that
        // need the browser session.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
        request.setDescription("Downloading file...")
        // The name is taken from the Content-Disposition header if there is one, otherwise from
        // the URL and mime type. It is shown in the prompt and also used as the saved file name.
        val name = URLUtil.guessFileName(url, contentDisposition, mimetype)
        println("file url detected : " + url)

        val dialog = Dialog(fragment.context!!)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE);
        fragment.downloadLayout!!.visibility = View.GONE
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);

        val dialog_title = dialog
            .findViewById(R.id.dialog_title) as TextView
        dialog_title.setText(R.string.rename_file_title)

        val dialog_sub_title = dialog
            .findViewById(R.id.dialog_sub_title) as TextView
        dialog_sub_title.text = fragment.getString(R.string.detected_file, name)

        val okay = dialog.findViewById(R.id.okay) as Button
        // Although its id is okay, this button is labelled not now and declines the download,
        // while the scan_again button below saves the file.
        okay.setText(R.string.not_now)
        okay.setOnClickListener {
            dialog.dismiss()
        }

        val cancel_text = dialog
            .findViewById(R.id.scan_again) as Button
        cancel_text.setText(R.string.save_file)
        cancel_text.setOnClickListener {
            dialog.dismiss()

            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The file is saved under a Blaze folder in public external storage with the guessed
            // name, and a notification stays visible after the download completes.
            request.setDestinationInExternalPublicDir("/Blaze", name)

            val manager = fragment.context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            manager.enqueue(request)
            Toast.makeText(fragment.context, "File is downloading", Toast.LENGTH_SHORT).show()
            BrowserFragment.refreshFile()
        }
        dialog.show();
    }
}
