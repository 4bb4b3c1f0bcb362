package com.prirarel.blaze

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.KeyEvent
import android.view.View
import com.prirarel.blaze.fragments.BrowserFragment
import com.prirarel.blaze.fragments.FilesFragment
import com.prirarel.blaze.fragments.MoreFragment
import com.prirarel.blaze.interfaces.OnMessageSendListener
import java.util.ArrayList

/**
 * The app's start: one container for the Browser, Files and More screens and a tab for each.
 * A screen that is left is detached, so its views are rebuilt from their saved state when it
 * comes back.
 */
class MainActivity : FragmentActivity(), OnMessageSendListener {

    private val browserFragment = BrowserFragment()
    private val filesFragment = FilesFragment()
    private val moreFragment = MoreFragment()
    private var current: Fragment = browserFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        supportFragmentManager.beginTransaction().add(R.id.container, browserFragment).commitNow()
        findViewById<View>(R.id.tab_browser).setOnClickListener { show(browserFragment) }
        findViewById<View>(R.id.tab_files).setOnClickListener {
            BrowserFragment.refreshFile()
            show(filesFragment)
        }
        findViewById<View>(R.id.tab_more).setOnClickListener { show(moreFragment) }
    }

    private fun show(fragment: Fragment) {
        if (fragment === current) return
        val transaction = supportFragmentManager.beginTransaction().detach(current)
        if (fragment.isDetached) transaction.attach(fragment) else transaction.add(R.id.container, fragment)
        transaction.commitNow()
        current = fragment
    }

    /**
     * FilesFragment reverses the lists it is handed in place, so it gets copies.
     */
    override fun onMessageSend(paths: ArrayList<String>, sizes: ArrayList<String>) {
        val arguments = Bundle()
        arguments.putStringArrayList("path", ArrayList(paths))
        arguments.putStringArrayList("size", ArrayList(sizes))
        filesFragment.arguments = arguments
    }

    /**
     * The back key goes to the browser's WebView, whose key listener goes back a page or, with no
     * page left, hands the key back to onBackPressed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val webView = browserFragment.webView
        if (event.keyCode == KeyEvent.KEYCODE_BACK && current === browserFragment && webView != null) {
            return webView.dispatchKeyEvent(event)
        }
        return super.dispatchKeyEvent(event)
    }
}
