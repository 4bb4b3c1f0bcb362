/*
 * Closes the dialog it was given whenever the view it listens to is clicked.
 */
package com.prirarel.blaze.fragments

import android.app.Dialog
import android.view.View

internal class BindVideoResultDismissListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
