/*
 * Stand-in for the ad service, which is not rebuilt: the members that the app calls. No ad is
 * ever loaded or shown.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** An empty banner space. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context?) {
    fun setAdUnitId(adUnitId: String) {}

    /** Stays false: the stand-in never loads an ad. */
    val isLoaded: Boolean
        get() = false

    fun loadAd(request: AdRequest) {}

    fun show() {}
}
