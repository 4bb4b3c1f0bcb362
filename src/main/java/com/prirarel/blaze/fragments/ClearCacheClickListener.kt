/*
 * Hides the fragment's option panel and asks, in a title-less transparent dialog, whether to clear
 * stored data. Confirming closes the dialog and, on KitKat or newer, asks the system to erase the
 * app's own user data; cancelling only closes the dialog. A new dialog is built on every click and
 * the fragment keeps no reference to it.
 */
package com.prirarel.blaze.fragments

import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.prirarel.blaze.R

internal class ClearCacheClickListener(private val fragment: BrowserFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.option_layout!!.visibility = View.GONE
        val dialog = Dialog(fragment.context!!)
        // Window features must be requested before setContentView, so these calls come first; the
        // transparent background lets the custom layout's own shape show.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);

        val dialog_title = dialog
            .findViewById(R.id.dialog_title) as TextView
        dialog_title.setText(R.string.clear_cache_title)

        val dialog_sub_title = dialog
            .findViewById(R.id.dialog_sub_title) as TextView
        dialog_sub_title.setText(R.string.clear_cache_sub_title)

        val okay = dialog.findViewById(R.id.okay) as Button
        okay.setText(R.string.ok)
        okay.setOnClickListener {
            dialog.dismiss()
            // clearApplicationUserData exists only from API 19, so on older devices confirming
            // just closes the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val activityManager = fragment.context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                activityManager.clearApplicationUserData() // Note: it has a return value!
            }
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
