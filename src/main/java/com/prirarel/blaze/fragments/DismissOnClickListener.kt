/*
 * Closes the given dialog on any click, whatever view was clicked.
 */
package com.prirarel.blaze.fragments

import android.app.Dialog
import android.view.View

internal class DismissOnClickListener (private val dialog: Dialog) : View.OnClickListener
{
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
