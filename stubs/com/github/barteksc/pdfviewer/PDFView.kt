/*
 * Stand-in for the PDF viewer library, which is not rebuilt: it opens the asset and shows its
 * name instead of rendering its pages.
 */
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class PDFView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun fromAsset(assetName: String) = Configurator(assetName)

    inner class Configurator(private val assetName: String) {
        /** Throws when the app's assets hold no such file. */
        fun load() {
            val size = context.assets.open(assetName).use { it.readBytes().size }
            text = "$assetName ($size bytes)"
        }
    }
}
