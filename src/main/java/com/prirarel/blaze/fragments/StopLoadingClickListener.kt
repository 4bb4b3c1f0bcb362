/*
 * Shows a confirmation dialog and, if the user agrees, halts the page the fragment's web view is
 * loading; cancelling just closes the dialog. It fills the shared custom_dialog layout's title,
 * subtitle and two buttons with stop-loading text.
 */
package com.prirarel.blaze.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.prirarel.blaze.R

internal class StopLoadingClickListener(private val fragment: BrowserFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The fragment must be attached here, because a null context throws before any dialog
        // appears.
        val dialog = Dialog(fragment.context!!)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);

        val dialog_title = dialog
            .findViewById(R.id.dialog_title) as TextView
        dialog_title.setText(R.string.stop_loading_title)

        val dialog_sub_title = dialog
            .findViewById(R.id.dialog_sub_title) as TextView
        dialog_sub_title.setText(R.string.stop_loading_sub_title)

        val okay = dialog.findViewById(R.id.okay) as Button
        okay.setText(R.string.ok)
        okay.setOnClickListener {
            dialog.dismiss()
            // The dialog is dismissed first, and webView must be non-null by the time the user
            // confirms or the click throws.
            fragment.webView!!.stopLoading()
        }

        val cancel_text = dialog
            .findViewById(R.id.scan_again) as Button
        cancel_text.setText(R.string.cancel_text)
        cancel_text.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show();
    }
}
