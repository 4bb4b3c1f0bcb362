package com.prirarel.blaze.interfaces

import android.view.View

/**
 * A tap on a list row, with the row's adapter position at the time of the tap.
 */
fun interface ItemClickListner {
    fun onClick(view: View, position: Int, isLongClick: Boolean)
}
